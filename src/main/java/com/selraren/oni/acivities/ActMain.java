/*
 * Hosts every screen of the app as a fragment and routes between them through changeFragment,
 * which waits 500 ms while the activity is paused and turns a request for home into a return to a
 * screen the user left open. Around that routing it runs the banner, four native ad slots and
 * interstitials, the event theme and location-mission checks, alarm rescheduling, billing restore
 * and point exchange. It also runs the situation preparation chain: confirmVersionCheck, then
 * distributesEvent, the resource and language downloads, updatesavedBaseVersion and
 * parsePlistDownloadItem, which hands the result to the CheckToPlaySituationListener. onCreate
 * builds the ad managers and the home fragment, onResume registers the network receiver and clears
 * the pausing flag, and onPause releases native ads and may send the user back home. Fragments
 * share state with this activity through its public getters and setters.
 */
package com.selraren.oni.acivities;
import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.AdUtils;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.ads.nativead.FbBannerNative;
import com.selraren.oni.ads.nativead.NativeAdManager;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.InitAppsFlyer;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.analytics.UserProperty;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.constant.ActRequestCode;
import com.selraren.oni.constant.AlarmConstant;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.constant.ModeConstant;
import com.selraren.oni.databinding.ActMainBinding;
import com.selraren.oni.databinding.DialogTakeoverUpdateBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.preferences.MyPref;
import com.selraren.oni.datamanager.preferences.PrefAdsManager;
import com.selraren.oni.datamanager.preferences.PrefAppsInstalledManager;
import com.selraren.oni.datamanager.preferences.PrefDataDeepLinkManager;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.datamanager.preferences.PrefFbNativeManager;
import com.selraren.oni.datamanager.preferences.PrefLogCustomManager;
import com.selraren.oni.datamanager.preferences.PrefManager;
import com.selraren.oni.datamanager.preferences.PrefPurchaseManager;
import com.selraren.oni.datamanager.preferences.PrefVariationsManager;
import com.selraren.oni.datamanager.preferences.entity.PrefLng;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.dialog.DialogNotificationAppeal;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.ReviewAppDialog;
import com.selraren.oni.dialog.SetupProgressFragment;
import com.selraren.oni.dialog.event.DialogNoticeMissionInRange;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.entity.EntityDefaultTab;
import com.selraren.oni.entity.EntitySplashData;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.data.DIPlistParser;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.entity.situation.LocationEntity;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.eventbusclass.OnTypeAdChangeEvent;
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
import com.selraren.oni.fragment.menu.FrmMenu;
import com.selraren.oni.fragment.phonebook.FrmPhoneBook;
import com.selraren.oni.fragment.phonebook.FrmSearch;
import com.selraren.oni.interstitial.mediationadapter.ADGRectangleAdapter;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.listener.GetTopSituationDataListener;
import com.selraren.oni.listener.OnPlaySituationListener;
import com.selraren.oni.listener.OnRequestInterstitialListener;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.network.downloader.LanguageFileDownloader;
import com.selraren.oni.network.downloader.ResourcesDownloader;
import com.selraren.oni.network.downloader.SituationListDownloader;
import com.selraren.oni.point.BuyPointFragment;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointHistoryFragment;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.PointWebFragment;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.point.dialog.RestoreDialogManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.provider.OnMainMenuDownLoadEvent;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.AlarmUtils;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.BaseVersionPreferencesManager;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.DeepLinkConstant;
import com.selraren.oni.utils.ItemVersionChecker;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.utils.local.LocalSituationUtil;
import com.selraren.oni.utils.parse.SituationInfoPlistParser;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ライブ待ち受け画面と素材選択の切替管理と<br>
 * フラグメント共通アクティビティです.
 *
 * Main screen that hosts fragments in contentsFrameLayout. Across recreation it keeps the top-list
 * tab and scroll position, the per-slot native ad flags, and the mission and theme state.
 *
 * Main activity that hosts the fragments and owns the setup progress dialog, native ad unit ids,
 * server time fetch, usage logging, ad network type selection and billing client.
 */
public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant,
        LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
    /**
     * Notification preference read in onCreate. On the first launch it equals the FIRST_TIME_TEXT
     * string resource; after that it is the NOTIFICATION_OK or NOTIFICATION_NG string.
     */
    String readString = null;
    /**
     * Receiver for location fixes. The single registered instance is fed both by the
     * fused-location callback and by this activity's onLocationChanged.
     */
    public interface onLocationChangeListener {
        void onLocationChanged(Location location);
    }
    /**
     * Replaced by each startLocationUpdates call that passes the permission check, so only the
     * latest caller receives fixes.
     */
    private onLocationChangeListener locationChangeListener;
    /**
     * Request code passed to requestPermissions by requestPermissionFineLocation.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 10026;

    /**
     * Handler built on the main thread when the activity is constructed. Its isPausing flag gates
     * changeFragment: the flag starts true, onResume clears it and onPause sets it again, so a
     * fragment swap requested before the first resume or while paused is posted here and runs 500
     * ms later.
     */
    class OniHandler extends Handler {

        public Boolean isPausing = true;

        @Override
        public void handleMessage(final Message msg) {
            Bundle msgBundle = msg.getData();
            getThisAtc().changeFragment(FRM_HOME, msgBundle);
        }
    }

    private static final String TAG = "ActMain";
    //タイムゾーン関連
    private int currentTimeZone;
    /**
     * Offsets added to startTimeSchedule by isCanCheckTimeZoneChangeOnResume; the result is
     * compared with the server-corrected clock.
     */
    private long timeScheduleChangeTimeZone;
    private long timeScheduleChangeTimeZoneNewDay;
    private static final long WAIT_TIMER_PROGRESS_INTERVAL = 400;
    private OniHandler oniHandler = new OniHandler();
    private static final String PLAY_STORE_URL = "market://details?id=";
    /**
     * Setup progress dialog shown during resource and language downloads. A non-null value means
     * one is on screen, and showProgressUpdateDialog then declines to open a second.
     */
    private SetupProgressFragment mProgress;
    /**
     * Listener of the purchase in progress. startPurchase sets it, and onPurchasesUpdated reports
     * one result to it and then clears it.
     */
    private BillingHelper.PurchaseListener mPurchaseListener;

    /**
     * Point exchange history loaded from PointHistoryManager in onCreate and replaced after a
     * successful restore.
     */
    private ArrayList<PointHistoryData> mHistoryDataList = null;

    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    /**
     * Set in onPause when the app went to the background while no interstitial was being
     * requested. The delayed getNewsValueRemoteConfigIfNeed in onResume consumes it. It is also
     * kept in the saved instance state.
     */
    private boolean needReFetchRemoteConfig = false;
    /**
     * Cached remote-config minimum free storage in MB. Zero or below means it has not been read
     * yet, so getMinimumStorage reads it again.
     */
    private int mMinimumStorage = 0;

    /**
     * Screens the user left open. While one of these is set, changeFragmentProc turns a request
     * for home into a return to that screen. clearFlagsShowOtherToBackHome or the matching
     * back-key branch resets them.
     */
    private boolean mIsShowingListSituation = false;
    private boolean mIsShowingSearchSituation = false;
    private boolean mIsShowingEventsManager = false;
    private boolean mIsShowingExChangePoint = false;
    private boolean mIsShowingGallery = false;
    /**
     * Arguments reused when a request for home is redirected back to the exchange-point screen.
     */
    private Bundle cacheBundleExchangePoint = null;
    /**
     * Copied from mIsRequestingShowAd in onPause, so leaving the activity to show an interstitial
     * is told apart from a real trip to the background.
     */
    private boolean mIsShowingInterstitial = false;
    /**
     * Set when showInterstitial starts an ad request. canReloadNativeAd is what clears it.
     */
    private boolean mIsRequestingShowAd = false;
    /**
     * Result of isAppGoToBackground taken in onPause. canReloadNativeAd reads it once and then
     * resets it.
     */
    private boolean mIsAppGotoBackground = false;

    /**
     * Holds the footer state given to startWatchingBannerState. A footer of off makes
     * showInterstitial skip the standard interstitial and report a failure instead.
     */
    private Bundle mBannerWatchingInfo = new Bundle();

    /**
     * Guards the push-message news notice so it is offered once. onNewIntent resets it when the
     * preference asks for the notice again.
     */
    private boolean isShowedGCNoticeForPushMessage = false;
    /**
     * Set when a connectivity broadcast arrives while offline, so the next online broadcast
     * reloads server time, the banner and the pickup. It survives recreation through the saved
     * instance state.
     */
    private boolean isWaitingNetworkAvailable = false;

    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while the activity is
     * in the foreground. An online broadcast triggers the reloads only after an offline one;
     * further online broadcasts in a row do nothing.
     */
    private BroadcastReceiver networkListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkCheck.isOnline(getThisAtc())) {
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

    /**
     * Selected top-list tab id. Empty means getCurrentTabId picks the default tab for the game
     * mode.
     */
    private String mCurrentTabId = "";
    /**
     * Default tab entity, cached by getDfTabIdByMode on first use.
     */
    public EntityDefaultTab mCurrentDfTab = null;
    /**
     * Load state of native slots 1 to 4. Load callbacks write these flags, onPause resets all four
     * when it releases the ads, and they are kept in the saved instance state.
     */
    private boolean mIsLoadedNative = false;
    private boolean mIsLoadedNative2 = false;
    private boolean mIsLoadedNative3 = false;
    private boolean mIsLoadedNative4 = false;
    /**
     * Ids of cleared missions in the form $id1$id2$, built by checkMissionNotClear and cached in
     * the EventMission preference. An empty string means the list is not known yet.
     */
    private String mapListMissionClear = "";
    /**
     * Events whose missions are not cleared and that have at least one known location.
     * onGetListMissionComplete fills it for the range check.
     */
    private ArrayList<EventEntity> listEventMissionNotClear = new ArrayList<>();
    /**
     * Set when a mission location is in range but home is not the current screen. tmpEventEntity
     * and tmpLocationUrl then hold the popup data until
     * checkToShowWaitingPopupLocationMissionInRange shows it.
     */
    private boolean isWaitingToShowPopupLocationMissionInRange = false;
    /**
     * Timer mode. Any value other than MODE_NORMAL counts as timer mode, and MODE_ALARM also
     * counts as alarm mode.
     */
    private int mTimerMode = AlarmConstant.MODE_NORMAL;
    private int mSelectedTimerCount = 30;
    /**
     * In-memory alarm. getCurrentAlarmInfo and reloadAlarmInfo rebuild it from the
     * alarm_situation_info preference.
     */
    private EntityAlarmInfo mCurrentAlarmInfo = null;

    /**
     * Set during a user-started restore when any point data comes back. It is passed to the result
     * dialog at the end of the restore chain.
     */
    private boolean isRestoreSuccess = false;

    /**
     * Restore dialog of the current restore. The error and result paths do nothing when it is
     * null.
     */
    private RestoreDialogManager restoreDialogManager = null;

    // 最新の状態
    private int currentMode = 0;
    /**
     * Four native ad slots created in onCreate with the same unit id. getSubNativeAd maps
     * positions 2 to 4 to the other three and any other value to this one.
     */
    private NativeAdManager mNativeAd;
    private NativeAdManager mNativeAd2;
    private NativeAdManager mNativeAd3;
    private NativeAdManager mNativeAd4;
    /**
     * Created on the first requestNewFbBannerNative call and reused for every later request.
     */
    private FbBannerNative mFbBannerNative;
    /**
     * Set by the mediation adapter. When it reports its interstitial as showing, the back key only
     * drops this reference and consumes the event.
     */
    private ADGRectangleAdapter adgRectangleAdapter;
    /**
     * Makes trackingModeAppLaunch log at most once per activity instance.
     */
    private boolean isTrackedModeAppLaunch = false;
    /**
     * Base version waiting to be saved after the downloads succeed. updatesavedBaseVersion writes
     * it, using 1.0 when it is null, and then clears it.
     */
    private String mUpdateBaseVersion = null;
    // 言語ファイルダウンローダー
    private LanguageFileDownloader mDownloadManager = null;
    /**
     * Running downloaders, kept so the progress dialog's back key can stop them. Each listener
     * clears its own field when the download ends.
     */
    private ResourcesDownloader mDownloader = null;

    /**
     * Set when the user cancels the setup progress. The next failed download callback consumes it
     * instead of showing the error dialog.
     */
    private boolean mIsBackButtonPress = false;
    /**
     * Preset situation list, loaded lazily from LocalSituationUtil and then reused by every
     * version check.
     */
    private Map<String, Map<String, String>> presetMapListItem = null;
    /**
     * Network error dialog, created once and reused; each showNetworkError call only changes its
     * title.
     */
    private AlertDialog dlgNetworkError = null;
    /**
     * Timer that nudges the setup progress while the first download progress message is awaited.
     * Null means the timer is not running.
     */
    private Timer mWaitConnectionTimer = null;
    private int mWaitConnectionProgressCount = 0;
    private boolean mIsSetProgressMax = true;
    /**
     * Native ad unit id from remote config, used only outside the Japanese locale and persisted in
     * the GCUnitIdAdMobMediation preference.
     */
    private String mNativeUnitId = null;

    /**
     * True while a server-time request is in flight. onPause resets it.
     */
    private boolean isGettingServerTime = false;
    /**
     * Cached decision for usage logging: -1 not known yet, 1 record, 0 do not record.
     */
    private int mCanRecordEvent = -1;
    /**
     * Local time when usage recording began, set in onResume and closed into a session in onPause.
     */
    private String startTimeOpen = "";
    /**
     * Cached ad network types. A value of -1 means the type has not been read from PrefAdsManager
     * yet.
     */
    private int currentTypeBanner = -1;
    private int currentTypeInterstitial = -1;
    private int currentTypeDecline = -1;

    /**
     * Random-variation info dialog. onPause dismisses it if it is showing.
     */
    private DialogInfoListRandom dlgInfoRandom = null;

    public interface onGetLastLocationListener {
        void onGetLastLocation(Location location);
    }

    /**
     * Notified when the stored event theme changes. checkAndSetCurrentEventTheme holds at most one
     * listener and releases it after notifying.
     */
    public interface OnEventThemeChangeListener {
        void onEventThemeChange();
    }

    public NativeAdManager getNativeAd() {
        return mNativeAd;
    }

    /**
     * Maps a slot position to its manager: 2, 3 and 4 give those slots and any other value, such
     * as 1 or 0, gives the first. The controller string only goes to the debug log.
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

    // ネイティブ広告
    public void requestNewFbBannerNative(CustomEventBannerListener listener, final String pid) {
        if (mFbBannerNative == null) {
            mFbBannerNative = new FbBannerNative(this);
        }

        mFbBannerNative.loadFbNativeAd(listener, pid, true);
    }


    /**
     * Created lazily by getBillingClient or getListSkuId. onDestroy ends it and sets it back to
     * null.
     */
    private BillingHelper billingHelper;
    /**
     * Dialog shown while developer options are on. It is created once and shown again whenever it
     * has been dismissed.
     */
    private AlertDialog dialogNoticeDisableDevMode;
    /**
     * Event theme in memory. Null means it is not loaded or no theme is valid, and
     * getCurrentEventTheme then reloads it from the EventThemes preference.
     */
    private EventTheme currentEventTheme;
    private OnEventThemeChangeListener mOnEventThemeChangeListener;
    private FusedLocationProviderClient mFusedLocationClient;
    private onGetLastLocationListener mGetLastLocationListener;
    /**
     * Running theme zip download. A new download cancels the previous task first.
     */
    private AsyncTask taskDLTheme;

    private ActMainBinding binding;
    /**
     * Fragment most recently chosen by changeFragmentProc. It is set before the transaction
     * commits, so it can name a fragment that is not attached yet.
     */
    private BaseFragment currentFragment;
    private SituationListDownloader downloader;
    /**
     * Receives the parsed situation at the end of the preparation chain. checkToPlaySituation sets
     * it and releaseSituationListener clears it.
     */
    private CheckToPlaySituationListener mCheckToPlaySituationListener;
    /**
     * Scroll offset and first visible position of the top list. Fragments store them here so they
     * survive fragment swaps and activity recreation.
     */
    private int mCurrentOffsetTopList;
    private int mCurrentPositionTopList;
    /**
     * Interstitial used when the call was declined. requestInterstitialLoadAd creates it, and
     * showInterstitial picks it when the bundle says canceled.
     */
    private IntersticialUtil mDeclineInterstitial;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private IntersticialUtil mIntersticialUtil;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * Low-volume prompt, kept so audioCheck does not stack a second one.
     */
    AlertDialog mVolumeCheckDialog;
    /**
     * Player of the last playSoundFile call. stopMediaPlayer stops it on pause and before a new
     * sound starts.
     */
    private MyMediaPlayer mp;
    private ProgressDialog progressDialog;
    /**
     * Schedule start time in milliseconds that the two time-zone offsets are added to.
     */
    private long startTimeSchedule;
    /**
     * Popup data held while home is not showing; both are cleared once the popup appears.
     */
    private EventEntity tmpEventEntity;
    private String tmpLocationUrl;
    /**
     * Forced update dialog. onResume shows it again whenever it is set, so returning to the app
     * brings it back.
     */
    private AlertDialog mUpdateDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        BaseVersionPreferencesManager baseVersionPreferencesManager = new BaseVersionPreferencesManager(this);
        // Copies base-version data from the older preference store before any version check reads
        // it.
        baseVersionPreferencesManager.checkAndCopyOldBaseVersionPref();

        // Runs before the native managers exist, so changeAdMobUnitId skips all four. It still
        // sets mNativeUnitId, which the constructors below then read through getNativeUnitId.
        getRemoteConfigValue("onCreate");
        try {
            // App volume 0.01 makes ad audio almost silent. Any failure here is only logged, so
            // startup goes on.
            MobileAds.initialize(this);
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
        try {
            // Scales the main frame by a factor picked for the device size class; the same class
            // later sets the frame size in updateLayoutContainer.
            ResizeUtils.DeviseSize deviseSize = OniApplication.getDeviceSize(this);
            float scaleValue = ResizeUtils.getScaleValueForDeviceSize(deviseSize);
            binding.FrameLayout1.setScaleX(scaleValue);
            binding.FrameLayout1.setScaleY(scaleValue);
            DebugHelper.log("deviseSize", deviseSize.name() + " - scaleValue:" + scaleValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whether Facebook native ads load before the other network, taken from the main menu
        // provider and saved for the native ad code to read.
        boolean isLoadFbFirst = MainMenuProvider.getInstance(getApplicationContext()).isLoadFbNativeFirst();
        DebugHelper.logPickup("isLoadFbFirst", "isLoadFbFirst: " + isLoadFbFirst);
        PrefFbNativeManager.getInstance(ActMain.this).writeBool("isLoadFbNativeFirst", isLoadFbFirst);

        mNativeAd = new NativeAdManager(ActMain.this, null, 1, getNativeUnitId());
        mNativeAd2 = new NativeAdManager(ActMain.this, null, 2, getNativeUnitId());
        mNativeAd3 = new NativeAdManager(ActMain.this, null, 3, getNativeUnitId());
        mNativeAd4 = new NativeAdManager(ActMain.this, null, 4, getNativeUnitId());

        // Only the first slot loads at startup. Its callback records the load result and, if home
        // is the fragment in the contents frame, asks it to load the pickup that shows the ad.
        mNativeAd.load((isAdLoaded, asset) -> {

            setIsLoadedGGNative(isAdLoaded);
            BaseFragment currentF = ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout));
            if (currentF instanceof FrmHome) {
                ((FrmHome) currentF).loadPickupRequest();
            }

        }, false, "Home", isLoadFbFirst, true);
        Log.d("isPausing", "nowTrue onCreate");

        // A stored notification state of 1 is reported as granted; any other value, including the
        // -1 default, is reported as refused.
        String typeLog = "通知許諾";
        String currentState = "通知拒否";
        int state = PrefDefaultManager.getInstance(this).getInt("currentStateNotification", -1);
        if (state == 1) {
            currentState = "通知許諾済";
        }
        String title = "トップ画面";
        AnalyticsManager.sendLogFirebaseWithCustomParams(this, title, typeLog, new StringParam("status", currentState));

        // Reports the language setting, Japanese for the Japanese locale and Korean otherwise.
        typeLog = "Language";
        String settingTypeLang = "日本語";
        if (!OniSetting.isJpLocale()) {
            settingTypeLang = "韓国語";
        }
        AnalyticsManager.sendLogFirebaseWithCustomParams(this, title, typeLog, new StringParam("itemName", settingTypeLang));
        // Adds home as the first fragment directly, without the pausing delay that changeFragment
        // applies.
        initContentFragment(FRM_HOME, new Bundle());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdMobManager.getInstance().setAdView(this, getTypeBanner());
        // On the first launch the preference still holds the first-time text, so it becomes OK and
        // the call alarm is scheduled once. On later launches OK removes and sets the alarm again,
        // and NG removes it. On the first launch readString keeps the first-time text, so the
        // reschedule branch below does not also run.
        readString = PrefDefaultManager.getInstance(this).getStr("push", getString(R.string.FIRST_TIME_TEXT));
        if (readString == null || readString.equals(getString(R.string.FIRST_TIME_TEXT))) {
            PrefDefaultManager.getInstance(this).writeStr("push", getString(R.string.NOTIFICATION_OK));
            saveCanShowReviewDialogFirstOrUpdate();
            setNotification();
        }
        if (readString.equals(getString(R.string.NOTIFICATION_OK))) {
            AlarmUtils.removeAlarmManager(this, AlarmUtils.NOTIFICATION_ID_CALL);
            setNotification();
        } else if (readString.equals(getString(R.string.NOTIFICATION_NG))) {
            removeNotification();
        }


        // Point history is read from storage once here; reloadHistoryList and setHistoryList
        // replace it later.
        mHistoryDataList = PointHistoryManager.loadExchangeHistory(getApplicationContext());

        // Sends the stored usage log only when isNextTimeSendLog allows it.
        sendLogCustomToServer();

        registSelfApplication();
        checkMinimumStorage();
        trackingMediaActiveAppInstalled();
        checkMissionNotClear();

        // Registration needed for onTypeAdChange; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // A data URI in the launch intent opens the campaign page or, after 500 ms, is handled as
        // a deep link with home as its source.
        handleDeeplinkFromUriIntent(getIntent(), "ActMain.onCreate", "inAppMessaging");
    }

    /**
     * Paints the background behind a playing situation black when shown and transparent otherwise.
     */
    public void showOrHideBgPlayingSituation(boolean isShow) {
        try {
            binding.viewBgPlaySituation.setBackgroundColor(isShow ? Color.BLACK : Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Lollipop and later, clears the translucent flag and lets the window draw a black status
     * bar. Older versions keep the theme default.
     */
    private void changeToBlackStatusBar() {
        try {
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
     * Adds the fragment to contentsFrameLayout instead of replacing, so it only suits the first
     * fragment or the case where currentFragment is null. Exceptions are swallowed, and
     * currentFragment stays as set even when the commit fails.
     */
    private void initContentFragment(int initTab, Bundle bundle) {
        try {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            currentFragment = getFragmentFromType(initTab);

            if (null != currentFragment) {
                currentFragment.setArguments(bundle);
                transaction.add(R.id.contentsFrameLayout, currentFragment);
                transaction.commit();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Creates a new fragment for a type constant. Any type without a case, the home constant
     * included, gives FrmHome.
     */
    private BaseFragment getFragmentFromType(int fragType) {
        switch (fragType) {
            case FRM_CALLING:
                return new FrmCalling();
            case FRM_ANSWER:
                return new FrmAnswer();
            case FRM_DUMMY:
                return new FrmDummy();
            case FRM_LOADING_INTERSTITIAL:
                return new FrmLoadingInters();
            case FRM_GALLERY:
                return new FrmGallery();
            case FRM_POINT_HISTORY:
                return new PointHistoryFragment();
            case FRM_OTHER_APP:
                return new FrmOtherApp();
            case FRM_TAKE_OVER:
                return new FrmTakeOver();
            case FRM_LIST_SITUATION:
                return new FrmPhoneBook();
            case FRM_SETTING:
                return new FrmSetting();
            case FRM_LICENSE:
                return new FrmLicense();
            case FRM_EVENTS:
                return new FrmEvents();
            case FRM_QA:
                return new FrmQA();
            case FRM_CONTACT:
                return new FrmContact();
            case FRM_EXCHANGE_POINT:
                return new ExchangePointFragment();
            case FRM_SEARCH:
                return new FrmSearch();
            default:
                return new FrmHome();
        }
    }

    @Override
    protected void onDestroy() {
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


    /**
     * True only when the current fragment is FrmAnswer with its share chooser open. onPause then
     * keeps the screen as it is.
     */
    private boolean isShowingShareChose() {
        if (null != currentFragment && currentFragment instanceof FrmAnswer && ((FrmAnswer) currentFragment).isShowingShare()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs 500 ms after onResume and does work only after a background trip flagged in onPause. It
     * resets the cached minimum storage so the next read takes the new value. The fetch asks for
     * values at most 3600 seconds old; on success the values are activated and, outside the
     * Japanese locale, the native unit id is read again.
     */
    private void getNewsValueRemoteConfigIfNeed() {
        DebugHelper.log("getNewsValueRemoteConfigIfNeed", "needReFetchRemoteConfig:" + needReFetchRemoteConfig);
        if (needReFetchRemoteConfig) {
            needReFetchRemoteConfig = false;
            mMinimumStorage = 0;
            try {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                mFirebaseRemoteConfig.fetch(3600)
                        .addOnSuccessListener(aVoid -> {
                            try {
                                mFirebaseRemoteConfig.activate();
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

    /**
     * Reads minimum_storage from remote config only while the cache is zero or below. A remote
     * value of 0 is read again on every call, and checkMinimumStorage then falls back to 24 MB.
     */
    public int getMinimumStorage() {
        if (mMinimumStorage <= 0) {
            try {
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
     * The bundle becomes the arguments when a request for home is redirected back to the
     * exchange-point screen. Passing false with null clears both.
     */
    public void setShowingExChangePoint(boolean isShowing, Bundle bundle) {
        this.mIsShowingExChangePoint = isShowing;
        this.cacheBundleExchangePoint = bundle;
    }

    public void setShowingGallery(boolean isShowingGallery) {
        this.mIsShowingGallery = isShowingGallery;
    }

    /**
     * Must run before changeFragment(FRM_HOME, ...) when home is really wanted; otherwise
     * changeFragmentProc would redirect to a screen that is still flagged as open.
     */
    private void clearFlagsShowOtherToBackHome() {
        setShowingListSituation(false);
        setShowingSearchSituation(false);
        setShowingEventsManager(false);
        setShowingExChangePoint(false, null);
        setShowingGallery(false);
    }

	@Override
	protected void onPause() {
		checkToCloseDlgInfoRandom();
		OniApplication.recordTimeGotoBackground();
		isGettingServerTime = false;
		stopWaitConnectionProgressTimer();
		dismissProgressUpdateDialog();
		stopMediaPlayer();
		recordEventTimeUseApp();
		try {
			// With the share chooser open the method returns right after super.onPause, so native
			// ads, menus, the banner and the receiver are all left as they are.
			if (isShowingShareChose()){
				super.onPause();
				return;
			}

			// Background means the screen is off or another app's activity is on top.
			// mIsShowingInterstitial tells an interstitial launch apart from a real background
			// trip.
			mIsAppGotoBackground = isAppGoToBackground();
			mIsShowingInterstitial = mIsRequestingShowAd;
			DebugHelper.logPickup("screenOffReceiver.onPause", "mIsAppGotoBackground:" + mIsAppGotoBackground);
			// After a real background trip all four native slots are released and flagged as
			// unloaded, so the pickup loads them again later.
			if (mIsAppGotoBackground && mIsShowingInterstitial == false) {
				if (mNativeAd != null) {
					mNativeAd.releaseNative();
				}
				if (mNativeAd2 != null) {
					mNativeAd2.releaseNative();
				}
				if (mNativeAd3 != null) {
					mNativeAd3.releaseNative();
				}
				if (mNativeAd4 != null) {
					mNativeAd4.releaseNative();
				}
				setIsLoadedSubGGNative(1, false);
				setIsLoadedSubGGNative(2, false);
				setIsLoadedSubGGNative(3, false);
				setIsLoadedSubGGNative(4, false);
			}

			// The same condition that released the ads schedules a remote-config fetch on the next
			// resume.
			needReFetchRemoteConfig = (mIsAppGotoBackground && mIsShowingInterstitial == false);

			// Close open menus; stay on the current screen if a point/settings-like screen is showing
			Iterator<Fragment> frags = getSupportFragmentManager().getFragments().iterator();
			boolean isToHome = true;
			while (frags.hasNext()) {
				Fragment frag = frags.next();
				if (frag instanceof FrmMenu && !frag.isDetached()) {
					((FrmMenu) frag).finishFragment();
				} else if (frag instanceof BuyPointFragment || (!frag.isRemoving()
						&& (frag instanceof PointHistoryFragment || frag instanceof ExchangePointFragment ||
						frag instanceof FrmTakeOver
						|| frag instanceof FrmPhoneBook
						|| frag instanceof FrmSetting
						|| frag instanceof FrmEvents
						|| frag instanceof FrmLoadingInters || frag instanceof FrmGallery))) {
					isToHome = false;
					break;
				}
			}
			// changeFragment runs at once here because isPausing is set to true only after
			// super.onPause below.
			if (currentFragment != null && !(currentFragment instanceof FrmHome) && isToHome) {
				changeFragment(FRM_HOME, new Bundle());
			}

			super.onPause();

			// From here until the next onResume, fragment swaps are delayed by 500 ms through the
			// handler.
			oniHandler.isPausing = true;
			AdMobManager.getInstance().onPause();
			hideProgress();
			try {
				// unregisterReceiver throws if the receiver is not registered; that is caught and
				// only printed.
				if (null != networkListener)
					unregisterReceiver(networkListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null && "com.selraren.oni.ACTION_ALARM_SITUATION".equals(intent.getAction())){
			handleNotificationAlarmSituation();
		}
		handleDeeplinkFromUriIntent(intent,"ActMain.onNewIntent","inAppMessaging");
		if(PrefDataDeepLinkManager.getInstance(this).getBool("canShowNewsAtFirst",false)){
			isShowedGCNoticeForPushMessage = false;
		}
	}

	/**
	 * Waits 500 ms, reloads the alarm from preferences and does nothing if it is missing or
	 * invalid. If home is current it asks home to play the alarm situation; otherwise it clears
	 * the open-screen flags and returns home so that home can play it.
	 */
	private void handleNotificationAlarmSituation() {
		try {
			new Handler().postDelayed(()->{
				try {
					reloadAlarmInfo();
					if(mCurrentAlarmInfo == null || !mCurrentAlarmInfo.isValidData()) {
						DebugHelper.log("AlarmSituation", "onNewIntent:situationAlreadyPlayed");
						return;
					}
					if(isCurrentFrmInstanceOfHome()){
						DebugHelper.log("AlarmSituation", "onNewIntent:isCurrentFrmInstanceOfHome");
						((FrmHome)currentFragment).checkToPlaySituationAlarm("main.onNewIntent");
					} else {
						DebugHelper.log("AlarmSituation", "onNewIntent:changeToHome");
						clearFlagsShowOtherToBackHome();
						changeFragment(FRM_HOME, new Bundle());
					}
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}, 500);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mIntersticialUtil != null){
			mIntersticialUtil.closeADGInterstitialIfNeed();
		}
		// A changed size class means the scale set in onCreate no longer fits, so the app restarts
		// from the splash screen and the rest of this method is skipped.
		if (OniApplication.checkToResetAppSizeIfNeed(this)) {
			restartApp();
			DebugHelper.log("DebugScreenSize", "TestScreenSize.onSizeChange -> restartApp");
			return;
		}

		// The alarm notification clear is told whether an alarm notification is showing, and its
		// result feeds checkStateAlarmSituation.
		AlarmUtils.removeNotification(this, AlarmUtils.NOTIFICATION_ID_CALL);
		checkStateAlarmSituation(AppUtils.clearAllNotification(this, isShowingAlarmSituationNotification()));

		registerReceiver(networkListener, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		oniHandler.isPausing = false;
		Log.d("isPausing", "setFalse onResume");
		if (currentFragment != null) {
			// Reattaches this activity as the fragment's listener, since the fragment may have
			// been recreated.
			currentFragment.fragmentListener = this;
		}
		getServerTime();
		// The banner layout is created if onDestroy or a type change dropped it, then added to the
		// ad container.
		if (AdMobManager.getAdLayout() == null)
			AdMobManager.getInstance().setAdView(this, getTypeBanner());
		binding.adId.addView(AdMobManager.getAdLayout());
		AdMobManager.getInstance().onApplicationResume();
		AdMobManager.getInstance().onResume();
		updateLayoutContainer();

		// A forced update dialog that was set earlier appears again on every resume.
		AlertDialog dialog = mUpdateDialog;
		if (dialog != null ){
			dialog.show();
		}
		recordStartTimeOpen();
		// The remote-config check runs 500 ms after resume rather than inside it.
		new Handler().postDelayed(()->{
			getNewsValueRemoteConfigIfNeed();
		},500);
	}
	/**
	 * Sizes FrameLayout1 to the fragment size for the device size class and centers it. Any
	 * failure leaves the previous size.
	 */
	private void updateLayoutContainer(){
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			ResizeUtils.DeviseSize pointDeviceSize = OniApplication.getDeviceSize(this);
			ResizeUtils resizeUtils = new ResizeUtils();
			Point pSize = resizeUtils.getFragmentSizeFromDeviseSize(this, pointDeviceSize);
			binding.FrameLayout1.setLayoutParams(new FrameLayout.LayoutParams(pSize.x, pSize.y, Gravity.CENTER));
		}catch (Exception e){

		}
	}
	/**
	 * Returns true when the screen is off. Otherwise it returns true only when the top task's
	 * activity is not ActMain and a running process whose application label equals this app's name
	 * has an importance other than service. A failure to read tasks, or any other case, returns
	 * false.
	 */
	private boolean isAppGoToBackground() {
		if(!DebugHelper.isScreenOn(this)){
			//for screen off
			return true;
		}
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		try {
			List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(5);
			if(task != null && !task.isEmpty()){
				ComponentName componentInfo = task.get(0).topActivity;
				if (!componentInfo.getShortClassName().equals(".ActMain")) {
					List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
					PackageManager packageManager = getPackageManager();
					String applicationNameToCheck = getString(R.string.app_name);
					if(processes != null){
						for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
							try {
								ApplicationInfo applicationInformation = packageManager.getApplicationInfo(appProcess.processName, 0);
								String applicationName = (String) packageManager.getApplicationLabel(applicationInformation);
								if (applicationNameToCheck.equals(applicationName)
										&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
									Log.d("appImportance", String.valueOf(appProcess.importance));
									return true;
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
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

	/**
	 * Checks installed packages against a fixed list of package names. It records each newly found
	 * one once in PrefAppsInstalledManager and sets Firebase user properties saying whether three
	 * of them are installed. Which of the first two packages is checked depends on the locale.
	 */
	public void trackingMediaActiveAppInstalled(){
		try {
			boolean hasInstalledOni = false;
			boolean hasInstalledHero = false;
			boolean hasInstalledOniDx = false;
			boolean hasInstalledDaisuke = false;
			boolean hasInstalledDokebi = false;
			boolean savedOni = false;
			boolean savedDokebi = false;
			if(OniSetting.isJpLocale()) {
				savedDokebi = PrefAppsInstalledManager.getInstance(this).getBool("Dokebi" ,false);
			}else{
				savedOni = PrefAppsInstalledManager.getInstance(this).getBool("Oni" ,false);
			}
			boolean savedOniDx = PrefAppsInstalledManager.getInstance(this).getBool("OniDx",false);
			boolean savedHero = PrefAppsInstalledManager.getInstance(this).getBool("HeroCall" ,false);
			boolean savedDaisuke = PrefAppsInstalledManager.getInstance(this).getBool("Daisuke" ,false);
			PackageManager pm = getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			if (packages != null) {
				for (ApplicationInfo packageInfo : packages) {
					if (packageInfo.packageName.equals("com.dokebi.dokebi") && OniSetting.isJpLocale()) {
						if(!savedDokebi) PrefAppsInstalledManager.getInstance(this).writeBool("Dokebi" , true);
						hasInstalledDokebi = true;
					} else if (packageInfo.packageName.equals("com.selraren.oni") && !OniSetting.isJpLocale()) {
						if(!savedOni) PrefAppsInstalledManager.getInstance(this).writeBool("Oni" , true);
						hasInstalledOni = true;
					}
					if (packageInfo.packageName.equals("jp.co.mediaactive.hero")) {
						if(!savedHero) PrefAppsInstalledManager.getInstance(this).writeBool("HeroCall" , true);
						hasInstalledHero = true;
					} else if (packageInfo.packageName.equals("jp.co.mediaactive.ghostcalldx")) {
						if(!savedOniDx) PrefAppsInstalledManager.getInstance(this).writeBool("OniDx" , true);
						hasInstalledOniDx = true;
					}  else if (packageInfo.packageName.equals("jp.co.mediaactive.daisuke")) {
						if(!savedDaisuke) PrefAppsInstalledManager.getInstance(this).writeBool("Daisuke" , true);
						hasInstalledDaisuke = true;
					}
				}
			}
			AnalyticsManager.setUserPropertyFb(this
					, new UserProperty("ヒーローから電話", hasInstalledHero ? "Have Apps" : "don't Have Apps")
					, new UserProperty("だいすけお兄さんから電話", hasInstalledDaisuke ? "Have Apps" : "don't Have Apps")
					, new UserProperty("鬼から電話DX",hasInstalledOniDx ? "Have Apps"  : "don't Have Apps"));
			DebugHelper.log("trackingMediaActiveAppInstalled", "hasInstalledOni:" + hasInstalledOni + " - hasInstalledDokebi:" + hasInstalledDokebi + " - hasInstalledHero:" + hasInstalledHero + " - hasInstalledDaisuke:" + hasInstalledDaisuke + " - hasInstalledOniDx:" + hasInstalledOniDx);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * One-shot check used before reloading native ads. After an interstitial it clears all three
	 * ad flags and returns false. After a real background trip it returns true once and clears the
	 * flag. Otherwise it returns false.
	 */
	public boolean canReloadNativeAd() {

		DebugHelper.logPickup("canReloadNativeAd", "mIsAppGotoBackground:" + mIsAppGotoBackground + " - mIsShowingInterstitial:" + mIsShowingInterstitial);
		if (mIsShowingInterstitial) {
			mIsAppGotoBackground = false;
			mIsShowingInterstitial = false;
			mIsRequestingShowAd = false;
		} else {
			if (mIsAppGotoBackground) {
				mIsAppGotoBackground = false;
				return true;
			}
		}
		return false;
	}

	@Override
	public void audioCheck() {
		AudioManager audio = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume <= (maxVolume / 10)) {
			if (mVolumeCheckDialog != null && mVolumeCheckDialog.isShowing()) {
				return;
			}
			mVolumeCheckDialog = DialogUtils.createAlertDlg(ActMain.this, 0, R.string.IDS_MESSAGE_CHANGE_AUDIO_VOLUME, R.string.IDS_BUTTON_YES, (dialog, which) -> {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 75 / 100,0);
			}, R.string.IDS_BUTTON_NO, null);
			mVolumeCheckDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ActRequestCode.RC_TIEUPACT) {
			if (null == data || !data.hasExtra("ReceivedError")) {
				handleDeeplinkFromUriIntent(data, "TieuupResult", "specialInterstitial");
			} else {
				showNetworkError(false);
			}
		} else if (requestCode != ActRequestCode.REQUEST_ENABLE_GPS && requestCode != ActRequestCode.ACTION_APPLICATION_DETAILS_SETTINGS_LOCATION_PERMISSION && requestCode != ActRequestCode.ACTION_REQUEST_CHECK_SETTINGS_LOCATION) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each deep-link entry clears the open-screen flags so the request is not redirected, then
	 * goes home. A delayed lookup acts only if FrmHome is in the contents frame by then.
	 */
	public void onDeepLinkPlaySituation(String deeplinkItemId){
		clearFlagsShowOtherToBackHome();
		changeFragment(FRM_HOME,new Bundle());
		setupDelayForPlaySituation(deeplinkItemId);
	}
	public void onDeepLinkOpenTabMenu(int tabPos){
		clearFlagsShowOtherToBackHome();
		changeFragment(FRM_HOME,new Bundle());

		setupDelayForOpenTabPos(tabPos);
	}
	public void onDeepLinkOpenModeAndTabMenu(int mode, int tabPos){
		clearFlagsShowOtherToBackHome();
		changeFragment(FRM_HOME,new Bundle());
		setupDelayForOpenModeAndTabPos(mode, tabPos);
	}
	private void setupDelayForPlaySituation(String deeplinkItemId){
		// Waits 500 ms, longer than the 500 ms pausing delay of changeFragment, so a swap queued
		// while paused has a chance to finish first.
		new Handler().postDelayed(() -> {
			try {
				Fragment frm = getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
				if (frm instanceof FrmHome)
					((FrmHome) frm).playSituationIfHave(deeplinkItemId);
			} catch (Exception e) {
			}
		}, 500);
	}
	private void setupDelayForOpenTabPos(int tabPos){
		// Waits 200 ms; if home is not attached by then, the tab request is dropped.
		new Handler().postDelayed(() -> {
			try {
				Fragment frm = getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
				if (frm instanceof FrmHome)
					((FrmHome) frm).openTabPosForDeepLink(tabPos);
			} catch (Exception e) {
			}
		}, 200);
	}
	private void setupDelayForOpenModeAndTabPos(int mode, int tabPos){
		new Handler().postDelayed(() -> {
			try {
				Fragment frm = getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
				if (frm instanceof FrmHome)
					((FrmHome) frm).openModeAndTabPosForDeepLink(mode, tabPos);
			} catch (Exception e) {
			}
		}, 200);
	}
	/**
	 * From the events screen only the events flag is cleared, then home opens the tab.
	 */
	public void onOpenTabPosFromEventScreen(int tabPos){
		setShowingEventsManager(false);
		changeFragment(FRM_HOME,new Bundle());
		setupDelayForOpenTabPos(tabPos);
	}
	public void onOpenModeAndTabPosFromEventScreen(int mode, int tabPos){
		setShowingEventsManager(false);
		changeFragment(FRM_HOME,new Bundle());
		setupDelayForOpenModeAndTabPos(mode, tabPos);
	}
	public void openWebView(final String url, final boolean isShowHeader){
		openWebView(url,isShowHeader,-1,null);
	}
	public void openWebView(final String url, final int idTitle){
		openWebView(url,false,idTitle,null);
	}
	/**
	 * Opens the fixed campaign page in the QA web fragment, titled with the campaign menu string
	 * and tagged with the screen it came from.
	 */
	public void openCampaign(String preFromPage){
		openWebView("https://app.example/campaign/jp/",false , R.string.top_menu_campaign,preFromPage);
	}
	/**
	 * Builds the QA web fragment arguments. A title id of -1 and an empty previous page are left
	 * out, and the header flag is stored only when true.
	 */
	public void openWebView(final String url, final boolean isShowHeader, int idTitle, String preFromPage){
		Bundle b = new Bundle();
		b.putString("extra_url", url);
		if(isShowHeader){
			b.putBoolean("extra_show_header", true);
		}
		if(idTitle != -1){
			b.putInt("extra_title",idTitle);
		}
		if(!TextUtils.isEmpty(preFromPage)){
			b.putString("extra_pre_page", preFromPage);
		}
		changeFragment(FRM_QA, b);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	/**
	 * Schedules the repeating call notification alarm; the -1 argument goes to AlarmUtils
	 * unchanged.
	 */
	private void setNotification() {
		AlarmUtils.setAlarmManager(this,AlarmUtils.NOTIFICATION_ID_CALL,-1);
	}
	private void removeNotification() {
        AlarmUtils.removeAlarmManager(this, AlarmUtils.NOTIFICATION_ID_CALL);
	}

	public void setAdgRectangleAdapter(ADGRectangleAdapter adgRectangleAdapter) {
		this.adgRectangleAdapter = adgRectangleAdapter;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					// インタースティシャルが表示されている場合
					if (adgRectangleAdapter != null && adgRectangleAdapter.isShowAdgInterstitial()) {
						adgRectangleAdapter = null;
						return true;
					}

					FragmentManager manager = getSupportFragmentManager();

					// The first overlay found wins: menus and point screens animate out themselves
					// and return false, a loading interstitial swallows back, and the gallery
					// handles its own back.
					List<Fragment> fragList = manager.getFragments();
					for (Fragment frag : fragList) {
						if (frag instanceof FrmMenu) {
							((FrmMenu) frag).initFinishAnimation();
							return false;
						} else if (frag instanceof BuyPointFragment) {
							((BuyPointFragment) frag).backFragment();
							return false;
						} else if (frag instanceof PointWebFragment) {
							((PointWebFragment) frag).backFragment();
							return false;
						} else if (frag instanceof FrmLoadingInters) {
							return true;
						} else if (frag instanceof FrmGallery) {
							((FrmGallery) frag).onBackPressed();
							return true;
						}
					}

					Fragment walkThroughFragment = manager.findFragmentByTag("walkThrough");

					if (walkThroughFragment != null) {
						onBackPressed();

						return true;
					}


					BaseFragment topFragment = currentFragment;
					// Home gets the first chance to consume back; if it declines, the user is
					// asked before the activity finishes.
					if (topFragment instanceof FrmHome) {
						if (topFragment.onBackPressed()) {
							result = true;
						} else {
							showConfirmFinishDialog((dialog, which) -> finish());

							result = true;
						}
					} else if (topFragment instanceof FrmAnswer || topFragment instanceof FrmGallery) {
						topFragment.onBackPressed();
						result = true;
					} else if (topFragment instanceof FrmDummy) {
						topFragment.onBackPressed();
						changeFragment(FRM_HOME, new Bundle());
						result = true;
					} else if (topFragment instanceof FrmPhoneBook) {
						if (topFragment.onBackPressed()) {
							result = true;
						} else {
							mIsShowingListSituation = false;

							changeFragment(FRM_HOME, new Bundle());

							result = true;
						}
					} else if (topFragment instanceof FrmSearch) {
						((FrmSearch) topFragment).backToPhoneBook();
						result = true;
					} else if (topFragment instanceof FrmCalling) {
						((FrmCalling) topFragment).onBtnBackPressed();
						result = true;
					} else if (topFragment instanceof FrmEvents) {
						mIsShowingEventsManager = false;
						changeFragment(FRM_HOME, new Bundle());
						result = true;
					} else if (topFragment instanceof ExchangePointFragment) {
						mIsShowingExChangePoint = false;
						cacheBundleExchangePoint = null;
						changeFragment(FRM_HOME, new Bundle());
						result = true;
					} else {
						changeFragment(FRM_HOME, new Bundle());
						result = true;
					}
					break;
				}
				default:
					result = super.dispatchKeyEvent(event);
					break;
			}
		}
		return result;
	}

	private void showConfirmFinishDialog(DialogInterface.OnClickListener listener) {
		DialogUtils.createAlertDlg(
								this, R.string.confirm, R.string.confirm_finish_application, R.string.IDS_BUTTON_NO, null,
							   R.string.IDS_BUTTON_YES, listener
		).show();
	}


	@Override
	public void changeFragment(final int fragmentType, final Bundle bundle) {
		if (oniHandler.isPausing) {

			oniHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeFragmentProc(fragmentType, bundle);
				}
			}, 500);

		} else {
			changeFragmentProc(fragmentType, bundle);
		}
	}

	/**
	 * Redirects home to a still-open screen, blocks events and exchange point while developer
	 * options are on, then swaps in a fresh fragment. Each container has its own rule: dummy and
	 * loading screens go into the timer container, contact and QA into the unscaled container,
	 * everything else into the contents frame, and the other two containers are emptied.
	 */
	private void changeFragmentProc(int fragmentType, Bundle bundle) {

		// Returning to home goes back to the screen that was still open instead
		if (mIsShowingExChangePoint && fragmentType == FRM_HOME) {

			// The redirects are checked in a fixed order. With both the events and phone-book
			// flags set, a home request opens events, because the exchange point is checked first,
			// then events, list, search and gallery.
			fragmentType = FRM_EXCHANGE_POINT;
			bundle = cacheBundleExchangePoint;

		} else if (mIsShowingEventsManager && fragmentType == FRM_HOME) {

			fragmentType = FRM_EVENTS;

		} else if (mIsShowingListSituation && fragmentType == FRM_HOME) {

			fragmentType = FRM_LIST_SITUATION;

		} else if (mIsShowingSearchSituation && fragmentType == FRM_HOME) {

			fragmentType = FRM_SEARCH;
		} else if (mIsShowingGallery && fragmentType == FRM_HOME) {

			fragmentType = FRM_GALLERY;
		}


		// With developer options on, the notice dialog appears and the swap is dropped;
		// currentFragment stays unchanged.
		if ((fragmentType == FRM_EVENTS || fragmentType == FRM_EXCHANGE_POINT) && needShowNoticeDisableDevMode() ) {
			return;
		}

		// No fragment yet, so the first one is added instead of replaced.
		if (currentFragment == null) {
			initContentFragment(fragmentType, bundle);
		} else {

			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction
						tran = fm.beginTransaction();

				BaseFragment fragment = getFragmentFromType(fragmentType);
				fragment.setArguments(bundle);
				// The new fragment gets this activity as its listener and becomes currentFragment
				// before the commit.
				fragment.fragmentListener = getThisAtc();
				currentFragment = fragment;

				if (fragment instanceof FrmDummy || fragment instanceof FrmLoadingInters) {
					tran.replace(R.id.frameLayout_timerContainer, fragment);

					Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
					if (contentsFragment != null) {
						tran.remove(contentsFragment);
					}

					Fragment withoutScaleFragment = fm.findFragmentById((R.id.frameLayout_withoutScaleContainer));
					if (withoutScaleFragment != null) {
						tran.remove(withoutScaleFragment);
					}
				} else if (fragment instanceof FrmContact || fragment instanceof FrmQA) {
					tran.replace(R.id.frameLayout_withoutScaleContainer, fragment);

					Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
					if (contentsFragment != null) {
						tran.remove(contentsFragment);
					}

					Fragment timerFragment = fm.findFragmentById((R.id.frameLayout_timerContainer));
					if (timerFragment != null) {
						tran.remove(timerFragment);
					}
				} else if (fragment instanceof FrmGallery) {
					// With the animation flag the gallery is added over the current fragment,
					// which is handed over for the gallery to remove later; otherwise it replaces
					// it.
					if (bundle != null && bundle.containsKey("extra_start_with_anim")) {
						Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
						((FrmGallery) fragment).setTopFragmentToRemove(contentsFragment);
						tran.add(R.id.contentsFrameLayout, fragment);
					} else {
						tran.replace(R.id.contentsFrameLayout, fragment);
					}

					Fragment timerFragment = fm.findFragmentById((R.id.frameLayout_timerContainer));
					if (timerFragment != null) {
						tran.remove(timerFragment);
					}

					Fragment withoutScaleFragment = fm.findFragmentById((R.id.frameLayout_withoutScaleContainer));
					if (withoutScaleFragment != null) {
						tran.remove(withoutScaleFragment);
					}

				} else {

					// The phone book follows the same animated-add rule as the gallery when opened
					// with the animation flag.
					if (fragmentType == FRM_LIST_SITUATION && bundle != null && bundle.containsKey("extra_start_with_anim")) {
						Fragment contentsFragment = fm.findFragmentById(R.id.contentsFrameLayout);
						((FrmPhoneBook) fragment).setTopFragmentToRemove(contentsFragment);
						tran.add(R.id.contentsFrameLayout, fragment);
					} else {
						tran.replace(R.id.contentsFrameLayout, fragment);
					}

					Fragment timerFragment = fm.findFragmentById((R.id.frameLayout_timerContainer));
					if (timerFragment != null) {
						tran.remove(timerFragment);
					}

					Fragment withoutScaleFragment = fm.findFragmentById((R.id.frameLayout_withoutScaleContainer));
					if (withoutScaleFragment != null) {
						tran.remove(withoutScaleFragment);
					}
				}
				// Commits allowing state loss, so a swap that runs after onSaveInstanceState still
				// happens but may be lost on recreation.
				tran.commitAllowingStateLoss();

				// Only these five screens get the banner refreshed after the swap.
				if (fragmentType == FRM_HOME ||
						fragmentType == FRM_LIST_SITUATION ||
						fragmentType == FRM_SEARCH ||
						FRM_EVENTS == fragmentType ||
						FRM_EXCHANGE_POINT == fragmentType) {
					showAdBanner();
				}
			} catch (Exception e) {
				LogUtils.logD("ActMain", e.getMessage());
			}
		}
	}

	/**
	 * Declined calls use the decline interstitial and all other calls the standard one.
	 */
	private void showInterstitial(boolean isDecline, OnRequestInterstitialListener requestInterstitialListener) {
		if (isDecline) {
			showInterstitialEvent(mDeclineInterstitial, requestInterstitialListener);
		} else {
			showInterstitialEvent(mIntersticialUtil, requestInterstitialListener);
		}
	}

	/**
	 * A missing interstitial reports failure at once. If the ad is not ready, a second listener
	 * shows it as soon as it loads; a load failure removes that listener and reports failure.
	 */
	private void showInterstitialEvent(final IntersticialUtil interstitial,
			final OnRequestInterstitialListener requestInterstitialListener) {
		if (interstitial == null) {
			if (requestInterstitialListener != null)
				requestInterstitialListener.onRequestFailed();
			return;
		}

		boolean isInterstitialShown = interstitial.showInterstitial(ActMain.this,
				new IntersticialUtil.InterstitialAdListener() {
					@Override
					public void onLoaded() {
					}

					@Override
					public void onFailedToLoad(int errorCode) {
						if (requestInterstitialListener != null)
							requestInterstitialListener.onRequestFailed();
					}

					@Override
					public void onAdClosed(boolean isAdg) {
						if (requestInterstitialListener != null)
							requestInterstitialListener.onAdClosed(isAdg);

					}
				});

		// Not ready yet: show it as soon as it has loaded
		if (!isInterstitialShown) {
			interstitial.addListener(new IntersticialUtil.InterstitialAdListener() {

				@Override
				public void onLoaded() {
					try {
						interstitial.showInterstitial(getThisAtc(), null);
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailedToLoad(int errorCode) {
					try {
						interstitial.addListener(null);
						if (requestInterstitialListener != null) {
							requestInterstitialListener.onRequestFailed();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onAdClosed(boolean isAdg) {

					if (requestInterstitialListener != null)
						requestInterstitialListener.onAdClosed(isAdg);

				}
			});
		}
	}


	/**
	 * Picks the ad to show after a call. With no current list item it fails. When the item has
	 * neither a special interstitial nor a YouTube URL, or the bundle says canceled, the footer
	 * state decides: off fails, otherwise the decline or standard interstitial is shown. Else a
	 * random situation's special interstitial, then the YouTube URL, then the item's special
	 * interstitial are tried in that order.
	 */
	public void showInterstitial(Bundle bundle, SituationInfoParseData mInterstitialSituationInfo,
			OnRequestInterstitialListener requestInterstitialListener) {

		TopSituationListData currentFrmData = SituationListItemManager.getInstance().getCurrentSituationListData();
		if (currentFrmData == null) {
			if (requestInterstitialListener != null)
				requestInterstitialListener.onRequestFailed();
			return;
		}

		// Marks an ad request, so leaving the activity for the ad is not counted as going to the
		// background.
		mIsRequestingShowAd = true;

		boolean isEmptyInter = currentFrmData.getSpecialInterstitial() == null ||
				currentFrmData.getSpecialInterstitial().length() == 0;
		String youtubeUrl = currentFrmData.getYouTubeUrl();
		boolean isEmptyYoutubeUrl = (youtubeUrl == null || youtubeUrl.length() == 0);
		// A bundle without canceled reads true here, taking this branch, but false in the call
		// below, so it gets the standard interstitial; canceled=true gets the decline
		// interstitial.
		if ((isEmptyInter && isEmptyYoutubeUrl) || bundle.getBoolean("canceled", true)) {
			String mFooter = mBannerWatchingInfo.getString("footer");
			if (mFooter != null && mFooter.equalsIgnoreCase("off")) {
				if (requestInterstitialListener != null)
					requestInterstitialListener.onRequestFailed();
			} else {
				showInterstitial(bundle.getBoolean("canceled", false), requestInterstitialListener);
			}
			return;
		}

		// A random situation's own special interstitial takes priority, and it is shown only when
		// online.
		if (mInterstitialSituationInfo != null && mInterstitialSituationInfo.isRandomContents() &&
				mInterstitialSituationInfo.getSpecialInterstitial() != null &&
				mInterstitialSituationInfo.getSpecialInterstitial().length() > 0) {
			DebugHelper.log("showInterstitial", "getSpecialInterstitial:" + mInterstitialSituationInfo.getSpecialInterstitial());
			if (NetworkCheck.isOnline(this)) {
				setSpecialInterstitial(
						mInterstitialSituationInfo.getSpecialInterstitial());
			} else {
				if (requestInterstitialListener != null)
					requestInterstitialListener.onRequestFailed();
			}
		} else if (youtubeUrl != null && !TextUtils.isEmpty(youtubeUrl)) {
			setIntersticial(requestInterstitialListener);
		} else if (!TextUtils.isEmpty(currentFrmData.getSpecialInterstitial())) {
			if (NetworkCheck.isOnline(this)) {
				setSpecialInterstitial(
						currentFrmData.getSpecialInterstitial());
			} else {
				if (requestInterstitialListener != null)
					requestInterstitialListener.onRequestFailed();
			}
			DebugHelper.log("ActMain", "setSpecialInterstitial");
		} else {
			if (requestInterstitialListener != null)
				requestInterstitialListener.onRequestFailed();
		}
	}

	/**
	 * A URL ending in mp4 plays in the tie-up movie activity with no result. Any other URL opens
	 * the tie-up activity for a result that onActivityResult handles as a deep link or an error.
	 */
	private void setSpecialInterstitial(String specialInsterstitialString) {
		DebugHelper.log("showInterstitial.setSpecialInterstitial",
				"specialInsterstitialString:" + specialInsterstitialString);
		if (specialInsterstitialString.endsWith("mp4")) {
			Intent movieIntent = new Intent(this, ActTieupMovie.class);
			movieIntent.putExtra("tieupMovieUrl", specialInsterstitialString);
			startActivity(movieIntent);
		} else {
			Intent tieupIntent = new Intent(this, ActTieup.class);
			tieupIntent.putExtra("tieupUrl", specialInsterstitialString);
			startActivityForResult(tieupIntent, ActRequestCode.RC_TIEUPACT);
		}
	}

	/**
	 * Same show-or-wait logic as showInterstitialEvent for the standard interstitial. When none
	 * was loaded, the listener is never called.
	 */
	private void setIntersticial(final OnRequestInterstitialListener requestInterstitialListener) {

		if (mIntersticialUtil != null) {

			boolean isInterstitialShown = mIntersticialUtil.showInterstitial(ActMain.this,
					new IntersticialUtil.InterstitialAdListener() {
						@Override
						public void onLoaded() {
						}

						@Override
						public void onFailedToLoad(int errorCode) {
							if (requestInterstitialListener != null)
								requestInterstitialListener.onRequestFailed();
						}

						@Override
						public void onAdClosed(boolean isAdg) {
							if (requestInterstitialListener != null)
								requestInterstitialListener.onAdClosed(isAdg);

						}
					});

			if (!isInterstitialShown) {

				mIntersticialUtil.addListener(new IntersticialUtil.InterstitialAdListener() {

					@Override
					public void onLoaded() {
						try {
							mIntersticialUtil.showInterstitial(getThisAtc(), null);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailedToLoad(int errorCode) {
						try {
							mIntersticialUtil.addListener(null);
							if (requestInterstitialListener != null) {
								requestInterstitialListener.onRequestFailed();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onAdClosed(boolean isAdg) {

						if (requestInterstitialListener != null)
							requestInterstitialListener.onAdClosed(isAdg);

					}
				});
			}
		}
	}






	/**
	 * Optional update prompt; the OK button opens the store page and cancel just closes it.
	 * Nothing is shown while finishing.
	 */
	public void showUpdateDialog() {
		try {
			if (isFinishing()) {
				return;
			}

			DialogUtils.createAlertDlg(
									this, 0, R.string.IDS_MESSAGE_AVAILABLE_UPDATE_MESSAGE, false,
									R.string.IDS_UPDATE_DIALOG_OK, (dialog, which) -> connectPlayStore(),
									R.string.IDS_UPDATE_DIALOG_CANCEL, null
			).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the market URI for this package; a toast tells the user when no app can handle it.
	 */
	private void connectPlayStore() {
		String packageName = getPackageName();

		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			startActivity(marketIntent);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.not_found_play_store_application), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Informational dialog with one close button; nothing is shown while finishing.
	 */
	public void showCancelTimerDialog() {
		try {
			if (isFinishing()) {
				return;
			}

			DialogUtils.createAlertDlg(
									this, R.string.cancel_timer_title, R.string.cancel_timer_message, false,
									R.string.cancel_timer_button_close, null
			).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void removeAd() {
		AdMobManager.getInstance().hideAd();
	}

	/**
	 * Creates the banner layout if it is missing and adds it to the ad container, then resumes it.
	 */
	public void showAd() {
		if (AdMobManager.getAdLayout() == null) {
			AdMobManager.getInstance().setAdView(this, getTypeBanner());
		}
		binding.adId.addView(AdMobManager.getAdLayout());
		AdMobManager.getInstance().onApplicationResume();
		AdMobManager.getInstance().onResume();
	}

	public void reloadAd() {
		AdMobManager.getInstance().reloadAd();
	}

	/**
	 * The special-banner state is read before clearBannerState wipes it. When an ad view already
	 * exists and is hidden or no special banner was set, it returns. Otherwise it attaches the
	 * banner, reloading it when a special banner had been shown.
	 */
	private void showAdBanner() {

		boolean isBannerShown = isShownSpecialBanner();

		clearBannerState();

		if (isExistsAd()) {
			if (AdMobManager.getInstance().isHidingAd() || !isBannerShown) {
				return;
			}
		}

		showAd();

		if (isBannerShown) {
			reloadAd();
		}
	}

	/**
	 * True when the banner container has any child view.
	 */
	public boolean isExistsAd(){
		return binding.adId.getChildCount() != 0;
	}

	/**
	 * Clears the watched footer state and the ad manager's special banner.
	 */
	public void clearBannerState(){

		if (mBannerWatchingInfo != null) {
			mBannerWatchingInfo.clear();
		}

		AdMobManager.getInstance().clearSpecialBannerState();
	}

	/**
	 * A null state is stored as an empty string, so showInterstitial reads an empty footer as not
	 * off.
	 */
	public void startWatchingBannerState(String stateString){
		if (mBannerWatchingInfo != null) {
			mBannerWatchingInfo.putString("footer", stateString == null ? "" : stateString);
		}
	}

	/**
	 * The current banner is made invisible before the special banner is requested.
	 */
	public void requestChangeSpecialAdBanner(String bannerId) {

		AdMobManager.getInstance().invisibleAdView();
		AdMobManager.getInstance().requestSpecialBannerAd(bannerId);
	}

	public boolean isShownSpecialBanner() {
		return AdMobManager.getInstance().hasSpecialBannerId();
	}

	/**
	 * Pauses pickup loading in every home fragment while the other-apps screen is attached; the
	 * detach call below resumes it.
	 */
	public void onAttachOtherAppFragment() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragList = manager.getFragments();
		for (Fragment frag : fragList) {
			if (frag instanceof FrmHome)
				((FrmHome) frag).pausePickupRequest();
		}
	}

	public void onDetachOtherAppFragment() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragList = manager.getFragments();
		for (Fragment frag : fragList) {
			if (frag instanceof FrmHome)
				((FrmHome) frag).loadPickupRequest();
		}
	}

	/**
	 * Lets OniApplication reach this activity; a failed cast is ignored.
	 */
	private void registSelfApplication() {
		try {
			OniApplication oniApplication = (OniApplication) getApplication();
			oniApplication.setActiveOniActivity(this);

		} catch (Exception e) {
		}
	}

	private void unregistSelfApplication() {
		try {
			OniApplication oniApplication = (OniApplication) getApplication();
			oniApplication.deactiveOniActivity();

		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the standard interstitial with a new one whose unit depends on the interstitial
	 * type. It loads without a listener, so a failure is not retried.
	 */
	public void requestVideoInterstitialLoadAd() {
		mIntersticialUtil = new IntersticialUtil();

		int interstitialType = getTypeInterstitial();
		String adUnitId = interstitialType == IntersticialUtil.INTERSTITIAL_TYPE_DFP ? "/00000000/INTERSTITIAL_AD_UNIT_B"
				: "ca-app-pub-0000000000000000/0000000000";

		mIntersticialUtil.loadInterstitial(this, adUnitId, interstitialType,null);
	}

	/**
	 * Creates fresh standard and decline interstitials and loads each with the unit for its
	 * configured type. On a load failure each retries once: the Japanese locale uses the AdMob
	 * unit and other locales the DFP unit, and that retry has no listener, so it is not retried
	 * again.
	 */
	public void requestInterstitialLoadAd() {

		mIntersticialUtil = new IntersticialUtil();
		mDeclineInterstitial = new IntersticialUtil();
		int interstitialTmp, declineTmp;
		interstitialTmp = getTypeInterstitial();

		String pubIDInterstitial;
		if (interstitialTmp == IntersticialUtil.INTERSTITIAL_TYPE_DFP) {
			pubIDInterstitial = "/00000000/interstitial_ad_unit";
		} else {
			pubIDInterstitial = "ca-app-pub-0000000000000000/0000000001";
		}
		mIntersticialUtil.loadInterstitial(this, pubIDInterstitial, interstitialTmp, new IntersticialUtil.InterstitialAdListener() {
			@Override
			public void onLoaded() {

			}

			@Override
			public void onAdClosed(boolean isLoadedFromAdg) {
			}

			@Override
			public void onFailedToLoad(int errorCode) {
				try {
					if (mIntersticialUtil != null) {
						String pubIDInter;
						pubIDInter = OniSetting.isJpLocale() ? "ca-app-pub-0000000000000000/0000000001" : "/00000000/interstitial_ad_unit";
						mIntersticialUtil.loadInterstitial(getThisAtc(), pubIDInter, OniSetting.isJpLocale() ? IntersticialUtil.INTERSTITIAL_TYPE_ADMOB : IntersticialUtil.INTERSTITIAL_TYPE_DFP, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		declineTmp = getTypeDecline();
		String pubIDDecline;
		if (declineTmp == IntersticialUtil.INTERSTITIAL_TYPE_DFP) {
			pubIDDecline = "/00000000/interstitial_decline_ad_unit";
		} else {
			pubIDDecline = "ca-app-pub-0000000000000000/0000000002";
		}
		mDeclineInterstitial.loadInterstitial(this, pubIDDecline, declineTmp, new IntersticialUtil.InterstitialAdListener() {
			@Override
			public void onLoaded() {

			}

			@Override
			public void onAdClosed(boolean isLoadedFromAdg) {

			}

			@Override
			public void onFailedToLoad(int errorCode) {
				try {
					if (mDeclineInterstitial != null) {
						String pubIDDecline;
						pubIDDecline = OniSetting.isJpLocale() ? "ca-app-pub-0000000000000000/0000000002" : "/00000000/interstitial_decline_ad_unit";
						mDeclineInterstitial.loadInterstitial(getThisAtc(), pubIDDecline, OniSetting.isJpLocale() ? IntersticialUtil.INTERSTITIAL_TYPE_ADMOB : IntersticialUtil.INTERSTITIAL_TYPE_DFP, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public ArrayList<PointHistoryData> getHistoryList() {
		return mHistoryDataList;
	}

	/**
	 * Reloads the history from storage, discarding any list set through setHistoryList.
	 */
	public void reloadHistoryList() {
		this.mHistoryDataList = PointHistoryManager.loadExchangeHistory(getApplicationContext());
	}

	public void setHistoryList(ArrayList<PointHistoryData> pList) {
		this.mHistoryDataList = pList;
	}

	/**
	 * アプリアップデートダイアログ表示
	 */
	public void showForceUpdateDialog() {
		try {

			// Inflates the take-over layout and reuses its message view for the update text. The
			// dialog is stored so onResume can show it again.
			DialogTakeoverUpdateBinding dialogTakeoverUpdateBinding = DialogTakeoverUpdateBinding.inflate(getLayoutInflater(), null, false);
			View takeOverUpdateView = dialogTakeoverUpdateBinding.getRoot();
			TextView tv_takeover = dialogTakeoverUpdateBinding.textViewTakeoverMessage;

			tv_takeover.setText(R.string.point_takeover_dialog_update);
			mUpdateDialog = DialogUtils.createCustomAlertDlg(this, takeOverUpdateView, false, R.string.point_takeover_dialog_ok, (dialog, which) -> {
				try {

					if (isFinishing()) return;
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
					startActivity(marketIntent);

				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
			mUpdateDialog.show();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks that the review dialog may be shown, because this is a first launch or an update.
	 */
	public void saveCanShowReviewDialogFirstOrUpdate() {
		if (getApplicationContext() == null) return;
		ReviewAppDialog.saveIsCanShowReviewDialog(getApplicationContext(), true, true);
	}

	/**
	 * activityの初回一回起動のときのみ呼ばれるメソッド
	 *
	 * @return Fragment初期化作業が行われた場合はtrue
	 */
	public boolean onFirstResumeTitleFragment() {
		// Reads the splash screen's handoff extras once: send_isFirst is removed, so a second call
		// returns false. After an app update with notifications in state 0, the appeal dialog is
		// shown. A plist error or timeout posts OnMainMenuDownLoadEvent and returns false;
		// otherwise the list is refreshed and it returns true.
		Intent sendIntent = getIntent();

		boolean isHomeAgainLaunched = sendIntent.getBooleanExtra("send_isFirst", false);

		if (!isHomeAgainLaunched) return false;

		sendIntent.removeExtra("send_isFirst");
		EntitySplashData data = new EntitySplashData();
		boolean isAppVersionUpdate;
		data.setDataObj((DIDataObj) sendIntent.getSerializableExtra("send_dataObj"));
		data.setError(sendIntent.getBooleanExtra("send_plistDownLoadError", false));
		data.setTimeOut(sendIntent.getBooleanExtra("send_plistDownLoadTimeOut", false));
		isAppVersionUpdate = sendIntent.getBooleanExtra("send_isAppVersionUpdate", false);
		deleteSendExtraData();

		if (isAppVersionUpdate) {
			int currentStateNotif = PrefDefaultManager.getInstance(this).getInt(
					"currentStateNotification", -1);
			if (currentStateNotif == 0) {
				showNotificationAppealDialog();
			}
		}

		if (data.isTimeOut() || data.isError()) {
			EventBus.getDefault().post(new OnMainMenuDownLoadEvent());
			return false;
		}
		endDownLoadPlistUpdateSituation(data);
		return true;
	}

	/**
	 * One-shot news notice for push messages. It returns true once when the preference asks for
	 * it, clears the preference and sets the guard; later calls return false until onNewIntent
	 * resets the guard.
	 */
	public boolean canShowFirstGCNoticeForPushMessage() {
		DebugHelper.log("canShowFirstGCNoticeForPushMessage", "~>" + isShowedGCNoticeForPushMessage);
		if (!isShowedGCNoticeForPushMessage)
			try {
				if (getIntent() == null) return false;
				boolean canShow = PrefDataDeepLinkManager.getInstance(this).getBool(
						"canShowNewsAtFirst", false);
				DebugHelper.log("canShowFirstGCNoticeForPushMessage", "canShow~>" + canShow);
				if (canShow) {
					isShowedGCNoticeForPushMessage = true;
					PrefDataDeepLinkManager.getInstance(this).writeBool("canShowNewsAtFirst",
							false);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;
	}

	/**
	 * Returns the stored push URL once and blanks it, so a second call returns null.
	 */
	public String getUrlToOpenForPushMessage() {
		try {
			if (getIntent() == null)  return null;
			String openUrl = PrefDataDeepLinkManager.getInstance(this).getStr("openUrl", "");
			DebugHelper.log("getUrlToOpenForPushMessage", "openUrl~>" + openUrl);
			if (!TextUtils.isEmpty(openUrl)) {
				PrefDataDeepLinkManager.getInstance(this).writeStr("openUrl", "");
				return openUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the stored push situation name once and blanks it; a second call returns null.
	 */
	public String getItemSituationToPlayForPushMessage() {
		try {
			if (getIntent() == null)  return null;
			String itemName = PrefDataDeepLinkManager.getInstance(this).getStr("playSituation", "");
            DebugHelper.log("getItemSituationToPlayForPushMessage", "itemName~>" + itemName);
			if (!TextUtils.isEmpty(itemName)) {
				PrefDataDeepLinkManager.getInstance(this).writeStr("playSituation", "");
				return itemName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the splash handoff extras so a recreated activity does not read them again.
	 */
	private void deleteSendExtraData() {
		getIntent().removeExtra("send_dataObj");
		getIntent().removeExtra("send_plistDownLoadError");
		getIntent().removeExtra("send_plistDownLoadTimeOut");
		getIntent().removeExtra("send_isNeedDownLoadResource");
		getIntent().removeExtra("send_isAppVersionUpdate");
	}

	/**
	 * Rebuilds the situation list from the saved plist. If home is in the contents frame it
	 * reloads the pickup when data came, pushes the full list and posts OnMainMenuDownLoadEvent.
	 * The event theme is then checked with no listener.
	 */
	public void endDownLoadPlistUpdateSituation(EntitySplashData data) {
		final int CONTENT_FRAME_LAYOUT_ID = R.id.contentsFrameLayout;

		// データ更新
		TopSituationListProvider.getInstance(getThisAtc()).setupDefaultSituationList(false);

		// update the home fragment if it is the current one
		BaseFragment curFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(
				CONTENT_FRAME_LAYOUT_ID);
		if (curFragment instanceof FrmHome) {
			FrmHome f = (FrmHome) curFragment;
			DIDataObj dataObj = data.getDataObj();
			if (dataObj != null) // ピックアップ更新
				f.loadPickupRequest();

			// リスト更新
			ArrayList list = new ArrayList<>(TopSituationListProvider
					.getInstance(getThisAtc()).getAllSituationList());
			f.receiveSituationList(list, false);
			EventBus.getDefault().post(new OnMainMenuDownLoadEvent());
		}
		checkAndSetCurrentEventTheme(null);
	}

	/**
	 * Result of refreshTopList. Exactly one of the two methods is called for each completed or
	 * failed download.
	 */
	public interface RefreshTopListListener {
		void onSuccess();

		void onError();
	}

	public void releaseEventThemeChangeListener() {
		mOnEventThemeChangeListener = null;
	}

	/**
	 * Downloads the main menu plist with a 5000 ms timeout, reusing one downloader until
	 * cancelRefreshTopList drops it. The text must parse to a dictionary root; it is written to a
	 * temp file, which is renamed over the saved file. The provider is then rebuilt, onSuccess
	 * runs and the event theme is checked. Any failed step calls onError.
	 */
	public void refreshTopList(
			final RefreshTopListListener listener,
			final OnEventThemeChangeListener eventThemeChangeListener) {
		if (downloader == null) {
			// The SITUATION_VERSION token is replaced with the current resource version, so each
			// resource version has its own list URL.
			String url = "https://cdn.example/oniden/SITUATION_VERSION/situationList/plist/jp_android_mainMenu.plist"
					.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(this));
			downloader = new SituationListDownloader(url, 0, 0);
		}
		downloader.setAvailavleTimer(true);
		downloader.setDNSTimeout(true);
		downloader.setTimeout(5000);
		downloader.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpFailed(int requestCode, HashMap<String, Object> resultData) {
				if (listener != null) {
					listener.onError();
				}
			}

			@Override
			public void onHttpCompleted(int requestCode, HashMap<String, Object> resultData) {
				try {
					String plistText = (String) resultData.get("TEXT");
					DIPlistParser parser = new DIPlistParser(getThisAtc());
					ByteArrayInputStream buf = null;
					try {
						// Parsed from UTF-8 bytes. An encoding exception skips to the onError call
						// after the try blocks, and the stream is closed in finally either way.
						buf = new ByteArrayInputStream(plistText.getBytes("utf-8"));
						DIDataObj root = parser.parse(buf);
						if (root == null) {
							if (listener != null) {
								listener.onError();
							}
							return;
						}
						if (!(root instanceof DIDictionaryDataObj)) {
							if (listener != null) {
								listener.onError();
							}
							return;
						}
						// Writing to a temp path first means the saved file is replaced only after
						// a complete write; the rename must also succeed.
						String tmpMainMenuPlistPath = FileManager
								.getTmpMainMenuPlistPath(getThisAtc());
						if (!TopSituationIOUtil.writePlistFileData(getThisAtc(), plistText,
								tmpMainMenuPlistPath)) {
							if (listener != null) {
								listener.onError();
							}
							return;
						}
						String savedMainMenuPlistPath = FileManager.getSavedMainMenuPlistPath(getThisAtc());
						File saveFile = new File(savedMainMenuPlistPath);
						File tmpFile = new File(tmpMainMenuPlistPath);
						if (!tmpFile.exists() || !tmpFile.renameTo(saveFile)) {
							if (listener != null) {
								listener.onError();
							}
							return;
						}

						TopSituationListProvider.getInstance(getThisAtc()).setupDefaultSituationList(false);
						if (listener != null) {
							listener.onSuccess();
						}
						checkAndSetCurrentEventTheme(eventThemeChangeListener);
						return;
					} catch (UnsupportedEncodingException e) {
						// reported through the error callback below
					} finally {
						try {
							if (buf != null) buf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when the success path did not return, for example after an encoding
				// error or any other exception.
				if (listener != null) {
					listener.onError();
				}
			}
		});
		downloader.execute(true);
	}

	/**
	 * Cancels the running download and drops the downloader, so the next refresh builds a new one.
	 */
	public void cancelRefreshTopList() {
		try {
			if (downloader != null)
				downloader.cancel();
			downloader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the theme in memory and as JSON in the EventThemes preference; a null theme is stored
	 * as an empty string. A registered listener is notified but not released here.
	 */
	private void saveCurrentTheme(EventTheme theme) {
		try {
			this.currentEventTheme = theme;
			new MyPref(this, "EventThemes").writeStr("currentTheme",
					theme != null ? theme.getJsonString() : "");
			if (mOnEventThemeChangeListener != null) {
				mOnEventThemeChangeListener.onEventThemeChange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the theme from its stored JSON. A missing key throws inside getString and gives
	 * null, as does a theme whose start and end no longer contain today.
	 */
	private EventTheme getCurrentSaveTheme() {
		EventTheme event = null;
		try {
			String themeStr = new MyPref(this, "EventThemes").getStr("currentTheme", "");
			if (!TextUtils.isEmpty(themeStr)) {
				JSONObject json = new JSONObject(themeStr);
				event = new EventTheme();
				event.packageSet = json.getString("packageSet");
				event.backgroundColor = json.getString("backgroundColor");
				event.textColor = json.getString("textColor");
				event.startDate = json.getString("startDate");
				event.endDate = json.getString("endDate");
				event.btnDetail = json.getString("btnDetail");
				event.btnReceive = json.getString("btnReceive");
				event.btnDenial = json.getString("btnDenial");
				event.bg = json.getString("bg");
				event.btnUnacquired = json.getString("btnUnacquired");
				event.btnAcquired = json.getString("btnAcquired");
				event.logo = json.getString("logo");
				// 期間内のテーマのみ有効
				if (!DateTimeUtils.isValidDateTime(
						DateTimeUtils.getTodayShortDateTime2Str("getCurrentSaveTheme"),
						event.startDate, event.endDate)) {
					event = null;
				}
			}
		} catch (Exception e) {
			event = null;
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * Loads from the preference only when nothing is in memory, so a null result is read from
	 * storage again on the next call.
	 */
	public EventTheme getCurrentEventTheme() {
		if (currentEventTheme == null) {
			this.currentEventTheme = getCurrentSaveTheme();
		}
		return this.currentEventTheme;
	}


	/**
	 * Chooses the theme to use. A stored theme that is no longer valid is cleared. When a stored
	 * theme exists, a valid listed theme replaces it only if its end date string sorts before the
	 * current one, so the soonest-ending theme wins. When nothing was stored, the first valid
	 * listed theme is taken and later ones are skipped, because the end date to beat stays empty.
	 * The zip is then downloaded when the package changed or assets are missing; otherwise the
	 * listener is notified of any change and released.
	 */
	private void checkAndSetCurrentEventTheme(OnEventThemeChangeListener eventListener) {
		try {
			mOnEventThemeChangeListener = eventListener;
			boolean needDLZip = false;
			boolean isUpdate = false;
			EventTheme currentTheme = getCurrentEventTheme();
			List<EventTheme> themeList = TopSituationListProvider.getInstance(this)
					.getListEventThemes();
			String today =
					DateTimeUtils.getTodayShortDateTime2Str("getCurrentSaveTheme");
			String currentEndDate = "";
			if (currentTheme != null) {
				if (!TextUtils.isEmpty(currentTheme.endDate)) {
					currentEndDate = currentTheme.endDate;
				}
				if (!DateTimeUtils.isValidDateTime(today, currentTheme.startDate,
						currentTheme.endDate)) {
					saveCurrentTheme(null);
					currentTheme = null;
					isUpdate = true;
				}
			}
			// Example: a stored theme ending in B and a valid listed theme ending in A, where A
			// sorts before B, gives the listed theme and isUpdate true. A listed theme with the
			// same end date is skipped.
			for (EventTheme theme : themeList) {
				if (DateTimeUtils.isValidDateTime(today, theme.startDate, theme.endDate)) {
					if (currentTheme != null) {
						if (TextUtils.isEmpty(theme.endDate)
								|| currentEndDate.compareTo(theme.endDate) <= 0) {
							continue;
						}
						currentEndDate = theme.endDate;
					}
					currentTheme = theme;
					isUpdate = true;
				}
			}

			// 現在イベントが無ければ、通知してReleaseして終了
			if (currentTheme == null) {
				// With no theme left, the listener hears of the change only if the old theme was
				// cleared, and is then released.
				if (mOnEventThemeChangeListener != null) {
					if (isUpdate) {
						mOnEventThemeChangeListener.onEventThemeChange();
					}
					releaseEventThemeChangeListener();
				}
				return;
			}
			// 同じテーマを見る。前回とは違うZipファイル名なら強制的にダウンロードする
			if (this.currentEventTheme == null || !this.currentEventTheme.packageSet
					.equals(currentTheme.packageSet)) {
				// A different package from the one in memory always downloads, even if its files
				// happen to exist.
				needDLZip = true;
			} else {
				// The extraction folder is the package name without its last four characters, so
				// theme1.zip gives theme1. Every one of the seven asset names must be set and
				// present as a file in it.
				File folder = FileManager.getCacheFile(getThisAtc(), "event_theme",
						currentTheme.packageSet
								.substring(0, currentTheme.packageSet.length() - 4));
				// 同じテーマだが、ダウンロードしたファイルが無い場合は当然ダウンロードしなおさないといけなくなる
				if (!folder.exists()
						|| TextUtils.isEmpty(currentTheme.bg)
						|| !new File(folder, currentTheme.bg).exists()
						|| TextUtils.isEmpty(currentTheme.btnAcquired)
						|| !new File(folder, currentTheme.btnAcquired).exists()
						|| TextUtils.isEmpty(currentTheme.btnUnacquired)
						|| !new File(folder, currentTheme.btnUnacquired).exists()
						|| TextUtils.isEmpty(currentTheme.btnDetail)
						|| !new File(folder, currentTheme.btnDetail).exists()
						|| TextUtils.isEmpty(currentTheme.btnDenial)
						|| !new File(folder, currentTheme.btnDenial).exists()
						|| TextUtils.isEmpty(currentTheme.btnReceive)
						|| !new File(folder, currentTheme.btnReceive).exists()
						|| TextUtils.isEmpty(currentTheme.logo)
						|| !new File(folder, currentTheme.logo).exists()) {
					needDLZip = true;
				}
			}

			// イベントのアセットが無ければダウンロード
			if (needDLZip) {
				// The download's onPostExecute saves the result and notifies the listener; a
				// failed download saves null and clears the theme.
				doDLThemeZip(currentTheme);
			} else {
				// 既にダウンロード済みなら、変更を通知する
				if (mOnEventThemeChangeListener != null) {
					if (isUpdate) {
						mOnEventThemeChangeListener.onEventThemeChange();
					}
					releaseEventThemeChangeListener();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // region ======pickup
    private void checkReloadNative() {
        // Reloads pickup data only when home is the fragment in the contents frame. It is called
        // once the network comes back.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
            if (fragment instanceof FrmHome) {
                FrmHome frmHome = (FrmHome) fragment;
                frmHome.reloadPickupData();
                DebugHelper.logPickup("TestNativeAd", "reloadPickupData.4.ActMain");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the provider for its default tab and returns an empty entity if that throws.
     */
    public EntityDefaultTab getDefaultTabId() {
        try {
            TopSituationListProvider ins = TopSituationListProvider.getInstance(ActMain.this);
            return ins.getTabDefault();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return new EntityDefaultTab();
    }

    /**
     * The default tab entity is fetched once per activity and reused for every mode.
     */
    public String getDfTabIdByMode(int mode) {
        if (mCurrentDfTab == null) {
            mCurrentDfTab = getDefaultTabId();
        }
        return mCurrentDfTab.getDfTabIdByMode(mode);
    }

    public void setCurrentTabId(String tabId) {
        this.mCurrentTabId = tabId;
    }

    /**
     * An empty tab id is replaced by the default for the given mode; the mode is ignored once an
     * id is set.
     */
    public String getCurrentTabId(int gameMode) {
        if (TextUtils.isEmpty(mCurrentTabId)) {
            mCurrentTabId = getDfTabIdByMode(gameMode);
        }
        return mCurrentTabId;
    }

    public void setCurrentPositionTopList(int position) {
        this.mCurrentPositionTopList = position;
    }

    public int getCurrentPositionTopList() {
        return mCurrentPositionTopList;
    }

    public void setCurrentOffsetTopList(int top) {
        this.mCurrentOffsetTopList = top;
    }

    public int getCurrentOffsetTopList() {
        return mCurrentOffsetTopList;
    }

    public boolean isLoadedNative() {
        return mIsLoadedNative;
    }

    public void setIsLoadedGGNative(boolean isLoadedGGNative) {
        this.mIsLoadedNative = isLoadedGGNative;
    }

    /**
     * Reads the load flag of slot 1, 2 or 3; any other position reads the fourth flag, unlike
     * getSubNativeAd, which maps other positions to the first slot. The source and Facebook-first
     * values only go to the log.
     */
    public boolean isLoadedSubNative(int pos, String from, boolean isLoadFbFirst) {
        if (pos == 1) {
            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative + "-isLoadFbFirst:" + isLoadFbFirst);
            return this.mIsLoadedNative;
        } else if (pos == 2) {
            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative2 + "-isLoadFbFirst:" + isLoadFbFirst);

            return this.mIsLoadedNative2;
        } else if (pos == 3) {
            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative3 + "-isLoadFbFirst:" + isLoadFbFirst);
            return this.mIsLoadedNative3;
        } else {

            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative4 + "-isLoadFbFirst:" + isLoadFbFirst);

            return this.mIsLoadedNative4;
        }
    }

    /**
     * Writes the flag for slot 1, 2 or 3; any other position writes the fourth flag.
     */
    public void setIsLoadedSubGGNative(int pos, boolean isLoadedGGNative) {
        DebugHelper.logPickup("setIsLoadedSubGGNative", pos + "-" + isLoadedGGNative);
        if (pos == 1) {
            this.mIsLoadedNative = isLoadedGGNative;
        } else if (pos == 2) {
            this.mIsLoadedNative2 = isLoadedGGNative;
        } else if (pos == 3) {
            this.mIsLoadedNative3 = isLoadedGGNative;
        } else {
            this.mIsLoadedNative4 = isLoadedGGNative;
        }
    }

    /**
     * Reloads one slot; the callback records success under the position the manager reports back,
     * not necessarily the one passed in.
     */
    public void tryToReloadSubNative(final int pos, boolean isLoadFbFirst) {
        try {
            NativeAdManager mNative = getSubNativeAd(pos, "tryToReloadNative");
            if (mNative == null) return;
            mNative.load((isSuccess, positionN) -> {
                setIsLoadedSubGGNative(positionN, isSuccess);
            }, true, "tryToReloadNative", isLoadFbFirst, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the top-list tab and scroll, the network-wait and news-notice guards, the four
        // native load flags and the remote-config flag so they survive recreation.
        try {
            outState.putString("mCurrentTabId", mCurrentTabId);
            outState.putInt("mCurrentPositionTopList", mCurrentPositionTopList);
            outState.putInt("mCurrentOffsetTopList", mCurrentOffsetTopList);
            outState.putBoolean("isWaitingNetworkAvailable", isWaitingNetworkAvailable);
            outState.putBoolean("isShowedGCNoticeForPushMessage", isShowedGCNoticeForPushMessage);
            outState.putBoolean("mIsLoadedNative", this.mIsLoadedNative);
            outState.putBoolean("mIsLoadedNative2", this.mIsLoadedNative2);
            outState.putBoolean("mIsLoadedNative3", this.mIsLoadedNative3);
            outState.putBoolean("mIsLoadedNative4", this.mIsLoadedNative4);
            outState.putBoolean("needReFetchRemoteConfig", needReFetchRemoteConfig);
            DebugHelper.log("ActMain", "onSaveInstanceState: " + mCurrentTabId + " - " + mCurrentPositionTopList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                mCurrentTabId = savedInstanceState.getString("mCurrentTabId", "");
                mCurrentPositionTopList = savedInstanceState.getInt("mCurrentPositionTopList");
                mCurrentOffsetTopList = savedInstanceState.getInt("mCurrentOffsetTopList");
                isWaitingNetworkAvailable = savedInstanceState.getBoolean("isWaitingNetworkAvailable");
                isShowedGCNoticeForPushMessage = savedInstanceState.getBoolean("isShowedGCNoticeForPushMessage");
                this.mIsLoadedNative = savedInstanceState.getBoolean("mIsLoadedNative");
                this.mIsLoadedNative2 = savedInstanceState.getBoolean("mIsLoadedNative2");
                this.mIsLoadedNative3 = savedInstanceState.getBoolean("mIsLoadedNative3");
                this.mIsLoadedNative4 = savedInstanceState.getBoolean("mIsLoadedNative4");
                needReFetchRemoteConfig = savedInstanceState.getBoolean("needReFetchRemoteConfig");
                DebugHelper.log("ActMain", "onRestoreInstanceState: " + mCurrentTabId + " - " + mCurrentPositionTopList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Free space is the block size times available blocks, in whole MB. With 4096-byte blocks and
     * 6144 free blocks that is 24 MB; against a remote minimum of 0, which falls back to 24, no
     * dialog is shown, since 24 < 24 is false.
     */
    private void checkMinimumStorage() {
        try {
            StatFs stat = new StatFs(getFilesDir().getPath());
            long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            long mbAvailable = bytesAvailable / (1024 * 1024);

            int minimumStorage = getMinimumStorage();
            if (minimumStorage <= 0) minimumStorage = 24;

            DebugHelper.log("checkMinimumStorage", "mbAvailable:" + mbAvailable + " - minimumStorage:" + minimumStorage);

            if (mbAvailable < minimumStorage) {
                DialogUtils.createAlertDlg(ActMain.this, null, getResources().getString(R.string.check_minimum_storage_msg, mbAvailable, minimumStorage), getResources().getString(R.string.point_takeover_dialog_ok), null).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads and unpacks a theme package in the background, then saves the result on the main
     * thread. Offline it returns without saving, so the old theme and any listener stay as they
     * are. A previous download is cancelled first.
     */
    private void doDLThemeZip(EventTheme theme) {
        try {
            if (!NetworkCheck.isOnline(ActMain.this)) {
                return;// device is offline.
            }
            if (taskDLTheme != null) {
                taskDLTheme.cancel(true);
            }
            taskDLTheme = new AsyncTask<EventTheme, Void, EventTheme>() {
                @Override
                protected EventTheme doInBackground(EventTheme... themes) {
                    EventTheme tmpTheme = themes[0];
                    HttpURLConnection con = null;
                    try {
                        // A HEAD request with redirects off checks the package; only a 200
                        // response goes on to download it, and any other response saves null.
                        HttpURLConnection.setFollowRedirects(false);
                        String link = "https://cdn.example/res/SITUATION_VERSION/thema/zip/".replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(getThisAtc()));
                        URL url = new URL(link + tmpTheme.packageSet);
                        con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        con.setRequestMethod("HEAD");
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) // 200
                        {
                            con.connect();

                            File dir = FileManager.createCacheFileDir(getThisAtc(), "event_theme");
                            File fileZip_tmp = new File(dir, tmpTheme.packageSet);
                            // A package name that would resolve outside the event_theme cache
                            // directory makes the task return null.
                            if (!isInsideDir(dir, fileZip_tmp)) {
                                return null;
                            }

                            try (InputStream input = FirebasePerfUrlConnection.openStream(url)) {

                                // delete all file
                                for (File f : dir.listFiles()) {
                                    f.delete();
                                }

                                try (OutputStream output = new FileOutputStream(fileZip_tmp)) {

                                    // The zip is copied in 16 KB chunks until the end of the
                                    // stream.
                                    byte[] data = new byte[16384];

                                    int count;
                                    while ((count = input.read(data)) != -1) {
                                        output.write(data, 0, count);
                                    }

                                    output.flush();
                                }
                            }

                            // do extract zip file to path.
                            AppUtils.extractZipFile(fileZip_tmp.getAbsolutePath());

                            File fileDir = new File(dir, tmpTheme.packageSet.substring(0, tmpTheme.packageSet.length() - 4));
                            if (fileDir.exists()) {
                                File[] files = fileDir.listFiles();

                                // Asset names are matched by prefix, and a later file with the
                                // same prefix overwrites an earlier one. All six buttons and the
                                // background must be found, and the logo too, or the task returns
                                // null.
                                for (File file : files) {
                                    String fName = file.getName();
                                    DebugHelper.log("DLTheme", "~> " + fName);
                                    if (fName.startsWith("bg_"))
                                        tmpTheme.bg = fName;
                                    else if (fName.startsWith("btn_acquired"))
                                        tmpTheme.btnAcquired = fName;
                                    else if (fName.startsWith("btn_unacquired"))
                                        tmpTheme.btnUnacquired = fName;
                                    else if (fName.startsWith("btn_detail"))
                                        tmpTheme.btnDetail = fName;
                                    else if (fName.startsWith("btn_denial"))
                                        tmpTheme.btnDenial = fName;
                                    else if (fName.startsWith("btn_receive"))
                                        tmpTheme.btnReceive = fName;
                                    else if (fName.startsWith("logo_"))
                                        tmpTheme.logo = fName;
                                }
                                if (TextUtils.isEmpty(tmpTheme.bg)
                                        || TextUtils.isEmpty(tmpTheme.btnAcquired)
                                        || TextUtils.isEmpty(tmpTheme.btnUnacquired)
                                        || TextUtils.isEmpty(tmpTheme.btnDetail)
                                        || TextUtils.isEmpty(tmpTheme.btnDenial)
                                        || TextUtils.isEmpty(tmpTheme.btnReceive)) {
                                    return null;
                                }
                                if (TextUtils.isEmpty(tmpTheme.logo)) {
                                    return null;
                                } else {
                                    return tmpTheme;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(EventTheme eventTheme) {
                    super.onPostExecute(eventTheme);
                    saveCurrentTheme(eventTheme);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, theme);
        } catch (Exception ignored) {
        }
    }

    /**
     * Compares canonical paths, so dot-dot segments and links are resolved first. The directory
     * path gets a trailing separator, so a sibling such as event_theme2 is not taken as inside
     * event_theme.
     */
    private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Restarts through the splash screen and finishes this activity.
     */
    public void restartApp() {
        Intent intent = new Intent(ActMain.this, ActSplash.class);
        startActivity(intent);
        finish();
    }

    private String getCachedListMissionClear() {
        return new MyPref(ActMain.this, "EventMission").getStr("listMissionClear", "");
    }

    private void saveListMissionClear() {
        new MyPref(ActMain.this, "EventMission").writeStr("listMissionClear", mapListMissionClear);
    }

    public String getMapListMissionClear() {
        return mapListMissionClear;
    }

    /**
     * Sets the cleared-mission ids and writes them to the EventMission preference.
     */
    public void setMapListMissionClear(String mapListMissionClear) {
        this.mapListMissionClear = mapListMissionClear;
        saveListMissionClear();
    }

    /**
     * Checks whether the situation has an event mission that is not cleared yet;
     * if so, its event id is written to eventId[0] when eventId is given.
     */
    public boolean isMissionEventNotClear(TopSituationListData situation, String[] eventId) {
        // A situation without events never counts as uncleared.
        if (situation.arrayListEvent == null || situation.arrayListEvent.isEmpty()) {
            return false;
        }
        // When the in-memory list is empty, the cached preference is tried first.
        if (TextUtils.isEmpty(mapListMissionClear)) {
            mapListMissionClear = getCachedListMissionClear();
        }

        // With no cleared list at all, the situation counts as uncleared whenever its first event
        // id exists in the provider's event map, and that id is returned.
        if (TextUtils.isEmpty(mapListMissionClear)) {
            HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(ActMain.this).getHashMapEvents();
            HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(ActMain.this).getHashMapLocations();
            if (hashMapEvents == null || hashMapEvents.isEmpty() || hashMapLocations == null || hashMapLocations.isEmpty()) {
                return false;
            }
            String mId = situation.arrayListEvent.get(0).eventId;
            if (hashMapEvents.containsKey(mId)) {
                if (eventId != null) {
                    eventId[0] = mId;
                }
                return true;
            } else {
                return false;
            }

        } else {
            // With a known list, one cleared event is enough to count the whole situation as
            // cleared; otherwise the first event's id is returned.
            boolean isClear = false;
            for (EventEntity event : situation.arrayListEvent) {
                if (FrmEvents.isContainEventId(mapListMissionClear, event.eventId)) {
                    isClear = true;
                    break;
                }
            }
            if (!isClear) {
                if (eventId != null) {
                    eventId[0] = situation.arrayListEvent.get(0).eventId;
                }
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Gets the list of cleared missions (from the server when not known yet), then checks
     * whether the current location is in range of a mission that is not cleared.
     */
    private void checkMissionNotClear() {
        // Uses the in-memory cleared list if there is one; otherwise it fetches the mission
        // history from the server. The range check runs after either path, and also after a parse
        // failure.
        if (!TextUtils.isEmpty(mapListMissionClear)) {
            onGetListMissionComplete();
            return;
        }
        new PointManager(getApplicationContext()).getListMissionClear(receiveData -> {
            try {

                // Builds the $-separated id list, skipping empty ids and the literal null. For
                // entries A, null and B the result is $A$B$. When no id survives, the field keeps
                // its old value but is still written to the preference.
                JSONArray arrData = receiveData.optJSONArray("missionHistories");
                if (arrData != null) {
                    if (arrData.length() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("$");
                        for (int i = 0; i < arrData.length(); i++) {
                            JSONObject missionObj = arrData.getJSONObject(i);
                            String id = missionObj.optString("eventId", "null");
                            if (!TextUtils.isEmpty(id) && !id.equals("null")) {
                                sb.append(id).append("$");
                            }
                        }
                        if (sb.length() > 1) {
                            mapListMissionClear = sb.toString();
                        }
                        saveListMissionClear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onGetListMissionComplete();
        }, null);
    }

    /**
     * Collects the events that are not cleared and have known locations. Each shared event entity
     * from the provider's map gets its location list rebuilt here, plus the character name and
     * availability of the situation listing it. With location permission and satisfied settings,
     * the first location fix stops the updates and runs the range check.
     */
    private void onGetListMissionComplete() {
        if (TopSituationListProvider.getInstance(ActMain.this).isAvailableList()) {
            HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(ActMain.this).getHashMapEvents();
            HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(ActMain.this).getHashMapLocations();
            if (hashMapEvents != null && hashMapLocations != null) {
                List<TopSituationListData> situationList = TopSituationListProvider.getInstance(ActMain.this).getEventList();
                ArrayList<EventEntity> mList = new ArrayList<>();
                for (TopSituationListData situation : situationList) {
                    if (situation.arrayListEvent == null || situation.arrayListEvent.isEmpty()) {
                        continue;
                    }
                    for (EventEntity event : situation.arrayListEvent) {
                        if (!hashMapEvents.containsKey(event.eventId)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(mapListMissionClear)) {
                            boolean isExits = FrmEvents.isContainEventId(mapListMissionClear, event.eventId);
                            if (isExits) {
                                continue;
                            }
                        }
                        EventEntity entityEvent = hashMapEvents.get(event.eventId);
                        // The location list is replaced on the entity in the provider's map, so
                        // other readers of that map see the filtered list.
                        entityEvent.arrayListLocation = new ArrayList<>();
                        for (LocationEntity locEv : event.arrayListLocation) {
                            if (!hashMapLocations.containsKey(locEv.locationId))
                                continue;
                            LocationEntity entityLoc = hashMapLocations.get(locEv.locationId);
                            entityEvent.arrayListLocation.add(entityLoc);
                        }
                        if (entityEvent.arrayListLocation.isEmpty()) {
                            continue;
                        }
                        entityEvent.charaName = situation.getCharaName();
                        entityEvent.isAvailable = event.isAvailable;
                        mList.add(entityEvent);
                    }
                }
                // An empty result keeps the previous list and skips the location request.
                if (!mList.isEmpty()) {
                    listEventMissionNotClear = mList;
                    // check location in range again
                    if (hasLocationPermission()) {
                        checkGpsService(new checkGpsListener() {
                            @Override
                            public void onNeedNetwork() {
                            }

                            @Override
                            public void onReadyToRequestLocation() {
                                startLocationUpdates(location -> {
                                    if (location == null) return;
                                    stopLocationUpdates();
                                    checkLocationMissionInRange(location);
                                });
                            }

                            @Override
                            public void onCanRequestEnableLocation(ApiException ex) {
                            }

                            @Override
                            public void onNeedGotoSettingToEnableLocation() {
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Events flagged available are skipped. The first location whose distance, cut to an int, is
     * within its range wins: a distance of 120 with a range of 150 shows the popup, and the search
     * then stops.
     */
    private void checkLocationMissionInRange(Location currentLocation) {
        for (EventEntity event : listEventMissionNotClear) {
            if (event.isAvailable) continue;

            for (LocationEntity loc : event.arrayListLocation) {
                int distance = (int) FrmEvents.computeDistanceBetween(new LatLng(loc.lat, loc.lng), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                DebugHelper.log("locationRange", "~>" + distance);
                if (distance <= loc.locationRange) {
                    checkToShowPopupLocationMissionInRange(event, loc.url);
                    Log.d("ActMain", "checkLocationMissionInRange: " + isWaitingToShowPopupLocationMissionInRange);
                    return;
                }
            }
        }
    }

    /**
     * Shows the popup when home is current; otherwise it keeps the event and URL for
     * checkToShowWaitingPopupLocationMissionInRange.
     */
    private void checkToShowPopupLocationMissionInRange(EventEntity event, String url) {
        try {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
            boolean isHomeFrm = fragment instanceof FrmHome;
            if (isHomeFrm) {
                showPopupLocationMissionInRange(event, url);
            } else {
                isWaitingToShowPopupLocationMissionInRange = true;
                tmpEventEntity = event;
                tmpLocationUrl = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup can open the events screen for the chosen event, follow a deep link with the
     * mission dialog as its source, or show the network error. It fills the whole window.
     */
    private void showPopupLocationMissionInRange(EventEntity event, String url) {
        if (event == null) return;
        try {
            DialogNoticeMissionInRange dialog = new DialogNoticeMissionInRange(ActMain.this, response -> {
                Bundle bundle = new Bundle();
                if (response != null) {
                    bundle.putString("extra_event_id", response.eventId);
                }
                changeFragment(FRM_EVENTS, bundle);
            }, data -> handleDeepLink("DlgMission", data, DLG_MISSION_IN_RANGE), () -> showNetworkError(false));
            dialog.show(ActMain.this, event, getCurrentEventTheme(), url);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outcome of checkGpsService; exactly one method is called for each check.
     */
    public interface checkGpsListener {
        void onNeedNetwork();

        void onReadyToRequestLocation();

        void onCanRequestEnableLocation(ApiException exception);

        void onNeedGotoSettingToEnableLocation();
    }

    /**
     * Shows a deferred mission popup once, then clears the held data.
     */
    public void checkToShowWaitingPopupLocationMissionInRange() {
        if (isWaitingToShowPopupLocationMissionInRange) {
            isWaitingToShowPopupLocationMissionInRange = false;
            showPopupLocationMissionInRange(tmpEventEntity, tmpLocationUrl);
            tmpEventEntity = null;
            tmpLocationUrl = null;
        }
    }

    /**
     * Lazily created location clients and request objects, shared by every location call of this
     * activity.
     */
    private FusedLocationProviderClient getFusedLocationClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return mFusedLocationClient;
    }

    private SettingsClient getSettingsClient(){
        if(mSettingsClient == null){
            mSettingsClient = LocationServices.getSettingsClient(this);
        }
        return mSettingsClient;
    }

    private LocationCallback getLocationCallback(){
        if(mLocationCallback == null){
            mLocationCallback = new LocationCallback(){
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    Location location = locationResult.getLastLocation();
                    if(location == null){
                        return;
                    }
                    DebugHelper.log("LocationCallback", "onGetLocationUpdate ===========>" + location.getLatitude() + "-" + location.getLongitude());
                    if (locationChangeListener != null) locationChangeListener.onLocationChanged(location);
                }
            };
        }
        return mLocationCallback;
    }

    private LocationSettingsRequest getLocationSettingsRequest(){
        if(mLocationSettingsRequest == null){
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(getLocationRequest());
            mLocationSettingsRequest = builder.build();
        }
        return mLocationSettingsRequest;
    }

    /**
     * Updates every 10 s, at most every 5 s, at high accuracy, and only after a move of at least
     * 10 m.
     */
    private LocationRequest getLocationRequest(){
        if( mLocationRequest==null ){
            mLocationRequest = new LocationRequest();

            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setSmallestDisplacement(10);
        }
        return mLocationRequest;
    }

    /**
     * Offline reports onNeedNetwork without checking settings. A settings failure that can be
     * resolved in a dialog reports onCanRequestEnableLocation; any other failure reports
     * onNeedGotoSettingToEnableLocation. A null listener is only guarded in the settings
     * callbacks, not in the offline branch.
     */
    public void checkGpsService(final checkGpsListener listener){
        if(!NetworkCheck.isOnline(this)){
            listener.onNeedNetwork();
            return;
        }
        getSettingsClient()
                .checkLocationSettings(getLocationSettingsRequest())
                .addOnSuccessListener(this, locationSettingsResponse -> {
                    Log.i("ActMain", "All location settings are satisfied.");
                    if (listener != null) {
                        listener.onReadyToRequestLocation();
                    }
                })
                .addOnFailureListener(this, e -> {
                    ApiException apiException = (ApiException)e;
                    if (apiException.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        Log.i("ActMain", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        if (listener != null) {
                            listener.onCanRequestEnableLocation(apiException);
                        }
                    } else {
                        Log.e("ActMain", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        if (listener != null) {
                            listener.onNeedGotoSettingToEnableLocation();
                        }
                    }
                });
    }

    /**
     *
     * setting location service
     */
    public void requestEnableGPS() {
        // Opens the system location settings; the result code is consumed in onActivityResult.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ActRequestCode.REQUEST_ENABLE_GPS);
    }

    /**
     * Without coarse location permission it returns silently and keeps the previous listener.
     * Otherwise fixes arrive on the calling thread's looper through the shared callback.
     */
    public void startLocationUpdates(onLocationChangeListener listener) {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationChangeListener = listener;

            DebugHelper.log("FusedLocationClient", "startLocationUpdates ===========>");
            getFusedLocationClient().
                    requestLocationUpdates(
                            getLocationRequest(),
                            getLocationCallback(),
                            Looper.myLooper()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes updates only if the callback was ever created.
     */
    public void stopLocationUpdates() {
        try {
            if (mLocationCallback != null) {
                getFusedLocationClient().removeLocationUpdates(mLocationCallback);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLastLocation(onGetLastLocationListener listener) {
        try {
            // Stored in a field, so a second call before the first task finishes redirects both
            // results to the newer listener. Without either permission the listener is never
            // called. The result can be null when no location is known or the request fails.
            mGetLastLocationListener = listener;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getFusedLocationClient().getLastLocation()
                        .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                if (mGetLastLocationListener != null)
                                    mGetLastLocationListener.onGetLastLocation(task.isSuccessful() ? task.getResult() : null);
                            }
                        });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if(location == null){
            return;
        }
        DebugHelper.log("GoogleApiClient", "onGetLocationUpdate ===========>" + location.getLatitude() + "-" + location.getLongitude());
        if (locationChangeListener != null) locationChangeListener.onLocationChanged(location);
    }

    /**
     *
     *  request check permission android 6.0
     */
    public boolean hasLocationPermission(){
        // Below Android 6 permission is granted at install, so this is true. From 6 on it checks
        // only fine location.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermissionFineLocation() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION_LOCATION);
    }

    /**
     * Opens this app's details page in system settings; the result code is consumed in
     * onActivityResult.
     */
    public void gotoAppSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, ActRequestCode.ACTION_APPLICATION_DETAILS_SETTINGS_LOCATION_PERMISSION);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * request to enable location service function
     */
    public void requestEnableLocation(ApiException e) {
        // Shows the system dialog that enables location, using the exception from checkGpsService;
        // the result code is consumed in onActivityResult.
        try {
            ResolvableApiException rae = (ResolvableApiException)e;
            rae.startResolutionForResult(this, ActRequestCode.ACTION_REQUEST_CHECK_SETTINGS_LOCATION);
        } catch (IntentSender.SendIntentException sie) {
            Log.i("ActMain", "PendingIntent unable to execute request.");
        }
    }

    public void setTimerCount(int count) {
        mSelectedTimerCount = count;
    }

    public int getTimerCount() {
        return mSelectedTimerCount;
    }

    public void setTimerMode(int mode){
        mTimerMode = mode;
    }

    /**
     * Any mode other than normal counts as a timer, the alarm mode included.
     */
    public boolean isTimerMode(){
        return mTimerMode != AlarmConstant.MODE_NORMAL;
    }

    public boolean isAlarmMode() {
        return mTimerMode == AlarmConstant.MODE_ALARM;
    }

    /**
     * Starts a new alarm holding only its time; setAlarmInfo fills in the rest.
     */
    public void setAlarmTimeSet(long millisecond) {
        mCurrentAlarmInfo = new EntityAlarmInfo();
        mCurrentAlarmInfo.time = millisecond;
    }

    /**
     * Returns zero when no alarm time is set; otherwise the entity adjusts the time to a valid
     * one.
     */
    public long getValidAlarmTimeSet() {
        if (mCurrentAlarmInfo!=null && mCurrentAlarmInfo.time > 0) {
            return mCurrentAlarmInfo.adjustToValidTime();
        }

        return 0;
    }

    /**
     * Loads the alarm from preferences only when none is in memory.
     */
    public EntityAlarmInfo getCurrentAlarmInfo() {
        if (mCurrentAlarmInfo == null) {
            mCurrentAlarmInfo = new EntityAlarmInfo(PrefManager.getInstance(this).getStr("alarm_situation_info"));
        }

        return mCurrentAlarmInfo;
    }

    public EntityAlarmInfo reloadAlarmInfo() {
        mCurrentAlarmInfo = new EntityAlarmInfo(PrefManager.getInstance(this).getStr("alarm_situation_info"));
        return mCurrentAlarmInfo;
    }

    /**
     * Only works after setAlarmTimeSet gave a positive time. It saves the alarm as JSON, schedules
     * it and logs the item; empty JSON skips both the save and the schedule.
     */
    public void setAlarmInfo(final String item, final String textName, final String soundAlarm) {
        if (mCurrentAlarmInfo == null || mCurrentAlarmInfo.time <= 0) return;

        mCurrentAlarmInfo.item = item;
        mCurrentAlarmInfo.textName = textName;
        mCurrentAlarmInfo.soundAlarm = soundAlarm;

        final String jsonData = mCurrentAlarmInfo.toJsonString();
        if (TextUtils.isEmpty(jsonData)) return;

        PrefManager.getInstance(this).writeStr("alarm_situation_info", jsonData);
        AlarmUtils.setAlarmPlaySituation(this, mCurrentAlarmInfo.time);


        try {
            AnalyticsManager.sendLogFirebaseWithCustomParams(this, "アラームから再生", "Alarm", new StringParam("itemName", item));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the in-memory alarm, its preference and the scheduled alarm.
     */
    public void clearAlarmInfo() {
        if (mCurrentAlarmInfo!=null) {
            mCurrentAlarmInfo.clear();
        }
        PrefManager.getInstance(this).releaseMemoryFromKey("alarm_situation_info");
        AlarmUtils.removeAlarmPlaySituation(this);
    }

    /**
     * True when the stored alarm is valid and either its notification is marked showing or its
     * time has passed.
     */
    private boolean isShowingAlarmSituationNotification() {
        final EntityAlarmInfo alarmInfo = getCurrentAlarmInfo();
        return alarmInfo!=null && alarmInfo.isValidData() &&
                (alarmInfo.stateAlarm == AlarmConstant.ALARM_STATE_SHOWING_NOTIFICATION || alarmInfo.time<System.currentTimeMillis());
    }

    /**
     * Skips alarms that are invalid or ready to play. A future alarm is scheduled again. From
     * Android 6 on, a showing notification leaves it alone, and a past alarm is cleared unless the
     * reloaded state is ready to play. Below 6, a past alarm is cleared only while it is still
     * waiting.
     */
    private void checkStateAlarmSituation(final boolean isShowingAlarmSituation) {
        final EntityAlarmInfo alarmInfo = getCurrentAlarmInfo();
        if (alarmInfo==null || !alarmInfo.isValidData() || alarmInfo.stateAlarm == AlarmConstant.ALARM_STATE_READY_PLAY) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isShowingAlarmSituation) return;
            if (alarmInfo.time > System.currentTimeMillis()) {
                AlarmUtils.removeAlarmPlaySituation(this);
                AlarmUtils.setAlarmPlaySituation(this, mCurrentAlarmInfo.time);
            } else {
                reloadAlarmInfo();
                if (mCurrentAlarmInfo.stateAlarm != AlarmConstant.ALARM_STATE_READY_PLAY)
                    clearAlarmInfo();
            }
        } else {
            if (alarmInfo.time > System.currentTimeMillis()) {
                DebugHelper.log("AlarmSituation","checkStateAlarmSituation:rescheduleAlarm");
                AlarmUtils.removeAlarmPlaySituation(this);
                AlarmUtils.setAlarmPlaySituation(this, mCurrentAlarmInfo.time);
            } else {
                reloadAlarmInfo();
                if (mCurrentAlarmInfo.stateAlarm == AlarmConstant.ALARM_STATE_WAITING) {
                    clearAlarmInfo();
                    DebugHelper.log("AlarmSituation","checkStateAlarmSituation:clearAlarmInfo");
                }
            }
        }
    }

    /* -----------------------------------------------------------------------
        RESTORE POINT DATA
    ----------------------------------------------------------------------- */
    public synchronized void checkToRestorePointData() {
        // Silent restore at startup: unverified purchases are sent without the restore dialogs.
        try {
            checkToRestoreItemNotVerified(null,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the SKU list one item per call. A null SKU starts at index 0; otherwise it moves to
     * the entry after the given one. With the list a, b, c, passing b gives c, and passing c, or
     * an id not in the list, reaches the end, where a user restore shows the result. Each callback
     * path calls this again, so every SKU is checked once in order. An empty list throws here,
     * which becomes the error dialog during a user restore.
     */
    private void checkToRestoreItemNotVerified(String currentSkuId, final boolean isRestore) {
        try {
            List<String> listSkuId = getListSkuId();
            String skuId;
            if (TextUtils.isEmpty(currentSkuId)) {
                skuId = listSkuId.get(0);
            } else {
                int index = 0;
                for (String itemSkuId : listSkuId) {
                    if (itemSkuId.equals(currentSkuId)) {
                        index++;
                        break;
                    }
                    index++;
                }

                // end item
                if (index >= listSkuId.size()) {
                    if (isRestore) {
                        showRestoreResultDialog();
                    }
                    return;
                }

                skuId = listSkuId.get(index);
            }
            DebugHelper.log("checkRestoreItem", "skuId~>" + skuId);
            // Can purchase and failure move to the next SKU. An unconsumed purchase is sent and
            // then consumed; a history record is sent without consuming.
            checkItemPurchase(skuId, new BillingHelper.CheckItemToPurchaseListener() {
                @Override
                public void onCanPurchase() {
                    if (isFinishing()) {
                        return;
                    }
                    checkToRestoreItemNotVerified(skuId, isRestore);
                }

                @Override
                public void onHasItemNonConsume(Purchase purchase) {
                    try {
                        if (isFinishing()) {
                            return;
                        }
                        sendPointRestoreData(BillingHelper.getFirstSkuId(purchase.getProducts()), purchase.getPurchaseToken(), "" + purchase.getPurchaseTime(), isRestore, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHasItemNotVerified(PurchaseHistoryRecord purchase) {
                    try {
                        if (isFinishing()) {
                            return;
                        }
                        sendPointRestoreData(BillingHelper.getFirstSkuId(purchase.getProducts()), purchase.getPurchaseToken(), "" + purchase.getPurchaseTime(), isRestore, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    if (isFinishing()) {
                        return;
                    }
                    checkToRestoreItemNotVerified(skuId, isRestore);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (isRestore) {
                onRestoreError();
            }
        }
    }

    /**
     * Sends the purchase for points. On success the token is marked verified, consumed if needed,
     * and the chain moves on whatever the consume result. A failure also moves on, so one bad SKU
     * does not stop the restore.
     */
    private void sendPointRestoreData(final String currentSkuId, final String purchaseToken, String purchaseTime, final boolean isRestore, final boolean needConsume) {
        sendPointData(currentSkuId, purchaseToken, purchaseTime, new PointManager.onAddPayPointGooglePlayNewListener() {
            @Override
            public void onAddPoint(CurrentPointData pointData) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (isRestore && pointData != null) {
                        isRestoreSuccess = true;
                    }
                    saveTokenVerified(purchaseToken);
                    if (needConsume) {
                        consumeItemPurchase(purchaseToken, new BillingHelper.ConsumeListener() {
                            @Override
                            public void onSuccess() {
                                checkToRestoreItemNotVerified(currentSkuId, isRestore);
                            }

                            @Override
                            public void onFailed(final BillingResult billingResult) {
                                checkToRestoreItemNotVerified(currentSkuId, isRestore);
                            }
                        });
                    } else {
                        checkToRestoreItemNotVerified(currentSkuId, isRestore);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType) {
                if (isFinishing()) {
                    return;
                }
                checkToRestoreItemNotVerified(currentSkuId, isRestore);
            }
        });
    }

    /**
     * show restore dialog.
     */
    public void showRestoreDialog(){
        // Resets the success flag, starts a main menu plist fetch and shows the restore dialog;
        // confirming it starts the chain as a user restore.
        isRestoreSuccess = false;
        TopSituationListProvider.getInstance(getApplicationContext()).fetchMainMenuPlist(new TopSituationListProvider.OnFetchSituationListListener() {
            @Override
            public void onReceive(boolean isError) {

            }

            @Override
            public void onReceiveValidPlist(DIDataObj dataObj) {

            }
        }, new TopSituationListProvider.OnIsNeedDownLoadResourceListener() {
            @Override
            public void endDownload(boolean isNeedDownLoad, boolean isSuccess) {

            }
        });
        restoreDialogManager = new RestoreDialogManager(ActMain.this);
        restoreDialogManager.setOnClickListener(new RestoreDialogManager.onClickListener() {
            @Override
            public void onRestore(boolean isOK) {
                if(isOK){
                    try {
                        checkToRestoreItemNotVerified(null,true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRestoreError();
                    }
                }
            }
        });
        restoreDialogManager.initRestoreDialog();
    }

    /**
     * Hides the restore progress and shows the error message; it does nothing without a restore
     * dialog.
     */
    private void onRestoreError(){
        try {
            if (restoreDialogManager == null) {
                return;
            }
            restoreDialogManager.dismissProgress();
            restoreDialogManager.showErrorDialog(getString(R.string.point_takeover_dialog_error_message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the outcome to the restore dialog; success reloads the point history and an update
     * request shows the forced update dialog.
     */
    private void showRestoreResultDialog(){
        try {
            if (restoreDialogManager == null) {
                return;
            }
            restoreDialogManager.setOnSuccessListener(new RestoreDialogManager.onSuccessListener() {
                @Override
                public void onSuccess() {
                    setHistoryList(PointHistoryManager.loadExchangeHistory(getApplicationContext()));
                }

                @Override
                public void onUpdate() {
                    showForceUpdateDialog();
                }
            });
            restoreDialogManager.restoreItem(isRestoreSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // --------------------------------------------------------------------------
    // NOTICE DISABLEING DEVELOPER OPTION
    // --------------------------------------------------------------------------
    public boolean isDevMode() {
        // Reads the developer options switch; 0 or a missing value means off.
        return android.provider.Settings.Secure.getInt(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /**
     * Returns true and shows the notice while developer options are on; changeFragmentProc then
     * drops the swap to events or exchange point.
     */
    public boolean needShowNoticeDisableDevMode() {
        if (isDevMode()) {
            if (dialogNoticeDisableDevMode == null) {
                dialogNoticeDisableDevMode = DialogUtils.createAlertDlg(ActMain.this, 0, R.string.msg_notice_disable_dev_mode, false, R.string.application_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getThisAtc().startActivity(new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogNoticeDisableDevMode.show();
            } else {
                if (!dialogNoticeDisableDevMode.isShowing()) {
                    dialogNoticeDisableDevMode.show();
                }
            }

            return true;
        }
        return false;
    }
    // --------------------------------------------------------------------------
    // PLAY SITUATION
    // --------------------------------------------------------------------------
    public void playSoundFile(String url) {
        // Stops any previous sound before starting the URL. Errors are printed and leave nothing
        // playing.
        try {
            stopMediaPlayer();
            mp = new MyMediaPlayer(ActMain.this, url, "OniAct.playSoundFile");
            mp.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	public void stopMediaPlayer() {
		if (mp != null)
			mp.stop();
	}

	public void setCurrentTimeZone(int tz) {
		currentTimeZone = tz;
	}

	public int getCurrentTimeZone() {
		return currentTimeZone;
	}

	public void setStartTimeSchedule(long startTimeSchedule) {
		this.startTimeSchedule = startTimeSchedule;
	}

	public void setTimeScheduleChangeTimeZone(long timeScheduleChangeTimeZone) {
		this.timeScheduleChangeTimeZone = timeScheduleChangeTimeZone;
	}

	public void setTimeScheduleChangeTimeZoneNewDay(long timeScheduleChangeTimeZoneNewDay) {
		this.timeScheduleChangeTimeZoneNewDay = timeScheduleChangeTimeZoneNewDay;
	}

	/**
	 * Adds the server offset to the device clock and compares it with both schedule points. With a
	 * start of 1,000,000 and a change offset of 60,000, any time after 1,060,000 returns true.
	 */
	public boolean isCanCheckTimeZoneChangeOnResume() {
		long currentTime = System.currentTimeMillis() + OniApplication.getDistanceTime();

		OniApplication.debugTime(currentTime, "isCanCheckTimeZoneChangeOnResume");

		return currentTime > ((timeScheduleChangeTimeZoneNewDay + startTimeSchedule))
				|| currentTime > ((timeScheduleChangeTimeZone + startTimeSchedule));
	}

	// ---------------------
	// アプリ情報トラッキング用
	// ---------------------
	/**
	 * 動作モードを設定します.
	 * @param mode 動作モード
	 */
	public void setCurrentMode(final int mode) {
		// The mode is written to preferences only when it changes, but the launch tracking check
		// runs on every call.
		if (currentMode != mode) {
			currentMode = mode;
			// モード変更を保存
			PrefManager.getInstance(this).writeInt("current_mode", currentMode);
		}

		trackingModeAppLaunch();
	}

	/**
	 * A MODE_NONE value is replaced by the saved mode, whose default is 0.
	 */
	public int getCurrentMode() {
		if (currentMode == ModeConstant.MODE_NONE) {
			currentMode = PrefManager.getInstance(this).getInt("current_mode", 0);
		}
		return currentMode;
	}

	/**
	 * Logs the launch mode once per activity. On an install that was never updated, the first call
	 * only records the first open time, and for 24 hours after that nothing is logged. Once past
	 * 24 hours, or after any update, the mode is logged in the locale's labels.
	 */
	private void trackingModeAppLaunch() {
		if (!isTrackedModeAppLaunch) {
			isTrackedModeAppLaunch = true;

			try {
				// アップデートかどうかの判断
				PackageManager pm = getPackageManager();
				PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
				// Equal install and update times mean the app has never been updated.
				if (info.firstInstallTime == info.lastUpdateTime) {
					long firstOpenTime = PrefManager.getInstance(this).getLng("first_time_open", 0L);
					if (firstOpenTime == 0) {
						// 完全新規インストール
						PrefManager.getInstance(this).writeLng("first_time_open", System.currentTimeMillis());
						return;
					}
					if (System.currentTimeMillis() - firstOpenTime < 24 * 60 * 60 * 1000) {
						// 新規インストールを24時間以内はトラッキングしない
						return;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			String modeStr;
			// Mode 1, MODE_NONE and any unknown mode are logged as the normal mode.
			switch (currentMode) {
				case ModeConstant.MODE_2:
					modeStr = OniSetting.isJpLocale() ? "2_ほめ" : "2_칭찬ほめ";
					break;
				case ModeConstant.MODE_3:
					modeStr = OniSetting.isJpLocale() ? "3_お叱り" : "3_야단お叱り";
					break;
				case ModeConstant.MODE_1:
				case ModeConstant.MODE_NONE:
				default:
					modeStr = OniSetting.isJpLocale() ? "1_通常" : "1_보통通常";
			}
			// Firebase分析用にイベントログ送信.
			AnalyticsManager.sendLogFirebaseWithCustomParams(this, null, "ModeStatusAppLaunch",
					new StringParam("ModeStatusAppLaunch", modeStr));
		}
	}

	/**
	 * 状況取得のリスナを破棄します.
	 */
	public void releaseSituationListener() {
		mCheckToPlaySituationListener = null;
	}

	/**
	 * 再生準備スタート
	 * 
	 * @param topSitutationListData トップリスト情報
	 * @param listener 状況再生チェックのコールバックインターフェース
	 */
	public synchronized void checkToPlaySituation(final TopSituationListData topSitutationListData,
			final CheckToPlaySituationListener listener) {
		// Starts the preparation chain for one list item; the listener hears from
		// parsePlistDownloadItem once the data is ready.
		mIsBackButtonPress = false;
		mCheckToPlaySituationListener = listener;
		confirmVersionCheck(topSitutationListData); // バージョンチェック
	}

	// バージョンチェックを行い状態でイベントを処理します
	private void confirmVersionCheck(TopSituationListData mTopListData) {
		// Decides whether the item's data can be used or must be downloaded. For random items, any
		// variation that fails to parse means a language update. Unless every variation has a
		// preset, the language folder is deleted and the download starts. For single items, a
		// failed parse falls back to the preset; with no preset the download starts. Otherwise the
		// version checker's status goes to distributesEvent.
		if (mTopListData == null) return;
		final String itemName = mTopListData.getItemName();
		if (itemName == null) return;
		Map<String, String> versions = mTopListData.getVersions();
		boolean isLangVersionUp = false;
		final SituationInfoPlistParser situationInfoPlistParser = new SituationInfoPlistParser(this);
		SituationInfoParseData situationInfoData = null;
		if (!mTopListData.isListRandomEmpty()) {
			for (int i = 0; i < mTopListData.listRandomSituation.size(); i++) {
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", i + ".createSituationInfoDataFromNetwork(listData, i)");
				situationInfoData = situationInfoPlistParser.createSituationInfoDataFromNetwork(mTopListData, i);
				if (situationInfoData == null) {
					isLangVersionUp = true;
					break;
				}
			}
			// Random items whose variations all exist as presets skip the download and go on to
			// the version check.
			if (isLangVersionUp && !isUseAssetItemRandomSituation(mTopListData)) {

				final File langFolder = FileManager.getSituationLanguageFolder(this, itemName);
				if (langFolder.exists()) {
					final String command = "rm -r " + langFolder.getAbsolutePath();
					final Runtime runtime = Runtime.getRuntime();
					try {
						// A failure to run the rm process is ignored, so the download
						// is requested either way.
						runtime.exec(command).waitFor();
					} catch (IOException | InterruptedException ex) {
					}
				}
				String defaultVersion = null;
				defaultVersion = (versions != null) ? versions.get("base_version") : defaultVersion;
				showConfirmDownloadResourcesItemDialog(mTopListData, defaultVersion);
				return;
			}
		
		} else {
			DebugHelper.logSituationInfoParseData("confirmVersionCheck",
					"createSituationInfoDataFromNetwork(itemName) -> listData.isListRandomEmpty()");
			situationInfoData = situationInfoPlistParser.createSituationInfoDataFromNetwork(itemName);
			if (situationInfoData == null) {
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", "situationInfoData == null");
				Map<String, String> presetMap = getPresetItemInfo(itemName);
				boolean presetMapNotExists = presetMap == null;
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", "presetMap == null?->" + presetMapNotExists);
				if (presetMap == null) {
					String defaultVersion = null;
					defaultVersion = (versions != null) ? versions.get("base_version") : defaultVersion;
					showConfirmDownloadResourcesItemDialog(mTopListData, defaultVersion);
					return;
				} else {
					situationInfoData = situationInfoPlistParser.getShortSituationInfoDataFromAssets(presetMap.get("itemName"));
				}
			}
		}

		// When versions is null, get throws and the catch treats it as having no version file,
		// with no base version.
		String defaultVersion = null;
		try {
			defaultVersion = versions.get("base_version");
			mUpdateBaseVersion = defaultVersion;
			final ItemVersionChecker versionChecker = new ItemVersionChecker(this);
			if (presetMapListItem == null) {
				presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
			}
			final ItemVersionChecker.UpdateType status = versionChecker.findStatus(situationInfoData, versions, presetMapListItem);
			DebugHelper.logSituationInfoParseData("UpdateType", status.name());
			distributesEvent(status, mTopListData, defaultVersion);

		} catch (Exception e) {
			distributesEvent(ItemVersionChecker.UpdateType.isNoVersionFile, mTopListData, null);
		}
	}

	/**
	 * Routes by version status. An up-to-date item is parsed. A language update deletes the
	 * language folder and downloads languages. A base update deletes both folders and downloads
	 * everything. No version file downloads only when the local folders are missing and no preset
	 * can stand in.
	 */
	private void distributesEvent(ItemVersionChecker.UpdateType status, TopSituationListData mTopListData, String baseVersion) {
		if (mTopListData == null) return;

		String itemName = mTopListData.getItemName();

		switch (status) {
			case isNotUpdate:
				parsePlistDownloadItem(mTopListData);
				break;
			case isLangVersion:
				final ItemVersionChecker langChecker = new ItemVersionChecker(this);
				final File langFolder = FileManager.getSituationLanguageFolder(this, itemName);
				// A failed delete of a folder that still exists stops the chain without any
				// callback or dialog.
				if (langChecker.deleteDir(langFolder) || !langFolder.exists()) {
					showDownLoadItemsDialog(mTopListData);
				}
				break;
			case isBaseVersion:
				final ItemVersionChecker checker = new ItemVersionChecker(this);
				final File folder = FileManager.getSituationLanguageFolder(this, itemName);
				final File resourceFolder = FileManager.getSituationResFolder(this, itemName);
				if ((checker.deleteDir(folder) || !folder.exists()) &&
						(checker.deleteDir(resourceFolder) || !resourceFolder.exists())) {
					showConfirmDownloadResourcesItemDialog(mTopListData, baseVersion);
				}
				break;
			case isNoVersionFile:
				// バージョン確認ファイルがないとき
				final File resourceFile = FileManager.getSituationResFolder(this, itemName);
				final File useCacheFolder = FileManager.getSituationLanguageFolder(this, itemName);
				// Both the resource and the language folder must exist to parse directly;
				// otherwise a preset, or random variations that all have presets, still allow
				// parsing.
				if (!resourceFile.exists() || !useCacheFolder.exists()) {
					if (presetMapListItem == null) {
						presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
					}
					Map<String, String> presetMap = LocalSituationUtil.selectSituationInfoName(presetMapListItem, itemName);
					if (presetMap == null) {
						if (isUseAssetItemRandomSituation(mTopListData)) {
							parsePlistDownloadItem(mTopListData);
						} else {
						showConfirmDownloadResourcesItemDialog(mTopListData, baseVersion);
						}
					} else {
						parsePlistDownloadItem(mTopListData);
					}
				} else {
					parsePlistDownloadItem(mTopListData);
				}

				break;
		}

	}

	private boolean isUseAssetItemRandomSituation(TopSituationListData mTopListData) {
		boolean canUseRandom = true;
		final SituationInfoPlistParser situationInfoPlistParser = new SituationInfoPlistParser(this);
		for (int i = 0; i < mTopListData.listRandomSituation.size(); i++) {
			if (getPresetItemInfo(situationInfoPlistParser.getRandomSituationName(mTopListData, i)) == null) {
				canUseRandom = false;
				break;
			}
		}

		return canUseRandom;
	}

	private void showConfirmDownloadResourcesItemDialog(final TopSituationListData mTopListData, final String baseVersion) {
		downloadResourceItems(mTopListData, baseVersion);
	}

	private void showDownLoadItemsDialog(final TopSituationListData mTopListData) {
		downLoadLanguageItems(mTopListData);
	}

	// リソースが未取得ならダウンロードし、その後言語ファイルの取得へ進みます
	private void downloadResourceItems(final TopSituationListData mTopListData, final String baseVersion) {
		// Downloads the item's resources if the folder is missing, and on success moves on to the
		// language files. A failure shows the network error unless the user cancelled, and a
		// cancel is consumed once.
		if (mTopListData == null) return;

		final String itemName = mTopListData.getItemName();

		final File resourceFile = FileManager.getSituationResFolder(this, itemName);
		if (!resourceFile.exists()) {
			showProgressUpdateDialog();
			mDownloader = new ResourcesDownloader(this);
			mDownloader.setOnResourcesDownloaderListener(isSuccess -> {
				if (isSuccess) {
					// 正常終了のときしか basversion を更新しない
					mUpdateBaseVersion = baseVersion;
					downLoadLanguageItems(mTopListData);
				} else {
					if (mIsBackButtonPress) {
						mIsBackButtonPress = false;
					} else {
						showErrorDialog();
					}
				}
				mDownloader = null;
			});

			// Download progress is mapped into the first 35% of the bar: a reported 80 becomes
			// 80*35/100 = 28. The first message also stops the waiting timer.
			Handler handler = new Handler(msg -> {
				setMaxWaitConnectionProgressTimer();
				int progress = msg.getData().getInt("progress", 0);
				progress = progress * 35 / 100;// 進捗を35%の範囲に換算
				LogUtils.logD("ActMain", "getDownloadResourcesItem: " + progress);
				updateProgressUpdateDialog(progress, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
				return true;
			});
			mDownloader.startDownload(itemName, handler);

			startWaitConnectionProgressTimer();

		} else {
			downLoadLanguageItems(mTopListData);

		}
	}

	// 言語ファイルが未取得ならダウンロードし、その後状況データを解析します
	private void downLoadLanguageItems(final TopSituationListData mTopListData) {
		// Downloads language files when any random variation's situationInfo.plist is missing, or
		// for a single item when its saved path is empty or missing. Success saves the base
		// version and parses; otherwise the item is parsed at once.
		if (mTopListData == null)  return;
		updateProgressUpdateDialog(-1, SetupProgressFragment.ProgressState.ProgressState_downloadLanguageFiles);

		final LanguageFileDownloader languageFileDownloader = new LanguageFileDownloader(this);
		final String itemName = mTopListData.getItemName();
		boolean isRequestDownloadLanguage = false;
		if (!mTopListData.isListRandomEmpty()) {
			for (int i = 0; i < mTopListData.listRandomSituation.size(); i++) {
				final String path = FileManager.getSituationDataLanguagePath(this, itemName, mTopListData.listRandomSituation.get(i).name, "situationInfo.plist");
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (!file.exists()) {
						isRequestDownloadLanguage = true;
						break;
					}
				}
			}

		} else {
			final String path = languageFileDownloader.getSaveSituationInfoDataPath(itemName);
			isRequestDownloadLanguage = TextUtils.isEmpty(path) || !new File(path).exists();
		}

		if (isRequestDownloadLanguage) {
			showProgressUpdateDialog();
			languageFileDownloader.setOnSituationDownloaderListener(isSuccess -> {
				if (isSuccess) {
					updatesavedBaseVersion(mTopListData);
				} else {
					if (mIsBackButtonPress) {
						mIsBackButtonPress = false;
					} else {
						showErrorDialog();
					}
				}
				mDownloadManager = null;
			});

			Handler handler = new Handler(new Handler.Callback() {
				private int mStockPercent = 0;

				@Override
				public boolean handleMessage(Message msg) {
					setMaxWaitConnectionProgressTimer();
					int progress = msg.getData().getInt("progress", 0);
					int scaledProgress = progress * 35 / 100;
					int stockPercent = mStockPercent;

					// 一定量たまるまで進捗の更新をまとめる
					if (stockPercent < 1.f / 0.35f) {
						mStockPercent = stockPercent + progress;
					} else {
						mStockPercent = 0;
						LogUtils.logD("ActMain", "getDownLoadItems: " + stockPercent);
						updateProgressUpdateDialog(stockPercent, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
					}

					return true;
				}
			});
			mDownloadManager = languageFileDownloader;
			languageFileDownloader.startDownload(itemName, handler);

			startWaitConnectionProgressTimer();

		} else {
			parsePlistDownloadItem(mTopListData);
		}

	}

	// 基準バージョンを保存して状況データの解析へ進みます
	private void updatesavedBaseVersion(final TopSituationListData mTopListData) {
		// Saves the item's base version, using 1.0 when none was set, clears it and parses the
		// item. Nothing happens while finishing.
		try {
			if (isFinishing()) return;

			if (mTopListData == null) return;

			String itemName = mTopListData.getItemName();

			if (mUpdateBaseVersion == null) {
				mUpdateBaseVersion = "1.0";
			}

			// 基準バージョンの更新
			BaseVersionPreferencesManager pref = new BaseVersionPreferencesManager(this);
			pref.saveBaseVersionData(itemName, mUpdateBaseVersion);

			mUpdateBaseVersion = null;
			parsePlistDownloadItem(mTopListData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the setup progress before showing the titled network error.
	 */
	private void showErrorDialog() {
		dismissProgressUpdateDialog();
		try {
			if (isFinishing()) return;

			showNetworkError(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses one dialog; the title is the confirm string when asked and null otherwise.
	 */
	public void showNetworkError(boolean isShowTitle) {
		try {
			if (dlgNetworkError == null) {
				dlgNetworkError = DialogUtils.createAlertDlg(this, 0, R.string.IDS_MESSAGE_FAILED_TO_DOWNLOAD,
						false, R.string.point_takeover_dialog_ok, null);
			}

			String title = null;
			if (isShowTitle) {
				title = getString(R.string.IDS_TITLE_CONFIRM);
			}
			dlgNetworkError.setTitle(title);

			dlgNetworkError.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接続状態を確認<br>
	 * 接続できない場合エラーダイアログを表示.
	 * 
	 * @return true:接続できる false:接続できない
	 */
	public boolean isNetWorkAvailable() {
		if (!NetworkCheck.isOnline(this)) {
			showNetworkError(false);

			return false;
		}
		return true;
	}

	// 状況データを解析してリスナへ通知します
	private void parsePlistDownloadItem(final TopSituationListData mTopListData) {
		// Ends the chain. It marks the progress finished, tries the downloaded data, and falls
		// back to the bundled assets. For random items it picks a random variation and, when
		// resources are missing, copies that variation's category, analytics name and decision
		// seconds. A failed asset parse shows the error and stops; otherwise the listener gets the
		// data with its version string.
		final String itemName = mTopListData.getItemName();

		updateProgressUpdateDialog(100, SetupProgressFragment.ProgressState.ProgressState_finish);
		SituationInfoParseData situationInfoData;
		final SituationInfoPlistParser situationInfoPlistParser = new SituationInfoPlistParser(this);
		DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "=================================");

		situationInfoData = situationInfoPlistParser.createSituationInfoDataFromNetwork(getThisAtc(), mTopListData);
		if (situationInfoData == null) {
			final File resourceFile = FileManager.getSituationResFolder(this, itemName);
			if (mTopListData.isListRandomEmpty()) {// ランダムなしの時
				DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "listData.isListRandomEmpty()");
				if (!resourceFile.exists()) {
					DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "!resourceFile.exists()");
					situationInfoData = situationInfoPlistParser.createSituationInfoDataFromAssets(itemName);
					if (situationInfoData == null) {
						showErrorDialog();
						return;
					}
					situationInfoData.setUseLocalResources(true);

				} else {
					situationInfoData = situationInfoPlistParser.createSituationInfoDataFromAssets(itemName);
					if (situationInfoData == null) {
						showErrorDialog();
						return;
					}
					situationInfoData.setUseLocalResources(true);
				}

			} else { //ランダムの時
				DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "listData.getRandomSituationGroup() != null && listData.getRandomSituationGroup().size() != 0");
				VariationEntity entity = situationInfoPlistParser.getRandomVariation(getThisAtc(), mTopListData);
				String situationName = entity.name;
				if (!resourceFile.exists()) {
					DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "!resourceFile.exists()");
					situationInfoData = situationInfoPlistParser.createSituationInfoDataFromAssets(situationName);
					if (situationInfoData == null) {
						showErrorDialog();
						return;
					}
					situationInfoData.setUseLocalResources(true);
					if (entity != null) {
						situationInfoData.setCategoryName(mTopListData.getItemName());
						situationInfoData.setAnalyticsName(entity.analyticsName);
						situationInfoData.decisionSecond = entity.decisionSecond;
					}
				} else {
					situationInfoData = situationInfoPlistParser.createSituationInfoDataFromAssets(situationName);
					if (situationInfoData == null) {
						showErrorDialog();
						return;
					}
					situationInfoData.setUseLocalResources(true);
				}
			}
		} else {
			final File resourceFile = FileManager.getSituationResFolder(this, itemName);
			if (!resourceFile.exists()) {
				DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "!resourceFile.exists()");
				situationInfoData = situationInfoPlistParser.createSituationInfoDataFromAssets(itemName);
				if (situationInfoData == null) {
					showErrorDialog();
					return;
				}
				situationInfoData.setUseLocalResources(true);
				if (!mTopListData.isListRandomEmpty()) {
					situationInfoData.setCategoryName(mTopListData.getItemName());
					VariationEntity entity = null;
					for (VariationEntity variation : mTopListData.listRandomSituation) {
						if (variation.name.equals(itemName)) {
							entity = variation;
							break;
						}
					}
					if (entity != null) {
						situationInfoData.setAnalyticsName(entity.analyticsName);
						situationInfoData.decisionSecond = entity.decisionSecond;
					}
				}
			}
		}

		// The version string joins base and jp versions: 3 and 5 give 3_5, and a missing key
		// becomes the word null.
		if (situationInfoData != null) {
			Map<String, String> versions = mTopListData.getVersions();
			if (versions != null) {
				situationInfoData.versionInfo = versions.get("base_version") + "_" + versions.get("jp_version");
			}
		}

		dismissProgressUpdateDialog();

		if (mCheckToPlaySituationListener != null) {
			mCheckToPlaySituationListener.onPreparedSituation(situationInfoData);
		}

	}

	/**
	 * Looks up the item in the preset list, loading the list on first use.
	 */
	private Map<String, String> getPresetItemInfo(String itemName) {
		if (presetMapListItem == null) {
			presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
		}
		return LocalSituationUtil.selectSituationInfoName(presetMapListItem, itemName);
	}

    /**
     * Shows one non-cancelable setup progress. Its back key marks the cancel, stops both
     * downloaders, closes the dialog and stops the timer.
     */
    private void showProgressUpdateDialog() {

        if (null != mProgress) {

            return;
        }

        try {

            SetupProgressFragment progress = SetupProgressFragment.newInstance();
            progress.setCancelable(false);
            progress.show(getSupportFragmentManager(), "updateProgress");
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

    /**
     * Dismisses allowing state loss, so it also works after onSaveInstanceState.
     */
    private void dismissProgressUpdateDialog() {

        try {
            if (null != mProgress) {

                mProgress.dismissAllowingStateLoss();
            }
            mProgress = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a dialog. A null state keeps the current state, and only a percent
     * above zero is passed on, so -1 changes the state alone.
     */
    private void updateProgressUpdateDialog(int percent, SetupProgressFragment.ProgressState state) {

        if (null == mProgress) {

            return;
        }
        if (null != state) {

            mProgress.updateProgressState(state);
        }
        if (percent > 0) {

            mProgress.updateProgressValue(percent);
        }
    }

    /**
     * Every 400 ms it posts an update of 1 to the main thread. Counts 0 to 8 step the count up,
     * and the tick at count 9 stops the timer, so 10 updates span about 3.6 s. A running timer is
     * not restarted.
     */
    private void startWaitConnectionProgressTimer() {

        if (null != mWaitConnectionTimer) {

            return;
        }

        mIsSetProgressMax = false;
        mWaitConnectionProgressCount = 0;
        mWaitConnectionTimer = new Timer();
        mWaitConnectionTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                new Handler(Looper.getMainLooper()).post(() -> {

                    if (mWaitConnectionProgressCount >= 10) {

                        return;
                    }
                    LogUtils.logD("ActMain", "count: " + mWaitConnectionProgressCount);
                    updateProgressUpdateDialog(1, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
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

    /**
     * Runs once per download: it stops the timer and passes the remainder, so after 4 ticks the
     * value is 10 - 4 = 6. The timer's updates and this value together come to 10.
     */
    private void setMaxWaitConnectionProgressTimer() {

        if (mIsSetProgressMax) {

            return;
        }

        LogUtils.logD("ActMain", "setMaxWaitConnectionProgressTimer");
        stopWaitConnectionProgressTimer();

        mIsSetProgressMax = true;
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

    /**
     * Looks up the item by name and returns silently if the list or item is missing. Outside the
     * events screen an uncleared mission opens events for it first. Free, genre1 and owned items
     * go to the listener; the rest open the exchange-point screen.
     */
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

            if (!isFromEventScreen) {
                String[] eventId = new String[1];
                if (isMissionEventNotClear(situation, eventId)) {
                    Bundle b = new Bundle();
                    if (!TextUtils.isEmpty(eventId[0])) {
                        b.putString("extra_event_id", eventId[0]);
                    }
                    changeFragment(FRM_EVENTS, b);
                    return;
                }
            }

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

    /**
     * Fills the exchange-point arguments from the item. Trial data is added only when the item has
     * a trial, and the contact flag is set only together with it. The thumbnail cache is cleared
     * before the screen opens.
     */
    public void showExchangePointFrm(final TopSituationListData mSituationData, boolean isFromContact) {

        try {
            Bundle b = new Bundle();
            b.putString("exchange.point.title.key", mSituationData.getTextName());
            b.putString("exchange.point.description.key", mSituationData.getStoreSerif());
            b.putString("exchange.point.have.point.key", mSituationData.getPoint());
            b.putString("exchange.point.item.key", mSituationData.getItemName());
            b.putString("exchange.point.chara.name.key", mSituationData.getCharaName());
            b.putString("exchange.point.end.date.key", mSituationData.getEndDate());
            if (mSituationData.hasTrial) {
                b.putBoolean("exchange.point.has.trial.key", true);
                b.putString("exchange.point.item.trial.other.key", mSituationData.itemTrialOther);
                b.putString("exchange.point.trial.analytics.key", mSituationData.trialAnalyticsName);
                b.putInt("exchange.point.trial.second.key", mSituationData.trialSecond);
                if (isFromContact) {
                    b.putBoolean("isFromContact", true);
                }
            }

            ExchangePointFragment.clearCacheThumbnailImgExchange(this);
            changeFragment(FRM_EXCHANGE_POINT, b);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The Japanese locale keeps no native unit id. Elsewhere the remote id is read, saved and
     * pushed to all four slots; a read failure leaves it empty, and the empty id is saved too.
     */
    private void getRemoteConfigValue(String from) {
        try {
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

    /**
     * The Japanese locale gets null; elsewhere an empty id is read from the saved preference.
     */
    private String getNativeUnitId() {
        if (OniSetting.isJpLocale()) {
            return null;
        } else {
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

    /**
     * Fetches server time only when none is known or a refresh is due. A non-cancelable progress
     * shows meanwhile. The success, error and exception paths each post OnGetTimeServerFinished,
     * hide the progress and clear the in-flight flag.
     */
    private void getServerTime() {
        if (TextUtils.isEmpty(OniApplication.getServerTime()) || OniApplication.needRefreshTimeServer()) {
            showProgress(false);
            OniApplication.resetDistanceTime();
            isGettingServerTime = true;
            try {
                PointManager pointManager = new PointManager(getApplicationContext());
                pointManager.getResourceVersion((url, time) -> {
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

    /**
     * One progress dialog is created and reused for server time and variation image downloads.
     */
    private void showProgress(boolean cancelable) {
        try {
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

    /**
     * Decided once per install and cached under canRecordV2, then held in memory.
     */
    public boolean isCanRecordEvent() {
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

    /**
     * Records when the last character of the Android ID is a digit: an ID ending in 7 gives 1 and
     * one ending in c gives 0. A missing ID throws and gives 0.
     */
    private int checkCanRecordEvent() {
        boolean canRecord = false;
        try {
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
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

    /**
     * Starts the usage session for devices that record.
     */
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

    /**
     * Appends the session as start,end, with sessions separated by semicolons: s1,e1 plus a new
     * session gives s1,e1;s2,e2. A missing start uses the end time.
     */
    private void recordEventTimeUseApp() {
        try {
            if (!isCanRecordEvent()) {
                return;
            }

            String endTimeOpen = DateTimeUtils.getTodayFullDateTimeLocalStr();
            if (!TextUtils.isEmpty(endTimeOpen)) {
                if (TextUtils.isEmpty(startTimeOpen)) {
                    startTimeOpen = endTimeOpen;
                }

                DebugHelper.log("recordEventTimeUseApp", startTimeOpen + " - " + endTimeOpen);
                StringBuilder value = new StringBuilder();
                PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
                String oldValue = customManager.getStr("timeUse", "");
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

    /**
     * Uploads the stored sessions and event situations at most once per day, and only when at
     * least one of them is non-empty; the response clears both.
     */
    private void sendLogCustomToServer() {
        if (isNextTimeSendLog()) {
            try {
                PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
                String timeUse = customManager.getStr("timeUse", "");
                String situationId = customManager.getStr("eventSituation", "");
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

    /**
     * More than 86,400,000 ms (24 h) must have passed since the last upload. The absolute value
     * also counts a clock set back by over a day.
     */
    private boolean isNextTimeSendLog() {
        boolean isNext = false;
        try {
            if (!isCanRecordEvent()) {
                return isNext;
            }

            PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
            long lastTimeUpload = customManager.getLng("lastTimeUpload", 0L);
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

    /**
     * Clears both logs and records the upload time in one write.
     */
    private void onUploadedLogCustom() {
        try {
            PrefLogCustomManager customManager = PrefLogCustomManager.getInstance(this);
            customManager.writeValues(new PrefStr("timeUse", ""),
                    new PrefStr("eventSituation", ""),
                    new PrefLng("lastTimeUpload", System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches Adg, DFP or Admob in any case. Anything else, null included, falls back to AdMob in
     * the Japanese locale and DFP elsewhere.
     */
    private int detectTypeBanner(String type) {
        int mTypeAdBanner;
        if ("Adg".equalsIgnoreCase(type)) {
            mTypeAdBanner = AdMobManager.BANNER_TYPE_ADG;
        } else if ("DFP".equalsIgnoreCase(type)) {
            mTypeAdBanner = AdMobManager.BANNER_TYPE_DFP;
        } else if ("Admob".equalsIgnoreCase(type)) {
            mTypeAdBanner = AdMobManager.BANNER_TYPE_ADMOB;
        } else {
            mTypeAdBanner = OniSetting.isJpLocale() ? AdMobManager.BANNER_TYPE_ADMOB : AdMobManager.BANNER_TYPE_DFP;
        }
        return mTypeAdBanner;
    }

    /**
     * Read from PrefAdsManager once and then cached; the stored default follows the locale.
     */
    public int getTypeBanner() {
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
            mTypeAdInterStitial = IntersticialUtil.INTERSTITIAL_TYPE_ADG;
        } else if ("DFP".equalsIgnoreCase(type)) {
            mTypeAdInterStitial = IntersticialUtil.INTERSTITIAL_TYPE_DFP;
        } else if ("Admob".equalsIgnoreCase(type)) {
            mTypeAdInterStitial = IntersticialUtil.INTERSTITIAL_TYPE_ADMOB;
        } else {
            mTypeAdInterStitial = OniSetting.isJpLocale() ? IntersticialUtil.INTERSTITIAL_TYPE_ADMOB : IntersticialUtil.INTERSTITIAL_TYPE_DFP;
        }
        return mTypeAdInterStitial;
    }

    public int getTypeInterstitial() {
        if (currentTypeInterstitial == -1) {
            String defInterstitial = null;
            try {
                defInterstitial = PrefAdsManager.getInstance(this)
                        .getStr("primaryInterstitial",
                                OniSetting.isJpLocale() ? "Admob" : "DFP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTypeInterstitial = detectTypeInterstitial(defInterstitial);
        }
        return currentTypeInterstitial;
    }

    /**
     * The decline interstitial uses the same type mapping as the standard one.
     */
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
            if (getTypeBanner() != typeBannerTemp
                    || getTypeInterstitial() != typeInterstitialTemp
                    || getTypeDecline() != typeDeclineTemp) {
                PrefAdsManager adsManager = PrefAdsManager.getInstance(this);
                adsManager.writeValues(new PrefStr("primaryBanner", provider.getTypeBanner()),
                        new PrefStr("primaryInterstitial", provider.getTypeInterstitial()),
                        new PrefStr("primaryDecline", provider.getTypeInterstitialDecline()));

                currentTypeInterstitial = typeInterstitialTemp;
                currentTypeDecline = typeDeclineTemp;

                if (getTypeBanner() != typeBannerTemp) {
                    currentTypeBanner = typeBannerTemp;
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

    /**
     * Creates the helper on first use. If billing is ready the callback runs at once; otherwise it
     * connects first and passes the helper, or null on failure.
     */
    private void getBillingClient(final BillingHelper.GetBillingListener getBillingListener) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this);
        }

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

    /**
     * Creates the helper if needed; reading the SKU list does not connect billing.
     */
    public List<String> getListSkuId() {
        if (null == billingHelper) {

            billingHelper = new BillingHelper(this);
        }
        return billingHelper.getListSkuId();
    }

    //region Purchase
    public void checkItemPurchase(final String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        // An unconsumed purchase with an unverified token reports onHasItemNonConsume. A verified
        // one is consumed, after which the SKU can be bought again. With no unconsumed purchase,
        // the purchase history is checked. A missing billing client reports failure.
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.getItemPurchaseNonConsume(skuId, purchase -> {
                        if (null != purchase) {
                            if (!isVerifiedTokenPurchase(purchase.getPurchaseToken(), purchase.getPurchaseTime())) {
                                if (null != listener) {
                                    listener.onHasItemNonConsume(purchase);
                                }
                            } else {
                                consumeItemPurchase(purchase.getPurchaseToken(), new BillingHelper.ConsumeListener() {
                                    @Override
                                    public void onSuccess() {
                                        if (null != listener) {
                                            listener.onCanPurchase();
                                        }
                                    }

                                    @Override
                                    public void onFailed(BillingResult billingResult) {
                                        if (null != listener) {
                                            listener.onFailed(null);
                                        }
                                    }
                                });
                            }
                        } else {
                            checkItemPurchaseNotVerified(skuId, listener);
                        }
                    });
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailed(null);
            }
        }
    }

    /**
     * A history record with an unverified token reports onHasItemNotVerified; a verified record or
     * no record means the SKU can be bought.
     */
    public void checkItemPurchaseNotVerified(final String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.queryPurchaseHistory(skuId, purchase -> {
                        if (null != purchase) {
                            if (!isVerifiedTokenPurchase(purchase.getPurchaseToken(), purchase.getPurchaseTime())) {
                                if (null != listener) {
                                    listener.onHasItemNotVerified(purchase);
                                }
                            } else {
                                if (null != listener) {
                                    listener.onCanPurchase();
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onCanPurchase();
                            }
                        }
                    });
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailed(null);
            }
        }
    }

    /**
     * Keeps the listener, then queries the product and launches the purchase. The result comes
     * through onPurchasesUpdated.
     */
    public void startPurchase(final String skuId, BillingHelper.PurchaseListener listener) {
        try {
            mPurchaseListener = listener;
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    getSkuDetailsToPurchase(billingHelper, skuId);
                } else {
                    if (null != mPurchaseListener) {
                        mPurchaseListener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void purchaseItem(final ProductDetails skuDetails) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.purchaseItem(getThisAtc(), skuDetails);
                } else {
                    if (null != mPurchaseListener) {
                        mPurchaseListener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllSkuDetails(final BillingHelper.QuerySkuDetailsListener listener) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.querySkuDetails(listener);
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the single-product callback is used here; a found product goes straight to
     * purchaseItem.
     */
    public void getSkuDetailsToPurchase(BillingHelper billingHelper, String skuId) {
        try {
            billingHelper.querySkuDetails(skuId, new BillingHelper.QuerySkuDetailsListener() {
                @Override
                public void onSuccess(List<ProductDetails> skuDetails) {
                }

                @Override
                public void onSuccess(ProductDetails skuDetails) {
                    purchaseItem(skuDetails);
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    if (null != mPurchaseListener) {
                        mPurchaseListener.onFailed(billingResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consumeItemPurchase(final String purchaseToken, final BillingHelper.ConsumeListener listener) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.consumeItem(purchaseToken, listener);
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consumeItemWithoutCallback(final String purchaseToken) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.consumeItemWithoutCallback(purchaseToken);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            runOnUiThread(() -> {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != purchases && !purchases.isEmpty()) {
                        Purchase purchase = purchases.get(0);
                        DebugHelper.log("BillingHelper", "onPurchasesUpdated:" + purchase.getOriginalJson());
                        if (null != mPurchaseListener) {
                            mPurchaseListener.onSuccess(purchase);
                            mPurchaseListener = null;
                        }
                    } else {
                        if (null != mPurchaseListener) {
                            mPurchaseListener.onFailed(billingResult);
                            mPurchaseListener = null;
                        }

                    }
                    DebugHelper.log("BillingHelper", "onPurchasesUpdated:billingResult:" + billingResult.getResponseCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The token itself is the key in the purchase preference store.
     */
    public void saveTokenVerified(String tokenPurchase) {
        try {
            PrefPurchaseManager.getInstance(this).writeBool(tokenPurchase, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchases before a fixed cutoff time in milliseconds count as verified. Later ones are
     * verified only if their token was saved; a read error counts as unverified.
     */
    public boolean isVerifiedTokenPurchase(String tokenPurchase, long purchaseTime) {
        if (purchaseTime < 1580958692832L) {
            return true;
        }
        try {
            return PrefPurchaseManager.getInstance(this).containsKey(tokenPurchase);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendPointData(String skuId, String token, String purchaseTime, PointManager.onAddPayPointGooglePlayNewListener listener) {
        new PointManager(getApplicationContext()).addPayPointGooglePlayNew(skuId, token, purchaseTime, listener);
    }
    //endregion

    //region Delete Situation

    public interface OnDeleteSituationListener {
        void onDelete();
    }

    /**
     * After confirmation it deletes the downloaded situations, shows the finish dialog and
     * notifies the listener, whether the delete succeeded or not.
     */
    public synchronized void showDeleteSituation(final OnDeleteSituationListener listener) {
        try {
            DialogUtils.createAlertDlg(this, R.string.top_menu_dialog_title_delete_situation,
                    R.string.top_menu_dialog_message_delete_situation,
                    R.string.top_menu_dialog_button_ok_delete_situation, (dialog, which) -> {
                        deleteSituations();
                        showFinishDeleteSituation();
                        if (null != listener) {
                            listener.onDelete();
                        }
                    }, R.string.top_menu_dialog_button_cancel_delete_situation, null
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinishDeleteSituation() {
        try {
            DialogUtils.createAlertDlg(this, R.string.confirm,
                    R.string.top_menu_dialog_message_finish_delete_situation,
                    R.string.point_takeover_dialog_ok, null
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base versions are cleared only when the files were deleted, so a failed delete keeps the
     * versions matching the remaining files.
     */
    private void deleteSituations() {
        try {
            boolean isDeleteSuccess = FileManager.deleteSituations(getApplicationContext());
            if (isDeleteSuccess) {
                BaseVersionPreferencesManager prefVersionManager = new BaseVersionPreferencesManager(this);
                prefVersionManager.clearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Save state Play item Random and Bonus item
    public void saveItemRandomPlayed(String itemNameVariation, String itemNameRandomSituation, String versionName, String imageSTPName) {
        // Saving a played variation invalidates the cached all-played state of its bonus item.
        try {
            PrefVariationsManager.getInstance(this).saveItemRandomPlayed(itemNameVariation, itemNameRandomSituation, versionName, imageSTPName);
            resetStatePlayedAllItemRandom(itemNameVariation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty image name is not saved.
     */
    public void saveCurrentImgSTPNamePlayed(String itemNameVariation, String itemNameRandomSituation, String imgSTPName) {
        try {
            if (!TextUtils.isEmpty(imgSTPName)) {
                PrefVariationsManager.getInstance(this).saveCurrentImgSTPNamePlayed(itemNameVariation, itemNameRandomSituation, imgSTPName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentImgSTPNameItemRandom(Context context, String itemNameVariation, String itemNameRandomSituation) {
        try {
            return PrefVariationsManager.getInstance(context).getCurrentImgSTPNameItemRandom(itemNameVariation, itemNameRandomSituation);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //region Save/Check state Play item Situation
    public boolean isPlayedItemRandom(String itemNameVariation, String itemNameRandomSituation, String versionName) {
        try {
            return PrefVariationsManager.getInstance(this).isPlayedItemRandom(itemNameVariation, itemNameRandomSituation, versionName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isPlayedBonusItem(String itemBonusSituation) {
        try {
            return PrefVariationsManager.getInstance(this).isPlayedBonusItem(itemBonusSituation);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the bonus as played only when both the situation list and the variation list contain
     * it.
     */
    public void saveItemBonusPlayed(String bonusItem) {
        try {
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            if (provider.isSituationListContainsBonusItem(bonusItem) && provider.isVariationListContainsBonusItem(bonusItem)) {
                PrefVariationsManager.getInstance(this).savePlayedBonusItem(bonusItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the saved keys still backed by the current lists: bonus items, every variation of
     * listed situations at their current versions, and unlock-frequency keys of valid groups. All
     * other keys are removed. With no variations or situations loaded, every saved key is removed.
     */
    private void removeVariationsNotAvailable() {
        try {
            PrefVariationsManager prefVariationsManager = PrefVariationsManager.getInstance(this);
            Map<String, ?> savedVariations = prefVariationsManager.getAll();
            if (null == savedVariations) {
                return;
            }
            Set<String> savedKeyVariations = savedVariations.keySet();
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            Set<String> availableKeys = new HashSet<>();
            ArrayList<VariationListEntity> variations = provider.getListVariationEntity();
            if (null != variations && variations.size() > 0) {
                List<TopSituationListData> listNonDivision = provider.getNonDivisionSituationList();
                if (null != listNonDivision && !listNonDivision.isEmpty()) {
                    for (VariationListEntity item : variations) {
                        if (item.isTypeBonusItem()) {
                            //Add bonus item key
                            if (provider.isSituationListContainsBonusItem(item.bonusItemName)) {
                                availableKeys.add(prefVariationsManager.genKeySaveStatePlayItemBonus(item.bonusItemName));
                            }
                        }
                        //Check item Variation
                        ArrayList<TopSituationListData> arrSituationData = getArrSituationByItemName(listNonDivision, item.getArrItemVariation());
                        if (null != arrSituationData && !arrSituationData.isEmpty()) {
                            for (TopSituationListData situation : arrSituationData) {
                                String versionInfo = getSituationVersionsInfo(situation);
                                for (VariationEntity variationEntity : situation.listRandomSituation) {
                                    availableKeys.add(prefVariationsManager.genKeyItemPlayed(situation.getItemName(), variationEntity.name, versionInfo));
                                }
                            }
                        }
                        if (item.isValidUnlockFrequency()) {
                            String idGroup = item.genIdByGroupItem();
                            availableKeys.add(prefVariationsManager.genKeyUnlockFrequencyCountItem(idGroup));
                            availableKeys.add(prefVariationsManager.genKeyUnlockFrequencyTimeStart(idGroup));
                        }
                    }
                }
            }

            ArrayList<String> keyRemoves = null;
            for (String savedKey : savedKeyVariations) {
                if (availableKeys.contains(savedKey)) {
                    //Available. Do nothing
                    DebugHelper.log("removeVariationsNotAvailable", "keyAvailable:" + savedKey);
                } else {
                    DebugHelper.log("removeVariationsNotAvailable", "keyNotAvailable:" + savedKey);
                    //add to remove later
                    if (null == keyRemoves) {
                        keyRemoves = new ArrayList<>();
                    }
                    keyRemoves.add(savedKey);
                }
            }
            if (null != keyRemoves && !keyRemoves.isEmpty()) {
                //Remove key items
                prefVariationsManager.removeKeys(keyRemoves);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    //endregion

    //region Save All Item Random in Bonus item Played
    public boolean isPlayedAllItemRandom(String itemBonusName, boolean shouldGetBonusItemInArr) {
        // Uses the provider's cached answer if there is one. Otherwise it checks every variation
        // of every listed situation and caches the result. A missing variation list or situation
        // list gives false without caching.
        if (TextUtils.isEmpty(itemBonusName)) {
            return false;
        }
        TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
        if (shouldGetBonusItemInArr) {
            itemBonusName = provider.findFirstBonusItemFromArrBonusOfVariationList(itemBonusName);
        }
        Boolean isPlayedAll = provider.getStatePlayAllItemRandom(itemBonusName);
        if (null != isPlayedAll) {
            //Available state. Return this data
            return isPlayedAll;
        }
        VariationListEntity variation = provider.getVariationListByBonusItem(itemBonusName);
        List<TopSituationListData> listNonDivision = provider.getNonDivisionSituationList();
        if (null == variation || null == listNonDivision || listNonDivision.isEmpty()) {
            return false;
        }
        ArrayList<TopSituationListData> arrSituationData = getArrSituationByItemName(listNonDivision, variation.getArrItemVariation());
        if (null == arrSituationData || arrSituationData.isEmpty()) {
            return false;
        }
        isPlayedAll = true;
        for (TopSituationListData situation : arrSituationData) {
            String versionInfo = getSituationVersionsInfo(situation);
            for (VariationEntity variationEntity : situation.listRandomSituation) {
                if (!isPlayedItemRandom(situation.getItemName(), variationEntity.name, versionInfo)) {
                    isPlayedAll = false;
                    break;
                }
            }
            if (!isPlayedAll) {
                break;
            }
        }
        provider.changeStatePlayAllItemRandom(itemBonusName, isPlayedAll);
        return isPlayedAll;
    }

    /**
     * Drops the cached all-played state for the bonus item linked to this item.
     */
    private void resetStatePlayedAllItemRandom(String itemName) {
        TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
        VariationListEntity variation = provider.getVariationListByItemName(itemName);
        if (null == variation) {
            return;
        }
        String realBonusItem = variation.getRealBonusItemName();
        if (TextUtils.isEmpty(realBonusItem)) {
            return;
        }
        provider.removeStatePlayAllItemRandom(realBonusItem);
    }

    /**
     * Returns the real bonus item of the variation list that holds this item, or null.
     */
    public String getItemBonusByItemNameSituation(String itemSituation) {
        TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
        VariationListEntity variation = provider.getVariationListByItemName(itemSituation);
        if (null != variation) {
            return variation.getRealBonusItemName();
        }
        return null;
    }
    //endregion
    //endregion

    //region Info Random of Situation

    public void showInfoRandomSituation(VariationListEntity mVariationList,
                                        SituationInfoParseData mSituationInfoData, boolean isShowAllCompleted, OnPlaySituationListener listener) {
        // Shows the dialog with image download allowed.
        showInfoRandomSituation(mVariationList, mSituationInfoData, false, isShowAllCompleted, listener);
    }

    /**
     * Closes the random-info dialog if it is showing.
     */
    private void checkToCloseDlgInfoRandom() {
        try {
            if (null != dlgInfoRandom && dlgInfoRandom.isShowing()) {
                dlgInfoRandom.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the variation dialog. Missing lists show the empty dialog, but only when no situation
     * info was given. Background images are downloaded first when needed and online, and then this
     * method runs again without downloading. After showing, unavailable saved keys are removed.
     */
    private void showInfoRandomSituation(final VariationListEntity mVariationList,
                                         final SituationInfoParseData mSituationInfoData, boolean withoutDLImages,
                                         final boolean isForceShowAllCompleted, final OnPlaySituationListener listener) {
        try {
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            List<TopSituationListData> listNonDivision = provider.getNonDivisionSituationList();
            VariationListEntity variation;
            if (null != mVariationList) {
                variation = mVariationList;
            } else {
                variation = provider.getVariationListByItemName(null != mSituationInfoData ? mSituationInfoData.getCategoryName() : null);
            }
            if (null == listNonDivision || listNonDivision.isEmpty()) {
                if (null == mSituationInfoData) {
                    showEmptyVariationList();
                }
                return;
            }
            if (null == variation || !variation.isValid()) {
                if (null == mSituationInfoData) {
                    showEmptyVariationList();
                }
                return;
            }
            ArrayList<TopSituationListData> arrSituationData = getArrSituationByItemName(listNonDivision, variation.getArrItemVariation());
            if (null == arrSituationData || arrSituationData.isEmpty()) {
                if (null == mSituationInfoData) {
                    showEmptyVariationList();
                }
                return;
            }
            if (!withoutDLImages && variation.needDLImages(this) && NetworkCheck.isOnline(this)) {
                showProgress(false);
                SituationImagesManager.downloadBgVariation(this, variation, () -> {
                    try {
                        showInfoRandomSituation(mVariationList, mSituationInfoData, true, isForceShowAllCompleted, listener);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    hideProgress();
                });
                return;
            }
            // For each situation, index 0 of the flag array becomes true when any variation was
            // played and index 1 stays true only if all were. The bonus counts as complete only
            // when every situation had all its variations played.
            boolean isAllPlayedBonusItem = true;
            ArrayList<VariationEntity> listRandomData = new ArrayList<>();
            String currentItemRandom = null;
            if (null != mSituationInfoData) {
                currentItemRandom = mSituationInfoData.getItemName();
            }
            int[] arrPosCurrentItem = new int[]{0, 0};
            boolean[] isAllPlayedItemRandom;
            boolean hasItemPlayed = false;
            for (TopSituationListData situation : arrSituationData) {
                isAllPlayedItemRandom = new boolean[]{false, true};
                String versionInfo = getSituationVersionsInfo(situation);
                ArrayList<VariationEntity> variations = getArrVariationEntity(situation.listRandomSituation, situation.getItemName(), versionInfo, isAllPlayedItemRandom, currentItemRandom, arrPosCurrentItem);
                if (variations.size() > 0) {
                    listRandomData.addAll(variations);
                    if (!hasItemPlayed) {
                        hasItemPlayed = isAllPlayedItemRandom[0];
                    }
                }
                if (isAllPlayedBonusItem) {
                    isAllPlayedBonusItem = isAllPlayedItemRandom[1];
                }
            }
            DebugHelper.log("currentItemRandom", "item:" + currentItemRandom + " - matched:" + (arrPosCurrentItem[0] == 1) + " - pos:" + arrPosCurrentItem[1]);
            // The current item's position is used only if it matched; otherwise the dialog starts
            // at 0.
            int posCurrentItem = arrPosCurrentItem[0] == 1 ? arrPosCurrentItem[1] : 0;
            //Update state bonus item
            String bonusItem = variation.getRealBonusItemName();
            if (!TextUtils.isEmpty(bonusItem)) {
                Boolean isPlayedAll = provider.getStatePlayAllItemRandom(bonusItem);
                if (null == isPlayedAll || isAllPlayedBonusItem != isPlayedAll) {
                    provider.changeStatePlayAllItemRandom(bonusItem, isAllPlayedBonusItem);
                }
            }
            // The completion screen needs situation info, and is either forced or shown when
            // everything was played and the bonus has not been played yet.
            boolean isShowAllCompleted = (null != mSituationInfoData)
                    && (isForceShowAllCompleted || (isAllPlayedBonusItem && !isPlayedBonusItem(bonusItem)));
            // Without a listener, the chosen item plays on home if home is current; otherwise it
            // goes home through the deep-link route.
            OnPlaySituationListener onPlaySituationListener = null != listener ? listener : itemNameParam -> {
                try {
                    BaseFragment curFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                    if (curFragment instanceof FrmHome) {
                        ((FrmHome) curFragment).playSituationIfHave(itemNameParam);
                    } else {
                        onDeepLinkPlaySituation(itemNameParam);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            dlgInfoRandom = new DialogInfoListRandom(this, listRandomData, variation,
                    hasItemPlayed, isAllPlayedBonusItem, isShowAllCompleted, posCurrentItem,
                    onPlaySituationListener,
                    to -> handleDeepLink("DlgInfoRandom", to, DLG_INFO_RANDOM));
            dlgInfoRandom.show();

            //Remove saved variation keys that are no longer available
            removeVariationsNotAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    private void showEmptyVariationList() {
        // Shows the dialog with no data, then removes unavailable saved keys.
        try {
            dlgInfoRandom = new DialogInfoListRandom(this, null, null, false, false, false, 0, null, null);
            dlgInfoRandom.show();
            removeVariationsNotAvailable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins base and jp versions with an underscore; a null map gives an empty string.
     */
    public String getSituationVersionsInfo(TopSituationListData situation) {
        Map data = situation.getVersions();
        if(data == null)return "";
        return (String) data.get("base_version") + "_" + (String) data.get("jp_version");
    }

    private TopSituationListData getSituationByItemName(List<TopSituationListData> listSituationInfo, String itemName) {
        for(TopSituationListData situation : listSituationInfo) {
            if(itemName.equals(situation.getItemName())) {
                if(situation.isListRandomEmpty())return null;
                return situation;
            }
        }
        return null;
    }

    /**
     * Returns the situations in the order of the given names, taking the first match per name and
     * skipping situations without random variations. It returns null, not an empty list, when none
     * match.
     */
    public ArrayList<TopSituationListData> getArrSituationByItemName(List<TopSituationListData> listSituationInfo, String... itemName) {
        ArrayList<TopSituationListData> result = null;
        for(String name : itemName) {
            for(TopSituationListData situation : listSituationInfo) {
                if(name.equals(situation.getItemName())) {
                    if(!situation.isListRandomEmpty()) {
                        if(result == null)result = new ArrayList<>();
                        result.add(situation);
                    }
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Copies each variation with its played state. Index 0 of the flag array is set when any was
     * played and index 1 cleared when any was not. The position counter counts entries before the
     * current item until it matches.
     */
    private ArrayList<VariationEntity> getArrVariationEntity(List<VariationEntity> listRandomSituation, String itemName, String versionInfo, boolean[] isAllSituationPlayed, String currentItemRandom, int[] arrPosCurrentItem) {
        ArrayList<VariationEntity> result = new ArrayList<>();
        for(VariationEntity variation : listRandomSituation) {
            VariationEntity variationTemp = variation.clone();
            variationTemp.isPlayed = isPlayedItemRandom(itemName, variation.name, versionInfo);
            if(variationTemp.isPlayed) {
                isAllSituationPlayed[0] = true;
            }else {
                isAllSituationPlayed[1] = false;
            }
            result.add(variationTemp);

            if(!TextUtils.isEmpty(currentItemRandom) && arrPosCurrentItem[0] == 0) {
                if(currentItemRandom.equals(variation.name)) {
                    arrPosCurrentItem[0] = 1;
                }else {
                    arrPosCurrentItem[1]++;
                }
            }
        }
        // Pad with space entries so the list fills complete rows of three
        int mod = result.size() % 3;
        // Pads to a multiple of three: 5 entries get 1 space and 7 get 2. Before a match the
        // padding also moves the position, so a match that is the second entry of the next
        // situation, after one with 4 entries padded to 6, lands at position 7. The two padding
        // slots for a remainder of 1 are the same object.
        if(mod == 2) {
            VariationEntity space = new VariationEntity();
            space.isSpace = true;
            result.add(space);
            if(!TextUtils.isEmpty(currentItemRandom) && arrPosCurrentItem[0] == 0) {
                arrPosCurrentItem[1]++;
            }
        }else if(mod == 1) {
            VariationEntity space = new VariationEntity();
            space.isSpace = true;
            result.add(space);
            result.add(space);
            if(!TextUtils.isEmpty(currentItemRandom) && arrPosCurrentItem[0] == 0) {
                arrPosCurrentItem[1]+=2;
            }
        }
        return result;
    }

    /**
     * True when any variation list names the item; errors give false.
     */
    public boolean hasVariationList(String itemName) {
        boolean bResult = false;
        try {
            if(!TextUtils.isEmpty(itemName)) {
                ArrayList<VariationListEntity> listVariationEntityTag = TopSituationListProvider.getInstance(this).getListVariationEntity();
                if(listVariationEntityTag != null && listVariationEntityTag.size() > 0) {
                    for(VariationListEntity variationEntity : listVariationEntityTag) {
                        if(variationEntity.hasItemVariation(itemName)) {
                            bResult = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Returns the first variation list that names the item, or null.
     */
    public VariationListEntity getVariationList(String itemName) {
        VariationListEntity result = null;
        try {
            if(!TextUtils.isEmpty(itemName)) {
                ArrayList<VariationListEntity> listVariationEntityTag = TopSituationListProvider.getInstance(this).getListVariationEntity();
                if(listVariationEntityTag != null && listVariationEntityTag.size() > 0) {
                    for(VariationListEntity variationEntity : listVariationEntityTag) {
                        if(variationEntity.hasItemVariation(itemName)) {
                            result = variationEntity;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The gallery slides in over the current screen only when opened from home.
     */
    public void showGalleryFragment(int fromFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
        bundle.putBoolean("extra_start_with_anim", fromFragment == FRM_HOME);
        changeFragment(FRM_GALLERY, bundle);
    }

    public void requestNativeAdLoad() {
    }

    @Override
    public void onBannerSizeChange(int height) {

    }

    /**
     * A URI containing #campaign opens the campaign page. From in-app messaging,
     * #campaignDynamicLink is tagged dynamicLink and every other campaign link keeps the given
     * source. Any other URI is handled as a deep link from home after 500 ms.
     */
    private void handleDeeplinkFromUriIntent(Intent intent, final String logFlag, final String fromActionId) {
        if(intent == null)return;
        try {
            final Uri uri = intent.getData();
            DebugHelper.log("FIAM", "========>" + logFlag + "->" + "uri:" + uri);
            if (uri == null) return;
            final String uriString = uri.toString();
            if(uriString.contains("#campaign")) {
                final String preScreenId;
                if(fromActionId.equals("inAppMessaging") && uriString.contains("#campaignDynamicLink")) {
                    preScreenId = "dynamicLink";
                }else {
                    preScreenId = fromActionId;
                }
                openCampaign(preScreenId);
            }else {
                new android.os.Handler().postDelayed(() -> {
                    try {
                        handleDeepLink(logFlag, uriString, FRM_HOME);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }, 500L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean handleDeepLink(String logFlag, String url, final int fromFragment) {
        return handleDeepLink(logFlag, url, false, fromFragment, null, null);
    }

    public boolean handleDeepLink(String logFlag, String url, final int fromFragment, final DeepLinkBackTopListener listener) {
        return handleDeepLink(logFlag, url, false, fromFragment, listener, null);
    }

    public boolean handleDeepLink(String logFlag, String url, final int fromFragment, final DeepLinkPhoneBookListener listener) {
        return handleDeepLink(logFlag, url, false, fromFragment, null, listener);
    }

    /**
     * Hands the URL to DeepLinkConstant with callbacks that route by the source screen. The result
     * says whether the URL was handled.
     */
    public boolean handleDeepLink(String fromActionId, String url, final boolean useBrowserAsDefault, final int fromFragment, final DeepLinkBackTopListener listenerBackTop, final DeepLinkPhoneBookListener listenerPhoneBook) {
        DebugHelper.log("ActMain", fromActionId + ">>>handleDeepLink:" + url);
        return DeepLinkConstant.handleDeepLink(ActMain.this, url, fromFragment, useBrowserAsDefault, new DeepLinkConstant.DeepLinkListener() {
            @Override
            public void playSituation(String s) {
                try {
                    // From home, pickup, dialog or separated sources, the situation plays in home
                    // if home is current. From events it plays there or is dropped. Otherwise it
                    // goes home first.
                    if (fromFragment == FRM_HOME || fromFragment == PICKUP_CLICK || fromFragment == DLG_MISSION_IN_RANGE
                            || fromFragment == DLG_INFO_RANDOM || fromFragment == SEPARATED_CLICK
                    ) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmHome) {
                            ((FrmHome) fragment).playSituationIfHave(s);
                            return;
                        }
                    } else if (fromFragment == FRM_EVENTS) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmEvents) {
                            ((FrmEvents) fragment).playSituationIfHave(s);
                        }
                        return;
                    }
                    onDeepLinkPlaySituation(s);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openEvent() {
                try {
                    // Events opens only from other screens and only when online. Coming from QA or
                    // contact clears the exchange-point flag so the screen is not redirected.
                    if (fromFragment != FRM_EVENTS) {
                        if(!isNetWorkAvailable())return;
                        if (fromFragment == FRM_QA || fromFragment == FRM_CONTACT) {
                            setShowingExChangePoint(false, null);
                        }
                        changeFragment(FRM_EVENTS, new Bundle());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openSetting() {
                try {
                    if (fromFragment == FRM_QA || fromFragment == FRM_CONTACT) {
                        setShowingExChangePoint(false, null);
                    }
                    changeFragment(FRM_SETTING, new Bundle());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openPhoneBook() {
                try {
                    // A phone-book listener from the caller takes over. Otherwise the flag of the
                    // source screen is cleared before the phone book opens.
                    if(listenerPhoneBook != null) {
                        listenerPhoneBook.openPhoneBook();
                        return;
                    }
                    if (fromFragment == FRM_QA || fromFragment == FRM_CONTACT) {
                        setShowingExChangePoint(false, null);
                    } else if (fromFragment == FRM_EVENTS) {
                        setShowingEventsManager(false);
                    }
                    changeFragment(FRM_LIST_SITUATION, new Bundle());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefresh() {
                showDeleteSituation(null);
            }

            @Override
            public void onRestore() {
                showRestoreDialog();
            }

            @Override
            public void openCampaign() {
                // The campaign is tagged with the screen it was opened from; unknown sources count
                // as dynamicLink.
                final String preScreenId;
                if(fromFragment == PICKUP_CLICK) {
                    preScreenId = "pickupList";
                }else if(fromFragment == FRM_HOME) {
                    preScreenId = "topics";
                }else if(fromFragment == DLG_INFO_RANDOM){
                    preScreenId = "collection";
                }else {
                    preScreenId = "dynamicLink";
                }
                getThisAtc().openCampaign(preScreenId);
            }

            @Override
            public void openGallery() {
                showGalleryFragment(-1);
            }

            @Override
            public void backToTop() {
                // A caller's listener takes over. From the random-info dialog it goes home unless
                // home is already current; from QA, contact or answer it goes home. Other sources
                // do nothing.
                try {
                    if(listenerBackTop != null) {
                        listenerBackTop.backToTop();
                    }else {
                        if (fromFragment == DLG_INFO_RANDOM) {
                            BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                            if(fragment instanceof FrmHome) return;
                            clearFlagsShowOtherToBackHome();
                            changeFragment(FRM_HOME, new Bundle());
                        } else if (fromFragment == FRM_QA || fromFragment == FRM_CONTACT || fromFragment == FRM_ANSWER) {
                            changeFragment(FRM_HOME, new Bundle());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openFAQ() {
                if (!isNetWorkAvailable()) return;
                getThisAtc().openWebView("https://help.example/support/jp/help/", false);
            }

            @Override
            public void openContact() {
                if (!isNetWorkAvailable()) return;
                changeFragment(FRM_CONTACT, new Bundle());
            }

            @Override
            public void openWebView(String s) {
                // Web links open in the header web view only from these sources; other sources
                // ignore them.
                if (fromFragment == FRM_HOME || fromFragment == PICKUP_CLICK || fromFragment == SEPARATED_CLICK
                        || fromFragment == DLG_INFO_RANDOM || fromFragment == FRM_ANSWER) {
                    getThisAtc().openWebView(s, true);
                }
            }

            @Override
            public void openBrowser(String s) {
                openDeviceBrowser(s);
            }

            @Override
            public void openTabMenu(int positionTabMenu) {
                try {
                    if (fromFragment == FRM_HOME || fromFragment == PICKUP_CLICK || fromFragment == DLG_MISSION_IN_RANGE
                            || fromFragment == DLG_INFO_RANDOM || fromFragment == SEPARATED_CLICK
                    ) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmHome) {
                            FrmHome frm = ((FrmHome) fragment);
                            frm.openTabPosForDeepLink(positionTabMenu);
                            return;
                        }
                    } else if (fromFragment == FRM_EVENTS) {
                        onOpenTabPosFromEventScreen(positionTabMenu);
                        return;
                    }
                    onDeepLinkOpenTabMenu(positionTabMenu);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openModeTab(int positionMode, int positionTabMenu) {
                try {
                    if (fromFragment == FRM_HOME || fromFragment == PICKUP_CLICK || fromFragment == DLG_MISSION_IN_RANGE
                            || fromFragment == DLG_INFO_RANDOM || fromFragment == SEPARATED_CLICK) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmHome) {
                            FrmHome frm = ((FrmHome) fragment);
                            frm.openModeAndTabPosForDeepLink(positionMode, positionTabMenu);
                            return;
                        }
                    }else if(fromFragment == FRM_EVENTS) {
                        onOpenModeAndTabPosFromEventScreen(positionMode, positionTabMenu);
                        return;
                    }
                    onDeepLinkOpenModeAndTabMenu(positionMode, positionTabMenu);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the URL to a view intent; failures are only printed.
     */
    public void openDeviceBrowser(String sUrl) {
        try {
            AppUtils.startIntentActionView(this, sUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Returns the situation info if its files are present and usable, otherwise null.
    public SituationInfoParseData prepareSituationInfoIfAvailable(TopSituationListData situationTopList) {
        // Runs the same checks as confirmVersionCheck and distributesEvent synchronously, but
        // returns null wherever a download would be needed. For an available item it parses the
        // downloaded data, or the assets when that fails or resources are missing, and adds the
        // version string.
        try {
            final String itemName = situationTopList.getItemName();
            final Map versionMap = situationTopList.getVersions();
            boolean isShowTypeRestore = false;
            SituationInfoPlistParser xmlPlistSituationParse = new SituationInfoPlistParser(this);
            SituationInfoParseData infoData = null;
            if (!situationTopList.isListRandomEmpty()) {
                for (int i = 0; i < situationTopList.listRandomSituation.size(); i++) {
                    infoData = xmlPlistSituationParse.createSituationInfoDataFromNetwork(situationTopList, i);
                    if (infoData == null) {
                        isShowTypeRestore = true;
                        break;
                    }
                }
                if (isShowTypeRestore && !isUseAssetItemRandomSituation(situationTopList)) {
                    return null;
                }
            } else {
                infoData = xmlPlistSituationParse.createSituationInfoDataFromNetwork(itemName);
                if (infoData == null) {
                    Map<String, String> presetItemInfo = getPresetItemInfo(itemName);
                    if (presetItemInfo == null) {
                        return null;
                    }
                    infoData = xmlPlistSituationParse.getShortSituationInfoDataFromAssets(presetItemInfo.get("itemName"));
                }
            }
            ItemVersionChecker.UpdateType type;
            ItemVersionChecker itemVersionChecker = new ItemVersionChecker(this);
            try {
                if (presetMapListItem == null) {
                    presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
                }
                type = itemVersionChecker.findStatus(infoData, versionMap, presetMapListItem);
            } catch (Exception e) {
                type = ItemVersionChecker.UpdateType.isNoVersionFile;
            }
            boolean isAvailable;
            // Up-to-date items are available. With no version file, the item is still available if
            // the resource and language files exist, or if a preset or all-preset random
            // variations can stand in. Any update status makes it unavailable.
            if (type == ItemVersionChecker.UpdateType.isNotUpdate) {
                isAvailable = true;
            } else if (type == ItemVersionChecker.UpdateType.isNoVersionFile) {
                isAvailable = true;
                final String pathPlist = FileManager.getSituationResPath(this, itemName);
                final String pathLanguageJson;
                if (TextUtils.isEmpty(pathPlist) || !new File(pathPlist).exists()
                        || TextUtils.isEmpty(pathLanguageJson = FileManager.getSituationLanguagePath(this, itemName))
                        || !new File(pathLanguageJson).exists()) {
                    if(presetMapListItem == null) {
                        presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
                    }
                    Map<String, String> mapItem = LocalSituationUtil.selectSituationInfoName(presetMapListItem, itemName);
                    isAvailable = mapItem != null || isUseAssetItemRandomSituation(situationTopList);
                }
            } else {
                isAvailable = false;
            }

            if (!isAvailable) {
                return null;
            }
            infoData = xmlPlistSituationParse.createSituationInfoDataFromNetwork(getThisAtc(), situationTopList);
            // Falls back to the assets when parsing fails or the resource folder is missing; a
            // random item uses a randomly chosen variation and copies its category, analytics name
            // and decision seconds.
            if (infoData == null || !FileManager.getSituationResFolder(this, itemName).exists()) {

                VariationEntity variationEntity;
                final String useSituation;
                if(situationTopList.isListRandomEmpty()) {
                    variationEntity = null;
                    useSituation = itemName;
                }else {
                    variationEntity = xmlPlistSituationParse.getRandomVariation(getThisAtc(), situationTopList);
                    useSituation = variationEntity.name;
                }
                infoData = xmlPlistSituationParse.createSituationInfoDataFromAssets(useSituation);
                if (infoData == null) {
                    return null;
                }
                if(variationEntity != null) {
                    infoData.setCategoryName(situationTopList.getItemName());
                    infoData.setAnalyticsName(variationEntity.analyticsName);
                    infoData.decisionSecond = variationEntity.decisionSecond;
                }
            }

            if(versionMap != null) {
                final String baseVersion = (String) versionMap.get("base_version");
                final String jpVersion = (String) versionMap.get("jp_version");
                infoData.versionInfo = baseVersion + "_" + jpVersion;
            }
            return infoData;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns this activity for use inside anonymous classes and lambdas.
     */
    private ActMain getThisAtc() {
        return this;
    }
    /**
     * Lets a deep-link caller open the phone book itself instead of the default route.
     */
    public interface DeepLinkPhoneBookListener {
        void openPhoneBook();
    }

    /**
     * Lets a deep-link caller handle back-to-top itself instead of the default routing.
     */
    public interface DeepLinkBackTopListener {
        void backToTop();
    }

    private void onGetLocationUpdate(Location location) {

    }
}
