package com.selraren.oni;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.data.DIDataObj;
import com.selraren.oni.data.DIDictionaryDataObj;
import com.selraren.oni.data.DIPlistParser;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.network.SituationListDownloader;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.review.GCReviewAppDialogJ;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.obj.EventTheme;
import com.selraren.oni.situationlist.provider.OnMainMenuDownLoadEvent;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.splash.SendDataJ;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OniActivity extends FragmentActivity implements FragmentConstant,
        LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

    public interface RefreshTopListListener {
        void onError();

        void onSuccess();
    }

    private SituationListDownloader downloader;

    private AlertDialog mUpdateDialog = null;

    private Bundle mBannerWatchingInfo = new Bundle();

    public void showCancelTimerDialog() {
        try {
            // Showing a dialog on a finishing activity can fail, so it is skipped.
            if (isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cancel_timer_title);
            builder.setMessage(R.string.cancel_timer_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.cancel_timer_button_close, null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAd() {
        AdMobManager.getInstance().hideAd();
    }

    public void showAd() {
        FrameLayout parent = (FrameLayout) findViewById(R.id.ad_id);
        // The shared ad layout is created only once and then reused by every later call.
        if(AdMobManager.getAdLayout() == null ) {
            AdMobManager.getInstance().setAdView(this, getTypeBanner());
        }
        parent.addView(AdMobManager.getAdLayout());
        AdMobManager.getInstance().onApplicationResume();
        AdMobManager.getInstance().onResume();
    }

    public void reloadAd() {
        AdMobManager.getInstance().reloadAd();
    }

    private void showAdBanner() {
        // Read before clearBannerState, which also clears the special banner state in
        // AdMobManager.
        boolean isSpecial = isShownSpecialBanner();
        clearBannerState();
        if(isExistsAd()) {
            // When an ad view is already attached, it is re-shown only for a special banner that
            // is not being hidden.
            if(AdMobManager.getInstance().isHidingAd() || !isSpecial) {
                return;
            }
        }
        showAd();
        if (isSpecial) {
            reloadAd();
        }
    }

    public boolean isExistsAd() {
        FrameLayout adFrameLayout = (FrameLayout) findViewById(R.id.ad_id);
        // Any child in the ad frame counts as an existing ad.
        if (adFrameLayout.getChildCount() == 0) {
            return false;
        }
        return true;
    }

    public void clearBannerState() {
        if (mBannerWatchingInfo != null) {
            mBannerWatchingInfo.clear();
        }
        AdMobManager.getInstance().clearSpecialBannerState();
    }

    public void startWatchingBannerState(String footer) {
        if (mBannerWatchingInfo != null) {
            // A null footer is stored as an empty string.
            mBannerWatchingInfo.putString("footer", footer == null ? "" : footer);
        }
    }

    public void requestChangeSpecialAdBanner(String keyWord) {
        AdMobManager.getInstance().invisibleAdView();
        AdMobManager.getInstance().requestSpecialBannerAd(keyWord);
    }

    public boolean isShownSpecialBanner() {
        return AdMobManager.getInstance().hasSpecialBannerId();
    }

    private void gotoMediationTestSuite() {
        // A toast is shown only below API 21; at or above it this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String message = "This function requires android os 5.0 or above.";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onAttachOtherAppFragment() {
        // stop the pickup carousel while another app's fragment is attached
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment item : fragments){
            if(item instanceof TitleFragment) {
                ((TitleFragment) item).pausePickupRequest();
            }
        }
    }

    @Override
    public void onDetachOtherAppFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment item : fragments){
            if(item instanceof TitleFragment) {
                ((TitleFragment) item).loadPickupRequest(new ArrayList<>());
            }
        }
    }

    private void registSelfApplication() {
        try {
            // If the application is not an OniApplication, the cast throws and the failure is
            // ignored.
            OniApplication application = (OniApplication) this.getApplication();
            application.setActiveOniActivity(this);
        } catch (Exception e) {}
    }

    private void unregistSelfApplication() {
        try {
            OniApplication application = (OniApplication) this.getApplication();
            application.deactiveOniActivity();
        } catch (Exception e) {}
    }

    private IntersticialUtil mIntersticialUtil;

    private IntersticialUtil mDeclineInterstitial;

    public void requestVideoInterstitialLoadAd() {
        mIntersticialUtil = new IntersticialUtil();

        String idJP = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        String idGlobal = "YOUR_GAM_VIDEO_INTERSTITIAL_UNIT_ID";

        int typeFlag = getTypeInterstitial();
        // Type 2 selects the global unit; any other value selects the JP unit.
        String unitId = typeFlag == 2 ? idGlobal : idJP;

        mIntersticialUtil.loadInterstitialVideoAd(this, unitId, typeFlag, getUserId_2());
    }

    private String userId;

    private String getUserId_2() {
        // ANDROID_ID is cached after the first non-empty read and fetched again while still empty.
        if (TextUtils.isEmpty(userId)) {
            userId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return userId;
    }

    public void requestInterstitialLoadAd() {
        mIntersticialUtil = new IntersticialUtil();
        mDeclineInterstitial = new IntersticialUtil();

        String idJP = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        String idGlobal = "YOUR_GAM_INTERSTITIAL_UNIT_ID";

        int typeFlag = getTypeInterstitial();
        String unitId = typeFlag == 2 ? idGlobal : idJP;

        mIntersticialUtil.loadInterstitial(this, unitId, typeFlag, getUserId_2(), new IntersticialUtil.InterstitialAdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailedToLoad(int errorCode) {
                try {
                    if (mIntersticialUtil != null) {
                        // The retry picks the unit from the locale rather than from typeFlag, so
                        // it can differ from the first attempt. The retry passes a null listener,
                        // so a second failure does not trigger another retry from here.
                        String unitId = OniSetting.isJpLocale() ? idJP : idGlobal;
                        int type = OniSetting.isJpLocale() ? 0 : 2;
                        mIntersticialUtil.loadInterstitial(OniActivity.this,
                            unitId, type, getUserId_2(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed(boolean isHideBanner) {
            }
        });

        String idJPD = "YOUR_ADMOB_DECLINE_UNIT_ID";
        String idGlobalD = "YOUR_GAM_DECLINE_UNIT_ID";

        int typeFlagD = getTypeDecline();
        String unitIdD = typeFlagD == 2 ? idGlobalD : idJPD;

        mDeclineInterstitial.loadInterstitial(this, unitIdD, typeFlagD, getUserId_2(), new IntersticialUtil.InterstitialAdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailedToLoad(int errorCode) {
                try {
                    if (mDeclineInterstitial != null) {
                        // Same single retry as above, for the decline interstitial.
                        String unitId = OniSetting.isJpLocale() ? idJPD : idGlobalD;
                        int type = OniSetting.isJpLocale() ? 0 : 2;
                        mDeclineInterstitial.loadInterstitial(OniActivity.this,
                            unitId, type, getUserId_2(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed(boolean isHideBanner) {
            }
        });
    }

    private ArrayList<PointHistoryData> mHistoryDataList = null;

    public ArrayList<PointHistoryData> getHistoryList () {
        return mHistoryDataList;
    }

    public void reloadHistoryList() {
        // Replaces the cached list with a fresh load of the exchange history.
        mHistoryDataList = PointHistoryManager.loadExchangeHistory(getApplicationContext());
    }

    public void setHistoryList(ArrayList<PointHistoryData> historyList) {
        mHistoryDataList = historyList;
    }

    public void showForceUpdateDialog() {
        // The returned dialog is kept in mUpdateDialog.
        mUpdateDialog = PointManager.showUpdateDialog(this);
    }

    /**
     * Marks the review dialog as showable after a first launch or an update.
     */
    public void saveCanShowReviewDialogFirstOrUpdate(){
        if (getApplicationContext() == null) {
            return;
        }
        GCReviewAppDialogJ.saveIsCanShowReviewDialog(getApplicationContext(), true, true);
    }

    /**
     *
     * @return true when the downloaded situation list was applied on the first resume
     */
    public boolean onFirstResumeTitleFragment() {
        boolean isFirst = false;
        Intent intent = getIntent();
        isFirst = intent.getBooleanExtra("send_isFirst", false);
        if (isFirst) {

            // The flag is removed before anything else, so later calls on the same intent return
            // false and the downloaded data is applied at most once.
            getIntent().removeExtra("send_isFirst");

            SendDataJ sendData = new SendDataJ();

            Intent i = getIntent();

            DIDataObj dataObj = (DIDataObj) i.getSerializableExtra("send_dataObj");
            sendData.setDataObj(dataObj);
            boolean isError = i.getBooleanExtra("send_plistDownLoadError", false);
            sendData.setError(isError);
            boolean isTimeOut = i.getBooleanExtra("send_plistDownLoadTimeOut", false);
            sendData.setTimeOut(isTimeOut);
            boolean isAppVersionUpdate = i.getBooleanExtra("send_isAppVersionUpdate", false);

            // The extras have all been read into sendData and locals above. They must be read
            // before this removal, or they would come back as defaults.
            deleteSendExtraData();
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The default of -1 means a missing key never shows the appeal dialog. Only a stored 0
            // combined with an app update does.
            int oldState = mPrefs.getInt("currentStateNotification", -1);
            if (isAppVersionUpdate && oldState == 0) {
                showNotificationAppealDialog();
            }

            // On timeout or error, only the menu event is posted and the method returns false, so
            // the caller keeps its current list.
            if (sendData.isTimeOut() || sendData.isError()) {
                EventBus.getDefault().post(new OnMainMenuDownLoadEvent());

            } else {
                endDownLoadPlistUpdateSituation(sendData);
                return true;
            }
        }

        return false;
    }

    private boolean isShowedGCNoticeForPushMessage = false;
    /**
     * One-shot: both the in-memory flag and the stored flag are cleared on the first true result.
     * Later calls return false until something stores the flag again.
     */
    public boolean canShowFirstGCNoticeForPushMessage() {
        DebugHelper.log("canShowFirstGCNoticeForPushMessage", "~>" + isShowedGCNoticeForPushMessage);
        if(isShowedGCNoticeForPushMessage) return false;

        try {
            Intent intent = getIntent();
            if (intent != null) {
                boolean canShowNewsAtFirst = DebugHelper.getBooleanValue(this,
                        "ShowNewsAtFirst", "canShowNewsAtFirst", false);
                DebugHelper.log("canShowFirstGCNoticeForPushMessage", "canShow~>" + canShowNewsAtFirst);
                if (canShowNewsAtFirst) {
                    isShowedGCNoticeForPushMessage = true;
                    DebugHelper.saveBooleanValue(this,
                            "ShowNewsAtFirst", "canShowNewsAtFirst", false);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     *
     * @return URL url link
     */

    public String getUrlToOpenForPushMessage() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String openUrl = DebugHelper.getStringValue(this, "ShowNewsAtFirst",
                        "openUrl", "");
                DebugHelper.log("getUrlToOpenForPushMessage", "openUrl~>" + openUrl);
                // The stored URL is cleared once it is returned, so it is handed out only once. An
                // empty value yields null.
                if (!TextUtils.isEmpty(openUrl)) {
                    DebugHelper.saveStringValue(this, "ShowNewsAtFirst", "openUrl", "");
                    return openUrl;
                }
            }
        } catch (Exception ig) {
            ig.printStackTrace();
        }

        return null;
    }

    public String getItemSituationToPlayForPushMessage() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String itemName = DebugHelper.getStringValue(this, "ShowNewsAtFirst",
                        "playSituation", "");
                DebugHelper.log("getItemSituationToPlayForPushMessage", "itemName~>" + itemName);
                // The stored item name is handed out once and then cleared. An empty value yields
                // null.
                if (!TextUtils.isEmpty(itemName)) {
                    DebugHelper.saveStringValue(this, "ShowNewsAtFirst", "playSituation", "");
                    return itemName;
                }
            }
        } catch (Exception ig) {
            ig.printStackTrace();
        }

        return null;
    }

    private void deleteSendExtraData() {
        getIntent().removeExtra("send_dataObj");
        getIntent().removeExtra("send_plistDownLoadError");
        getIntent().removeExtra("send_plistDownLoadTimeOut");
        getIntent().removeExtra("send_isNeedDownLoadResource");
        getIntent().removeExtra("send_isAppVersionUpdate");
    }

    /**
     *
     * @param sendData downloadplist data
     */
    public void endDownLoadPlistUpdateSituation(SendDataJ sendData) {
        // Reloads the provider from the saved plist before the fragment is given the list.
        TopSituationListProvider.getInstance(this).setupDefaultSituationList(TopSituationIOUtil.getSavedPlistPath(this));
        FragmentManager fm =  getSupportFragmentManager();
        ContentFragment f = (ContentFragment)fm.findFragmentById(R.id.contentsFrameLayout);
        if (f != null && f instanceof TitleFragment) {
            if (sendData.getDataObj() != null) {
                ((TitleFragment) f).loadPickupRequest(sendData.getDataObj());
            }
            // The fragment receives its own copy of the provider's list.
            ArrayList list = new ArrayList<>(TopSituationListProvider.getInstance(this).getAllSituationList());
            ((TitleFragment) f).receiveSituationList(list, false);

            EventBus.getDefault().post(new OnMainMenuDownLoadEvent());
        }

        // Runs even when the current content fragment is not a TitleFragment. It passes no
        // listener.
        checkAndSetCurrentEventTheme(null);
    }

    private OnEventThemeChangeListener mOnEventThemeChangeListener;

    public void releaseEventThemeChangeListener() {
        mOnEventThemeChangeListener = null;
    }

    public void refreshTopList(RefreshTopListListener listener, OnEventThemeChangeListener changeListener) {
        // The downloader is built once and reused, so its URL keeps the resource version current
        // at creation. cancelRefreshTopList nulls it so the next call rebuilds it.
        if (downloader == null) {
            // The SITUATION_VERSION placeholder is replaced with the current resource version. For
            // example, version "12" yields a path segment of /oniden/12/.
            String plistURL = "https://contents.example/oniden/SITUATION_VERSION/situationList/plist/jp_android_mainMenu.plist"
                    .replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(this));
            downloader = new SituationListDownloader(plistURL, 0, 0);
        }
        downloader.setAvailavleTimer(true);
        downloader.setDNSTimeout(true);
        // Timeout in milliseconds: 5000 means five seconds.
        downloader.setTimeout(5000);
        downloader.setHandler(new HttpConnectionHandler() {
            @Override
            public void onHttpCompleted(int responseCode, HashMap<String, Object> result)  {
                try {
                    // A missing TEXT entry gives a null entity, and getBytes then throws. The
                    // outer catch swallows that and the listener gets onError.
                    String entity = (String) result.get("TEXT");
                    DIPlistParser parasr = new DIPlistParser(OniActivity.this);
                    InputStream stream = null;
                    try {
                        stream = new ByteArrayInputStream(entity.getBytes("utf-8"));
                        DIDataObj obj = parasr.parse(stream);
                        if (obj != null) {
                            if (!(obj instanceof DIDictionaryDataObj)) {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                            String tmpPlistPath = TopSituationIOUtil.getTmpPlistPath(OniActivity.this);
                            boolean rv = TopSituationIOUtil.writePlistFileData(OniActivity.this, entity, tmpPlistPath);
                            if (!rv) {
                                if (listener != null) {
                                    listener.onError();
                                }
                                return;
                            }

                            String savedPlistPath = TopSituationIOUtil.getSavedPlistPath(OniActivity.this);
                            File savedFile = new File(savedPlistPath);
                            File tmpFile = new File(tmpPlistPath);
                            // The new plist is written to a temporary file and only renamed over
                            // the saved file once the write succeeds, so a failed write leaves the
                            // previous saved list in place. If the rename fails, the code falls
                            // through to onError below.
                            if (tmpFile.exists() && tmpFile.renameTo(savedFile)) {
                                TopSituationListProvider.getInstance(OniActivity.this).setupDefaultSituationList(savedPlistPath);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                checkAndSetCurrentEventTheme(changeListener);
                                return;
                            }
                        }
                    } catch (UnsupportedEncodingException e1) {
                    } finally {
                        try {
                            if (stream != null) stream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached on every path that did not return after onSuccess, including exceptions
                // caught above.
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onHttpFailed(int responseCode, HashMap<String, Object> result) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        downloader.execute(true);
    }

    public void cancelRefreshTopList() {
        try {
            if (downloader != null) {
                downloader.cancel();
            }
            // Cleared even when the downloader was already null, so the next refresh creates a new
            // one.
            downloader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCurrentTheme(EventTheme theme) {
        try {
            // The field is set before the listener runs, so a listener calling
            // getCurrentEventTheme sees the new theme.
            currentEventTheme = theme;
            SharedPreferences preference = getSharedPreferences("EventThemes", MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            // A null theme is stored as an empty string, which getCurrentSaveTheme reads as no
            // theme.
            String json = (theme == null) ? "" : theme.getJsonString();
            editor.putString("currentTheme", json);
            // commit writes synchronously, so the preference is updated before the listener is
            // notified.
            editor.commit();
            if (mOnEventThemeChangeListener != null) {
                mOnEventThemeChangeListener.onEventThemeChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EventTheme getCurrentSaveTheme() {
        try {
            SharedPreferences preference = getSharedPreferences("EventThemes", MODE_PRIVATE);
            String json = preference.getString("currentTheme", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                EventTheme theme = new EventTheme();
                // Every key is required. A missing one makes getString throw, so the saved theme
                // is treated as absent.
                theme.packageSet = obj.getString("packageSet");
                theme.backgroundColor = obj.getString("backgroundColor");
                theme.textColor = obj.getString("textColor");
                theme.startDate = obj.getString("startDate");
                theme.endDate = obj.getString("endDate");
                theme.btnDetail = obj.getString("btnDetail");
                theme.btnReceive = obj.getString("btnReceive");
                theme.btnDenial = obj.getString("btnDenial");
                theme.bg = obj.getString("bg");
                theme.btnUnacquired = obj.getString("btnUnacquired");
                theme.btnAcquired = obj.getString("btnAcquired");
                theme.logo = obj.getString("logo");
                // The clock is shifted by the application's time offset before comparing against
                // the theme's start and end.
                long difftime = OniApplication.getDistanceTime();
                long currentTime = System.currentTimeMillis();
                currentTime += difftime;
                OniApplication.debugTime(currentTime, "getCurrentSaveTheme");

                // Dates use "yyyy/MM/dd HH:mm" in the default time zone. A string that does not
                // parse throws, and the method returns null.
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                // An empty startDate or endDate leaves that side of the window open.
                if (!TextUtils.isEmpty(theme.startDate)) {
                    if (currentTime < df.parse(theme.startDate).getTime()) {
                        return null;
                    }
                }

                if (!TextUtils.isEmpty(theme.endDate)) {
                    if (currentTime > df.parse(theme.endDate).getTime()) {
                        return null;
                    }
                }

                return theme;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    private EventTheme currentEventTheme;
    public EventTheme getCurrentEventTheme() {
        // A null result is not cached, so the preference is read again on each call until a valid
        // theme exists.
        if (currentEventTheme == null) {
            currentEventTheme = getCurrentSaveTheme();

        }
        return currentEventTheme;
    }

    public static interface OnEventThemeChangeListener {
        public void onEventThemeChange();
    }

}
