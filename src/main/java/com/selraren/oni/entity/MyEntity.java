/*
 * Base for the map-backed entries, holding start and end date strings. Its helpers pass key
 * lookups on to DIPlistUtil, so subclasses read values the same way.
 */
package com.selraren.oni.entity;

import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIPlistUtil;

import java.util.Map;

/**
 * Base data to hold all data
 * 
 */
public class MyEntity {
	public String startDate;
	public String endDate;
	
	public MyEntity() {
	}

	/**
	 * Reads only the two dates; subclasses read their own keys after this call.
	 */
	public MyEntity(Map<String, DIDataObj> dict) {
		parseDateTime(dict);
	}

	public void parseDateTime(Map<String, DIDataObj> dict) {
		startDate = DIPlistUtil.getStrNullable("StartDate", dict);
		endDate = DIPlistUtil.getStrNullable("EndDate", dict);
	}

	/**
	 * Same keys as parseDateTime, but for a plain string map; a missing key gives null.
	 */
	public void parseDateTimeFromMapStr(Map<String, String> dict) {
		startDate = dict.get("StartDate");
		endDate = dict.get("EndDate");
	}

	public String getStrNullable(String key, Map<String, DIDataObj> dict) {
		return DIPlistUtil.getStrNullable(key, dict);
	}

	/**
	 * The nullable and nonnull variants differ only in which DIPlistUtil lookup they call.
	 */
	public String getStrNonnull(String key, Map<String, DIDataObj> dict) {
		return DIPlistUtil.getStrNonnull(key, dict);
	}

	public boolean getBool(String key, Map<String, DIDataObj> dict) {
		return DIPlistUtil.getBoolValue(key, dict);
	}
}
