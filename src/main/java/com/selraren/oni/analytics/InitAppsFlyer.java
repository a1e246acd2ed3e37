package com.selraren.oni.analytics;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;

/**
 * Starts AppsFlyer install tracking once the main screen opens. The device's ANDROID_ID is the
 * customer user id, the same id the app uses for analytics and its server.
 */
public class InitAppsFlyer {

    private static final String AF_DEV_KEY = "placeholder-af-dev-key";

    public static void setAppsFlyer(Application application, ContentResolver contentResolver) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setCustomerUserId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID));
        appsFlyer.init(AF_DEV_KEY, null, application);
        appsFlyer.start(application);
    }
}
