/*
 * Dictionary node of the parsed tree: maps string keys to child data objects and reports the
 * dictionary type; both constructors leave the map non-null.
 */
package com.selraren.oni.data;

import java.util.HashMap;
import java.util.Map;

public class DIDictionaryDataObj extends DIDataObj{
	
	private Map<String, DIDataObj> dictionary = null;
	
	public DIDictionaryDataObj() {
		super();
		
		if ( dictionary == null ) {
			// 未設定だったら、新規インスタンス生成.
			dictionary = new HashMap<String, DIDataObj>();
		}
	}
	
	public DIDictionaryDataObj( HashMap<String, DIDataObj> inValue ){
		super();
		
		if ( inValue != null ) {
			dictionary = inValue;
		}
		else {
			dictionary = new HashMap<String, DIDataObj>();
		}
	}
	
	public Map<String, DIDataObj> getDictionaryValue() {
		return dictionary;
	}
	
	/**
	 * Returns the child's string form, or null when the key is null or absent, so a missing entry
	 * and a child whose toString is null look alike.
	 */
	public String valueToString( String key ){
		if ( ( dictionary == null ) || ( key == null ) ) { return null; }
		
		DIDataObj obj = dictionary.get(key);
		if ( obj == null) { return null; };
		
		return obj.toString();
	}
	
	public String toString() {
		if ( dictionary == null) { return null; }
		
		return dictionary.toString();
	}

	@Override
	public int getDataType() {
		return DIDataObjDef.DataObjType_Dictionary;
	}
}
