/*
 * Holds process-wide state for the app: the active main activity, the resource version, the ids of
 * new menus, a set of cached screen and banner sizes, and an offset between server time and the
 * local clock. The sizes are computed lazily as a chain. Device size and the adaptive ad size give
 * the banner height. The banner height and the status bar give the background frame size. The
 * frame size then gives the top image width and the content height. Most sizes are also persisted
 * through PrefAppSizeManager, so a later launch reads stored values before computing.
 * checkToResetAppSizeIfNeed compares the current display with stored values and, when anything
 * changed, clears every cache and rebuilds the chain in dependency order.
 */
package com.selraren.oni;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.datamanager.preferences.PrefAppSizeManager;
import com.selraren.oni.datamanager.preferences.PrefResourceVersionManager;
import com.selraren.oni.datamanager.preferences.entity.PrefInt;
import com.selraren.oni.fragment.menu.FrmMenu;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.utils.ResizeUtils.DeviseSize;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OniApplication extends MultiDexApplication {
	/**
	 * Set in onCreate; the static helpers that use it, such as initializeFbAdSdkIfNeed, depend on
	 * onCreate having run first.
	 */
	private static OniApplication instance;
	private Activity mOniActivity;
	private MainMenuProvider mProvider = MainMenuProvider.getInstance(this);
	private static String mCurrentResourceVersion;
	private static DeviseSize mDeviceSize;
	private static AdSize mAdSizeAdaptive;
	/**
	 * 0 means not yet computed; checkToResetAppSizeIfNeed puts it back to 0.
	 */
	private static int mBannerAdaptiveH;

	private static List<String> listIdNewMenu;
	/**
	 * -1 means not yet computed, so getBannerHeight asks ResizeUtils on its next call.
	 */
	private static int mBannerHeight = -1;

	private static Point frameBgSize;
	/**
	 * 0 means not yet computed for both fields.
	 */
	private static int frameContentSituationHeight, topImgSituationWidth;

	public static final String TAG_TIME_MANAGER = "DebugServerTime";
	public static final String TAG_SCREEN_SIZE = "DebugScreenSize";
	/**
	 * Milliseconds between the server time shifted by 9 hours and the local clock; 0 when unknown
	 * or after resetDistanceTime.
	 */
	private static long distanceTime;
	private static String serverTime;
	/**
	 * Wall-clock milliseconds from recordTimeGotoBackground; while it is still 0 the difference is
	 * huge, so needRefreshTimeServer returns true.
	 */
	private static long timeGotoBackground;


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached, so secondary dex files are available
		// before onCreate runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		try {
			// Any Throwable is caught, so a failure in crash reporting setup cannot stop the app
			// from starting.
			FirebaseCrashlytics.getInstance().setUserId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Loads the new-menu ids once per process; subtractNumNewMenu later removes entries from
		// this same list.
		setListIdNewMenu(this);
	}

	public static OniApplication getInstance() {
		return instance;
	}

	public static void initializeFbAdSdkIfNeed() {
		// Initializes the ad SDK only on the first call and uses the static instance, so onCreate
		// must have run.
		if (!AudienceNetworkAds.isInitialized(instance)) {
			AudienceNetworkAds.initialize(instance);
		}
	}

	public void setActiveOniActivity(ActMain activity) {
		// Kept as a plain Activity until deactiveOniActivity clears it; getActiveOniActivity
		// returns null in between.
		mOniActivity = activity;
	}

	public void deactiveOniActivity() {
		mOniActivity = null;
	}

	public Activity getActiveOniActivity() {
		return mOniActivity;
	}

	public MainMenuProvider getMainMenuProvider() {
		return mProvider;
	}

	public static void setCurrentResourceVersion(Context context, String version) {
		// Updates both memory and preferences, so getCurrentResourceVersion returns this value in
		// a later process too.
		mCurrentResourceVersion = version;
		PrefResourceVersionManager prefResManager = PrefResourceVersionManager.getInstance(context);
		prefResManager.writeStr("version", version);
	}

	public static String getCurrentResourceVersion(Context context) {
		// Looks in memory first, then under the preference key "version", then falls back to
		// "v3_0". The default is not written back, so the stored value stays empty until
		// setCurrentResourceVersion runs.
		if (TextUtils.isEmpty(mCurrentResourceVersion)) {
			PrefResourceVersionManager prefResManager = PrefResourceVersionManager.getInstance(context);
			mCurrentResourceVersion = prefResManager.getStr("version", "");
			if (TextUtils.isEmpty(mCurrentResourceVersion)) {
				mCurrentResourceVersion = "v3_0";
			}
		}
		return mCurrentResourceVersion;
	}

	public static DeviseSize getDeviceSize(final Activity activity) {
		// Computed once from the first activity passed in, then reused until
		// checkToResetAppSizeIfNeed nulls it.
		if (mDeviceSize == null) {
			mDeviceSize = ResizeUtils.getDeviceSize(activity);
		}
		return mDeviceSize;
	}

	public static AdSize getAdSizeAdaptive(final Activity activity) {
		if (mAdSizeAdaptive == null) {
			DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();

			float widthPixels = outMetrics.widthPixels;
			float density = outMetrics.density;

			// The adaptive banner call takes a width in dp; for example, 1080 px at density 3.0
			// gives 360.
			int adWidth = (int) (widthPixels / density);
			mAdSizeAdaptive = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth);
		}
		return mAdSizeAdaptive;
	}

	public static int getBannerHeight(final Activity activity) {
		// A value set through setBannerHeight is kept until a reset puts -1 back.
		if (mBannerHeight == -1) {
			mBannerHeight = ResizeUtils.getMarginBottomHeight(activity);
		}
		return mBannerHeight;
	}

	public static void setBannerHeight(int height) {
		mBannerHeight = height;
	}

	/**
	 * Counts the listed ids that TopSituationListProvider does not report as hidden; a null or
	 * empty list and any error all give 0.
	 */
	public static int getNumNewMenu(Activity activity) {
		try{
			int num = 0;

			List<String> listIdNewMenu = OniApplication.listIdNewMenu;
			if (listIdNewMenu == null || listIdNewMenu.isEmpty()) {
				return 0;
			}
			TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
			for (String id: listIdNewMenu) {
				if (!instance.isHiddenMenu(id)) {
					num++;
				}
			}
			return num;
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static void setListIdNewMenu(Context context) {
		listIdNewMenu = FrmMenu.getListIdNewMenu(context);
	}

	public static void subtractNumNewMenu(String id) {
		// An id that is not in the list leaves the list unchanged; a null list returns early, and
		// any exception is printed and ignored.
		try {
			if (listIdNewMenu == null) {
				return;
			}
			listIdNewMenu.remove(id);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// Banner height: the larger of the fixed banner height (50dp, 90dp on large tablets) and the adaptive banner height
	public static int getBannerAdaptiveH(final Activity activity) {
		try{
			// A computed result of 0 is indistinguishable from not computed, so it would be
			// recomputed on each call. Example at density 2.0 on a non-tablet: the fixed height is
			// 100 px, and an adaptive height of 116 px gives 116. The result is stored under
			// "bannerAdaptiveH", which isChangeBannerAdaptiveH compares against.
			if (mBannerAdaptiveH == 0) {
				ResizeUtils.DeviseSize deviseSize = getDeviceSize(activity);
				DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
				int bannerHeight = (deviseSize == DeviseSize.XLARGE || deviseSize == DeviseSize.XXLARGE) ?
						(int) (90f * displayMetrics.density) : (int) (50f * displayMetrics.density);
				AdSize adSizeAdaptive = getAdSizeAdaptive(activity);
				DebugHelper.log("AdMobManager", "bannerHeight:"+bannerHeight+" - "+adSizeAdaptive.getHeightInPixels(activity));
				mBannerAdaptiveH = Math.max(bannerHeight, adSizeAdaptive.getHeightInPixels(activity));
				PrefAppSizeManager.getInstance(activity).writeInt("bannerAdaptiveH", mBannerAdaptiveH);
			}
		}catch (Exception exception) {
			exception.printStackTrace();
		}
		return mBannerAdaptiveH;
	}

	/**
	 * Returns false only when a positive saved height equals the current one; a missing or
	 * non-positive saved value, or any exception, counts as changed.
	 */
	private static boolean isChangeBannerAdaptiveH(Activity activity) {
		try {
			// If old banner H is saved and same
			int savedBannerAdaptiveH = PrefAppSizeManager.getInstance(activity).getInt("bannerAdaptiveH");
			if (savedBannerAdaptiveH > 0 && savedBannerAdaptiveH == getBannerAdaptiveH(activity)) {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	// Recalculates all cached sizes when the screen size, density or banner height has changed
	public static boolean checkToResetAppSizeIfNeed(Activity activity) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			// Measured from the default display and compared with the stored "deviceW", "deviceH"
			// and "deviceDpi".
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int windowWidth = dm.widthPixels;
			int windowHeight = dm.heightPixels;
			int windowDpi = dm.densityDpi;
			PrefAppSizeManager prefAppSizeManager = PrefAppSizeManager.getInstance(activity);
			int currentDeviceW = prefAppSizeManager.getInt("deviceW");
			int currentDeviceH = prefAppSizeManager.getInt("deviceH");
			int currentDeviceDpi = prefAppSizeManager.getInt("deviceDpi");
			DebugHelper.log(TAG_SCREEN_SIZE, "TestScreenSize -> widthPixels:" + windowWidth +
					" - heightPixels:" + windowHeight +
					" - inch:"+ResizeUtils.calcDisplayInch(activity) +
					"\n - densityDpi:" + windowDpi +
					" - xDpi:" + dm.xdpi +
					" - yDpi:" + dm.ydpi +
					" - density:" + dm.density +
					"\n - currentDeviceW:" + currentDeviceW +
					" - currentDeviceH:" + currentDeviceH +
					" - currentDeviceDpi:" + currentDeviceDpi
			);
			// Any one difference triggers the reset; the log names only the first difference, in
			// the order width, height, dpi, banner.
			if(windowWidth != currentDeviceW || windowHeight != currentDeviceH
				|| windowDpi != currentDeviceDpi || isChangeBannerAdaptiveH(activity)) {
				DebugHelper.log(TAG_SCREEN_SIZE, "TestScreenSize.onSizeChange" +
						" ->" + (windowWidth != currentDeviceW ? "deviceW!=currentDeviceW" :
							windowHeight != currentDeviceH ? "deviceH!=currentDeviceH" :
								windowDpi != currentDeviceDpi ? "dpi!=currentDeviceDpi" : "isChangeBannerAdaptiveH")
				);
				// The new metrics are stored first, so the next call sees no change unless the
				// banner height still differs.
				prefAppSizeManager.writeValues(
						new PrefInt("deviceW", windowWidth),
						new PrefInt("deviceH", windowHeight),
						new PrefInt("deviceDpi", windowDpi));
				// Each cache goes back to its not-computed marker; otherwise the getters below
				// would return the old sizes.
				mDeviceSize = null;
				mAdSizeAdaptive = null;
				mBannerAdaptiveH = 0;
				mBannerHeight = -1;
				frameBgSize = null;
				topImgSituationWidth = 0;
				frameContentSituationHeight = 0;

				// The order follows the dependencies: the device and ad sizes feed the banner
				// height, which feeds the frame size, which feeds the top image width and the
				// content height.
				getDeviceSize(activity);
				getAdSizeAdaptive(activity);
				getBannerAdaptiveH(activity);
				getBannerHeight(activity);
				// The reset variants compute directly, because the getters would first read the
				// old sizes still stored in preferences.
				resetFrameBgSize(activity);
				resetTopImgSituationWidth(activity);
				resetFrameContentSituationHeight(activity);
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	// Frame size: screen minus status bar and banner, scaled for the video view, minus 50dp in height
	public static Point getFrameBgSize(final Activity activity) {
		try{
			// A frame with a zero side counts as not computed; the stored width and height are
			// tried before computing.
			if (frameBgSize == null || frameBgSize.x == 0 || frameBgSize.y == 0) {
				PrefAppSizeManager prefAppSizeManager = PrefAppSizeManager.getInstance(activity);
				frameBgSize = new Point(prefAppSizeManager.getInt("frameBgWidth"),
						prefAppSizeManager.getInt("frameBgHeight"));
				if (frameBgSize.x == 0 || frameBgSize.y == 0) {
					DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
					float scaleValStandard = ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity));
					int heightNotBanner = displayMetrics.heightPixels;

					int statusBarHeight = 0;
					try {
						int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
						if (statusBarHeightId > 0) {
							statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
						}
					} catch (Exception e) {}
					heightNotBanner -= statusBarHeight;

					heightNotBanner -= getBannerAdaptiveH(activity);
					frameBgSize.x = (int) (displayMetrics.widthPixels * scaleValStandard);
					// Example: heightPixels 2000, status bar 75, banner 150 and density 3.0 with a
					// scale of 1.0 give 2000 - 75 - 150 - 150 = 1625.
					frameBgSize.y = (int) (heightNotBanner * scaleValStandard - (50f * displayMetrics.density));
					prefAppSizeManager.writeValues(
							new PrefInt("frameBgWidth", frameBgSize.x),
							new PrefInt("frameBgHeight", frameBgSize.y));
				}
				DebugHelper.log(TAG_SCREEN_SIZE, "frameBgSize~> widthPixels:" + frameBgSize.x
						+ "-heightPixels:" + frameBgSize.y);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return frameBgSize;
	}

	/**
	 * Uses the same formula as getFrameBgSize but ignores stored values and always overwrites
	 * them.
	 */
	private static void resetFrameBgSize(Activity activity) {
		try {
			frameBgSize = new Point();
			DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
			float scaleValStandard = ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity));

			int statusBarHeight = 0;
			try {
				int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (statusBarHeightId > 0) {
					statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
				}
			} catch (Exception ignored) {
			}
			int heightNotBanner = displayMetrics.heightPixels - statusBarHeight;
			heightNotBanner -= getBannerAdaptiveH(activity);
			frameBgSize.x = (int) (displayMetrics.widthPixels * scaleValStandard);
			frameBgSize.y = (int) (heightNotBanner * scaleValStandard - (50f * displayMetrics.density));
			PrefAppSizeManager.getInstance(activity).writeValues(
					new PrefInt("frameBgWidth", frameBgSize.x),
					new PrefInt("frameBgHeight", frameBgSize.y));
			DebugHelper.log(TAG_SCREEN_SIZE, "frameBgSize.reset~> widthPixels:" + frameBgSize.x
					+ "-heightPixels:" + frameBgSize.y);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Width of the top image: 383/640 of the frame width
	public static int getTopImgSituationWidth(Activity activity) {
		if (topImgSituationWidth == 0) {
			try{
				PrefAppSizeManager prefAppSizeManager = PrefAppSizeManager.getInstance(activity);
				topImgSituationWidth = prefAppSizeManager.getInt("topImgSituationWidth");
				if (topImgSituationWidth == 0) {
					// Multiplying before dividing keeps precision in integer arithmetic; a frame
					// width of 1080 gives 413640 / 640 = 646.
					topImgSituationWidth = (getFrameBgSize(activity).x * 383 / 640);
					saveTopImgSituationWidth(activity, topImgSituationWidth);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			DebugHelper.log(TAG_SCREEN_SIZE, "topImgSituationWidth~>" + topImgSituationWidth);
		}
		return topImgSituationWidth;
	}

	private static void resetTopImgSituationWidth(Activity activity) {
		try {
			// By this point the frame size has already been reset, so the new width is based on
			// the new frame.
			topImgSituationWidth = (getFrameBgSize(activity).x * 383 / 640);
			saveTopImgSituationWidth(activity, topImgSituationWidth);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		DebugHelper.log(TAG_SCREEN_SIZE, "topImgSituationWidth.reset~>" + topImgSituationWidth);
	}

	public static void saveTopImgSituationWidth(final Context context, final int imgWidth) {
		try{
			PrefAppSizeManager.getInstance(context).writeInt("topImgSituationWidth", imgWidth);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static int getFrameContentSituationHeight(Activity activity) {
		// Preferences hold the height without the 50dp selection bar; after a read, the bar is
		// added here, matching what saveFrameContentSituationHeight keeps in memory.
		if(frameContentSituationHeight == 0) {
			try {
				PrefAppSizeManager prefAppSizeManager = PrefAppSizeManager.getInstance(activity);
				frameContentSituationHeight = prefAppSizeManager.getInt(
						"frContentSituationH", 0);
				if (frameContentSituationHeight == 0) {
					Point fgSize = getFrameBgSize(activity);
					// The bottom bar is 530/640 of the frame width, and its height is 95/530 of
					// that, truncated at each step. A width of 1080 gives 894, then 894 * 95 / 530
					// = 160.
					int spaceBottom = (int) ((int) (fgSize.x * (530f / 640)) * 95f / 530);//bottomeBar
					frameContentSituationHeight = fgSize.y - spaceBottom;
					// The save overwrites the field with this height plus 50dp, so the value
					// returned includes the bar.
					saveFrameContentSituationHeight(activity, frameContentSituationHeight);
				} else {
					frameContentSituationHeight += (int) (50 * activity.getResources().getDisplayMetrics().density);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DebugHelper.log(TAG_SCREEN_SIZE, "frameContentSituationHeight~>" + frameContentSituationHeight);
		}
		return frameContentSituationHeight;
	}

	private static void resetFrameContentSituationHeight(Activity activity) {
		try{
			Point fgSize = getFrameBgSize(activity);
			int spaceBottom = (int) ((int) (fgSize.x * (530f / 640)) * 95f / 530);//bottomeBar
			frameContentSituationHeight = fgSize.y - spaceBottom;
			saveFrameContentSituationHeight(activity, frameContentSituationHeight);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		DebugHelper.log(TAG_SCREEN_SIZE, "frameContentSituationHeight.reset~>" + frameContentSituationHeight);
	}

	public static boolean isNotInitFrameContentSituationHeight() {
		// Stays true until a getter, reset or save sets a non-zero height.
		return frameContentSituationHeight == 0;
	}

	public static void saveFrameContentSituationHeight(final Context context, final int height) {
		try {
			//add selBarHeight
			final float density = context.getResources().getDisplayMetrics().density;
			int selBarHeight = (int) (50 * density);
			// Memory keeps height plus the bar, but only the bare height is persisted; for
			// example, 1465 at density 3.0 gives 1615 in memory and 1465 stored.
			frameContentSituationHeight = selBarHeight + height;
			PrefAppSizeManager.getInstance(context).writeInt("frContentSituationH", height);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static Point getSituationSize(final boolean isDefault) {
		// Fixed sizes that do not depend on the screen.
		return isDefault ? new Point(320, 434) : new Point(320, 517);
	}

	public static long getDistanceTime() {
		return distanceTime;
	}

	public static void debugTime(long currentTime, String from) {
		// Only logs the time as a formatted date; nothing is stored.
		try{
			Date date = new Date(currentTime);
			SimpleDateFormat simpleDateFormat = DateTimeUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
			DebugHelper.log(TAG_TIME_MANAGER, "debugTime->" + from + ":" + simpleDateFormat.format(date));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void setDistanceTime(long distanceTime) {
		OniApplication.distanceTime = distanceTime;
	}

	public static void setServerTime(String time) {
		serverTime = time;
	}

	public static String getServerTime() {
		return serverTime;
	}

	public static void resetDistanceTime() {
		// Afterwards getServerTime returns null and getDistanceTime returns 0.
		serverTime = null;
		distanceTime = 0;
	}

	public static void recordTimeGotoBackground() {
		timeGotoBackground = System.currentTimeMillis();
	}

	// Server time needs a refresh when the app was in the background for more than a minute
	public static boolean needRefreshTimeServer() {
		try{
			// The absolute value means a clock set backwards also counts. The limit is strictly
			// over 60000 ms, so 61 s gives true and exactly 60 s gives false; any exception also
			// gives true.
			long differTime = System.currentTimeMillis() - OniApplication.timeGotoBackground;
			long minus = Math.abs(differTime) / 1000 / 60;
			long second = (Math.abs(differTime) % (60 * 1000)/1000);
			boolean need = Math.abs(differTime) > 1 * 60 * 1000;
			DebugHelper.log(TAG_TIME_MANAGER, "TimeAppGotoBackground->"
					+ minus + "m" + second + "s - distanceTime:" + differTime
					+ " - needRefresh:" + need);

			return need;
		}catch (Exception e){
			e.printStackTrace();
		}

		return true;
	}

	// Server time is converted to JST (+9h); the offset to the local clock is kept in distanceTime
	public static void onGetServerTime(String serverTime) {
		try {
			Date today = new Date();
			SimpleDateFormat simpleDateFormat = DateTimeUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar parsedDate = Calendar.getInstance();
			// A string that cannot be parsed throws, and the catch clears both serverTime and the
			// offset.
			Date serverDateGMT = simpleDateFormat.parse(serverTime);
			parsedDate.setTime(serverDateGMT);
			// The hours are added on the Calendar, so the result is the parsed moment plus 9
			// hours.
			parsedDate.add(Calendar.HOUR_OF_DAY, 9);
			DebugHelper.log(TAG_TIME_MANAGER, "onGetServerTime->"
					+ "\nserverTime:" + "    " + serverTime
					+ "\nserverTimeJST:" + " "+ simpleDateFormat.format(parsedDate.getTime())
					+ "\ntoday:" + "         " + simpleDateFormat.format(today));

			// A positive value means the server is ahead; for example, a shifted server time of
			// 12:00:05 against a local 12:00:00 gives 5000.
			OniApplication.distanceTime = parsedDate.getTimeInMillis() - today.getTime();
			OniApplication.setServerTime(serverTime);
			long millis = OniApplication.distanceTime;
			// These parts are used only for the log; for negative offsets they are truncated
			// toward zero.
			long hours = (millis / (1000 * 60 * 60));
			long minus = (millis % (1000 * 60 * 60)) / (1000 * 60);
			long second = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

			DebugHelper.log(TAG_TIME_MANAGER, "onGetServerTime.distanceTime-> " + distanceTime + "->" + hours + "h" + minus + "m" + second + "s");
			// Offsets from -2000 to -1 ms become 0, so a server slightly behind, such as -1500,
			// counts as in sync, while -2500 and any positive offset are kept.
			if (OniApplication.distanceTime < 0 && OniApplication.distanceTime >= -1000 * 2) {
				OniApplication.distanceTime = 0;
				DebugHelper.log(TAG_TIME_MANAGER, "onGetServerTime.resetDistanceTime-> " + distanceTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			OniApplication.resetDistanceTime();
		}
	}



}
