/*
 * Reads preset entries from the bundled plist asset config/preset.plist. Its root dictionary holds
 * an itemList array of dictionaries, each with an itemName key. The Context methods parse the
 * asset on every call. The Map overloads instead look up the map that getPresetItemList builds, so
 * callers can parse once and query many times. Every entry value is turned into a String with
 * toString(), and any parse, cast or lookup failure is printed and swallowed rather than thrown.
 */
package com.selraren.oni.utils.local;

import android.content.Context;
import android.content.res.AssetManager;

import com.selraren.oni.entity.data.DIArrayDataObj;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.data.DIPlistParser;
import com.selraren.oni.utils.DebugHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalSituationUtil {

    private static final String TAG = "LocalSituationUtil";

    /**
     * プリセット情報取得.
     *
     * @param itemName アイテム名称
     * @return プリセット内容
     */
    public static Map<String, String> selectSituationInfoName(Context context, String itemName) {
        DebugHelper.logE(TAG, "selectSituationInfoName");
        // Stays null unless an entry matches, so null covers no match, a null itemName argument
        // and any failure while reading the asset.
        Map<String, String> resultMap = null;
        AssetManager assetManager = context.getAssets();
        DIPlistParser mParser = new DIPlistParser(context);
        InputStream in = null;
        try {
            in = assetManager.open("config/preset.plist");
            DIDictionaryDataObj rootDict = (DIDictionaryDataObj) mParser.parse(in);
            DIArrayDataObj itemListArray = (DIArrayDataObj) rootDict.getDictionaryValue().get("itemList");
            List<DIDataObj> itemList = itemListArray.getArrayValue();
            // Entries that are not dictionaries are skipped; the first dictionary whose itemName
            // equals the argument wins, and the break ends the scan there.
            for (DIDataObj item : itemList) {
                if (item instanceof DIDictionaryDataObj) {
                    Map<String, DIDataObj> itemMap = ((DIDictionaryDataObj) item).getDictionaryValue();
                    // An entry without an itemName key makes get return null and toString throw,
                    // which ends the whole search through the catch below and returns null even if
                    // a later entry would have matched.
                    String checkName = itemMap.get("itemName").toString();
                    if (!checkName.equals(itemName)) continue;
                    resultMap = new HashMap<>();
                    Set<String> set = itemMap.keySet();
                    // Copies every key of the matched entry, itemName included, into the result.
                    for (String key : set) {
                        resultMap.put(key, itemMap.get(key).toString());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultMap;
    }

    /**
     * Same lookup as the Context overload but against a map from getPresetItemList, with no asset
     * I/O; returns null for a null map or an unknown name.
     */
    public static Map<String, String> selectSituationInfoName(Map<String, Map<String, String>> map, String itemName) {
        DebugHelper.logE(TAG, "selectSituationInfoName->(Map<String, Map<String, String>> presetMap, String itemName)");
        Map<String, String> resultMap = null;
        if (map != null && map.containsKey(itemName)) {
            resultMap = map.get(itemName);
        }
        return resultMap;
    }

    public static Map<String, Map<String, String>> getPresetItemList(Context context) {
        DebugHelper.logE(TAG, "getPresetItemList");
        // Starts non-null, so callers get an empty map rather than null when the asset cannot be
        // read.
        Map<String, Map<String, String>> resultList = new HashMap<>();
        AssetManager assetManager = context.getAssets();
        DIPlistParser mParser = new DIPlistParser(context);
        InputStream in = null;
        try {
            in = assetManager.open("config/preset.plist");
            DIDictionaryDataObj rootDict = (DIDictionaryDataObj) mParser.parse(in);
            DIArrayDataObj itemListArray = (DIArrayDataObj) rootDict.getDictionaryValue().get("itemList");
            List<DIDataObj> itemList = itemListArray.getArrayValue();
            for (DIDataObj item : itemList) {
                if (item instanceof DIDictionaryDataObj) {
                    DIDictionaryDataObj dictionaryDataObj = (DIDictionaryDataObj) item;
                    Map<String, DIDataObj> itemMap = dictionaryDataObj.getDictionaryValue();
                    String checkName = itemMap.get("itemName").toString();

                    Map<String, String> objectSetMap = new HashMap<>();
                    Set<String> set = itemMap.keySet();
                    for (String key : set) {
                        objectSetMap.put(key, itemMap.get(key).toString());
                    }
                    // Keyed by itemName, so when two entries share a name the later one replaces
                    // the earlier; if an exception stops the loop, the entries put so far are
                    // still returned.
                    resultList.put(checkName, objectSetMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }

    /**
     * baseバージョンを取得.
     *
     * @param itemName アイテム名称
     * @return version バージョン
     */
    public static String getSituationBaseVersion(Context context, String itemName) {
        DebugHelper.logE(TAG, "getSituationBaseVersion");
        // Parses the asset again through selectSituationInfoName; null comes back both when no
        // entry matches and when the entry has no baseVersion key.
        Map<String, String> infoMap = selectSituationInfoName(context, itemName);
        if (infoMap == null) {
            return null;
        }
        return infoMap.get("baseVersion");
    }

    public static String getSituationBaseVersion(Map<String, Map<String, String>> map, String itemName) {
        DebugHelper.logE(TAG, "getSituationBaseVersion");
        String version = null;
        if (map != null && map.containsKey(itemName)) {
            Map<String, String> infoMap = map.get(itemName);
            version = infoMap.get("baseVersion");
        }
        return version;
    }

}
