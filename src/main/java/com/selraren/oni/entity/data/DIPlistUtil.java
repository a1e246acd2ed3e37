/*
 * Reads string and flag values from a parsed dictionary map by key. It falls back to null, an
 * empty string or false when the key is absent or the node's text is null.
 */
package com.selraren.oni.entity.data;

import java.util.Map;

public class DIPlistUtil {
	public static String getStrNullable(String key, Map<String, DIDataObj> map){
		return getStrValue(key, map, null);
	}
	public static String getStrNonnull(String key, Map<String, DIDataObj> map){
		return getStrValue(key, map, "");
	}
	public static String getStrValue(String key, Map<String, DIDataObj> map, String defaultVal){
		DIDataObj dataObj = map.get(key);
		String str = null;
		if (dataObj != null) {
			str = dataObj.toString();
		}
		return str!=null? str:defaultVal;
	}
	/**
	 * True only when the node's text is exactly "1". Any other text, including "true", gives
	 * false.
	 */
	public static boolean getBoolValue(String key, Map<String, DIDataObj> map){
		DIDataObj dataObj = map.get(key);
		String str = null;
		if (dataObj != null) {
			str = dataObj.toString();
		}
		return str!=null && str.equals("1");
	}
}
