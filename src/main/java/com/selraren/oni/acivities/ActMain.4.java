package com.selraren.oni.acivities;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.interstitial.IntersticialUtil;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.ActMainBinding;
import com.selraren.oni.databinding.DialogTakeoverUpdateBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.preferences.MyPref;
import com.selraren.oni.datamanager.preferences.PrefDataDeepLinkManager;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.ReviewAppDialog;
import com.selraren.oni.entity.EntitySplashData;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.data.DIPlistParser;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.network.downloader.SituationListDownloader;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.provider.OnMainMenuDownLoadEvent;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant, LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener,
		PurchasesUpdatedListener {

	private ArrayList<PointHistoryData> mHistoryDataList = null;

	private EventTheme currentEventTheme;

	private AlertDialog mUpdateDialog = null;
	private boolean isShowedGCNoticeForPushMessage = false;

	private ActMainBinding binding;

	public void requestInterstitialLoadAd() {

		// Each call creates new instances, replacing any loaded before.
		mIntersticialUtil = new IntersticialUtil();
		mDeclineInterstitial = new IntersticialUtil();
		int interstitialTmp, declineTmp;
		interstitialTmp = getTypeInterstitial();

		String pubIDInterstitial;
		// Type 2 selects the first ad unit. Every other type selects the second.
		if (interstitialTmp == 2) {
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
						// On failure, one retry is made with the unit and type picked from the
						// locale, 0 for Japanese and 2 otherwise. It passes no listener, so this
						// code chains no further retries.
						mIntersticialUtil.loadInterstitial(getThisAtc(), pubIDInter, OniSetting.isJpLocale() ? 0 : 2, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		declineTmp = getTypeDecline();
		String pubIDDecline;
		if (declineTmp == 2) {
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
						mDeclineInterstitial.loadInterstitial(getThisAtc(), pubIDDecline, OniSetting.isJpLocale() ? 0 : 2, null);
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

			DialogTakeoverUpdateBinding dialogTakeoverUpdateBinding = DialogTakeoverUpdateBinding.inflate(getLayoutInflater(), null, false);
			View takeOverUpdateView = dialogTakeoverUpdateBinding.getRoot();
			TextView tv_takeover = dialogTakeoverUpdateBinding.textViewTakeoverMessage;

			tv_takeover.setText(R.string.point_takeover_dialog_update);
			mUpdateDialog = DialogUtils.createCustomAlertDlg(this, takeOverUpdateView, false, R.string.point_takeover_dialog_ok, (dialog, which) -> {
				try {

					// The store is opened only while the activity is still alive.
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
		Intent sendIntent = getIntent();

		boolean isHomeAgainLaunched = sendIntent.getBooleanExtra("send_isFirst", false);

		if (!isHomeAgainLaunched) return false;

		// Removing the flag makes later calls with the same intent return false, so setup runs
		// once.
		sendIntent.removeExtra("send_isFirst");
		EntitySplashData data = new EntitySplashData();
		boolean isAppVersionUpdate;
		data.setDataObj((DIDataObj) sendIntent.getSerializableExtra("send_dataObj"));
		data.setError(sendIntent.getBooleanExtra("send_plistDownLoadError", false));
		data.setTimeOut(sendIntent.getBooleanExtra("send_plistDownLoadTimeOut", false));
		isAppVersionUpdate = sendIntent.getBooleanExtra("send_isAppVersionUpdate", false);
		// Extras are cleared only after all of them have been read.
		deleteSendExtraData();

		if (isAppVersionUpdate) {
			int currentStateNotif = PrefDefaultManager.getInstance(this).getInt(
					"currentStateNotification", -1);
			// The appeal dialog shows only when the stored value is exactly 0. A missing key reads
			// as -1 and shows nothing.
			if (currentStateNotif == 0) {
				showNotificationAppealDialog();
			}
		}

		// On timeout or error the event is still posted so listeners learn loading ended, but the
		// list is not refreshed.
		if (data.isTimeOut() || data.isError()) {
			EventBus.getDefault().post(new OnMainMenuDownLoadEvent());
			return false;
		}
		endDownLoadPlistUpdateSituation(data);
		return true;
	}

	public boolean canShowFirstGCNoticeForPushMessage() {
		DebugHelper.log("canShowFirstGCNoticeForPushMessage", "~>" + isShowedGCNoticeForPushMessage);
		// The prompt is one-shot: the in-memory flag covers this activity, and clearing the pref
		// covers later launches.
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

	public String getUrlToOpenForPushMessage() {
		try {
			if (getIntent() == null)  return null;
			// This is a read-and-clear value: an empty string means nothing is pending, and a
			// found URL is cleared so it opens once.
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

	public String getItemSituationToPlayForPushMessage() {
		try {
			if (getIntent() == null)  return null;
			// This is consumed the same way as openUrl, so an item is played once per push.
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

	private void deleteSendExtraData() {
		getIntent().removeExtra("send_dataObj");
		getIntent().removeExtra("send_plistDownLoadError");
		getIntent().removeExtra("send_plistDownLoadTimeOut");
		getIntent().removeExtra("send_isNeedDownLoadResource");
		getIntent().removeExtra("send_isAppVersionUpdate");
	}

	public void endDownLoadPlistUpdateSituation(EntitySplashData data) {
		final int CONTENT_FRAME_LAYOUT_ID = R.id.contentsFrameLayout;

		// データ更新
		TopSituationListProvider.getInstance(getThisAtc()).setupDefaultSituationList(false);

		// update the home fragment if it is the current one
		BaseFragment curFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(
				CONTENT_FRAME_LAYOUT_ID);
		// This only takes effect when the home fragment is on screen. Other fragments are not
		// updated here.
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

	public interface RefreshTopListListener {
		void onSuccess();

		void onError();
	}

	private OnEventThemeChangeListener mOnEventThemeChangeListener;
	private IntersticialUtil mIntersticialUtil;
	private IntersticialUtil mDeclineInterstitial;

	public interface OnEventThemeChangeListener {
		void onEventThemeChange();
	}

	public void releaseEventThemeChangeListener() {
		mOnEventThemeChangeListener = null;
	}

	private SituationListDownloader downloader;

	public void refreshTopList(
			final RefreshTopListListener listener,
			final OnEventThemeChangeListener eventThemeChangeListener) {
		// The downloader is built once with the current resource version in its URL and then
		// reused. Each call replaces its handler and timeouts. cancelRefreshTopList clears it so
		// the next call rebuilds the URL.
		if (downloader == null) {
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
					// A missing "TEXT" entry makes plistText null. The resulting exception is
					// caught below and reported through onError.
					String plistText = (String) resultData.get("TEXT");
					DIPlistParser parser = new DIPlistParser(getThisAtc());
					ByteArrayInputStream buf = null;
					try {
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
						}
						// The plist is written to a temp path and then renamed over the saved
						// path, so the saved file changes only after a complete write.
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
						// If the rename fails, the saved plist is left as it was and the provider
						// is not reloaded.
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
						// This return skips the shared onError call after the try block.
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
				if (listener != null) {
					listener.onError();
				}
			}
		});
		downloader.execute(true);
	}

	public void cancelRefreshTopList() {
		try {
			if (downloader != null)
				downloader.cancel();
			// This is reached only if cancel() returns normally. If it throws, the old downloader
			// is kept.
			downloader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
	 * Every key is required, because getString throws on a missing one and the theme becomes null.
	 * A stored theme outside its date range also reads as null, though it stays in prefs.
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
	 * A null result is not cached, so prefs are read again on every call until a theme is found.
	 */
	public EventTheme getCurrentEventTheme() {
		if (currentEventTheme == null) {
			this.currentEventTheme = getCurrentSaveTheme();
		}
		return this.currentEventTheme;
	}


	private void checkAndSetCurrentEventTheme(OnEventThemeChangeListener eventListener) {
		try {
			// This replaces any pending listener; endDownLoadPlistUpdateSituation passes null,
			// which clears it.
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
			// With a theme already chosen, a valid candidate replaces it only if its endDate sorts
			// strictly earlier, so the earliest-ending theme wins. If there was no theme on entry,
			// currentEndDate stays empty and every later candidate is skipped, so the first valid
			// theme in list order is kept.
			for (EventTheme theme : themeList) {
				if (DateTimeUtils.isValidDateTime(today, theme.startDate, theme.endDate)) {
					if (currentTheme != null) {
						// endDate values are compared as plain strings, so they must share one
						// fixed-width, zero-padded format for this to order them by time.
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
				// The listener hears a change only if a theme was dropped or picked in this pass.
				// It is then released either way.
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
				needDLZip = true;
			} else {
				// The cache folder is named after packageSet minus its last four characters, so
				// "abc.zip" maps to "abc". A packageSet shorter than four characters throws here,
				// and the outer catch ends the method.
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
				// The listener is left set on this path and is not released here, unlike the other
				// two exits.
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
}
