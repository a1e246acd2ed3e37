package com.selraren.oni.acivities;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.nativead.NativeAdManager;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.ActMainBinding;
import com.selraren.oni.datamanager.preferences.MyPref;
import com.selraren.oni.datamanager.preferences.PrefAdsManager;
import com.selraren.oni.datamanager.preferences.PrefLogCustomManager;
import com.selraren.oni.datamanager.preferences.entity.PrefLng;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;
import com.selraren.oni.dialog.DialogNotificationAppeal;
import com.selraren.oni.dialog.SetupProgressFragment;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.eventbusclass.OnTypeAdChangeEvent;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.listener.GetTopSituationDataListener;
import com.selraren.oni.network.downloader.LanguageFileDownloader;
import com.selraren.oni.network.downloader.ResourcesDownloader;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.LogUtils;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main activity that hosts the fragments and owns the setup progress dialog, native ad unit ids,
 * server time fetch, usage logging, ad network type selection and billing client.
 */
public class ActMain extends FragmentActivity
        implements
        FragmentConstant,
        ExtraConstant,
        LocationListener,
        FragmentListener,
        AdMobManager.OnBannerSizeChangeListener,
        PurchasesUpdatedListener {

    private BillingHelper billingHelper;
    private ActMainBinding binding;
    private NativeAdManager mNativeAd;
    private NativeAdManager mNativeAd2;
    private NativeAdManager mNativeAd3;
    private NativeAdManager mNativeAd4;
    private SetupProgressFragment mProgress;
    private ProgressDialog progressDialog;
    private LanguageFileDownloader mDownloadManager = null;
    private ResourcesDownloader mDownloader = null;
    private boolean mIsBackButtonPress = false;
    private Timer mWaitConnectionTimer = null;
    private int mWaitConnectionProgressCount = 0;
    private boolean mIsSetProgressMax = true;
    private String mNativeUnitId = null;
    private boolean isGettingServerTime = false;
    private int mCanRecordEvent = -1;
    private String startTimeOpen = "";
    private int currentTypeBanner = -1;
    private int currentTypeInterstitial = -1;
    private int currentTypeDecline = -1;

    private void showProgressUpdateDialog() {

        if (null != mProgress) {

            return;
        }

        // mProgress is assigned only after show() returns, so if show() throws it stays null and
        // the next call tries again.
        try {

            SetupProgressFragment progress = SetupProgressFragment.newInstance();
            progress.setCancelable(false);
            progress.show(getSupportFragmentManager(), "updateProgress");
            // Back on the setup dialog cancels both downloads and clears their fields, so a later
            // setup starts new downloaders instead of reusing stopped ones.
            progress.setOnPressSetupBackKeyListener(() -> {
                mIsBackButtonPress = true;
                if (null != mDownloadManager) {
                    mDownloadManager.stopHttpRequest();
                    mDownloadManager = null;
                }
                if (null != mDownloader) {
                    mDownloader.stopHttpRequest();
                    mDownloader = null;
                }
                dismissProgressUpdateDialog();
                try {
                    stopWaitConnectionProgressTimer();
                } catch (Exception e) {
                }
            });
            mProgress = progress;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressUpdateDialog() {

        try {
            if (null != mProgress) {

                // dismissAllowingStateLoss lets this run after the activity state is saved without
                // throwing.
                mProgress.dismissAllowingStateLoss();
            }
            // Cleared so the next showProgressUpdateDialog call builds a fresh dialog instead of
            // returning early.
            mProgress = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgressUpdateDialog(int percent, SetupProgressFragment.ProgressState state) {

        if (null == mProgress) {

            return;
        }
        // A null state keeps the current state, and a percent of zero or less leaves the value
        // unchanged.
        if (null != state) {

            mProgress.updateProgressState(state);
        }
        if (percent > 0) {

            mProgress.updateProgressValue(percent);
        }
    }

    private void startWaitConnectionProgressTimer() {

        // At most one wait timer runs at a time, and a second start is ignored.
        if (null != mWaitConnectionTimer) {

            return;
        }

        // Cleared here so setMaxWaitConnectionProgressTimer does its work only once per timer run.
        // It starts true, so that method does nothing until a timer has been started.
        mIsSetProgressMax = false;
        mWaitConnectionProgressCount = 0;
        mWaitConnectionTimer = new Timer();
        mWaitConnectionTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // TimerTask runs on the timer's own thread, so the dialog update is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(() -> {

                    if (mWaitConnectionProgressCount >= 10) {

                        return;
                    }
                    LogUtils.logD("ActMain", "count: " + mWaitConnectionProgressCount);
                    updateProgressUpdateDialog(1, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
                    // The count goes from 0 to 9, and the tick that sees 9 stops the timer. That
                    // gives ten updates at 0, 400, ... 3600 ms.
                    if (mWaitConnectionProgressCount < 9) {

                        mWaitConnectionProgressCount++;
                    } else {
                        LogUtils.logD("ActMain", "TIMER STOP");
                        stopWaitConnectionProgressTimer();
                    }
                });
            }
        }, 0L, 400L);
    }

    private void setMaxWaitConnectionProgressTimer() {

        if (mIsSetProgressMax) {

            return;
        }

        LogUtils.logD("ActMain", "setMaxWaitConnectionProgressTimer");
        stopWaitConnectionProgressTimer();

        mIsSetProgressMax = true;
        // The timer's ticks and this call always add up to 10. For example, if the timer stopped
        // with the count at 4, this sends 6.
        int percent = 10 - mWaitConnectionProgressCount;
        LogUtils.logD("ActMain", "percent: " + percent);
        updateProgressUpdateDialog(percent, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
    }

    private void stopWaitConnectionProgressTimer() {

        if (null != mWaitConnectionTimer) {

            mWaitConnectionTimer.cancel();
            mWaitConnectionTimer = null;
        }
    }

    public void getTopSituationDataRequest(String situationItemName, boolean isFromEventScreen, GetTopSituationDataListener getTopSituationDataListener) {

        TopSituationListData situation = null;
        try {
            List<TopSituationListData> situationList = TopSituationListProvider.getInstance(this).getAllSituationList();

            if (null == situationList) {
                return;
            }

            for (TopSituationListData item : situationList) {
                if (item.getItemName().equals(situationItemName)) {
                    situation = item;
                    break;
                }
            }

            if (null == situation) {
                return;
            }

            // The mission check is skipped when the caller is the event screen itself, so that
            // screen is not opened again from inside it.
            if (!isFromEventScreen) {
                // One-element array used as an out parameter that isMissionEventNotClear can fill
                // with the event id.
                String[] eventId = new String[1];
                if (isMissionEventNotClear(situation, eventId)) {
                    Bundle b = new Bundle();
                    if (!TextUtils.isEmpty(eventId[0])) {
                        b.putString("extra_event_id", eventId[0]);
                    }
                    // Fragment 12 receives the event id only when one was filled in. Otherwise the
                    // bundle is empty.
                    changeFragment(12, b);
                    return;
                }
            }

            // Categories "free" and "genre1", and owned items, go straight to the listener.
            // Anything else opens the point exchange screen, and the listener is not called.
            boolean isOwnItemOrFree = situation.getCategory().equals("free")
                    || situation.getCategory().equals("genre1")
                    || situation.isOwnItem();
            if (isOwnItemOrFree) {
                getTopSituationDataListener.onSuccess(situation);
            } else {
                showExchangePointFrm(situation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showExchangePointFrm(TopSituationListData mSituationData) {

        showExchangePointFrm(mSituationData, false);
    }

    public void showExchangePointFrm(final TopSituationListData mSituationData, boolean isFromContact) {

        try {
            Bundle b = new Bundle();
            b.putString("exchange.point.title.key", mSituationData.getTextName());
            b.putString("exchange.point.description.key", mSituationData.getStoreSerif());
            b.putString("exchange.point.have.point.key", mSituationData.getPoint());
            b.putString("exchange.point.item.key", mSituationData.getItemName());
            b.putString("exchange.point.chara.name.key", mSituationData.getCharaName());
            b.putString("exchange.point.end.date.key", mSituationData.getEndDate());
            // The trial extras and the isFromContact flag are written only for items that have a
            // trial, so isFromContact is dropped for items without one.
            if (mSituationData.hasTrial) {
                b.putBoolean("exchange.point.has.trial.key", true);
                b.putString("exchange.point.item.trial.other.key", mSituationData.itemTrialOther);
                b.putString("exchange.point.trial.analytics.key", mSituationData.trialAnalyticsName);
                b.putInt("exchange.point.trial.second.key", mSituationData.trialSecond);
                if (isFromContact) {
                    b.putBoolean("isFromContact", true);
                }
            }

            // The exchange screen's cached thumbnails are cleared before fragment 6 opens.
            ExchangePointFragment.clearCacheThumbnailImgExchange(this);
            changeFragment(6, b);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void getRemoteConfigValue(String from) {
        try {
            // In the JP locale no native unit id is read or stored, and getNativeUnitId returns
            // null.
            if (OniSetting.isJpLocale()) {
                return;
            }
            String nativeUnitId = "";
            try {
                nativeUnitId = FirebaseRemoteConfig.getInstance().getString("native_ad_request_admob_unit_id");
                DebugHelper.log("getRemoteConfigValue->" + from, "Native Unit Id: " + nativeUnitId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveNativeAdmobId(nativeUnitId);
            mNativeUnitId = nativeUnitId;
            changeAdMobUnitId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveNativeAdmobId(String admobId) {
        MyPref myPref = new MyPref(this, "GCUnitIdAdMobMediation");
        myPref.writeStr("native_unit_id", admobId);
    }

    private String getNativeAdmobId() {
        MyPref myPref = new MyPref(this, "GCUnitIdAdMobMediation");
        return myPref.getStr("native_unit_id", "");
    }

    private String getNativeUnitId() {
        if (OniSetting.isJpLocale()) {
            return null;
        } else {
            // If the field is empty, the id saved by saveNativeAdmobId is used.
            if (TextUtils.isEmpty(mNativeUnitId)) {
                mNativeUnitId = getNativeAdmobId();
            }
            return mNativeUnitId;
        }
    }

    private void changeAdMobUnitId() {
        if (null != mNativeAd) {
            mNativeAd.changeAdMobUnitId(getNativeUnitId());
        }
        if (null != mNativeAd2) {
            mNativeAd2.changeAdMobUnitId(getNativeUnitId());
        }
        if (null != mNativeAd3) {
            mNativeAd3.changeAdMobUnitId(getNativeUnitId());
        }
        if (null != mNativeAd4) {
            mNativeAd4.changeAdMobUnitId(getNativeUnitId());
        }
    }

    public boolean isGettingServerTime() {
        return isGettingServerTime;
    }

    private void getServerTime() {
        // Fetches only when no server time is held yet or a refresh is due. Otherwise nothing is
        // shown or posted.
        if (TextUtils.isEmpty(OniApplication.getServerTime()) || OniApplication.needRefreshTimeServer()) {
            showProgress(false);
            OniApplication.resetDistanceTime();
            isGettingServerTime = true;
            try {
                PointManager pointManager = new PointManager(getApplicationContext());
                pointManager.getResourceVersion((url, time) -> {
                    // The success path, the error path and the exception path all post
                    // OnGetTimeServerFinished, hide the dialog and clear isGettingServerTime.
                    // Subscribers always get the event and the flag never stays set.
                    OniApplication.onGetServerTime(time);
                    EventBus.getDefault().post(new OnGetTimeServerFinished());
                    hideProgress();
                    isGettingServerTime = false;
                }, (errorCode, errorDetail) -> {
                    EventBus.getDefault().post(new OnGetTimeServerFinished());
                    hideProgress();
                    isGettingServerTime = false;
                });
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new OnGetTimeServerFinished());
                hideProgress();
                isGettingServerTime = false;
            }
        }
    }

    private void showProgress(boolean cancelable) {
        try {
            // A single dialog is built once and reused. Cancelable is set again on every show.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.take_over_msg_loading));// Loading text
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCanRecordEvent() {
        // -1 means not decided yet. The result (1 = record, 0 = don't) is cached in memory and
        // under "canRecordV2", so a device keeps the same answer across launches.
        if (mCanRecordEvent == -1) {
            PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
            mCanRecordEvent = customManager.getInt("canRecordV2", -1);
            if (mCanRecordEvent == -1) {
                mCanRecordEvent = checkCanRecordEvent();
                customManager.writeInt("canRecordV2", mCanRecordEvent);
            }
        }
        return mCanRecordEvent == 1;
    }

    private int checkCanRecordEvent() {
        boolean canRecord = false;
        try {
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Recording is enabled only when the last character of ANDROID_ID is a decimal digit.
            // A null or empty id throws, which is caught and gives 0.
            String lastChar = String.valueOf(androidId.charAt(androidId.length() - 1));
            boolean isMatched = Pattern.matches("[0-9]", lastChar);
            DebugHelper.log("checkCanRecordEvent", lastChar + " - isMatched:" + isMatched);
            if (isMatched) {
                canRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canRecord ? 1 : 0;
    }

    private void recordStartTimeOpen() {

        try {
            if (!isCanRecordEvent()) {
                return;
            }

            startTimeOpen = DateTimeUtils.getTodayFullDateTimeLocalStr();
            DebugHelper.log("startTimeOpen", startTimeOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordEventTimeUseApp() {
        try {
            if (!isCanRecordEvent()) {
                return;
            }

            String endTimeOpen = DateTimeUtils.getTodayFullDateTimeLocalStr();
            if (!TextUtils.isEmpty(endTimeOpen)) {
                // With no start recorded, the session is logged as zero length.
                if (TextUtils.isEmpty(startTimeOpen)) {
                    startTimeOpen = endTimeOpen;
                }

                DebugHelper.log("recordEventTimeUseApp", startTimeOpen + " - " + endTimeOpen);
                StringBuilder value = new StringBuilder();
                PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
                String oldValue = customManager.getStr("timeUse", "");
                // Stored as "start,end" pairs joined by ";", for example "s1,e1;s2,e2". Pairs keep
                // piling up until a successful upload clears them.
                if (TextUtils.isEmpty(oldValue)) {
                    value.append(startTimeOpen).append(",").append(endTimeOpen);
                } else {
                    value.append(oldValue).append(";").append(startTimeOpen)
                            .append(",").append(endTimeOpen);
                }
                customManager.writeStr("timeUse", value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLogCustomToServer() {
        if (isNextTimeSendLog()) {
            try {
                PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
                String timeUse = customManager.getStr("timeUse", "");
                String situationId = customManager.getStr("eventSituation", "");
                // Nothing is sent when both logs are empty. lastTimeUpload is not touched, so the
                // next call checks again.
                if (TextUtils.isEmpty(timeUse) && TextUtils.isEmpty(situationId)) {
                    return;
                }
                PointManager pointManager = new PointManager(getApplicationContext());
                pointManager.sendLogCustom(timeUse, situationId,
                        response -> onUploadedLogCustom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isNextTimeSendLog() {
        boolean isNext = false;
        try {
            if (!isCanRecordEvent()) {
                return isNext;
            }

            PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
            long lastTimeUpload = customManager.getLng("lastTimeUpload", 0L);
            // abs() lets a clock moved backwards by more than a day also pass. With the default of
            // 0, the first check passes.
            long range = Math.abs(System.currentTimeMillis() - lastTimeUpload);
            // at most one upload per day
            if (range > 86400000L) {
                isNext = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNext;
    }

    private void onUploadedLogCustom() {
        try {
            PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
            // Both logs are cleared and the upload time is stamped in one write, so entries that
            // were sent are not sent again.
            customManager.writeValues(new PrefStr("timeUse", ""),
                    new PrefStr("eventSituation", ""),
                    new PrefLng("lastTimeUpload", System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Admob gives 0, Adg gives 1 and DFP gives 2, case-insensitive. A null or unknown value falls
     * back to 0 in the JP locale and 2 otherwise, the same as the stored defaults.
     */
    private int detectTypeBanner(String type) {
        int mTypeAdBanner;
        if ("Adg".equalsIgnoreCase(type)) {
            mTypeAdBanner = 1;
        } else if ("DFP".equalsIgnoreCase(type)) {
            mTypeAdBanner = 2;
        } else if ("Admob".equalsIgnoreCase(type)) {
            mTypeAdBanner = 0;
        } else {
            mTypeAdBanner = OniSetting.isJpLocale() ? 0 : 2;
        }
        return mTypeAdBanner;
    }

    public int getTypeBanner() {
        // -1 means not loaded yet. The value is read from prefs once and then changed only by
        // onTypeAdChange.
        if (currentTypeBanner == -1) {
            String defBanner = null;
            try {
                defBanner = PrefAdsManager.getInstance(this)
                        .getStr("primaryBanner",
                                OniSetting.isJpLocale() ? "Admob" : "DFP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTypeBanner = detectTypeBanner(defBanner);
        }
        return currentTypeBanner;
    }

    private int detectTypeInterstitial(String type) {
        int mTypeAdInterStitial;
        if ("Adg".equalsIgnoreCase(type)) {
            mTypeAdInterStitial = 1;
        } else if ("DFP".equalsIgnoreCase(type)) {
            mTypeAdInterStitial = 2;
        } else if ("Admob".equalsIgnoreCase(type)) {
            mTypeAdInterStitial = 0;
        } else {
            mTypeAdInterStitial = OniSetting.isJpLocale() ? 0 : 2;
        }
        return mTypeAdInterStitial;
    }

    public int getTypeInterstitial() {
        if (currentTypeInterstitial == -1) {
            String defBanner = null;
            try {
                defBanner = PrefAdsManager.getInstance(this)
                        .getStr("primaryInterstitial",
                                OniSetting.isJpLocale() ? "Admob" : "DFP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTypeInterstitial = detectTypeInterstitial(defBanner);
        }
        return currentTypeInterstitial;
    }

    public int getTypeDecline() {
        if (currentTypeDecline == -1) {
            String declineType = null;
            try {
                declineType = PrefAdsManager.getInstance(this)
                        .getStr("primaryDecline",
                                OniSetting.isJpLocale() ? "Admob" : "DFP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decline uses the interstitial mapping, so it gives the same numbers.
            currentTypeDecline = detectTypeInterstitial(declineType);
        }
        return currentTypeDecline;
    }

    @Subscribe
    public void onTypeAdChange(OnTypeAdChangeEvent event) {
        try {
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            DebugHelper.log("onTypeAdChange", "banner: " + provider.getTypeBanner()
                    + " - interstitial: " + provider.getTypeInterstitial()
                    + " - decline: " + provider.getTypeInterstitialDecline());

            int typeBannerTemp = detectTypeBanner(provider.getTypeBanner());
            int typeInterstitialTemp = detectTypeInterstitial(provider.getTypeInterstitial());
            int typeDeclineTemp = detectTypeInterstitial(provider.getTypeInterstitialDecline());
            // If any of the three types differs, all three provider strings are saved together.
            if (getTypeBanner() != typeBannerTemp
                    || getTypeInterstitial() != typeInterstitialTemp
                    || getTypeDecline() != typeDeclineTemp) {
                PrefAdsManager adsManager = PrefAdsManager.getInstance(this);
                adsManager.writeValues(new PrefStr("primaryBanner", provider.getTypeBanner()),
                        new PrefStr("primaryInterstitial", provider.getTypeInterstitial()),
                        new PrefStr("primaryDecline", provider.getTypeInterstitialDecline()));

                currentTypeInterstitial = typeInterstitialTemp;
                currentTypeDecline = typeDeclineTemp;

                // currentTypeBanner still holds the old value here, so this compares the old
                // banner type with the new one. Assigning it earlier would stop the banner from
                // ever being rebuilt.
                if (getTypeBanner() != typeBannerTemp) {
                    currentTypeBanner = typeBannerTemp;
                    // The old banner is destroyed before the new type's view is created and added
                    // to adId.
                    AdMobManager.getInstance().onDestroy();
                    AdMobManager.getInstance().setAdView(getThisAtc(), typeBannerTemp);
                    binding.adId.addView(AdMobManager.getAdLayout());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationAppealDialog() {
        try {
            new DialogNotificationAppeal(this).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void getBillingClient(final BillingHelper.GetBillingListener getBillingListener) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this);
        }

        // If billing is already connected, the listener is called right away. Otherwise it is
        // called after the connection attempt, with null if that fails, so callers must handle a
        // null helper.
        if (billingHelper.isBillingReady()) {
            getBillingListener.onFinished(billingHelper);
        } else {
            initBillingClient(billingHelper, new BillingHelper.BillingConnectListener() {
                @Override
                public void onSuccess(BillingHelper billingHelper) {
                    if (getBillingListener != null) {
                        getBillingListener.onFinished(billingHelper);
                    }
                }

                @Override
                public void onFailed() {
                    if (getBillingListener != null) {
                        getBillingListener.onFinished(null);
                    }
                }
            });
        }
    }

    private void initBillingClient(BillingHelper billingHelper, BillingHelper.BillingConnectListener billingConnectListener) {
        try {
            billingHelper.initBilling(this, this, billingConnectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getListSkuId() {
        if (null == billingHelper) {

            // The helper is created lazily here without connecting to billing.
            billingHelper = new BillingHelper(this);
        }
        return billingHelper.getListSkuId();
    }
}
