package com.selraren.oni.acivities;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.AdUtils;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.ads.nativead.NativeAdManager;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.InitAppsFlyer;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.ActMainBinding;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.datamanager.preferences.PrefFbNativeManager;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.dialog.SetupProgressFragment;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.entity.EntityDefaultTab;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmAnswer;
import com.selraren.oni.fragment.FrmCalling;
import com.selraren.oni.fragment.FrmContact;
import com.selraren.oni.fragment.FrmDummy;
import com.selraren.oni.fragment.FrmEvents;
import com.selraren.oni.fragment.FrmGallery;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.fragment.FrmLicense;
import com.selraren.oni.fragment.FrmLoadingInters;
import com.selraren.oni.fragment.FrmOtherApp;
import com.selraren.oni.fragment.FrmQA;
import com.selraren.oni.fragment.FrmSetting;
import com.selraren.oni.fragment.FrmTakeOver;
import com.selraren.oni.fragment.phonebook.FrmPhoneBook;
import com.selraren.oni.fragment.phonebook.FrmSearch;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.network.downloader.LanguageFileDownloader;
import com.selraren.oni.network.downloader.ResourcesDownloader;
import com.selraren.oni.network.downloader.SituationListDownloader;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointHistoryFragment;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.point.dialog.RestoreDialogManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.AlarmUtils;
import com.selraren.oni.utils.BaseVersionPreferencesManager;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ResizeUtils;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant,
        LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
    /**
     * Holds the "push" value read in onCreate and is not refreshed afterwards.
     */
    String readString = null;
    public interface onLocationChangeListener {
        void onLocationChanged(Location location);
    }
    private onLocationChangeListener locationChangeListener;
    private static final int REQUEST_PERMISSION_LOCATION = 10026;

    /**
     * Every message switches to fragment type 1 with the message's data bundle, whatever its what
     * value.
     */
    class OniHandler extends Handler {

        public Boolean isPausing = true;

        @Override
        public void handleMessage(final Message msg) {
            Bundle msgBundle = msg.getData();
            getThisAtc().changeFragment(1, msgBundle);
        }
    }

    private static final String TAG = "ActMain";
    private int currentTimeZone;
    private long timeScheduleChangeTimeZone;
    private long timeScheduleChangeTimeZoneNewDay;
    private static final long WAIT_TIMER_PROGRESS_INTERVAL = 400;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, which
     * is the main thread.
     */
    private OniHandler oniHandler = new OniHandler();
    private static final String PLAY_STORE_URL = "market://details?id=";
    private SetupProgressFragment mProgress;
    private BillingHelper.PurchaseListener mPurchaseListener;

    private ArrayList<PointHistoryData> mHistoryDataList = null;

    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    /**
     * Set elsewhere and consumed once by getNewsValueRemoteConfigIfNeed.
     */
    private boolean needReFetchRemoteConfig = false;
    private int mMinimumStorage = 0;

    private boolean mIsShowingListSituation = false;
    private boolean mIsShowingSearchSituation = false;
    private boolean mIsShowingEventsManager = false;
    private boolean mIsShowingExChangePoint = false;
    private boolean mIsShowingGallery = false;
    private Bundle cacheBundleExchangePoint = null;
    private boolean mIsShowingInterstitial = false;
    private boolean mIsRequestingShowAd = false;
    private boolean mIsAppGotoBackground = false;

    private Bundle mBannerWatchingInfo = new Bundle();

    private boolean isShowedGCNoticeForPushMessage = false;
    private boolean isWaitingNetworkAvailable = false;

    private BroadcastReceiver networkListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkCheck.isOnline(getThisAtc())) {
                // Work runs only on an offline-to-online transition. Repeated "online" broadcasts
                // do nothing, and since the flag starts false, being online at registration
                // triggers nothing.
                if (isWaitingNetworkAvailable) {
                    isWaitingNetworkAvailable = false;
                    getServerTime();
                    AdMobManager.getInstance().onNetworkAvailable();
                    checkReloadNative();
                    DebugHelper.log("networkListener", "isOnline");
                }
            } else {
                isWaitingNetworkAvailable = true;
            }
        }
    };

    private String mCurrentTabId = "";
    public EntityDefaultTab mCurrentDfTab = null;
    private boolean mIsLoadedNative = false;
    private boolean mIsLoadedNative2 = false;
    private boolean mIsLoadedNative3 = false;
    private boolean mIsLoadedNative4 = false;
    private String mapListMissionClear = "";
    private ArrayList<EventEntity> listEventMissionNotClear = new ArrayList<>();
    private boolean isWaitingToShowPopupLocationMissionInRange = false;
    private int mTimerMode = 0;
    private int mSelectedTimerCount = 30;
    private EntityAlarmInfo mCurrentAlarmInfo = null;

    private boolean isRestoreSuccess = false;

    private RestoreDialogManager restoreDialogManager = null;

    private int currentMode = 0;
    private NativeAdManager mNativeAd;
    private NativeAdManager mNativeAd2;
    private NativeAdManager mNativeAd3;
    private NativeAdManager mNativeAd4;
    private boolean isTrackedModeAppLaunch = false;
    private String mUpdateBaseVersion = null;
    private LanguageFileDownloader mDownloadManager = null;
    private ResourcesDownloader mDownloader = null;

    private boolean mIsBackButtonPress = false;
    private Map<String, Map<String, String>> presetMapListItem = null;
    private AlertDialog dlgNetworkError = null;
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

    private DialogInfoListRandom dlgInfoRandom = null;

    public interface onGetLastLocationListener {
        void onGetLastLocation(Location location);
    }

    public interface OnEventThemeChangeListener {
        void onEventThemeChange();
    }

    public NativeAdManager getNativeAd() {
        return mNativeAd;
    }

    /**
     * Types 2, 3 and 4 map to their own managers. Any other value, including 1, returns the first
     * manager.
     */
    public NativeAdManager getSubNativeAd(int type, String controller) {
        DebugHelper.logPickup("getSubNativeAd" + controller, "pos~>" + type);
        if (type == 2) {
            return mNativeAd2;
        } else if (type == 3) {
            return mNativeAd3;
        } else if (type == 4) {
            return mNativeAd4;
        }
        return mNativeAd;
    }


    private BillingHelper billingHelper;
    private AlertDialog dialogNoticeDisableDevMode;
    private EventTheme currentEventTheme;
    private OnEventThemeChangeListener mOnEventThemeChangeListener;
    private FusedLocationProviderClient mFusedLocationClient;
    private onGetLastLocationListener mGetLastLocationListener;
    private AsyncTask taskDLTheme;

    private ActMainBinding binding;
    private BaseFragment currentFragment;
    private SituationListDownloader downloader;
    private CheckToPlaySituationListener mCheckToPlaySituationListener;
    private int mCurrentOffsetTopList;
    private int mCurrentPositionTopList;
    private IntersticialUtil mDeclineInterstitial;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private IntersticialUtil mIntersticialUtil;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    AlertDialog mVolumeCheckDialog;
    private MyMediaPlayer mp;
    private ProgressDialog progressDialog;
    private long startTimeSchedule;
    private EventEntity tmpEventEntity;
    private String tmpLocationUrl;
    private AlertDialog mUpdateDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below; Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        BaseVersionPreferencesManager baseVersionPreferencesManager = new BaseVersionPreferencesManager(this);
        baseVersionPreferencesManager.checkAndCopyOldBaseVersionPref();

        // Remote config values are read before the banner and native ads are set up further down
        // in onCreate.
        getRemoteConfigValue("onCreate");
        // Ad SDK setup is wrapped so that a failure here does not stop the rest of the activity
        // from starting.
        try {
            MobileAds.initialize(this);
            // An app volume of 0.01 keeps ad audio nearly silent while still allowing it to play.
            MobileAds.setAppVolume(0.01f);
            AdUtils.setListTestDevice();
        } catch (Exception e) {
            e.printStackTrace();
            DebugHelper.log("MobileAds.setAppMuted", e.getMessage());
        }

        InitAppsFlyer.setAppsFlyer(getApplication(), getContentResolver());
        binding = ActMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        changeToBlackStatusBar();
        // If sizing fails, the layout keeps its default scale of 1.
        try {
            ResizeUtils.DeviseSize deviseSize = OniApplication.getDeviceSize(this);
            float scaleValue = ResizeUtils.getScaleValueForDeviceSize(deviseSize);
            binding.FrameLayout1.setScaleX(scaleValue);
            binding.FrameLayout1.setScaleY(scaleValue);
            DebugHelper.log("deviseSize", deviseSize.name() + " - scaleValue:" + scaleValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isLoadFbFirst = MainMenuProvider.getInstance(getApplicationContext()).isLoadFbNativeFirst();
        DebugHelper.logPickup("isLoadFbFirst", "isLoadFbFirst: " + isLoadFbFirst);
        PrefFbNativeManager.getInstance(ActMain.this).writeBool("isLoadFbNativeFirst", isLoadFbFirst);

        // The slot numbers 1 to 4 passed here match the type values that getSubNativeAd maps back
        // to each manager.
        mNativeAd = new NativeAdManager(ActMain.this, null, 1, getNativeUnitId());
        mNativeAd2 = new NativeAdManager(ActMain.this, null, 2, getNativeUnitId());
        mNativeAd3 = new NativeAdManager(ActMain.this, null, 3, getNativeUnitId());
        mNativeAd4 = new NativeAdManager(ActMain.this, null, 4, getNativeUnitId());

        mNativeAd.load((isAdLoaded, asset) -> {

            setIsLoadedGGNative(isAdLoaded);
            // The container is read when the load callback fires, not when it was registered, so
            // only a home screen showing at that moment reloads its pickup request.
            BaseFragment currentF = ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout));
            if (currentF instanceof FrmHome) {
                ((FrmHome) currentF).loadPickupRequest();
            }

        }, false, "Home", isLoadFbFirst, true);
        Log.d("isPausing", "nowTrue onCreate");

        String typeLog = "通知許諾";
        String currentState = "通知拒否";
        // Only a stored state of 1 reports the granted status. The default -1 and any other value
        // report the refused status.
        int state = PrefDefaultManager.getInstance(this).getInt("currentStateNotification", -1);
        if (state == 1) {
            currentState = "通知許諾済";
        }
        String title = "トップ画面";
        AnalyticsManager.sendLogFirebaseWithCustomParams(this, title, typeLog, new StringParam("status", currentState));

        typeLog = "Language";
        String settingTypeLang = "日本語";
        if (!OniSetting.isJpLocale()) {
            settingTypeLang = "韓国語";
        }
        AnalyticsManager.sendLogFirebaseWithCustomParams(this, title, typeLog, new StringParam("itemName", settingTypeLang));
        // Tab 1 has no case in getFragmentFromType, so it falls to the default and the first
        // screen is always FrmHome.
        initContentFragment(1, new Bundle());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdMobManager.getInstance().setAdView(this, getTypeBanner());
        // A missing "push" entry reads as FIRST_TIME_TEXT, so a fresh install takes the first-run
        // branch below.
        readString = PrefDefaultManager.getInstance(this).getStr("push", getString(R.string.FIRST_TIME_TEXT));
        if (readString == null || readString.equals(getString(R.string.FIRST_TIME_TEXT))) {
            PrefDefaultManager.getInstance(this).writeStr("push", getString(R.string.NOTIFICATION_OK));
            saveCanShowReviewDialogFirstOrUpdate();
            setNotification();
        }
        // readString is not updated after the first-run write above, so these checks compare the
        // value read before that write, not the one just stored.
        if (readString.equals(getString(R.string.NOTIFICATION_OK))) {
            // The alarm with request id 10101 is cleared before setNotification runs.
            AlarmUtils.removeAlarmManager(this, 10101);
            setNotification();
        } else if (readString.equals(getString(R.string.NOTIFICATION_NG))) {
            removeNotification();
        }


        mHistoryDataList = PointHistoryManager.loadExchangeHistory(getApplicationContext());

        sendLogCustomToServer();

        registSelfApplication();
        checkMinimumStorage();
        trackingMediaActiveAppInstalled();
        checkMissionNotClear();

        // Registration happens once per instance and is paired with the unregister call in
        // onDestroy. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        handleDeeplinkFromUriIntent(getIntent(), "ActMain.onCreate", "inAppMessaging");
    }

    public void showOrHideBgPlayingSituation(boolean isShow) {
        try {
            binding.viewBgPlaySituation.setBackgroundColor(isShow ? Color.BLACK : Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeToBlackStatusBar() {
        try {
            // setStatusBarColor exists only from API 21. The translucent flag must be cleared and
            // the bar-background flag set for the colour to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCurrentFrmInstanceOfHome() {
        if (currentFragment instanceof FrmHome) {
            return true;
        }
        return false;
    }

    /**
     * The fragment is added rather than replaced, and any exception is swallowed, so a failure
     * leaves the container without this fragment.
     */
    private void initContentFragment(int initTab, Bundle bundle) {
        try {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            currentFragment = getFragmentFromType(initTab);

            // getFragmentFromType never returns null, so this check always passes.
            if (null != currentFragment) {
                currentFragment.setArguments(bundle);
                transaction.add(R.id.contentsFrameLayout, currentFragment);
                transaction.commit();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Any type not listed here falls back to FrmHome.
     */
    private BaseFragment getFragmentFromType(int fragType) {
        switch (fragType) {
            case 2:
                return new FrmCalling();
            case 3:
                return new FrmAnswer();
            case 5:
                return new FrmDummy();
            case 13:
                return new FrmLoadingInters();
            case 23:
                return new FrmGallery();
            case 8:
                return new PointHistoryFragment();
            case 17:
                return new FrmOtherApp();
            case 9:
                return new FrmTakeOver();
            case 10:
                return new FrmPhoneBook();
            case 11:
                return new FrmSetting();
            case 16:
                return new FrmLicense();
            case 12:
                return new FrmEvents();
            case 14:
                return new FrmQA();
            case 15:
                return new FrmContact();
            case 6:
                return new ExchangePointFragment();
            case 18:
                return new FrmSearch();
            default:
                return new FrmHome();
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered and billing is ended before super.onDestroy. Billing is nulled
        // so later null checks skip it.
        unregistSelfApplication();
        AdMobManager.getInstance().onDestroy();
        EventBus.getDefault().unregister(this);
        if (billingHelper != null) {
            billingHelper.endBillingIfConnecting();
            billingHelper = null;
        }
        MainMenuProvider.getInstance(getApplicationContext()).clear();
        this.stopLocationUpdates();
        super.onDestroy();
    }


    private boolean isShowingShareChose() {
        // True only when an FrmAnswer is current and its share chooser is open. instanceof is
        // already false for null.
        if (null != currentFragment && currentFragment instanceof FrmAnswer && ((FrmAnswer) currentFragment).isShowingShare()) {
            return true;
        } else {
            return false;
        }
    }

    private void getNewsValueRemoteConfigIfNeed() {
        DebugHelper.log("getNewsValueRemoteConfigIfNeed", "needReFetchRemoteConfig:" + needReFetchRemoteConfig);
        // The flag is cleared before fetching, so each request triggers at most one fetch.
        // mMinimumStorage is reset so the next getMinimumStorage call reads the freshly activated
        // value.
        if (needReFetchRemoteConfig) {
            needReFetchRemoteConfig = false;
            mMinimumStorage = 0;
            try {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // The 3600-second cache expiration lets a fetch made within the last hour be
                // served from cache instead of the network.
                mFirebaseRemoteConfig.fetch(3600)
                        .addOnSuccessListener(aVoid -> {
                            try {
                                mFirebaseRemoteConfig.activate();
                                // Values are re-read after activation only for non-Japanese
                                // locales. In the Japanese locale the newly activated values take
                                // effect only where they are read later.
                                if (!OniSetting.isJpLocale()) {
                                    getRemoteConfigValue("onResume");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getMinimumStorage() {
        // Zero or negative means "not loaded yet", so the value is fetched lazily and cached only
        // once it is positive.
        if (mMinimumStorage <= 0) {
            try {
                // getLong returns a long and the cast keeps only the low 32 bits; for example
                // 3,000,000,000 wraps to a negative int, which the check above treats as unset. A
                // missing key gives 0, so the value is re-read on every call.
                mMinimumStorage = (int) FirebaseRemoteConfig.getInstance().getLong("minimum_storage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMinimumStorage;
    }


    public void setShowingListSituation(boolean isShowingListSituation) {
        this.mIsShowingListSituation = isShowingListSituation;
    }

    public void setShowingSearchSituation(boolean isShowingSearchSituation) {
        this.mIsShowingSearchSituation = isShowingSearchSituation;
    }

    public void setShowingEventsManager(boolean isShowingEventsManager) {
        this.mIsShowingEventsManager = isShowingEventsManager;
    }

    /**
     * The bundle is cached together with the flag. Passing false with null clears both.
     */
    public void setShowingExChangePoint(boolean isShowing, Bundle bundle) {
        this.mIsShowingExChangePoint = isShowing;
        this.cacheBundleExchangePoint = bundle;
    }

    public void setShowingGallery(boolean isShowingGallery) {
        this.mIsShowingGallery = isShowingGallery;
    }

    /**
     * Resets all five "showing" flags and drops the cached exchange-point bundle.
     */
    private void clearFlagsShowOtherToBackHome() {
        setShowingListSituation(false);
        setShowingSearchSituation(false);
        setShowingEventsManager(false);
        setShowingExChangePoint(false, null);
        setShowingGallery(false);
    }
}
