package com.selraren.oni.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selraren.oni.datamanager.preferences.PrefFAManager;

/**
 * Sends the app's events and user properties to Firebase Analytics. A non-null screen name goes
 * with the event as "screen_name".
 */
public class AnalyticsManager {

    private static final String SCREEN_NAME = "screen_name";

    public static void sendLogFirebaseWithCustomParams(Context ctx, String screenName, String eventName, StringParam param) {
        Bundle bundle = createBundle(screenName);
        if (param != null) {
            bundle.putString(param.key, param.value);
        }
        FirebaseAnalytics.getInstance(ctx).logEvent(eventName, bundle);
    }

    public static void sendLogFirebaseWithCustomParams(Context ctx, String screenName, String eventName, IntParam param) {
        Bundle bundle = createBundle(screenName);
        if (param != null) {
            bundle.putLong(param.key, param.value);
        }
        FirebaseAnalytics.getInstance(ctx).logEvent(eventName, bundle);
    }

    /**
     * With withSuffix the event name gets the play mode (1 normal, 2 praise, 3 scold), e.g.
     * "selectedSituation_2". Mode 0 is no mode and adds nothing.
     */
    public static void sendLogFirebaseWithSuffix(Context ctx, String screenName, String eventName, StringParam param, boolean withSuffix, int mode) {
        sendLogFirebaseWithCustomParams(ctx, screenName, withSuffix && mode > 0 ? eventName + "_" + mode : eventName, param);
    }

    /**
     * Counts the event in PrefFAManager under its name and sends the running count as the
     * parameter named like the event, e.g. the third "top" sends top=3.
     */
    public static void sendLogFirebaseWithCounter(Context ctx, String screenName, String eventName, StringParam param) {
        PrefFAManager pref = PrefFAManager.getInstance(ctx);
        int count = pref.getInt(eventName, 0) + 1;
        pref.writeInt(eventName, count);
        Bundle bundle = createBundle(screenName);
        bundle.putLong(eventName, count);
        if (param != null) {
            bundle.putString(param.key, param.value);
        }
        FirebaseAnalytics.getInstance(ctx).logEvent(eventName, bundle);
    }

    public static void setUserPropertyFb(Context ctx, UserProperty... props) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
        for (UserProperty prop : props) {
            analytics.setUserProperty(prop.name, prop.value);
        }
    }

    private static Bundle createBundle(String screenName) {
        Bundle bundle = new Bundle();
        if (screenName != null) {
            bundle.putString(SCREEN_NAME, screenName);
        }
        return bundle;
    }
}
