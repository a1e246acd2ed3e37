/*
 * Splash screen that gathers startup data and then opens ActMain. onCreate refreshes the device
 * size if needed, starts a background Firebase Remote Config fetch and records whether
 * notifications are enabled. Each onResume asks PointManager for the resource version and server
 * time. On success it stores the version; on any error except -11 it goes straight on. Either way
 * it downloads the main menu plist, and -11 first shows a date-setting dialog. The plist callbacks
 * fill the shared mSendData, and endDownload calls transitionToMain, which launches ActMain once
 * and posts an EventBus event on any later call.
 */
package com.selraren.oni.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.DebugHelper;

import org.greenrobot.eventbus.EventBus;

public class GCSplashActivityJ extends FragmentActivity {
    /**
     * Latch set by the first transitionToMain, so ActMain is started at most once even if another
     * plist download finishes later.
     */
    private boolean isTransition = false;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Written by the plist download callbacks and read by transitionToMain. The same instance is
     * handed to the EventBus event, so subscribers see its current state rather than a snapshot.
     */
    private SendDataJ mSendData = new SendDataJ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device size is read here only when the reset check returns false.
        if (!OniApplication.checkToResetAppSizeIfNeed(this)) {
            OniApplication.getDeviceSize(this);
        }
        try{
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The argument is the cache expiration in seconds (one hour). Values are activated
            // only after a successful fetch, and every failure is swallowed so the splash flow
            // never waits on or fails from Remote Config.
            mFirebaseRemoteConfig.fetch(3600).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    try {
                        mFirebaseRemoteConfig.activate();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }
        catch (Exception e)
        {
        }

        trackingEvent();
    }

    /**
     * Keeps "currentStateNotification" at 1 or 0 to match the current notification permission,
     * with -1 meaning nothing was stored yet. For example, a stored 1 with notifications now
     * disabled is overwritten with 0. An unchanged value is not rewritten.
     */
    private void trackingEvent() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs != null) {
                final int currentStateNotification = prefs.getInt("currentStateNotification", -1);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                int onStateNotification = notificationManager.areNotificationsEnabled() ? 1 : 0;
                if (currentStateNotification == -1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("currentStateNotification", onStateNotification);
                    editor.apply();
                } else {
                    if (currentStateNotification != onStateNotification) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("currentStateNotification", onStateNotification);
                        editor.apply();
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OniApplication.recordTimeGotoBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OniApplication.resetDistanceTime();
        // Runs on every resume, so coming back from the date settings screen repeats the request
        // and can lead to a second plist download.
        new PointManager(getApplicationContext()).getResourceVersion(
                new PointManager.onGetResourceVersionListener() {
                    @Override
                    public void onSuccess(String resourceVersion, String serverTimeMsec) {
                        OniApplication.onGetServerTime(serverTimeMsec);
                        // Both an empty value and the literal text "null" from the server are
                        // stored as "" so later comparisons see one empty form.
                        if (TextUtils.isEmpty(resourceVersion) || resourceVersion.equals("null"))
                            resourceVersion = "";
                        onGetNewResourceVersion(resourceVersion);
                    }
                }, new PointManager.OnErrorListener() {
                    @Override
                    public void onFailed(PointManager.ErrorType errorType, int error) {
                        // -11: ask the user to fix the device date and time
                        if (error == -11) {
                            showRequestSettingDateTime();
                            // Skips the download here. It starts only from the dialog's cancel
                            // button, or if the dialog itself fails. The OK path relies on the
                            // next onResume to retry.
                            return;
                        }
                        startDLMainMenuPlist();
                    }
                }
        );
    }

    private void showRequestSettingDateTime() {
        try {
            DialogUtils.createAlertDlg(this, R.string.dialog_request_setting_date_time_title,
                    R.string.dialog_request_setting_date_time_msg, false, R.string.point_takeover_dialog_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_DATE_SETTINGS);
                                // Leaves the splash in place. Nothing else proceeds from the OK
                                // button.
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    R.string.exchange_point_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDLMainMenuPlist();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
            startDLMainMenuPlist();
        }
    }

    private void onGetNewResourceVersion(String newResourceVersion) {
        OniApplication.setCurrentResourceVersion(this, newResourceVersion);
        startDLMainMenuPlist();
    }
    /**
     * endDownload is the only callback that moves on to ActMain. onReceive and onReceiveValidPlist
     * only record results and must arrive before it to be included in the launch intent.
     */
    private void startDLMainMenuPlist() {
        TopSituationListProvider.getInstance(this).fetchMainMenuPlist(new TopSituationListProvider.OnFetchSituationListListener() {
            @Override
            public void onReceive(boolean isError) {
                mSendData.setError(isError);
            }

            @Override
            public void onReceiveValidPlist(DIDataObj dataObj) {
                mSendData.setDataObj(dataObj);
            }
        }, new TopSituationListProvider.OnIsNeedDownLoadResourceListener() {
            @Override
            public void endDownload(boolean checkNeedDownload, boolean isTimeOutDownload) {
                // Set just before the transition so the timeout flag reaches the ActMain extras or
                // the event.
                mSendData.setTimeOut(isTimeOutDownload);
                transitionToMain();
            }
        });
    }
    private void transitionToMain() {
        if (!isTransition) {
            isTransition = true;
            boolean canShowNewsAtFirst = false;
            Intent payloadIntent = null;
            Uri uri = null;
            try {
                if (getIntent() != null) {
                    uri = getIntent().getData();
                    DebugHelper.log("FIAM", "========>Splash.uri:" + uri);
                    payloadIntent = getIntent().getParcelableExtra("notification_push_payload_intent");
                    // After it is copied, the payload is removed from the splash intent so it
                    // travels only inside the new ActMain intent.
                    getIntent().removeExtra("notification_push_payload_intent");

                    // A push campaign bundle takes priority. Otherwise the intent's top-level
                    // extras are inspected for the same keys.
                    Bundle extras = getIntent().getBundleExtra("FbPushCampaign");
                    if (extras == null) {
                        extras = getIntent().getExtras();
                    }
                    if (extras != null) {
                        // The value is turned into a string before parsing. A missing key becomes
                        // "null" and gives false. Boolean true or the text "true" in any case
                        // gives true.
                        canShowNewsAtFirst = Boolean.valueOf("" + extras.get("is_show_news"));
                        String openUrl = extras.getString("openUrl", "");
                        String playSituation = extras.getString("playSituation", "");
                        DebugHelper.log("PushData", "openUrl~>" + openUrl);
                        DebugHelper.log("PushData", "playSituation~>" + playSituation);
                        DebugHelper.saveStringValue(this, "ShowNewsAtFirst", "openUrl", openUrl);
                        DebugHelper.saveStringValue(this, "ShowNewsAtFirst", "playSituation", playSituation);
                    }
                    DebugHelper.log("PushData", "~>" + canShowNewsAtFirst);
                }
                // Always written, even with no intent or extras, so a stale true from an earlier
                // launch is reset to false.
                DebugHelper.saveBooleanValue(this, "ShowNewsAtFirst", "canShowNewsAtFirst", canShowNewsAtFirst);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, ActMain.class);
            if (payloadIntent != null)
                intent.putExtra("notification_push_payload_intent", payloadIntent);
            intent.putExtra("send_isFirst", true);
            intent.putExtra("send_dataObj", mSendData.getDataObj());
            intent.putExtra("send_plistDownLoadError", mSendData.isError());
            intent.putExtra("send_plistDownLoadTimeOut", mSendData.isTimeOut());
            // checkAppVersionUpdate also updates the stored version. Calling it once per launch
            // keeps the flag true for only that one launch.
            intent.putExtra("send_isAppVersionUpdate", checkAppVersionUpdate());
            if (uri != null)
                intent.setData(uri);

            startActivity(intent);
            // Removes the splash from the back stack so back from ActMain does not return here.
            finish();
        } else {
            // Later completions pass the updated results to whoever subscribes, since ActMain is
            // already running.
            EventBus.getDefault().post(new OnFinishMainMenuPlistDownLoadEventJ(mSendData));
        }
    }

    /**
     * Compares the installed versionName with the one last stored under "CurrentAppVersion". On
     * the first run it stores the version and reports false. A stored "1.2" with "1.3" installed
     * writes "1.3" and returns true, and the next launch returns false. Any failure, including a
     * missing package info or versionName, gives false.
     */
    private boolean checkAppVersionUpdate() {
        boolean isChange = false;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs == null)
                return false;

            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;

            try {
                info = manager.getPackageInfo(this.getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null || TextUtils.isEmpty(info.versionName))
                return false;

            String currentAppVersion = info.versionName;
            String keyAppVersion = "CurrentAppVersion";

            String savedAppVersion = prefs.getString(keyAppVersion, "");
            if (TextUtils.isEmpty(savedAppVersion)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(keyAppVersion, currentAppVersion);
                editor.apply();
                return false;
            }

            if (!savedAppVersion.equals(currentAppVersion)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(keyAppVersion, currentAppVersion);
                editor.apply();
                isChange = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isChange;
    }
}
