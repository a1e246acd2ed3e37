/*
 * Holds one location's id, text, coordinates, url and range; logInfo writes the id, coordinates
 * and range at the Android error log level.
 */
package com.selraren.oni.situationlist.obj;

import android.util.Log;

public class LocationEntity {
    public String locationId;
    public String text;
    public double lat;
    public double lng;
    public String url;
    public int locationRange;

    public void logInfo() {
        Log.e("LocationEntity", "locationId:" + locationId +
                " - lat:" + lat +
                " - lng:" + lng +
                " - locationRange:" + locationRange);
    }
}
