package com.selraren.oni.acivities;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.preferences.PrefManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.SetupProgressFragment;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.network.downloader.LanguageFileDownloader;
import com.selraren.oni.network.downloader.ResourcesDownloader;
import com.selraren.oni.network.downloader.SituationListDownloader;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.BaseVersionPreferencesManager;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ItemVersionChecker;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.local.LocalSituationUtil;
import com.selraren.oni.utils.parse.SituationInfoPlistParser;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * ライブ待ち受け画面と素材選択の切替管理と<br>
 * フラグメント共通アクティビティです.
 *
 */
public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant, LocationListener, FragmentListener,
		AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

	private SituationListDownloader downloader;

	private MyMediaPlayer mp;

	// 最新の状態
	private int currentMode = 0;
	private boolean isTrackedModeAppLaunch = false;

	private String mUpdateBaseVersion = null;

	private ResourcesDownloader mDownloader = null;

	private CheckToPlaySituationListener mCheckToPlaySituationListener;

	private boolean mIsBackButtonPress = false;

	// 言語ファイルダウンローダー
	private LanguageFileDownloader mDownloadManager = null;

	private Map<String, Map<String, String>> presetMapListItem = null;
	private AlertDialog dlgNetworkError = null;

	public void stopMediaPlayer() {
		if (mp != null)
			mp.stop();
	}

	//タイムゾーン関連
	private int currentTimeZone;
	private long startTimeSchedule;
	private long timeScheduleChangeTimeZone;
	private long timeScheduleChangeTimeZoneNewDay;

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

	public boolean isCanCheckTimeZoneChangeOnResume() {
		long currentTime = System.currentTimeMillis() + OniApplication.getDistanceTime();

		OniApplication.debugTime(currentTime, "isCanCheckTimeZoneChangeOnResume");

		// Each schedule offset counts from startTimeSchedule, and the clock includes
		// OniApplication.getDistanceTime(). For example, with a start of 1,000 and a change offset
		// of 500, this is true once the adjusted time passes 1,500, whichever of the two offsets
		// is reached first.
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
		// The preference is written only on a change, but the launch tracking is attempted every
		// time.
		if (currentMode != mode) {
			currentMode = mode;
			// モード変更を保存
			PrefManager.getInstance(this).writeInt("current_mode", currentMode);
		}

		trackingModeAppLaunch();
	}

	public int getCurrentMode() {
		// 0 means not yet loaded. If the stored value is also 0, the preference is read again on
		// every call.
		if (currentMode == 0) {
			currentMode = PrefManager.getInstance(this).getInt("current_mode", 0);
		}
		return currentMode;
	}

	private void trackingModeAppLaunch() {
		// The flag is set before the install-age checks. A launch skipped as a fresh install is
		// therefore not retried for the life of this activity.
		if (!isTrackedModeAppLaunch) {
			isTrackedModeAppLaunch = true;

			try {
				// アップデートかどうかの判断
				PackageManager pm = getPackageManager();
				PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
				// Matching install and update times mean the app was never updated. Updated
				// installs are tracked right away.
				if (info.firstInstallTime == info.lastUpdateTime) {
					long firstOpenTime = PrefManager.getInstance(this).getLng("first_time_open", 0L);
					if (firstOpenTime == 0) {
						// 完全新規インストール
						PrefManager.getInstance(this).writeLng("first_time_open", System.currentTimeMillis());
						return;
					}
					// 24 * 60 * 60 * 1000 = 86,400,000 ms. Launches within a day of the first open
					// are not tracked.
					if (System.currentTimeMillis() - firstOpenTime < 24 * 60 * 60 * 1000) {
						// 新規インストールを24時間以内はトラッキングしない
						return;
					}
				}
			} catch (Throwable e) {
				// If the package lookup fails, tracking goes ahead as for an updated install.
				e.printStackTrace();
			}
			String modeStr;
			switch (currentMode) {
				case 2:
					modeStr = OniSetting.isJpLocale() ? "2_ほめ" : "2_칭찬ほめ";
					break;
				case 3:
					modeStr = OniSetting.isJpLocale() ? "3_お叱り" : "3_야단お叱り";
					break;
				case 1:
				case 0:
				// Modes 0, 1 and any unknown value are all reported as the normal mode label.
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
		// Clearing the flag keeps an earlier back press from hiding this run's error dialog. The
		// new listener replaces any previous one.
		mIsBackButtonPress = false;
		mCheckToPlaySituationListener = listener;
		confirmVersionCheck(topSitutationListData); // バージョンチェック
	}

	// バージョンチェックを行い状態でイベントを処理します
	private void confirmVersionCheck(TopSituationListData mTopListData) {
		if (mTopListData == null) return;
		final String itemName = mTopListData.getItemName();
		if (itemName == null) return;
		Map<String, String> versions = mTopListData.getVersions();
		boolean isLangVersionUp = false;
		final SituationInfoPlistParser situationInfoPlistParser = new SituationInfoPlistParser(this);
		SituationInfoParseData situationInfoData = null;
		// If any random situation fails to parse from network data, the language data counts as
		// out of date. This is only acted on when some random situation has no preset asset.
		// Otherwise the check below runs with the last parse result.
		if (!mTopListData.isListRandomEmpty()) {
			for (int i = 0; i < mTopListData.listRandomSituation.size(); i++) {
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", i + ".createSituationInfoDataFromNetwork(listData, i)");
				situationInfoData = situationInfoPlistParser.createSituationInfoDataFromNetwork(mTopListData, i);
				if (situationInfoData == null) {
					isLangVersionUp = true;
					break;
				}
			}
			if (isLangVersionUp && !isUseAssetItemRandomSituation(mTopListData)) {

				final File langFolder = FileManager.getSituationLanguageFolder(this, itemName);
				if (langFolder.exists()) {
					final String command = "rm -r " + langFolder.getAbsolutePath();
					final Runtime runtime = Runtime.getRuntime();
					try {
						// An IOException from starting the rm process is ignored, so the download
						// is requested either way.
						runtime.exec(command);
					} catch (IOException ex) {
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
				// There is no network data and no preset, so the download uses the server
				// base_version, which is null when no versions map is present.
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

		String defaultVersion = null;
		// A null versions map throws here. The catch turns that, or any other failure in the
		// check, into isNoVersionFile with a null base version.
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
				// The download starts only when the old language folder was deleted or was already
				// gone. If deletion fails, nothing further happens and the listener is never
				// notified.
				if (langChecker.deleteDir(langFolder) || !langFolder.exists()) {
					showDownLoadItemsDialog(mTopListData);
				}
				break;
			case isBaseVersion:
				final ItemVersionChecker checker = new ItemVersionChecker(this);
				final File folder = FileManager.getSituationLanguageFolder(this, itemName);
				final File resourceFolder = FileManager.getSituationResFolder(this, itemName);
				// Both folders must be gone before downloading. Because of the &&, the resource
				// folder is left alone if deleting the language folder fails.
				if ((checker.deleteDir(folder) || !folder.exists()) &&
						(checker.deleteDir(resourceFolder) || !resourceFolder.exists())) {
					showConfirmDownloadResourcesItemDialog(mTopListData, baseVersion);
				}
				break;
			case isNoVersionFile:
				// バージョン確認ファイルがないとき
				final File resourceFile = FileManager.getSituationResFolder(this, itemName);
				final File useCacheFolder = FileManager.getSituationLanguageFolder(this, itemName);
				// If either folder is missing, preset items and asset-backed random lists are
				// parsed locally; anything else is downloaded. When both folders exist they are
				// parsed as they are.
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

	/**
	 * This returns true for an empty random list, because the loop never runs.
	 */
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

	/**
	 * Despite the name, this starts the download directly and shows no confirmation.
	 */
	private void showConfirmDownloadResourcesItemDialog(final TopSituationListData mTopListData, final String baseVersion) {
		downloadResourceItems(mTopListData, baseVersion);
	}

	private void showDownLoadItemsDialog(final TopSituationListData mTopListData) {
		downLoadLanguageItems(mTopListData);
	}

	// リソースが未取得ならダウンロードし、その後言語ファイルの取得へ進みます
	private void downloadResourceItems(final TopSituationListData mTopListData, final String baseVersion) {
		if (mTopListData == null) return;

		final String itemName = mTopListData.getItemName();

		final File resourceFile = FileManager.getSituationResFolder(this, itemName);
		if (!resourceFile.exists()) {
			showProgressUpdateDialog();
			mDownloader = new ResourcesDownloader(this);
			// The base version is taken only on success. A failure that follows a back press is
			// absorbed once without an error dialog. The downloader reference is cleared in both
			// cases.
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

			Handler handler = new Handler(msg -> {
				setMaxWaitConnectionProgressTimer();
				int progress = msg.getData().getInt("progress", 0);
				// Resource download fills 0 to 35 percent of the bar, using integer math, so 60
				// shows as 21.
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
		if (mTopListData == null)  return;
		updateProgressUpdateDialog(-1, SetupProgressFragment.ProgressState.ProgressState_downloadLanguageFiles);

		final LanguageFileDownloader languageFileDownloader = new LanguageFileDownloader(this);
		final String itemName = mTopListData.getItemName();
		boolean isRequestDownloadLanguage = false;
		if (!mTopListData.isListRandomEmpty()) {
			for (int i = 0; i < mTopListData.listRandomSituation.size(); i++) {
				// If any random situation lacks its situationInfo.plist, the whole item's language
				// files are downloaded. An empty path is treated as present.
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
			// The reference is held while the download runs and is cleared in the callback.
			mDownloadManager = languageFileDownloader;
			languageFileDownloader.startDownload(itemName, handler);

			startWaitConnectionProgressTimer();

		} else {
			parsePlistDownloadItem(mTopListData);
		}

	}

	// 基準バージョンを保存して状況データの解析へ進みます
	private void updatesavedBaseVersion(final TopSituationListData mTopListData) {
		try {
			if (isFinishing()) return;

			if (mTopListData == null) return;

			String itemName = mTopListData.getItemName();

			// Without a version from a successful resource download, "1.0" is saved. It is reset
			// afterwards so the next item does not reuse it.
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

	private void showErrorDialog() {
		// The progress dialog is dismissed even when the activity is finishing and no error is
		// shown.
		dismissProgressUpdateDialog();
		try {
			if (isFinishing()) return;

			showNetworkError(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showNetworkError(boolean isShowTitle) {
		try {
			// One dialog is created and reused; its title is cleared when none is requested.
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
		final String itemName = mTopListData.getItemName();

		updateProgressUpdateDialog(100, SetupProgressFragment.ProgressState.ProgressState_finish);
		SituationInfoParseData situationInfoData;
		final SituationInfoPlistParser situationInfoPlistParser = new SituationInfoPlistParser(this);
		DebugHelper.logSituationInfoParseData("parsePlistDownloadItem", "=================================");

		// If the network data cannot be parsed, the situation is rebuilt from assets. For random
		// lists, one variation is picked and loaded by its own name.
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
					// Only this branch copies category, analytics name and decision time; the
					// branch below leaves them unset.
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
			// The network data parsed but resources are missing, so the item is reloaded from
			// assets. Analytics values come from the random entry whose name equals the item name.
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
					for (VariationEntity entity1 : mTopListData.listRandomSituation) {
						if (entity1.name.equals(itemName)) {
							entity = entity1;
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

		if (situationInfoData != null) {
			Map<String, String> versions = mTopListData.getVersions();
			if (versions != null) {
				// For example, base 2.0 and jp 1.3 give "2.0_1.3". A missing key gives "null" in
				// its place.
				situationInfoData.versionInfo = versions.get("base_version") + "_" + versions.get("jp_version");
			}
		}

		dismissProgressUpdateDialog();

		// After releaseSituationListener the prepared data is dropped.
		if (mCheckToPlaySituationListener != null) {
			mCheckToPlaySituationListener.onPreparedSituation(situationInfoData);
		}

	}

	/**
	 * The preset list is loaded once and shared with the version check.
	 */
	private Map<String, String> getPresetItemInfo(String itemName) {
		if (presetMapListItem == null) {
			presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
		}
		return LocalSituationUtil.selectSituationInfoName(presetMapListItem, itemName);
	}

}
