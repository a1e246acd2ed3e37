/*
 * Shared key names for the start and end date entries in plist dictionaries.
 */
package com.selraren.oni.entity.data;

public interface PlistKeyConstant {
	public final static String START_DATE = "StartDate";
	public final static String END_DATE = "EndDate";
}
