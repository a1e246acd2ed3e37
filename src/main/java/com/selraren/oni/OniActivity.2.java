package com.selraren.oni;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.location.LocationListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.ads.nativead.FbBannerNative;
import com.selraren.oni.ads.nativead.GCNativeAdJ;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.UserProperty;
import com.selraren.oni.contact.ListSituationFragment;
import com.selraren.oni.eventlist.EventsManagerFragment;
import com.selraren.oni.fragment.FragmentLoadingInters;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.menu.MenuSettingFragment;
import com.selraren.oni.menu.TitleMenuFragment;
import com.selraren.oni.point.BuyPointFragment;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointHistoryFragment;
import com.selraren.oni.push.MAPushNotification;
import com.selraren.oni.push.fbcampaign.NotificationCardResult;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.takeover.TakeOverNewFragment;
import com.selraren.oni.utils.AlarmUtils;
import com.selraren.oni.utils.ResizeUtils;
import java.util.Iterator;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

/**
 * Main activity. It hosts the content fragment and the banner and native ads, and it routes deep
 * links, alarms and push-card results to fragment switches. It is also the listener for billing,
 * location, fragment callbacks and banner size changes.
 */
public class OniActivity extends FragmentActivity implements FragmentConstant, LocationListener,
        FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

    private ContentFragment contentFragment;
    private FbBannerNative mFbBannerNative;
    private IntersticialUtil mIntersticialUtil;
    private GCNativeAdJ mNativeAd;
    private GCNativeAdJ mNativeAd2;
    private GCNativeAdJ mNativeAd3;
    private GCNativeAdJ mNativeAd4;

    // this handles repeating processes
    private OniHandler oniHandler = new OniHandler();
    private Boolean isAlarm = false;

    private AlertDialog mUpdateDialog = null;

    private boolean needReFetchRemoteConfig = false;
    private boolean mIsShowingInterstitial = false, mIsRequestingShowAd = false,
            mIsAppGotoBackground = false;

    private boolean isShowedGCNoticeForPushMessage = false;

    private boolean isGettingServerTime = false;

    @Override
    protected void onPause() {
        OniApplication.recordTimeGotoBackground();
        isGettingServerTime = false;
        stopWaitConnectionProgressTimer();
        dismissProgressUpdateDialog();
        stopMediaPlayer();
        recordEventTimeUseApp();
        try {
            // While the share chooser is up, none of the background handling runs. Native ads stay
            // loaded, the current screen is kept, the handler is not marked as pausing and the
            // network receiver stays registered.
            if (isShowingShareChose()) {
                super.onPause();
                return;
            }

            // Both flags are captured at pause time. A pause caused by an interstitial the app
            // asked to show must not count as leaving the app, because canReloadNativeAd() later
            // reads and clears both flags.
            mIsAppGotoBackground = isAppGoToBackground();
            mIsShowingInterstitial = mIsRequestingShowAd;

            DebugHelper.logPickup("screenOffReceiver.onPause",
                    "mIsAppGotoBackground:" + mIsAppGotoBackground);

            // reset native-ad when the app goes to background
            if (mIsAppGotoBackground && !mIsShowingInterstitial) {
                if (mNativeAd != null)
                    mNativeAd.releaseNative();
                if (mNativeAd2 != null)
                    mNativeAd2.releaseNative();
                if (mNativeAd3 != null)
                    mNativeAd3.releaseNative();
                if (mNativeAd4 != null)
                    mNativeAd4.releaseNative();
                if (mFbBannerNative != null)
                    mFbBannerNative.releaseNative();

                setIsLoadedSubGGNative(1, false);
                setIsLoadedSubGGNative(2, false);
                setIsLoadedSubGGNative(3, false);
                setIsLoadedSubGGNative(4, false);
            }

            // Same condition as the native-ad release. Remote config is fetched again only after a
            // real trip to the background.
            needReFetchRemoteConfig = mIsAppGotoBackground && !mIsShowingInterstitial;

            // if some dialog is showing, dismiss it when the app goes to background
            List<Fragment> allAppFragments = getSupportFragmentManager().getFragments();

            boolean dismissAppCurrentFragmentToMain = true;

            // Order matters here. A TitleMenuFragment is finished as soon as it is met. A
            // BuyPointFragment stops the scan before the isRemoving() check, so even one being
            // removed keeps the current screen, and fragments after it are not visited. The other
            // listed fragments keep the screen only if they are not being removed.
            for (Fragment currentFrag : allAppFragments) {
                if (currentFrag instanceof TitleMenuFragment) {
                    // dismiss dialog of TitleMenu
                    if (!currentFrag.isDetached())
                        ((TitleMenuFragment) currentFrag).finishFragment();
                }

                if (currentFrag instanceof BuyPointFragment) {
                    dismissAppCurrentFragmentToMain = false;
                    break;
                }

                if (currentFrag.isRemoving()) {
                    continue;
                }
                if (currentFrag instanceof PointHistoryFragment
                        || currentFrag instanceof ExchangePointFragment
                        || currentFrag instanceof TakeOverNewFragment
                        || currentFrag instanceof ListSituationFragment
                        || currentFrag instanceof MenuSettingFragment
                        || currentFrag instanceof EventsManagerFragment
                        || currentFrag instanceof FragmentLoadingInters) {
                    dismissAppCurrentFragmentToMain = false;
                    break;
                }

            }

            if (contentFragment != null && !(contentFragment instanceof TitleFragment)
                    && dismissAppCurrentFragmentToMain) {
                // if we're in some Fragment, change to TitleFragment
                changeFragment(1, new Bundle());
            }

            super.onPause();
            oniHandler.isPausing = true;

            AdMobManager.getInstance().onPause();
            try {
                // A failure in the ad SDK is caught here so that hiding the progress bar and
                // unregistering the receiver still run.
                ImobileSdkAd.activityDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // try to hide the progress bar
            hideProgress();

            try {
                // unregister the network listener
                if (networkListener != null) {
                    // Unregistering a receiver that is not registered throws. The catch keeps that
                    // from aborting the pause, for example after onResume returned early to
                    // restart the app.
                    unregisterReceiver(networkListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError er) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleDeeplinkFromUriIntent(intent, "OniActivity.onNewIntent", "inAppMessaging");

        isAlarm = intent.getBooleanExtra("is_alarm", false);
        if (DebugHelper.getBooleanValue(this, "ShowNewsAtFirst", "canShowNewsAtFirst", false)) {
            // If we're testing this version, we need to force show Notice dialog even we have
            // shown for a push-notification.
            isShowedGCNoticeForPushMessage = false;
        }

        // if an alarm is received while the app is running in foreground, only change the fragment
        if (isAlarm) {
            changeFragment(2, new Bundle());
        }

        checkFbPushCampaign(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIntersticialUtil != null) {
            mIntersticialUtil.closeADGInterstitialIfNeed();
        }
        // When the app size must be reset, the app restarts and nothing below runs. In particular
        // the network receiver is not registered on this pass.
        if (OniApplication.checkToResetAppSizeIfNeed(this)) {
            restartApp();
            DebugHelper.log("DebugScreenSize", "TestScreenSize.onSizeChange -> restartApp");
            return;
        }
        // start listen for network connection
        registerReceiver(networkListener, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        oniHandler.isPausing = false;
        Log.d("isPausing", "setFalse onResume");

        if (contentFragment != null) {
            contentFragment.fragmentListener = OniActivity.this;
        }

        getServerTime();

        // The banner layout is shared across instances. It is created only the first time and
        // re-attached to this activity's container on every resume.
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_id);
        if (adContainer != null) {
            if (AdMobManager.getAdLayout() == null) {
                AdMobManager.getInstance().setAdView(this, getTypeBanner());
            }
            adContainer.addView(AdMobManager.getAdLayout());
        }

        AdMobManager.getInstance().onApplicationResume();
        AdMobManager.getInstance().onResume();

        // clear the alarm-push-notification when the app comes to foreground
        AlarmUtils.removeNotification(this, 10101);
        MAPushNotification.getInstance().removeClearNotification(this);

        updateLayoutContainer();

        if (mUpdateDialog != null) {
            mUpdateDialog.show();
        }

        recordStartTimeOpen();

        // Runs on this thread's looper 500 ms after resume rather than inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNewsValueRemoteConfigIfNeed();
            }
        }, 500);
    }

    /**
     * Sizes FrameLayout1 from the device size and centres it. Any failure, such as the view being
     * absent, leaves the layout unchanged.
     */
    private void updateLayoutContainer() {
        try {
            FrameLayout mFrameLayout1 = (FrameLayout) findViewById(R.id.FrameLayout1);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Point point = new ResizeUtils().getFragmentSizeFromDeviseSize(this, OniApplication.getDeviceSize(this));
            mFrameLayout1.setLayoutParams(new FrameLayout.LayoutParams(point.x, point.y, Gravity.CENTER));
        } catch (Exception ex) {
        }
    }

    /**
     *
     * @return true if current visible activity is out of ONI app.
     */
    private boolean isAppGoToBackground() {

        // Screen off always counts as going to the background, whatever the running tasks show.
        boolean isScreenOn = DebugHelper.isScreenOn(this);

        if(!isScreenOn)
            return true;

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);
            if (tasks != null) {
                if (!tasks.isEmpty()) {
                    ActivityManager.RunningTaskInfo topTaskInfo = tasks.get(0);

                    // If the top activity is still this class, the app is treated as in the
                    // foreground and false is returned.
                    String topTaskName = topTaskInfo.topActivity.getShortClassName().toString();
                    if (!topTaskName.equals(".OniActivity")) {

                        // be sure that app is in foreground
                        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

                        PackageManager packageManager = getPackageManager();

                        String appName = getString(R.string.app_name);

                        if (appProcesses != null) {
                            for (ActivityManager.RunningAppProcessInfo appInfo : appProcesses) {
                                try {
                                    // Processes are matched by their app label against app_name,
                                    // with the process name looked up as a package. Processes that
                                    // cannot be looked up are skipped. Any other exception ends
                                    // the check with false.
                                    if (appName.equals((String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(appInfo.processName, 0)))) {

                                        // A matching process at any importance other than
                                        // IMPORTANCE_SERVICE counts as gone to the background.
                                        if(appInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE){
                                            Log.d("appImportance", String.valueOf(appInfo.importance));
                                            return true;
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void trackingMediaActiveAppInstalled() {
        try {
            boolean hasInstalledOni = false;
            boolean hasInstalledDokebi = false;
            // The saved flags are sticky. They are set true the first time a package is seen and
            // never cleared here. Only one of Oni or Dokebi is tracked, chosen by isJpLocale().
            boolean hasSaveInstalledOni = false;
            boolean hasSaveInstalledDokebi = false;

            if (OniSetting.isJpLocale()) {
                hasSaveInstalledDokebi = DebugHelper.getBooleanValue(this, "MediaActiveAppsInstalled", "Dokebi", false);
            } else {
                hasSaveInstalledOni = DebugHelper.getBooleanValue(this, "MediaActiveAppsInstalled", "Oni", false);
            }
            boolean hasSaveInstalledOniDx = DebugHelper.getBooleanValue(this, "MediaActiveAppsInstalled", "OniDx", false);
            boolean hasSaveInstalledHeroCall = DebugHelper.getBooleanValue(this, "MediaActiveAppsInstalled", "HeroCall", false);
            boolean hasSaveInstalledDaisuke = DebugHelper.getBooleanValue(this, "MediaActiveAppsInstalled", "Daisuke", false);


            boolean hasInstalledHero = false;
            boolean hasInstalledDaisuke = false;
            boolean hasInstalledOniDx = false;
            // Check which of the related apps are installed.
            List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            if (list != null) {

                for (ApplicationInfo appInfo : list) {
                    if (appInfo.packageName.equals("com.selraren.oni") && !OniSetting.isJpLocale()) {
                        hasInstalledOni = true;
                        if (!hasSaveInstalledOni)
                            DebugHelper.saveBooleanValue(this, "MediaActiveAppsInstalled", "Oni", true);
                    } else if (appInfo.packageName.equals("com.dokebi.dokebi") && OniSetting.isJpLocale()) {
                        hasInstalledDokebi = true;
                        if (!hasSaveInstalledDokebi)
                            DebugHelper.saveBooleanValue(this, "MediaActiveAppsInstalled", "Dokebi", true);
                    } else if (appInfo.packageName.equals("jp.co.mediaactive.hero")) {
                        hasInstalledHero = true;
                        if (!hasSaveInstalledHeroCall)
                            DebugHelper.saveBooleanValue(this, "MediaActiveAppsInstalled", "HeroCall", true);
                    } else if (appInfo.packageName.equals("jp.co.mediaactive.daisuke")) {
                        hasInstalledDaisuke = true;
                        if (!hasSaveInstalledDaisuke)
                            DebugHelper.saveBooleanValue(this, "MediaActiveAppsInstalled", "Daisuke", true);
                    } else if (appInfo.packageName.equals("jp.co.mediaactive.ghostcalldx")) {
                        hasInstalledOniDx = true;
                        if (!hasSaveInstalledOniDx)
                            DebugHelper.saveBooleanValue(this, "MediaActiveAppsInstalled", "OniDx", true);
                    }
                }

            }

            // The device's ANDROID_ID is used as the analytics user id.
            String userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            AnalyticsManager.setUserPropertyFirebase(this, new UserProperty[]{
                    new UserProperty("ヒーローから電話", (hasInstalledHero ? "Have Apps" : "don't Have Apps")),
                    new UserProperty("だいすけお兄さんから電話", (hasInstalledDaisuke ? "Have Apps" : "don't Have Apps")),
                    new UserProperty("鬼から電話DX", (!hasInstalledOniDx ? "don't Have Apps" : "Have Apps"))});

            AppEventsLogger.setUserID(userId);

            Bundle userProperties = new Bundle();
            // Three states per package. Installed now gives "installed". Seen before but absent
            // now gives "removed": for example, a saved OniDx flag of true with no OniDx package
            // found reports "removed". Never seen gives "notInstall".
            userProperties.putString("onidx", hasInstalledOniDx ? "installed" : ((hasSaveInstalledOniDx) ? "removed" : "notInstall"));
            userProperties.putString("herocall", hasInstalledHero ? "installed" : ((hasSaveInstalledHeroCall) ? "removed" : "notInstall"));
            userProperties.putString("daisuke", hasInstalledDaisuke ? "installed" : ((hasSaveInstalledDaisuke) ? "removed" : "notInstall"));
            if (OniSetting.isJpLocale())
                userProperties.putString("dokebi", hasInstalledDokebi ? "installed" : ((hasSaveInstalledDokebi) ? "removed" : "notInstall"));
            else
                userProperties.putString("onikaradenwa", hasInstalledOni ? "installed" : ((hasSaveInstalledOni) ? "removed" : "notInstall"));

            AppEventsLogger.updateUserProperties(userProperties, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    DebugHelper.log("updateUserProperties", "onCompleted");
                }
            });

            DebugHelper.log("trackingMediaActiveAppInstalled", "hasInstalledOni:" + hasInstalledOni + " - hasInstalledDokebi:" + hasInstalledDokebi
                    + " - hasInstalledHero:" + hasInstalledHero + " - hasInstalledDaisuke:" + hasInstalledDaisuke + " - hasInstalledOniDx:" + hasInstalledOniDx);

            String instanceIdToken = FirebaseInstanceId.getInstance().getToken();
            // An empty or missing token is not sent, so no registration id is set on that run.
            if (!TextUtils.isEmpty(instanceIdToken)) {
                AppEventsLogger.setPushNotificationsRegistrationId(instanceIdToken);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call consumes the flags. After an interstitial pause it returns false and clears all
     * three. After a real background pause it returns true once and then false on later calls
     * until the next pause.
     */
    public boolean canReloadNativeAd() {
        DebugHelper.logPickup("canReloadNativeAd", "mIsAppGotoBackground:" + mIsAppGotoBackground + " - mIsShowingInterstitial:" + mIsShowingInterstitial);
        if (mIsShowingInterstitial) {
            mIsAppGotoBackground = false;
            mIsShowingInterstitial = false;
            mIsRequestingShowAd = false;
            return false;
        } else if (mIsAppGotoBackground) {
            mIsAppGotoBackground = false;
            return true;
        } else {
            return false;
        }
    }


    // Requests the storage runtime permission when it has not been granted yet.

    private void confirmCurrentPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // already granted of permission at the installation time
            return;
        }
        int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // we do not have permission to WRITE_EXTERNAL_STORAGE so let's request it
            callRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    private void callRequestPermission(String permission) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Show a dialog describing why we need to use the storage
            showNotPermissionDialog(getString(R.string.application_permission_write_external_storage));

        } else {
            // Request code 11 is what the permission result will carry back to this activity.
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    11);
        }
    }

    /**
     * The extra acts as a one-shot guard. The first call relaunches the activity with the extra
     * set, with animations suppressed on both sides. On the relaunched instance the extra is
     * found, removed, and the dialog is shown instead, so the restart cannot loop.
     */
    private void rebootPermissionChangeActivity(String permissionLabel) {

        Intent intent = getIntent();
        if (intent.getBooleanExtra("permissionStateKey", false)) {

            getIntent().removeExtra("permissionStateKey");
            showNotPermissionDialog(permissionLabel);

        } else {
            overridePendingTransition(0, 0);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("permissionStateKey", true);

            finish();
            overridePendingTransition(0, 0);

            startActivity(intent);
        }

    }

    private void showNotPermissionDialog(String pss_message_all) {
        // The permission label is passed as both format arguments.
        String message = getResources().getString(R.string.application_permission_error_message, pss_message_all, pss_message_all);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.application_permission_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        try {
                            Uri toAndroidSettings = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(toAndroidSettings);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
        //is the alert dialog cancelable
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    AlertDialog mVolumeCheckDialog;

    @Override
    public void audioCheck() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int i = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The threshold is a tenth of the maximum volume, using integer division. With a maximum
        // of 15, j is 1, so volumes 0 and 1 trigger the prompt. With a maximum below 10, j is 0
        // and only a muted stream triggers it.
        int j = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10;
        if (i <= j) {
            // If the dialog is already showing, no second one is stacked on it.
            if (mVolumeCheckDialog != null) {
                if (mVolumeCheckDialog.isShowing()) {
                    return;
                }
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage(getString(R.string.IDS_MESSAGE_CHANGE_AUDIO_VOLUME));
            alertDialogBuilder.setPositiveButton(getString(R.string.IDS_BUTTON_YES),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            // Multiplying before dividing keeps precision: a maximum of 15 gives
                            // 15*75/100 = 11, whereas dividing first would give 0. Flags 0 means
                            // no system volume UI is shown.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 75 / 100,
                                    0);
                        }
                    });

            alertDialogBuilder.setNegativeButton(getString(R.string.IDS_BUTTON_NO), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alertDialogBuilder.setCancelable(true);

            mVolumeCheckDialog = alertDialogBuilder.create();

            mVolumeCheckDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 51789) {
            try {
                if (data != null && data.hasExtra("fb_notification_card_result")) {
                    // The push payload extra is removed from the launching intent once a card
                    // result arrives, so the payload there is no longer present.
                    getIntent().removeExtra("notification_push_payload_intent");

                    NotificationCardResult notificationCardResult = data.getParcelableExtra("fb_notification_card_result");
                    if (notificationCardResult != null && notificationCardResult.getActionUri() != null) {
                        String actionUri = notificationCardResult.getActionUri().toString();
                        DebugHelper.log("EXTRA_NOTIFICATION_CARD_RESULT", "~>" + actionUri);
                        if (TextUtils.isEmpty(actionUri)) {
                            return;
                        }
                        if (actionUri.contains("playSituation://")) {
                            String situationName = actionUri.substring(16);
                            ContentFragment contentFragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                            // The situation is played only if the title screen is the current
                            // content. Otherwise the result is dropped.
                            if (contentFragment != null && contentFragment instanceof TitleFragment) {
                                ((TitleFragment) contentFragment).playSituationIfHave(situationName);
                            }
                        } else if (actionUri.contains("openUrl://")) {
                            openWebView(actionUri.substring(10), true);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (requestCode == 10030) {
            if (data != null && data.hasExtra("ReceivedError")) {
                showNetworkError(false);
            } else {
                // data may be null here when the result carries no intent.
                handleDeeplinkFromUriIntent(data, "TieuupResult", "specialInterstitial");
            }
        } else if (requestCode != 10023
                && requestCode != 10028 && requestCode != 10029) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each deep-link entry clears the exchange-point state before switching fragments.
     */
    public void onDeepLinkPlaySituation(String situationName) {
        setShowingExChangePoint(false, null);
        changeFragment(1, new Bundle());
        // The follow-up action is posted with a delay so the fragment switch has time to take
        // effect first.
        setupDelayForPlaySituation(situationName);
    }

    public void onDeepLinkOpenEvent() {
        setShowingExChangePoint(false, null);
        changeFragment(12, new Bundle());
    }

    public void onDeepLinkOpenSetting() {
        setShowingExChangePoint(false, null);
        changeFragment(11, new Bundle());
    }

    public void onDeepLinkOpenPhoneBook() {
        setShowingExChangePoint(false, null);
        changeFragment(10, new Bundle());
    }

    public void onDeepLinkOpenTabMenu(int tabPos) {
        setShowingExChangePoint(false, null);
        changeFragment(1, new Bundle());
        setupDelayForOpenTabPos(tabPos);
    }

    /**
     * After 500 ms the situation is played only if the content frame then holds a TitleFragment.
     * Otherwise it is silently dropped, and so is any exception.
     */
    private void setupDelayForPlaySituation(final String itemName) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentFragment contentFragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                    if (contentFragment != null && contentFragment instanceof TitleFragment) {
                        ((TitleFragment) contentFragment).playSituationIfHave(itemName);
                    }
                } catch (Exception ex) {
                }
            }
        }, 500);
    }

    /**
     * Same as the situation case, but with a 200 ms delay. The tab is opened only when a
     * TitleFragment is in place.
     */
    private void setupDelayForOpenTabPos(final int tabPos) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentFragment contentFragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                    if (contentFragment != null && contentFragment instanceof TitleFragment) {
                        ((TitleFragment) contentFragment).openTabPosForDeepLink(tabPos);
                    }
                } catch (Exception ex) {
                }
            }
        }, 200);
    }

    public void onOpenTabPosFromEventScreen(int tabPos) {
        setShowingEventsManager(false);
        changeFragment(1, new Bundle());
        setupDelayForOpenTabPos(tabPos);
    }

    /**
     * Convenience overload that passes -1 and null for the extra arguments.
     */
    public void openWebView(String url, boolean z) {
        openWebView(url, z, -1, null);
    }

}
