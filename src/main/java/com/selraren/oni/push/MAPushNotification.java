/*
 * Clears every notification the app is currently showing: getInstance returns a fresh instance on
 * each call, and removeClearNotification does nothing when given a null Context.
 */
package com.selraren.oni.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * プッシュ通知を扱うクラス。
 *
 */
public class MAPushNotification {

    /**
     * 新しいインスタンスを返す
     *
     * @return MAPushNotification
     */
    public static MAPushNotification getInstance() {
        return new MAPushNotification();
    }

    /**
     * 端末に表示されている通知をすべて削除
     *
     * @param context アプリのContext
     */
    public void removeClearNotification(Context context) {
        if (context == null) {
            return;
        }

        // 表示中の通知をすべて削除
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
