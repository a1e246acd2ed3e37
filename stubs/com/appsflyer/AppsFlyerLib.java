// Stand-in for the AppsFlyer SDK's AppsFlyerLib (the real SDK reports to AppsFlyer's servers): logs on the device and reports an organic install.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey, customerUserId, uninstallToken;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        return this;
    }

    /** With no attribution server every install is organic; is_first_launch is true only for the install's first start. */
    public void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !prefs.getBoolean("launched", false));
        prefs.edit().putBoolean("launched", true).apply();
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "logEvent " + eventName + " " + eventValues);
    }
}
