// Stand-in for the Facebook SDK core's AppEventsLogger (the real one sends to Facebook's servers): keeps the user data on the device.
package com.facebook.appevents;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsLogger {
    private static String userId, pushRegistrationId;
    private static final Bundle userProperties = new Bundle();

    public static void setUserID(String id) {
        userId = id;
    }

    /** Merges the properties and answers the callback on the main thread with them, as the server would. */
    public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
        userProperties.putAll(properties);
        JSONObject json = new JSONObject();
        try {
            json.put("user_unique_id", userId);
            for (String key : userProperties.keySet()) json.put(key, String.valueOf(userProperties.get(key)));
        } catch (JSONException ignored) {
        }
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(json)));
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        pushRegistrationId = registrationId;
    }
}
