/*
 * Holds an event theme's colours, dates and image names, and serialises them into a single JSON
 * object string. Its keys match the field names.
 */
package com.selraren.oni.entity.situation;

import org.json.JSONObject;

public class EventTheme {
	public String packageSet, backgroundColor, textColor, startDate, endDate;
	public String btnDetail, btnReceive, btnDenial, bg, btnUnacquired, btnAcquired, logo;

	public String getJsonString() {
		try {
			JSONObject jO = new JSONObject();
			// put with a null value removes the key, so null fields are left out of the output.
			jO.put("packageSet", packageSet);
			jO.put("backgroundColor", backgroundColor);
			jO.put("textColor", textColor);
			jO.put("startDate", startDate);
			jO.put("endDate", endDate);
			jO.put("btnDetail", btnDetail);
			jO.put("btnReceive", btnReceive);
			jO.put("btnDenial", btnDenial);
			jO.put("bg", bg);
			jO.put("btnUnacquired", btnUnacquired);
			jO.put("btnAcquired", btnAcquired);
			jO.put("logo", logo);
			return jO.toString();
		} catch (Exception e) {

		}
		// Reached only when building the JSON throws, in which case an empty string is returned.
		return "";
	}
}
