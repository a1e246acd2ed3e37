/*
 * Static helpers that read JSON text with org.json. One returns a single value as a string, and
 * the others copy every top-level name and value of an object into a HashMap. convertJSONArray
 * applies that copy to each object in an array. Nested objects and arrays are stored as the
 * org.json objects themselves, not converted.
 */
package com.selraren.oni.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json用のパーザ.
 */
public class JsonParser {

	/**
     * 受け取ったJSONを引数に渡た値で取り出す.
     * @param parseJson 取り出したい情報が入ったJSON
     * @param needKeyName パースしたい項目の名前
     * @return needKeyNameに対し該当する値
     * @throws NumberFormatException
     * @throws JSONException
     */
    public static Object parseReceivedJson(String parseJson, String needKeyName) throws NumberFormatException, JSONException{

    	//受けとったJSONを解析
        JSONObject orderJson = new JSONObject(parseJson);
        //引数のパースしたい項目名を取り出す
        return orderJson.getString(needKeyName);
    }
    
    /**
     * 渡さら得たJSONすべてを取りだしHashMapで返す.
     * @param parseJson
     * @return
     * @throws NumberFormatException
     * @throws JSONException
     */
    public static HashMap<String, Object> parseAllJson(String parseJson) throws NumberFormatException, JSONException{
    	//受けとったJSONを解析
        JSONObject orderJson = new JSONObject(parseJson);
        
        //JSONの項目をすべて取り出す
        JSONArray jsonKeyArray = orderJson.names();
        // names() returns null for an object with no members, so an empty object yields an empty
        // map instead of an exception.
        int jsonKeyArrayCount = jsonKeyArray == null ? 0 : jsonKeyArray.length();
        HashMap<String, Object> jsonHashMap = new HashMap<String, Object>();
        
        //HashMapにtableに含まれる項目ごとのデータを登録する
        for(int i = 0; jsonKeyArrayCount > i; i++){
	    	// Values are stored as org.json returns them; a JSON null becomes JSONObject.NULL
	    	// rather than a Java null.
	    	jsonHashMap.put(jsonKeyArray.getString(i), orderJson.get(jsonKeyArray.getString(i)));
        }
        
        return jsonHashMap;
    }
    
    /**
     * 受け取ったJSONの値をすべてHashMapに入れて返す.
     * @param parsedJsonObject
     * @return
     * @throws NumberFormatException
     * @throws JSONException
     */
    public static HashMap<String, Object> parseAllJson(JSONObject parsedJsonObject) throws NumberFormatException, JSONException{
    	//受けとったJSONObjectの項目をすべて取り出す
        JSONArray jsonKeyArray = parsedJsonObject.names();
        int jsonKeyArrayCount = jsonKeyArray == null ? 0 : jsonKeyArray.length();
        HashMap<String, Object> jsonHashMap = new HashMap<String, Object>();
        
        //HashMapにtableに含まれる項目ごとのデータを登録する
        for(int i = 0; jsonKeyArrayCount > i; i++){
	    	jsonHashMap.put(jsonKeyArray.getString(i), parsedJsonObject.get(jsonKeyArray.getString(i)));
        }
        
        return jsonHashMap;
    }
    
    /**
     * 受け取ったJSONArrayを変更し、ArrayListで返す.
     * @param parsedJsonArray
     * @return
     */
    public static ArrayList<HashMap<String, Object>> convertJSONArray(JSONArray parsedJsonArray){
    	//変換後のデータ
    	ArrayList<HashMap<String, Object>> convertedArrayList = new ArrayList<HashMap<String, Object>>();
    	//null チェック
    	if(parsedJsonArray == null){
    		// A null array gives null, not an empty list, so callers must check for it.
    		return null;
    	}
    	
    	// jsonの配列の数を取得
    	int jsonArrayLength = parsedJsonArray.length();
    	
        for (int i = 0; i < jsonArrayLength; i++) {
        	// 変換処理
            try {
				// An element whose conversion throws JSONException is logged and skipped, so the
				// result can be shorter than the input: three elements with the second failing
				// give two maps. An element that is not a JSONObject fails the cast with
				// ClassCastException, which this catch does not handle.
				convertedArrayList.add(
						parseAllJson((JSONObject)parsedJsonArray.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        return convertedArrayList;
    }
}
