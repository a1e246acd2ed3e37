/*
 * Runs the app's startup checks and then opens ActMain once the main menu plist fetch finishes.
 * onCreate adjusts the device size, starts an async remote config fetch and stores the
 * notification permission state. Each onResume asks PointManager for the resource version and
 * server time, then calls startDLMainMenuPlist; error code -11 shows a date-settings dialog first.
 * The plist callbacks fill mSendData, and the completion callback calls transitionToMain. The
 * isTransition flag lets only the first completion copy intent and push data into preferences and
 * start ActMain; later completions are posted on EventBus.
 */
package com.selraren.oni.acivities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.constant.AlarmConstant;
import com.selraren.oni.datamanager.preferences.PrefDataDeepLinkManager;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.datamanager.preferences.PrefManager;
import com.selraren.oni.datamanager.preferences.entity.PrefBool;
import com.selraren.oni.datamanager.preferences.entity.PrefEntity;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.entity.EntitySplashData;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.eventbusclass.EventPlistDLFinished;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DebugHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ActSplash extends FragmentActivity {

    /**
     * Set by the first transitionToMain call. onResume can start another fetch, for example after
     * the user returns from date settings, so later completions must not start ActMain a second
     * time.
     */
    private boolean isTransition = false;
    /**
     * Shared by every fetch started from onResume, so a field set by an earlier fetch stays until
     * a later callback overwrites it.
     */
    private EntitySplashData mSendData = new EntitySplashData();

    private FirebaseRemoteConfig mFirebaseRemoteConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!OniApplication.checkToResetAppSizeIfNeed(this)) {
            OniApplication.getDeviceSize(this);
        }

        // The fetch is asynchronous, and activation runs only in its success listener. Exceptions
        // from both fetch and activate are swallowed, so startup never waits on or fails because
        // of remote config.
        try {
            // Get Remote Config instance.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            //Fetch remote config, cached for 1 hour.
            mFirebaseRemoteConfig.fetch(3600)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            try {
                                mFirebaseRemoteConfig.activate();
                            } catch (Exception ignored) {

                            }
                        }
                    });
        } catch (Exception ignored) {
        }

        trackingEvent();
    }

    /**
     * Stores 1 or 0 for whether notifications are enabled; the default -1 means nothing is stored
     * yet. Both branches write the same value, so the stored value follows the current state and
     * nothing is written when it is unchanged, e.g. stored 1, now 0, writes 0.
     */
    private void trackingEvent() {
        try {
            PrefDefaultManager pd = PrefDefaultManager.getInstance(this);
            int currentState = pd.getInt("currentStateNotification", -1);
            int nowState = NotificationManagerCompat.from(this).areNotificationsEnabled() ? 1 : 0;

            if (currentState == -1) {
                //first app install
                pd.writeInt("currentStateNotification", nowState);
            }else if(currentState != nowState){
                //changed state
                pd.writeInt("currentStateNotification", nowState);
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
        PointManager pm = new PointManager(getApplicationContext());
        // Success and every error except -11 both lead to startDLMainMenuPlist, so the splash
        // still moves on when the server cannot be reached.
        pm.getResourceVersion(new PointManager.onGetResourceVersionListener() {

            @Override
            public void onSuccess(String version, String timeStamp) {
                OniApplication.onGetServerTime(timeStamp);
                // Treats the literal text "null" as missing, so version "null" or empty is passed
                // on as "".
                String v = (TextUtils.isEmpty(version) || version.equals("null")) ? "" : version;
                onGetNewResourceVersion(v);
            }
        }, new PointManager.OnErrorListener() {

            @Override
            public void onFailed(PointManager.ErrorType errorType, int errorCode) {
                // For -11 the plist fetch is deferred: it starts from the dialog's Cancel button,
                // if the dialog fails, or from the next onResume.
                if (errorCode == -11) {
                    showRequestSettingDateTime();
                } else {
                    startDLMainMenuPlist();
                }
            }
        });
    }

    private void showRequestSettingDateTime() {
        try {
            DialogUtils.createAlertDlg(this, R.string.dialog_request_setting_date_time_title, R.string.dialog_request_setting_date_time_msg, false,
                    R.string.point_takeover_dialog_ok, (dialog, which) -> {
                        try {
                            // OK opens the system date settings without starting the fetch;
                            // returning to this activity runs onResume again, which repeats the
                            // version request.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_DATE_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, R.string.exchange_point_dialog_cancel, (dialog, which) -> startDLMainMenuPlist()).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls through to the fetch so the splash does not stall when the dialog cannot be
            // shown.
            startDLMainMenuPlist();
        }
    }

    private void onGetNewResourceVersion(String version) {
        OniApplication.setCurrentResourceVersion(this, version);
        startDLMainMenuPlist();
    }

    /**
     * onReceive records the error flag and onReceiveValidPlist records the data; the completion
     * lambda records the timeout and transitions. The isNeedDownLoadData argument is not used
     * here.
     */
    private void startDLMainMenuPlist() {
        TopSituationListProvider.getInstance(this).fetchMainMenuPlist(
                new TopSituationListProvider.OnFetchSituationListListener() {

                    @Override
                    public void onReceive(boolean isError) {
                        mSendData.setError(isError);
                    }

                    @Override
                    public void onReceiveValidPlist(DIDataObj dataObj) {
                        mSendData.setDataObj(dataObj);
                    }
                },
                (isNeedDownLoadData, isTimeOut) -> {
                    mSendData.setTimeOut(isTimeOut);
                    transitionToMain();
                });
    }

    private void transitionToMain() {
        if (!isTransition) {
            isTransition = true;

            String intentAction = null;
            Boolean isShowNews = false;
            Uri uri = null;
            try {
                ArrayList<PrefEntity> list = new ArrayList<>();

                if(getIntent() != null){
                    // Marks the stored alarm as ready to play and writes it back. The alarm action
                    // is forwarded to ActMain only when the rewrite produced non-empty JSON, so
                    // invalid stored data launches ActMain without it.
                    if ("com.selraren.oni.ACTION_ALARM_SITUATION".equals(getIntent().getAction())) {
                        PrefManager pfMng = PrefManager.getInstance(this);
                        EntityAlarmInfo alarmInfo = new EntityAlarmInfo(pfMng.getStr("alarm_situation_info"));
                        if (alarmInfo.isValidData()) {
                            alarmInfo.stateAlarm = AlarmConstant.ALARM_STATE_READY_PLAY;
                            String saveJsonStr = alarmInfo.toJsonString();
                            if (!TextUtils.isEmpty(saveJsonStr)) {
                                pfMng.writeStr("alarm_situation_info", saveJsonStr);
                                intentAction = "com.selraren.oni.ACTION_ALARM_SITUATION";
                            }
                        }
                    }

                    uri = getIntent().getData();
                    DebugHelper.log("FIAM", "========>Splash.uri:" + uri);

                    Bundle bundle = getIntent().getExtras();
                    if(bundle != null) {
                        // Converts whatever the extra holds to text, so only a value whose text is
                        // "true" in any case counts. A Boolean true or the string "TRUE" gives
                        // true; a missing key gives "null" and so false.
                        isShowNews = Boolean.valueOf("" + bundle.get("is_show_news"));
                        String openUrl = bundle.getString("openUrl", "");
                        String playSituation = bundle.getString("playSituation", "");
                        DebugHelper.log("PushData", "openUrl~>" + openUrl);
                        DebugHelper.log("PushData", "playSituation~>" + playSituation);

                        // Both keys are written even when empty (default ""), which replaces any
                        // values left from an earlier launch.
                        list.add(new PrefStr("openUrl", openUrl));
                        list.add(new PrefStr("playSituation", playSituation));
                    }
                    DebugHelper.log("PushData", "~>" + isShowNews);
                }

                //isShowNews
                list.add(new PrefBool("canShowNewsAtFirst", isShowNews));

                //Write list
                PrefDataDeepLinkManager pdm = PrefDataDeepLinkManager.getInstance(this);
                // canShowNewsAtFirst is always in the list, so it is overwritten with false when
                // the extra is absent.
                pdm.writeList(list);
            } catch (Exception e) {
                // A failure while reading the intent or writing preferences skips the write but
                // still launches ActMain below.
                e.printStackTrace();
            }

            Intent intent = new Intent(this, ActMain.class);
            if (intentAction != null) {
                intent.setAction(intentAction);
            }

            intent.putExtra("send_isFirst", true);
            intent.putExtra("send_dataObj", mSendData.getDataObj());
            intent.putExtra("send_plistDownLoadError", mSendData.isError());
            intent.putExtra("send_plistDownLoadTimeOut", mSendData.isTimeOut());
            // checkAppVersionUpdate also stores the new version, so it reports an update only once
            // per version change.
            intent.putExtra("send_isAppVersionUpdate", checkAppVersionUpdate());
            if (uri != null) {
                intent.setData(uri);
            }
            startActivity(intent);
            finish();
        } else {
            // Later completions broadcast the same shared mSendData instead of starting another
            // ActMain.
            EventBus.getDefault().post(new EventPlistDLFinished(mSendData));
        }
    }

    /**
     * Returns true only when a version was stored earlier and differs from the installed one.
     * Example: stored "1.2", installed "1.3" writes "1.3" and returns true; the next launch
     * returns false. A first run stores the version and returns false, and a missing versionName
     * returns false without writing.
     */
    private boolean checkAppVersionUpdate() {
        boolean ret = false;

        try {
            PrefDefaultManager pd = PrefDefaultManager.getInstance(this);

            PackageManager pm = getPackageManager();
            String newVersion = null;
            try {
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                newVersion = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(newVersion)) {
                return false;
            }

            String curVersion = pd.getStr("CurrentAppVersion", "");
            if (TextUtils.isEmpty(curVersion)) {
                //For the first opening app, save version name and return false
                pd.writeStr("CurrentAppVersion", newVersion);
                return false;
            }

            if (!curVersion.equals(newVersion)) {
                pd.writeStr("CurrentAppVersion", newVersion);
                ret = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
