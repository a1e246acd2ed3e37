// Stand-in for Facebook Audience Network's AudienceNetworkAds (SDK set-up; the stand-in ads need none).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
