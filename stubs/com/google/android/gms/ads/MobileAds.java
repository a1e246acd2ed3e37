// Stand-in for the Google Mobile Ads SDK's MobileAds (SDK-wide setup; the stand-in ads need none).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
