// Stand-in for Play services location's LocationSettingsResponse (fused location needs the Play services app, absent here).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
