/*
 * Holds debug switches and logging helpers. log writes each message at error priority through
 * Log.e, and isScreenOn picks a PowerManager call based on the SDK level.
 */
package com.selraren.oni.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.selraren.oni.mediaplayer.audio.SituationAudioPlayer;

public class DebugHelper {

    public static final boolean IS_TEST_RELEASE_MODE = false;

    /**
     * URI リクエストをログに出力するかどうか
     */
    public static boolean LOG_URI = true;

    public static void controlVolume(MediaPlayer mmPlayer) {
    }

    public static void controlVolume(SituationAudioPlayer mmPlayer) {
    }

    public static void log(String tag, String str) {
        // Error priority makes these messages show even under strict logcat filters.
        Log.e(tag, str);
    }

    public static void logE(String tag, String str) {
    }

    public static void logPickup(String tag, String str) {
    }

    public static void logSituationInfoParseData(String tag, String str) {
    }

    /**
     * 画面がオンかチェック
     */
    public static boolean isScreenOn(Context context) {
        int version = Build.VERSION.SDK_INT;
        PowerManager pn = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older devices fall back to isScreenOn.
        if (version >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pn.isInteractive();
        }
        return pn.isScreenOn();
    }

    public static boolean IS_TEST_DFP_AD = false;

}
