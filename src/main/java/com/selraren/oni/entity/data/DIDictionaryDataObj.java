/*
 * Dictionary node mapping string keys to child nodes. A null map given to the constructor is
 * replaced by an empty HashMap, and the caller's map is otherwise kept by reference.
 */
package com.selraren.oni.entity.data;

import java.util.HashMap;
import java.util.Map;

public class DIDictionaryDataObj extends DIDataObj {
	private Map<String,DIDataObj> dictionary = null;
	public DIDictionaryDataObj() {
		if( dictionary==null ) {
			dictionary = new HashMap<String,DIDataObj>();
		}
	}
	public DIDictionaryDataObj(HashMap<String,DIDataObj> inInitialDic) {
		if( inInitialDic != null ) {
			dictionary = inInitialDic;
		}
		else {
			dictionary = new HashMap<String,DIDataObj>();
		}
	}
	public Map<String,DIDataObj> getDictionaryValue() {
		return dictionary;
	}
	/**
	 * Returns the text of the child stored under inKey, or null when the key is null, absent,
	 * mapped to null, or the child's own toString gives null.
	 */
	public String valueToString(String inKey){
		if( ( dictionary == null ) || ( inKey == null ) ) {
			return null;
		}
		DIDataObj obj = dictionary.get(inKey);
		if( obj == null ) {
			return null;
		}
		return obj.toString();
	}
	public String toString() {
		if( dictionary == null ) {
			return null;
		}
		return dictionary.toString();
	}	
	public int getDataType() {
		return DIDataObjDef.DataObjType_Dictionary;
	}
}
