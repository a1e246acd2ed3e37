// Stand-in for Google Maps' GoogleMap (play-services-maps, not served here): keeps the markers, circles and camera, drawn on a plain view without tiles.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    final List<MarkerOptions> markers = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    CameraUpdate camera;
    boolean myLocationEnabled;
    int mapType = MAP_TYPE_NORMAL;
    View view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the flag is stored, and nothing here draws it, whereas the Maps SDK shows the location
     * dot and throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        redraw();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        redraw();
    }

    public void clear() {
        markers.clear();
        circles.clear();
        redraw();
    }

    private void redraw() {
        if (view != null) view.invalidate();
    }
}
