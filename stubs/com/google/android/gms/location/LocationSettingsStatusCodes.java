// Stand-in for Play services location's LocationSettingsStatusCodes (fused location needs the Play services app, absent here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
}
