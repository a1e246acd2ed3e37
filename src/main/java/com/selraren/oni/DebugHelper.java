/*
 * Static helpers shared across the app: preference-key constants and build switches, a
 * screen-interactivity check, typed read and write wrappers over named private SharedPreferences
 * files, a routine that builds a sample push-campaign payload and shows it as a notification, and
 * a launcher for another installed app. No method keeps state of its own beyond the preference
 * files it touches, so they can be called in any order. A value written by a save method is read
 * back by the matching get method only when the same file name and key are passed.
 */
package com.selraren.oni;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selraren.oni.mediaplayer.audio.SituationAudioPlayer;
import com.selraren.oni.push.fbcampaign.NotificationsManager;
import com.selraren.oni.splash.GCSplashActivityJ;

import java.util.Iterator;

import org.json.JSONObject;

public class DebugHelper {

    public static final String OPEN_URL = "openUrl";
    public static final String CAN_SHOW_NEWS_AT_FIRST = "canShowNewsAtFirst";
    public static final String PLAY_SITUATION = "playSituation";
    public static final String AREA_SELECTED = "areaSelected";
    public static final String NEED_UPLOAD_AREA_TO_SERVER = "needUploadCurrentArea";
    /**
     * Being final and false, these switches can only change by editing the source and rebuilding.
     */
    public static final boolean IS_TEST_RELEASE_MODE = false;
    public static final boolean IS_TEST_PUSH_FB_CAMPAIGN = false;
    /**
     * Unlike the two flags above this one is not final, so code can flip it while the app runs.
     */
    public static boolean IS_TEST_DFP_AD = false;//Test DFP Ads Manager
    public static final String MEDIA_ACTIVE_APPS_INSTALLED = "MediaActiveAppsInstalled";
    public static final String USER_AREA = "UserArea";

    //Show news at first-time opening
    public static final String PREF_SHOW_NEWS_AT_FIRST = "ShowNewsAtFirst";
    /**
     * Also non-final and starts true, so it stays on unless some code sets it to false.
     */
    public static boolean LOG_URI = true;

    public static void log(String tag, String log) {
    }

    public static void logE(String tag, String log) {
    }

    public static void controlVolume(MediaPlayer mediaPlayer) {
    }

    public static void controlVolume(SituationAudioPlayer mAudioPlayer) {
    }

    public static void logPickup(String tag, String log) {
    }

    /**
     * Reports whether the device is interactive, choosing the PowerManager call that the running
     * API level supports.
     */
    public static boolean isScreenOn(Context activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20, so older devices fall back to the deprecated
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }

    public static void logSituationInfoParseData(String tag, String log) {
    }

    /**
     * If first time install app, The app can show Fb Ads first or DFP ads first
     *
     * @param context  Activity context
     * @param isSwitch switch
     */
    public static void saveTmpIsLoadFbFirst(Context context, boolean isSwitch) {
        // Stores the flag under key "isLoadFbNativeFirst" in the private file "TmpIsLoadFbFirst";
        // commit writes synchronously, and its success result is ignored.
        SharedPreferences appSharedPrefs = context.getSharedPreferences("TmpIsLoadFbFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putBoolean("isLoadFbNativeFirst", isSwitch);
        editor.commit();
    }

    /**
     * @param context activity context
     * @return true means load Fb Native ads First, otherwise.
     */
    public static boolean isLoadFbNativeFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences("TmpIsLoadFbFirst", Context.MODE_PRIVATE);
        // Returns true until saveTmpIsLoadFbFirst has stored a value, so a fresh install takes the
        // true path.
        return pref.getBoolean("isLoadFbNativeFirst", true);
    }

    /**
     * Generic boolean writer; the prefName selects the preference file, so the same key under
     * different files stores separate values.
     */
    public static void saveBooleanValue(Context context, String prefName, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanValue(Context context, String prefName, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    public static void saveStringValue(Context context, String prefName, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue, which may be null, when the key is absent from that file.
     */
    public static String getStringValue(Context context, String prefName, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    /**
     * Builds a hard-coded campaign payload, flattens it into a Bundle and shows either a plain
     * notification or an in-app card, with a tap opening the splash screen that carries the
     * bundle.
     */
    public static void createTestPushFbCampaignInApp(Context activity) {
        try {
            // The literal uses unquoted keys and '=' separators, so it depends on org.json
            // accepting that lenient syntax; its top level holds a payload object, a card object
            // and an in-app flag.
            JSONObject dataJson = new JSONObject("{fb_push_payload={\"campaign\":\"1812841939014270\"}, fb_push_card={\"size\":\"medium\",\"alert\":{\"body\":\"Test play situation 1\",\"title\":\"Test play situation 1\"},\"dismissColor\":\"#000000E6\",\"contentInset\":20,\"hero\":{\"background\":{\"_type\":\"Image\",\"url\":\"https:\\/\\/scontent.xx.fbcdn.net\\/v\\/t39.8704-6\\/26655671_1812373452394452_4377886321163632640_n.jpg?oh=bf43056a649535fd292ca007e6372c3a&oe=5AF7A55F\"},\"contentAlign\":\"bottom\",\"content\":{\"color\":\"#fd0000ff\",\"size\":15,\"_type\":\"StyledText\",\"text\":\"妖怪『枕返し』の登場！寝ないと枕返しにあってしまうかも！？\",\"align\":\"center\"}},\"body\":{\"background\":{\"_type\":\"Color\",\"rgbaHex\":\"#FFFFFFFF\"},\"contentAlign\":\"center\",\"content\":{\"color\":\"#333333FF\",\"size\":15,\"_type\":\"StyledText\",\"text\":\"毎月、違った妖怪キャラクターが、登場する【妖怪十二紀】シリーズが始まりました！\\n1月は、ゆうくんのシチュエーションに『枕返し』が登場します。\\nゆうくんと一緒に早く寝ようね\\u2026\",\"align\":\"center\"}},\"actions\":{\"background\":{\"_type\":\"Color\",\"rgbaHex\":\"#FFFFFFFF\"},\"contentInset\":10,\"layoutStyle\":\"horizontal\",\"style\":\"attached\",\"topInset\":12,\"actions\":[{\"backgroundColor\":\"#fa0528ff\",\"borderColor\":\"#ABABABFF\",\"borderWidth\":0,\"content\":{\"color\":\"#FFFFFFFF\",\"size\":15,\"_type\":\"StyledText\",\"text\":\"Play Situation oni_iukoto2\",\"align\":\"center\"},\"url\":\"playSituation:\\/\\/oni_iukoto2\"},{\"backgroundColor\":\"#89A9C4FF\",\"borderColor\":\"#ABABABFF\",\"borderWidth\":0,\"content\":{\"color\":\"#FFFFFFFF\",\"size\":15,\"_type\":\"StyledText\",\"text\":\"あとで聴く\",\"align\":\"center\"}}],\"cornerRadius\":10,\"height\":44},\"version\":\"1.0\",\"backdropColor\":\"#333333CC\",\"cornerRadius\":12}, isFacebookPushCampaignInApp=true}");

            Iterator<String> iterator = dataJson.keys();
            Bundle bundle = new Bundle();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns nested objects into their JSON text and the unquoted true into
                // "true", so every Bundle entry is a string.
                String value = dataJson.optString(key);
                bundle.putString(key, value);
            }

            // Tracing the literal: it has no "isFacebookPushCampaign" key, so getString gives null
            // and this flag is false; the in-app key yields "true", so the else branch below runs.
            boolean isLoadFbPushCampaign = !TextUtils.isEmpty(bundle.getString("isFacebookPushCampaign"));
            boolean isLoadFbPushCampaignInApp = !TextUtils.isEmpty(bundle.getString("isFacebookPushCampaignInApp"));

            if (isLoadFbPushCampaign || isLoadFbPushCampaignInApp) {
                // The whole flattened bundle travels under "FbPushCampaign" so the splash screen
                // can read the campaign data.
                Intent intent = new Intent(activity, GCSplashActivityJ.class)
                        .putExtra("FbPushCampaign", bundle)
                        .setAction(Intent.ACTION_VIEW);

                if (isLoadFbPushCampaign) {
                    String title = bundle.getString("title");
                    String body = bundle.getString("body");
                    // Null title or body become empty strings so the builder never receives null
                    // text.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title == null ? "" : title)
                            .setContentText(body == null ? "" : body)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id 123 makes each new notification replace the previous one rather
                    // than stacking.
                    notificationManager.notify(123, builder.build());
                } else {
                    // Nothing is shown when canPresentCard rejects the bundle.
                    if (NotificationsManager.canPresentCard(bundle)) {
                        NotificationsManager.presentNotification(activity, bundle, intent, new NotificationsManager.NotificationExtender() {
                            @Override
                            public Notification.Builder extendNotification(Notification.Builder builder) {
                                return builder.setSmallIcon(R.drawable.notification_icon);
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse or presentation failure is printed and swallowed, so callers never see an
            // exception.
            ex.printStackTrace();
        }
    }

    /**
     * Starts another installed app's launch activity and returns whether the start call was made
     * without error.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher entry.
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            // A failure such as no activity found to start reports false instead of throwing.
            return false;
        }
    }
}
