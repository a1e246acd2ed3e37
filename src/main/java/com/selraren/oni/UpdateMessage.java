/*
 * Decides once, in the constructor, whether an update notice is due, and writes its bookkeeping
 * back to the default shared preferences straight away. It compares the installed version code
 * with the saved one and also reads a first-start flag. On the first start the notice is kept only
 * when the current code is at least VERSION_UNDER_UPDATE; after that, any rise in version code
 * turns it on once. showUpdateMessage later shows the title, the message and an OK button in an
 * AlertDialog only when that decision was positive. The preference helpers treat a missing
 * activity or missing preferences as a first start, or as no saved code (-1).
 */
package com.selraren.oni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * このクラスを利用して最新version更新情報を表示する。
 * 初回起動時はVERSION_UNDER_UPDATE以上のバージョンでのみアップデートメッセージを表示する。
 */
public class UpdateMessage {
    // 初回起動時にアップデートメッセージを表示する最低バージョンコード
    private static final int VERSION_UNDER_UPDATE = 25;
    /**
     * Boolean preference; while it is absent, reads default to true, meaning the app has not
     * started before.
     */
    private static final String KEY_FIRST_STARTING = "messageFirstStartingKey";
    /**
     * Int preference holding the last seen version code; its read default of -1 means none has
     * been saved.
     */
    private static final String KEY_SAVED_VERSION_CODE = "currentVersionCode";

    /**
     * Written only by internalInit during construction and read by showUpdateMessage.
     */
    private boolean showUpdate = false;

    // 必須初期化
    public UpdateMessage(Activity activity) {
        // Preferences are updated here, so a second instance built in the same launch finds the
        // saved code equal to the current one and will not show the notice.
        internalInit(activity);
    }

    public void setup() {
    }

    /**
     * 表示が必要な場合、最新version更新メッセージを表示する。
     * @param activity
     */
    @Deprecated
    public void showUpdateMessage(Activity activity) {
        if (!showUpdate) return;
        if (activity == null) return;

        String dialogTitle = activity.getString(R.string.IDS_TITLE_UPDATE_MESSAGE);
        String availableUpdateMessage = activity.getString(R.string.IDS_MESSAGE_AVAILABLE_UPDATE_MESSAGE);

        // create alert dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        builder.setMessage(availableUpdateMessage);
        // A null listener leaves the button to simply dismiss the dialog.
        builder.setPositiveButton("OK", null);

        builder.create().show();
    }

    /**
     * アップデートメッセージ表示の判定
     * @param activity
     */
    private void internalInit(Activity activity) {
        // 初めての実行かどうか
        boolean isFistStarting = isFirstStarting(activity);
        // 格納されてあるバージョンコードを取ってくる
        int savedVersionCode = getSavedVersionCode(activity);
        // 現在のバージョンコードを取ってくる
        int currentVersionCode = getCurrentVersionCode(activity);

        // Example: on a first start with current code 30, the early return is skipped, then 30 >
        // -1 below sets the flag and saves 30; with 20, it saves 20 and returns false, and a later
        // start at 30 shows the notice once through the comparison below.
        if (savedVersionCode == -1 && isFistStarting) {
            didFirstStarting(activity);

            //緊急アップデートが必要な場合のみ表示
            if (currentVersionCode < VERSION_UNDER_UPDATE) {
                // The version code is saved before returning, so the next start of the same
                // version does not show the message.
                showUpdate = false;
                saveCurrentVersionCode(currentVersionCode, activity);
                return;
            }
            showUpdate = true;
        }

        // 最近のバージョンとシステムに保存されたバージョンを比較
        // 最近のバージョンが大きい場合のみ更新する。
        if (currentVersionCode > savedVersionCode) {
            showUpdate = true;

            // 最近のバージョンに変更
            saveCurrentVersionCode(currentVersionCode, activity);
        }
    }

    /**
     * 初めての実行か調べる。
     *
     * @param activity
     * @return
     */
    private boolean isFirstStarting(Activity activity) {
        // A missing activity counts as a first start.
        if (activity == null) return true;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (pref == null) return true;

        // 真データ無ければ常にtrue
        return pref.getBoolean(KEY_FIRST_STARTING, true);
    }

    /**
     * 最近のバージョンコードを保存
     *
     * @param versionCode
     * @param activity
     */
    private void saveCurrentVersionCode(int versionCode, Activity activity) {
        if (activity == null) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (pref == null) return;

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SAVED_VERSION_CODE, versionCode);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    /**
     * 初回起動済みとして保存
     *
     * @param activity
     */
    private void didFirstStarting(Activity activity) {
        if (activity == null) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (pref == null) return;

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_FIRST_STARTING, false);
        editor.commit();
    }

    /**
     * 現在のversion code
     *
     * @param activity
     * @return
     */
    private int getCurrentVersionCode(Activity activity) {
        // Needs a non-null activity, unlike the other helpers.
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 equals the none value of the saved code, so it never counts as an upgrade in
            // internalInit.
            return -1;
        }

        return info.versionCode;
    }

    /**
     * システムに保存された最近のバージョンの取得
     *
     * @param activity
     * @return
     */
    private int getSavedVersionCode(Activity activity) {
        if (activity == null) return -1;

        Context context = activity.getApplicationContext();
        if (context == null) return -1;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref == null) return -1;

        // -1 here and in the guards above means that no code has been saved.
        return pref.getInt(KEY_SAVED_VERSION_CODE, -1);
    }
}
