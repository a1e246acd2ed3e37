/*
 * Receives both alarm broadcasts that AlarmUtils builds and branches on the intent action. The
 * situation alarm updates the stored alarm record and posts the situation notification. Any other
 * action posts a random message and schedules the next monthly alarm. Each path first wakes the
 * screen for a few seconds.
 */
package com.selraren.oni.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.selraren.oni.R;
import com.selraren.oni.datamanager.preferences.PrefManager;
import com.selraren.oni.entity.EntityAlarmInfo;

public class AlarmReceiver extends BroadcastReceiver {
    public final static String INTENT_EXTRA_NOTIF_ID = "notif_id";
    private static final String TAG = "AlarmReceiver";
    /**
     * Replaced on every setupWakelock call; the timed acquire lets the system release it, so no
     * release call is made.
     */
    private PowerManager.WakeLock wakelock;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable is caught and printed, so a failure never escapes onReceive.
        try{
            String action = intent.getAction();
            if(AlarmUtils.ACTION_ALARM_SITUATION.equals(action)) {
                onAlarmPlaySituation(context, intent);
            } else {
                onAlarmNormal(context, intent);
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }
    }

    private void setupWakelock(Context context) {
        String lock_name = context.getPackageName() + ".WakeLockAlarm";
        int acquireTime = 5 * 1000;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE |
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, lock_name);
        // Timed acquire of 5000 ms: the lock releases itself after five seconds.
        wakelock.acquire(acquireTime);
    }

    private void onAlarmPlaySituation(Context context, Intent intent) {
        setupWakelock(context);
        PrefManager prefManager = PrefManager.getInstance(context);
        EntityAlarmInfo info = new EntityAlarmInfo(prefManager.getStr("alarm_situation_info"));
        // Stops without writing anything when the stored record is not valid.
        if(!info.isValidData()) {
            return;
        }
        // The state is changed and saved before the notification is posted; if serializing gives
        // an empty string, neither the save nor the notification happens.
        info.stateAlarm = 1;
        String strInfo = info.toJsonString();
        if(TextUtils.isEmpty(strInfo)) {
            return;
        }
        prefManager.writeStr("alarm_situation_info", strInfo);
        AlarmUtils.showNotificationAlarmSituation(context, info.item, info.soundAlarm);
    }

    private void onAlarmNormal(Context context, Intent intent) {

        int notifID = intent.getIntExtra(INTENT_EXTRA_NOTIF_ID, 0);
        LogUtils.logD(TAG, "onReceive() notifID=" + notifID);


        // local push
        final String[] NOTIFICATION_TEXT = new String[] {
                context.getResources().getString(R.string.NOTIFICATION_00),
                context.getResources().getString(R.string.NOTIFICATION_01),
                context.getResources().getString(R.string.NOTIFICATION_02),
                context.getResources().getString(R.string.NOTIFICATION_03),
                context.getResources().getString(R.string.NOTIFICATION_04),
                context.getResources().getString(R.string.NOTIFICATION_05),
                context.getResources().getString(R.string.NOTIFICATION_06),
                context.getResources().getString(R.string.NOTIFICATION_07),
                context.getResources().getString(R.string.NOTIFICATION_08),
                context.getResources().getString(R.string.NOTIFICATION_09),
        };


        setupWakelock(context);
        LogUtils.logD(TAG, "alarm");
        // Schedules the next 15th-of-month alarm before posting, so the monthly chain continues
        // from each delivery.
        AlarmUtils.setAlarmManager(context, notifID, -1);
        String action = intent.getAction();
        String shortMSG = chooseMessage(NOTIFICATION_TEXT);
        AlarmUtils.putNotification(context, shortMSG, notifID);
    }

    private String chooseMessage(final String[] NOTIFICATION_TEXT) {
        // Math.random() lies in [0, 1), so the index runs from 0 to 9; for example, 0.73 gives
        // 7.3, which is truncated to 7. The array must keep at least ten entries.
        return NOTIFICATION_TEXT[(int) (Math.random() * 10)];
    }
}
