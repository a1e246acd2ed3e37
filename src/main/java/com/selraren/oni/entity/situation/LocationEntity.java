/*
 * Plain holder for one location's ID, coordinates, range, text and link, with a method that logs
 * the core fields at error level.
 */
package com.selraren.oni.entity.situation;

import android.util.Log;

public class LocationEntity {
	public String locationId;
	public double lat;
	public double lng;
	public int locationRange;
	public String text;
	public String url;

	public void logInfo() {
		Log.e("LocationEntity", "locationId:" + locationId + " - lat:" + lat + " - lng:" + lng + " - locationRange:"
				+ locationRange);
	}
}
