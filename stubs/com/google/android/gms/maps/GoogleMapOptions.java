// Stand-in for Google Maps' GoogleMapOptions (play-services-maps, not served here).
package com.google.android.gms.maps;

/**
 * SupportMapFragment.newInstance copies only mapType from these options, while the Maps SDK
 * applies every option to the new map.
 */
public final class GoogleMapOptions {
    boolean compass, zoomGestures, zoomControls, mapToolbar, rotateGestures, scrollGestures;
    int mapType = GoogleMap.MAP_TYPE_NORMAL;

    public GoogleMapOptions compassEnabled(boolean enabled) { compass = enabled; return this; }
    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; return this; }
    public GoogleMapOptions zoomControlsEnabled(boolean enabled) { zoomControls = enabled; return this; }
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) { mapToolbar = enabled; return this; }
    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; return this; }
    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; return this; }
    public GoogleMapOptions mapType(int type) { mapType = type; return this; }
}
