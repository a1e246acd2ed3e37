package com.selraren.oni;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.nativead.GCNativeAdJ;
import com.selraren.oni.dialog.SetupProgressFragment;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.eventbusclass.OnTypeAdChangeEvent;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.obj.VariationEntity;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.ItemVersionChecker;
import com.selraren.oni.utils.LanguageFileDownloader;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.ResourcesDownloader;
import com.selraren.oni.utils.local.LocalSituationUtil;
import com.selraren.oni.utils.parse.SituationInfoParseData;
import com.selraren.oni.utils.parse.SituationInfoPlistParser;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main activity that prepares situations for play, shows setup and loading progress, picks ad
 * networks and unit ids, and keeps a usage log that is uploaded at most once a day.
 */
public class OniActivity extends FragmentActivity implements FragmentConstant,
		LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener,
		PurchasesUpdatedListener {


	

    //==================================
    // Download
    //==================================
	
	// wordフォルダを DL してくるマネージャ
	private LanguageFileDownloader mDownloadManager = null; 
	private ResourcesDownloader mDownloader = null;
	@SuppressWarnings("unused")
	private boolean mIsBackButtonPress = false;
	
	protected SharedPreferences sharedPreferences;
	
	private Map<String, Map<String, String>> presetMapListItem = null;


	// ======================
	// PROGRESS DIALOG
	// ======================
	private SetupProgressFragment mProgress;
	private CheckToPlaySituationListener mCheckToPlaySituationListener;

	private void parsePlistDownloadItem(TopSituationListData listData, int position, boolean isAutoPlay) {

		String downloadItemName = listData.getItemName();
		// Progress is set to the finished state before parsing starts. The dialog is dismissed
		// only after the data is built.
		updateProgressUpdateDialog(100, SetupProgressFragment.ProgressState.ProgressState_finish);
		SituationInfoPlistParser situationParser = new SituationInfoPlistParser(this);
		
		
		DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "=================================");
		
		SituationInfoParseData situationInfoParseData = null;
		
		// Network data is tried first. If it is null, every branch below rebuilds from assets and
		// marks the data as using local resources.
		situationInfoParseData = situationParser.createSituationInfoDataFromNetwork(listData);
		
		if (situationInfoParseData == null) {
			
			ItemVersionChecker versionChecker = new ItemVersionChecker(OniActivity.this);
			File resourceFile = versionChecker.createRespurcePath(downloadItemName);
			
			
			if (listData.isListRandomEmpty() ) {
				
				
				DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "listData.isListRandomEmpty()");
				
				
				if (resourceFile!= null && resourceFile.exists()) {
					
					situationInfoParseData = situationParser.createSituationInfoDataFromAssets(downloadItemName);
					if (situationInfoParseData == null) {
						showErrorDialog();
						return;
					}
					situationInfoParseData.setUseLocalResources(true);
					
				} else {

					DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "!resourceFile.exists()");
					
					situationInfoParseData = situationParser.createSituationInfoDataFromAssets(downloadItemName);
					if (situationInfoParseData == null) {
						showErrorDialog();
						return;
					}
					situationInfoParseData.setUseLocalResources(true);
				}
				
				
			} else {
			 //TOPS_RANDOM
				DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "listData.getRandomSituationGroup() != null && listData.getRandomSituationGroup().size() != 0");
				
				// For random lists the assets entry is the chosen variation, not the list item
				// itself.
				String selectRandomSituationName = situationParser.getRandom_RandomSituationName(listData);
    		  
    		  if (resourceFile!= null && resourceFile.exists()) {
    			  
    			    situationInfoParseData = situationParser.createSituationInfoDataFromAssets(selectRandomSituationName);
    				if (situationInfoParseData == null) {
    					showErrorDialog();
    					return;
    				}
    				situationInfoParseData.setUseLocalResources(true);
    				
    				
				} else {
					
					DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "!resourceFile.exists()");
					
					situationInfoParseData = situationParser.createSituationInfoDataFromAssets(selectRandomSituationName);
					if (situationInfoParseData == null) {
						showErrorDialog();
						return;
					}
					
					situationInfoParseData.setUseLocalResources(true);
					
					if( listData.listRandomSituation != null){
						situationInfoParseData.setCategoryName(listData.getItemName());
						
						VariationEntity selectVariation = null;
						// Uses the category name, analytics name and decision seconds of the
						// variation whose name matches the chosen one. With no match, only the
						// category name is set.
						for (VariationEntity variationEntity : listData.listRandomSituation) {
							if(variationEntity.name.equals(selectRandomSituationName)){
								selectVariation = variationEntity;
								break;
							}
						}
						if(selectVariation != null ){
							situationInfoParseData.setAnalyticsName(selectVariation.analyticsName);
							situationInfoParseData.decisionSecond = selectVariation.decisionSecond;
						}
						
						
					}
					
				}
				
		      
			}
			
		} else { 
				
			ItemVersionChecker versionChecker = new ItemVersionChecker(this);
			File resourceFile = versionChecker.createRespurcePath(downloadItemName);
			
			if (resourceFile == null || !resourceFile.exists()) {
				
				DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "!resourceFile.exists()");
				
				situationInfoParseData = situationParser.createSituationInfoDataFromAssets(downloadItemName);
				if (situationInfoParseData == null) {
					showErrorDialog();
					return;
				}
				situationInfoParseData.setUseLocalResources(true);
				
				
			
				
				
				if( listData.isListRandomEmpty() == false ){
					situationInfoParseData.setCategoryName(listData.getItemName());
					
					VariationEntity selectVariation = null;
					// Here the match is against the item name itself, not a random pick.
					for (VariationEntity variationEntity : listData.listRandomSituation) {
						if(variationEntity.name.equals(downloadItemName)){
							selectVariation = variationEntity;
							break;
						}
					}
					if(selectVariation != null ){
						situationInfoParseData.setAnalyticsName(selectVariation.analyticsName);
						situationInfoParseData.decisionSecond = selectVariation.decisionSecond;
					}
					
					
				}   	  
				
			}
			
		}
		
		
		if (situationInfoParseData != null) {
			Map versions = listData.getVersions();
			if (versions != null) {
				// Builds "base_jp" from the two version entries. For example, base_version "3" and
				// jp_version "5" give "3_5".
				situationInfoParseData.versionInfo = (String) versions.get("base_version") 
						+ "_" + (String) versions.get("jp_version");
			}
		}
		dismissProgressUpdateDialog();
		
		if (mCheckToPlaySituationListener != null) {
			// Each error path above returns early after the error dialog, so this listener is only
			// called with non-null data.
			mCheckToPlaySituationListener.onPreparedSituation(situationInfoParseData, position, isAutoPlay);
		}
	}
	
	private Map<String, String> getPresetItemInfo(String refrerrerID) {
		// The preset list is loaded once, on first use, with the application context, and reused
		// for later lookups.
		if (presetMapListItem == null) {
			presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
		}
		
		
		Map<String, String> selectResourceInfo = LocalSituationUtil.selectSituationInfoName(presetMapListItem, refrerrerID);
		
		return selectResourceInfo;
	}
	
	private ProgressDialog progressDialog;

	private void showProgressUpdateDialog() {
		// Only one setup dialog at a time. mProgress is set only after show() returns, so a failed
		// show leaves it null and a later call can try again.
		if (mProgress != null) return;
		
		try {
			SetupProgressFragment progressFragment = SetupProgressFragment.newInstance();
			progressFragment.setCancelable(false);
			progressFragment.show(getSupportFragmentManager(), "updateProgress");
			progressFragment.setOnPressSetupBackKeyListener(new SetupProgressFragment.onPressSetupBackKeyListener() {
				
				@Override
				public void pressBackKey() {
					// Back cancels both downloads and drops them, so later null checks skip them.
					mIsBackButtonPress = true;
					
					if (mDownloadManager != null) {
						mDownloadManager.stopHttpRequest();
						mDownloadManager = null;					
					}
					
					if (mDownloader != null) {
						mDownloader.stopHttpRequest();
						mDownloader = null;
					}
					
					dismissProgressUpdateDialog();
					
					try {
						stopWaitConnectionProgressTimer();
					} catch (Exception e) {
					
					}
				}
			});
			mProgress = progressFragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void dismissProgressUpdateDialog() {
		try {
			
			if (mProgress != null) {
				// dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
				// after the activity state is saved.
				mProgress.dismissAllowingStateLoss();
			}
			// Cleared even when dismiss throws, so showProgressUpdateDialog can open a new dialog.
			mProgress = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void updateProgressUpdateDialog(int value, SetupProgressFragment.ProgressState state) {
		// No dialog means nothing to update. A null state or a value of 0 or less leaves that part
		// unchanged.
		if (mProgress == null ) return;
		
		if (state != null ) {
			mProgress.updateProgressState(state);
		}
		if (value > 0) {
			mProgress.updateProgressValue(value);
		}
	} 
	
	
	
	private Timer mWaitConnectionTimer = null;
	private int mWaitConnectionProgressCount = 0;
	/**
	 * Starts true so setMaxWaitConnectionProgressTimer does nothing until a wait timer has been
	 * started.
	 */
	private boolean mIsSetProgressMax = true;

	private void startWaitConnectionProgressTimer() {
		if (mWaitConnectionTimer != null) return;
		
		mIsSetProgressMax = false;
		mWaitConnectionProgressCount = 0;
		
		mWaitConnectionTimer = new Timer();
		// TimerTask runs on the timer's own thread, so each tick is posted to the main looper
		// before it touches the dialog or the counter.
		mWaitConnectionTimer.schedule(new TimerTask() {
			
			public void run() {
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {	
					public void run() {
												
						if (mWaitConnectionProgressCount >= 10) {
							return;
						}
						
						LogUtils.logD("OniActivity", "count: " + mWaitConnectionProgressCount); 
						
						// Each tick sends 1 to the dialog. Ticks come every 400 ms, starting at
						// once, for counts 0 through 9: ten ticks over about 3.6 seconds.
						updateProgressUpdateDialog(1, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
						
						// The count stops at 9, and the timer is cancelled on the tenth tick.
						if (mWaitConnectionProgressCount < 9) {
							mWaitConnectionProgressCount += 1;
						} else {
							LogUtils.logD("OniActivity", "TIMER STOP"); 
							stopWaitConnectionProgressTimer();
						}
					}
				});
			}
		}, 0, 400);
	}
	
	
	private void setMaxWaitConnectionProgressTimer() {
		// Runs once per timer start; the flag is reset only in startWaitConnectionProgressTimer.
		if (mIsSetProgressMax) return;
		
		LogUtils.logD("OniActivity", "setMaxWaitConnectionProgressTimer"); 
		
		stopWaitConnectionProgressTimer();
		
		mIsSetProgressMax = true;

		// Sends 10 minus the ticks counted. After 4 ticks this sends 6; after a full run, with the
		// count at 9, it sends 1.
		int percent = 10 - mWaitConnectionProgressCount;
		LogUtils.logD("OniActivity", "percent: " + percent); 
		
		updateProgressUpdateDialog(percent, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
	}
	
	private void stopWaitConnectionProgressTimer() {
		
		if (mWaitConnectionTimer != null) {
			mWaitConnectionTimer.cancel();
			mWaitConnectionTimer = null;
		}
	}
	
    
    //==================================
    // Native ad unit id (Remote Config)
    //==================================
	private void getRemoteConfigValue(final String from) {
		try {
			// The native unit id comes from Remote Config only outside the Japanese locale. In
			// that locale getNativeUnitId returns null.
			if (!OniSetting.isJpLocale()) {
				String unitID = "";
				try {
					FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
					unitID = mFirebaseRemoteConfig
							.getString("native_ad_request_admob_unit_id");
					DebugHelper.log("getRemoteConfigValue->"+from, "Native Unit Id: " +unitID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the Remote Config read throws, the empty id is still saved and pushed to the
				// ads.
				saveUnitAdmobId("native_unit_id", unitID);
				mNativeUnitId = unitID;
				changeAdMobUnitId();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveUnitAdmobId(String key, String value) {
		SharedPreferences sharedPref = getSharedPreferences("GCUnitIdAdMobMediation", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, value);
		// commit() writes synchronously, so the id is on disk before changeAdMobUnitId reads it
		// back.
		editor.commit();
	}
	
	private String getUnitAdmobId(String key) {
		SharedPreferences sharedPref = getSharedPreferences("GCUnitIdAdMobMediation", Context.MODE_PRIVATE);
		return sharedPref.getString(key, "");
	}
	
	private String mNativeUnitId = null;
	private String getNativeUnitId(){
		if (OniSetting.isJpLocale()) {
			return null;
		}
		// An empty in-memory id counts as not loaded, so it is read again from preferences each
		// time it is empty.
		if (TextUtils.isEmpty(mNativeUnitId)){
			mNativeUnitId = getUnitAdmobId("native_unit_id");
		}
		return mNativeUnitId;
	}
	
	private GCNativeAdJ mNativeAd;
	private GCNativeAdJ mNativeAd2;
	private GCNativeAdJ mNativeAd3;
	private GCNativeAdJ mNativeAd4;
	
	private void changeAdMobUnitId(){
		if (mNativeAd != null) {
			mNativeAd.changeAdMobUnitId(getNativeUnitId());
		}
		
		if (mNativeAd2 != null) {
			mNativeAd2.changeAdMobUnitId(getNativeUnitId());
		}
		
		if (mNativeAd3 != null) {
			mNativeAd3.changeAdMobUnitId(getNativeUnitId());
		}
		
		if (mNativeAd4 != null) {
			mNativeAd4.changeAdMobUnitId(getNativeUnitId());
		}
	}
	
	private boolean isGettingServerTime = false;
	public boolean isGettingServerTime() {
		return isGettingServerTime;
	}
	
	private void getServerTime() {
		// Fetches only when no server time is held yet or a refresh is due. Otherwise this method
		// does nothing.
		if (TextUtils.isEmpty(OniApplication.getServerTime()) || OniApplication.needRefreshTimeServer()) { 
			// Not cancelable, so the user waits for the fetch to end.
			showProgress(false);
			
			OniApplication.resetDistanceTime();
			
			isGettingServerTime = true;
			try {
				PointManager pointManager = new PointManager(getApplicationContext());
				pointManager.getResourceVersion(new PointManager.onGetResourceVersionListener() {
					
					@Override
					public void onSuccess(String versionCommon, String serverTime) {
						OniApplication.onGetServerTime(serverTime);
						// Success, failure and exception all post OnGetTimeServerFinished, hide
						// the dialog and clear the flag, so subscribers are notified on every
						// outcome.
						EventBus.getDefault().post(new OnGetTimeServerFinished());
						hideProgress();
						isGettingServerTime = false;
					}
					
					@Override
					public void onFailed(int state) {
						EventBus.getDefault().post(new OnGetTimeServerFinished());
						hideProgress();
						isGettingServerTime = false;
					}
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
			// One dialog is reused. Its cancelable setting is applied again on every show.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(OniActivity.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getString(R.string.take_over_msg_loading));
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
	
	private int mCanRecordEvent = -1;
	public boolean isCanRecordEvent(){
		// -1 means not decided yet. The decision is computed once, stored as canRecordV2, and
		// reused after that, so a device keeps the same answer.
		if (mCanRecordEvent == -1) {
			SharedPreferences mSharedPreferences = getSharedPreferences("GCLogCustomManager", 0);
			mCanRecordEvent = mSharedPreferences.getInt("canRecordV2", -1);
			if (mCanRecordEvent == -1) {
				mCanRecordEvent = checkCanRecordEvent();
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt("canRecordV2", mCanRecordEvent);
				editor.apply();
			}
		}
		return (mCanRecordEvent == 1);
	}
	
	// Records events only on devices whose ANDROID_ID ends with a digit
	private int checkCanRecordEvent(){
		try {
			String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null or empty ANDROID_ID throws here; the exception is caught and the device gets
			// 0.
			String lastChar = String.valueOf(ANDROID_ID.charAt(ANDROID_ID.length()-1));
			boolean isMatched = Pattern.matches("[0-9]", lastChar);
			DebugHelper.log("checkCanRecordEvent", lastChar + " - isMatched:" + isMatched);
			if (isMatched){
				return 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	private String startTimeOpen = "";
	private void recordStartTimeOpen(){
		try {
			if(!isCanRecordEvent()){
				return;
			}
			final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			startTimeOpen = format.format(new Date());
			DebugHelper.log("startTimeOpen", startTimeOpen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void recordEventTimeUseApp() {
		try {
			if(!isCanRecordEvent()){
				return;
			}
			final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endTime = format.format(new Date());
			if (!TextUtils.isEmpty(endTime)) {
				// With no recorded start, the session is logged with zero length.
				if (TextUtils.isEmpty(startTimeOpen)){
					startTimeOpen = endTime;
				}
				DebugHelper.log("recordEventTimeUseApp", startTimeOpen + " - " + endTime);
				StringBuilder stringBuilder = new StringBuilder();
				SharedPreferences mSharedPreferences = getSharedPreferences("GCLogCustomManager", 0);
				String timeUseCurrent = mSharedPreferences.getString("timeUse", "");
				if (TextUtils.isEmpty(timeUseCurrent)) {
					stringBuilder.append(startTimeOpen).append(",").append(endTime);
				} else {
					// timeUse holds sessions as "start,end" pairs joined by ";", for example
					// "s1,e1;s2,e2".
					stringBuilder.append(timeUseCurrent).append(";").append(startTimeOpen).append(",").append(endTime);
				}
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("timeUse", stringBuilder.toString());
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendLogCustomToServer(){
		// The upload is skipped unless recording is enabled and more than a day has passed since
		// the last successful upload.
		if (isNextTimeSendLog()) {
			try {
				SharedPreferences mSharedPreferences = getSharedPreferences("GCLogCustomManager", 0);
				String timeUse = mSharedPreferences.getString("timeUse", "");
				String eventSituation = mSharedPreferences.getString("eventSituation", "");
				// Nothing is sent when both logs are empty, and lastTimeUpload is then left
				// unchanged.
				if (!TextUtils.isEmpty(timeUse) || !TextUtils.isEmpty(eventSituation)) {
					PointManager pointManager = new PointManager(getApplicationContext());
					pointManager.sendLogCustom(timeUse, eventSituation, new PointManager.onSendRequestFinish() {
						
						@Override
						public void onSuccess() {
							onUploadedLogCustom();
						}
						
						@Override
						public void onFailed(PointManager.ErrorType errorType) {
							
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private boolean isNextTimeSendLog(){
		try {
			if(!isCanRecordEvent()){
				return false;
			}
			SharedPreferences mSharedPreferences = getSharedPreferences("GCLogCustomManager", 0);
			// A default of 0 lets the first upload happen at once.
			long lastTimeUpload = mSharedPreferences.getLong("lastTimeUpload", 0);
			long currentTime = System.currentTimeMillis();
			// abs() makes a clock set back by more than a day also count as due.
			long distanceTime = Math.abs(currentTime - lastTimeUpload);
			if (distanceTime > (86400 * 1000)) { // 1 day
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void onUploadedLogCustom(){
		try {
			SharedPreferences mSharedPreferences = getSharedPreferences("GCLogCustomManager", 0);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			// Both logs are cleared and the upload time is stamped in one commit, so they change
			// together.
			editor.putString("timeUse", "");
			editor.putString("eventSituation", "");
			editor.putLong("lastTimeUpload", System.currentTimeMillis());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int detectTypeBanner(String type) {
		// Maps a network name to a code, ignoring case: Adg is 1, DFP is 2, Admob is 0. Null or
		// unknown names fall back to 0 in the Japanese locale and 2 elsewhere.
		int typeBanner = 0;
		if ("Adg".equalsIgnoreCase(type)) {
			typeBanner = 1;
		} else if ("DFP".equalsIgnoreCase(type)) {
			typeBanner = 2;
		} else if ("Admob".equalsIgnoreCase(type)) {
			typeBanner = 0;
		} else {
			if (OniSetting.isJpLocale()) {
				typeBanner = 0;
			} else {
				typeBanner = 2;
			}
		}
		return typeBanner;
	}
	
	private int currentTypeBanner = -1;
	public int getTypeBanner(){
		// -1 means not loaded. The stored name is decoded once and cached until onTypeAdChange
		// replaces it.
		if (currentTypeBanner == -1) {
			String typeBanner = null;
			try {
				SharedPreferences sharedPref = getSharedPreferences("GCAdsManager", MODE_PRIVATE);
				typeBanner = sharedPref.getString("primaryBanner", OniSetting.isJpLocale() ? "Admob" : "DFP");
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentTypeBanner = detectTypeBanner(typeBanner);
		}
		return currentTypeBanner;
	}
	
	private int detectTypeInterstitial(String type) {
		int typeInterstitial = 0;
		if ("Adg".equalsIgnoreCase(type)) {
			typeInterstitial = 1;
		} else if ("DFP".equalsIgnoreCase(type)) {
			typeInterstitial = 2;
		} else if ("Admob".equalsIgnoreCase(type)) {
			typeInterstitial = 0;
		} else {
			if (OniSetting.isJpLocale()) {
				typeInterstitial = 0;
			} else {
				typeInterstitial = 2;
			}
		}
		return typeInterstitial;
	}
	
	private int currentTypeInterstitial = -1;
	public int getTypeInterstitial() {
		if (currentTypeInterstitial == -1) {
			String typeInterstitial = null;
			try {
				SharedPreferences sharedPref = getSharedPreferences("GCAdsManager", MODE_PRIVATE);
				typeInterstitial = sharedPref.getString("primaryInterstitial", OniSetting.isJpLocale() ? "Admob" : "DFP");
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentTypeInterstitial = detectTypeInterstitial(typeInterstitial);
		}
		return currentTypeInterstitial;
	}
	
	private int currentTypeDecline = -1;
	public int getTypeDecline() {
		if (currentTypeDecline == -1) {
			String typeInterstitial = null;
			try {
				SharedPreferences sharedPref = getSharedPreferences("GCAdsManager", MODE_PRIVATE);
				typeInterstitial = sharedPref.getString("primaryDecline", OniSetting.isJpLocale() ? "Admob" : "DFP");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The decline ad type uses the same mapping as the interstitial.
			currentTypeDecline = detectTypeInterstitial(typeInterstitial);
		}
		return currentTypeDecline;
	}
	
	@Subscribe
	public void onTypeAdChange(OnTypeAdChangeEvent event) {
		try {
			TopSituationListProvider listProvider = TopSituationListProvider.getInstance(this);
			DebugHelper.log("onTypeAdChange", "banner: " + listProvider.getTypeBanner() + " - interstitial: " + listProvider.getTypeInterstitial() +
					" - decline: " + listProvider.getTypeInterstitialDecline());
			int typeBanner = detectTypeBanner(listProvider.getTypeBanner());
			int typeInterstitial = detectTypeInterstitial(listProvider.getTypeInterstitial());
			int typeDecline = detectTypeInterstitial(listProvider.getTypeInterstitialDecline());
			// Decoded codes are compared, so a change only in case, such as "dfp" to "DFP", writes
			// nothing.
			if (getTypeBanner() != typeBanner || getTypeInterstitial() != typeInterstitial  || getTypeDecline() != typeDecline) {
				SharedPreferences sharedPref = getSharedPreferences("GCAdsManager", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				// The raw provider strings are stored, so getType* decodes them the same way on
				// the next cold start.
				editor.putString("primaryBanner", listProvider.getTypeBanner());
				editor.putString("primaryInterstitial", listProvider.getTypeInterstitial());
				editor.putString("primaryDecline", listProvider.getTypeInterstitialDecline());
				editor.commit();
				
				
				currentTypeInterstitial  = typeInterstitial;
				currentTypeDecline = typeDecline;
				
				// getTypeBanner still returns the old code here, because currentTypeBanner is
				// assigned only inside this block.
				if (getTypeBanner() != typeBanner) {
					currentTypeBanner = typeBanner;
					// The old banner is destroyed before the new view for the new network is
					// created and added to the ad_id container.
					AdMobManager.getInstance().onDestroy();
					FrameLayout layout = (FrameLayout) findViewById(R.id.ad_id);
					AdMobManager.getInstance().setAdView(this, 
							typeBanner);
					layout.addView(AdMobManager.getAdLayout());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
