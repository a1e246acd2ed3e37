// Stand-in for Play services location's LocationCallback (fused location needs the Play services app, absent here).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
