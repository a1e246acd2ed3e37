package com.selraren.oni.acivities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.ads.nativead.NativeAdManager;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.UserProperty;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.ActMainBinding;
import com.selraren.oni.datamanager.preferences.PrefAppsInstalledManager;
import com.selraren.oni.datamanager.preferences.PrefDataDeepLinkManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmEvents;
import com.selraren.oni.fragment.FrmGallery;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.fragment.FrmLoadingInters;
import com.selraren.oni.fragment.FrmSetting;
import com.selraren.oni.fragment.FrmTakeOver;
import com.selraren.oni.fragment.menu.FrmMenu;
import com.selraren.oni.fragment.phonebook.FrmPhoneBook;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.point.BuyPointFragment;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointHistoryFragment;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.AlarmUtils;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ResizeUtils;
import java.util.Iterator;
import java.util.List;

public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant, LocationListener,
	FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
	AlertDialog mVolumeCheckDialog;
	private BaseFragment currentFragment;
	private ActMainBinding binding;

	private IntersticialUtil mIntersticialUtil;

	private OniHandler oniHandler = new OniHandler();
	private AlertDialog mUpdateDialog = null;
	private boolean needReFetchRemoteConfig = false;

	private boolean mIsShowingInterstitial = false;
	private boolean mIsRequestingShowAd = false;

	private NativeAdManager mNativeAd;
	private NativeAdManager mNativeAd2;
	private NativeAdManager mNativeAd3;
	private NativeAdManager mNativeAd4;

	private boolean mIsAppGotoBackground = false;

	private boolean isShowedGCNoticeForPushMessage = false;
	private EntityAlarmInfo mCurrentAlarmInfo = null;
	private boolean isGettingServerTime = false;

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
			// While the share chooser is open, only super.onPause runs. The fragment reset, the ad
			// pause and the receiver unregistering below are all skipped.
			if (isShowingShareChose()){
				super.onPause();
				return;
			}

			mIsAppGotoBackground = isAppGoToBackground();
			// A pause caused by our own ad request counts as showing an interstitial, so the
			// native ads below are kept for when the ad closes.
			mIsShowingInterstitial = mIsRequestingShowAd;
			DebugHelper.logPickup("screenOffReceiver.onPause", "mIsAppGotoBackground:" + mIsAppGotoBackground);
			// Native ads are released and their loaded flags cleared only when the app really went
			// to the background, not when an interstitial covered it.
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

			// Uses the same condition as the native ad release, so remote config is fetched again
			// only after a real trip to the background.
			needReFetchRemoteConfig = (mIsAppGotoBackground && mIsShowingInterstitial == false);

			// Close open menus; stay on the current screen if a point/settings-like screen is showing
			Iterator<Fragment> frags = getSupportFragmentManager().getFragments().iterator();
			boolean isToHome = true;
			while (frags.hasNext()) {
				Fragment frag = frags.next();
				// Open menus are finished as the loop meets them. A protected screen stops the
				// loop, so menus after it in the list stay open.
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
			// Screen 1 is the home screen; it is shown only when no protected screen was found.
			if (currentFragment != null && !(currentFragment instanceof FrmHome) && isToHome) {
				changeFragment(1, new Bundle());
			}

			super.onPause();

			oniHandler.isPausing = true;
			AdMobManager.getInstance().onPause();
			hideProgress();
			try {
				// Pairs with the registerReceiver call in onResume. unregisterReceiver throws if
				// the receiver is not registered, so the failure is caught here.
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

	private void handleNotificationAlarmSituation() {
		try {
			// The 500 ms delay lets the activity finish handling the new intent before the alarm
			// data is reloaded.
			new Handler().postDelayed(()->{
				try {
					reloadAlarmInfo();
					// Missing or invalid alarm data is treated as a situation that has already
					// played.
					if(mCurrentAlarmInfo == null || !mCurrentAlarmInfo.isValidData()) {
						DebugHelper.log("AlarmSituation", "onNewIntent:situationAlreadyPlayed");
						return;
					}
					// If home is showing, it plays the alarm itself. Otherwise the other screens'
					// flags are cleared and home is shown instead.
					if(isCurrentFrmInstanceOfHome()){
						DebugHelper.log("AlarmSituation", "onNewIntent:isCurrentFrmInstanceOfHome");
						((FrmHome)currentFragment).checkToPlaySituationAlarm("main.onNewIntent");
					} else {
						DebugHelper.log("AlarmSituation", "onNewIntent:changeToHome");
						clearFlagsShowOtherToBackHome();
						changeFragment(1, new Bundle());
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
		// After a size reset the app restarts and the rest of onResume is skipped. That includes
		// registering the network receiver.
		if (OniApplication.checkToResetAppSizeIfNeed(this)) {
			restartApp();
			DebugHelper.log("DebugScreenSize", "TestScreenSize.onSizeChange -> restartApp");
			return;
		}

		// 10101 is the same id that setNotification and removeNotification use for the alarm.
		AlarmUtils.removeNotification(this, 10101);
		checkStateAlarmSituation(AppUtils.clearAllNotification(this, isShowingAlarmSituationNotification()));

		registerReceiver(networkListener, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		oniHandler.isPausing = false;
		Log.d("isPausing", "setFalse onResume");
		if (currentFragment != null) {
			// Reattaches this activity as the listener of the current fragment on every resume.
			currentFragment.fragmentListener = this;
		}
		getServerTime();
		// The banner layout is created once and shared through AdMobManager. Later resumes reuse
		// it.
		if (AdMobManager.getAdLayout() == null)
			AdMobManager.getInstance().setAdView(this, getTypeBanner());
		binding.adId.addView(AdMobManager.getAdLayout());
		AdMobManager.getInstance().onApplicationResume();
		AdMobManager.getInstance().onResume();
		updateLayoutContainer();

		// A pending update dialog is shown again on every resume for as long as the field is
		// non-null.
		AlertDialog dialog = mUpdateDialog;
		if (dialog != null ){
			dialog.show();
		}
		recordStartTimeOpen();
		new Handler().postDelayed(()->{
			getNewsValueRemoteConfigIfNeed();
		},500);
	}
	/**
	 * Centers the content frame at a size computed from the device size. Any failure keeps the
	 * previous layout params.
	 */
	private void updateLayoutContainer(){
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			Point pointDeviceSize = OniApplication.getDeviceSize(this);
			ResizeUtils resizeUtils = new ResizeUtils();
			Point pSize = resizeUtils.getFragmentSizeFromDeviseSize(this, pointDeviceSize);
			binding.FrameLayout1.setLayoutParams(new FrameLayout.LayoutParams(pSize.x, pSize.y, Gravity.CENTER));
		}catch (Exception e){

		}
	}
	/**
	 * A screen that is off always counts as background. Any exception counts as foreground.
	 */
	private boolean isAppGoToBackground() {
		if(!DebugHelper.isScreenOn(this)){
			//for screen off
			return true;
		}
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		try {
			// Only the top task is inspected. Since API 21 this call returns only the caller's own
			// tasks.
			List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(5);
			if(task != null && !task.isEmpty()){
				ComponentName componentInfo = task.get(0).topActivity;
				if (!componentInfo.getShortClassName().toString().equals(".ActMain")) {
					List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
					PackageManager packageManager = getPackageManager();
					String applicationNameToCheck = getString(R.string.app_name);
					if(processes != null){
						for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
							try {
								ApplicationInfo applicationInformation = packageManager.getApplicationInfo(appProcess.processName, 0);
								String applicationName = (String) packageManager.getApplicationLabel(applicationInformation);
								// Processes are matched by app label, not by package, and
								// service-importance processes are ignored.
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

	public void trackingMediaActiveAppInstalled(){
		try {
			boolean hasInstalledOni = false;
			boolean hasInstalledHero = false;
			boolean hasInstalledOniDx = false;
			boolean hasInstalledDaisuke = false;
			boolean hasInstalledDokebi = false;
			boolean savedOni = false;
			boolean savedDokebi = false;
			// The locale decides whether the Dokebi or the Oni package is checked; the other one
			// is never looked at.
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
						// Each flag is written true once when first seen and never written back to
						// false, so an uninstall is not recorded.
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
			// Only these three apps are reported as user properties. The Oni and Dokebi results
			// are only logged.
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
	 * Consumes the flags set in onPause. After an interstitial it returns false and resets all
	 * three flags. After a real background it returns true once.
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
		// Integer division: with a maximum of 15, the threshold is 1, so a volume of 0 or 1 shows
		// the dialog.
		if (currentVolume <= (maxVolume / 10)) {
			// A second dialog is not stacked while one is already showing.
			if (mVolumeCheckDialog != null && mVolumeCheckDialog.isShowing()) {
				return;
			}
			mVolumeCheckDialog = DialogUtils.createAlertDlg(ActMain.this, 0, R.string.IDS_MESSAGE_CHANGE_AUDIO_VOLUME, R.string.IDS_BUTTON_YES, (di, i) -> {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				// Sets music volume to 75% of maximum, for example 15 * 75 / 100 = 11.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 75 / 100,0);
			}, R.string.IDS_BUTTON_NO, null);
			mVolumeCheckDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10030) {
			// A null result still goes to the deep link handler. Only an explicit "ReceivedError"
			// extra shows the network error.
			if (null == data || !data.hasExtra("ReceivedError")) {
				handleDeeplinkFromUriIntent(data, "TieuupResult", "specialInterstitial");
			} else {
				showNetworkError(false);
			}
		} else if (requestCode != 10023 && requestCode != 10028 && requestCode != 10029) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDeepLinkPlaySituation(String deeplinkItemId){
		clearFlagsShowOtherToBackHome();
		changeFragment(1,new Bundle());
		setupDelayForPlaySituation(deeplinkItemId);
	}
	public void onDeepLinkOpenTabMenu(int tabPos){
		clearFlagsShowOtherToBackHome();
		changeFragment(1,new Bundle());

		setupDelayForOpenTabPos(tabPos);
	}
	public void onDeepLinkOpenModeAndTabMenu(int mode, int tabPos){
		clearFlagsShowOtherToBackHome();
		changeFragment(1,new Bundle());
		setupDelayForOpenModeAndTabPos(mode, tabPos);
	}
	/**
	 * Home is looked up only after the delay, because changeFragment may not have attached it yet.
	 * If it isn't in the content frame, nothing happens.
	 */
	private void setupDelayForPlaySituation(String deeplinkItemId){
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
	 * From the events screen only the events flag is cleared, not all the other-screen flags.
	 */
	public void onOpenTabPosFromEventScreen(int tabPos){
		setShowingEventsManager(false);
		changeFragment(1,new Bundle());
		setupDelayForOpenTabPos(tabPos);
	}
	public void onOpenModeAndTabPosFromEventScreen(int mode, int tabPos){
		setShowingEventsManager(false);
		changeFragment(1,new Bundle());
		setupDelayForOpenModeAndTabPos(mode, tabPos);
	}
	public void openWebView(final String url, final boolean isShowHeader){
		openWebView(url,isShowHeader,-1,null);
	}
	public void openWebView(final String url, final int idTitle){
		openWebView(url,false,idTitle,null);
	}
	public void openCampaign(String preFromPage){
		openWebView("https://app.example/campaign/jp/",false , R.string.top_menu_campaign,preFromPage);
	}
	/**
	 * An idTitle of -1 means no title. The header extra is added only when it is true, and a null
	 * or empty preFromPage is left out. Screen 14 is the web view.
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
		changeFragment(14, b);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	private void setNotification() {
		AlarmUtils.setAlarmManager(this,10101,-1);
	}
	private void removeNotification() {
        AlarmUtils.removeAlarmManager(this, 10101);
	}
}
