/*
 * Firebase messaging service that logs incoming message data and forwards each new registration
 * token to AppsFlyer as its uninstall-tracking token. Errors in either step are printed and
 * swallowed, so neither callback throws them.
 */
package com.selraren.oni.push;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selraren.oni.utils.DebugHelper;

public class GCFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // Only the data payload map is logged; no notification is built here.
            DebugHelper.log("GCFirebaseMessaging", "==========>> onMessageReceived:\n" + remoteMessage.getData().toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try {
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }
}
