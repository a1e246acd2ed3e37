package com.selraren.oni;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.nativead.FbBannerNative;
import com.selraren.oni.dialog.SetupProgressFragment;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.dialog.RestoreDialogManager;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.utils.BaseVersionPreferencesManager;
import com.selraren.oni.utils.ItemVersionChecker;
import com.selraren.oni.utils.LanguageFileDownloader;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.ResourcesDownloader;
import com.selraren.oni.utils.local.LocalSituationUtil;
import com.selraren.oni.utils.parse.SituationInfoParseData;
import com.selraren.oni.utils.parse.SituationInfoPlistParser;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class OniActivity extends FragmentActivity implements FragmentConstant,
		LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
	//Developer option オプション選択ダイアログ
	private AlertDialog dialogNoticeDisableDevMode;
	
	//ネイティブ広告
	private FbBannerNative mFbBannerNative;

	// 音声再生用
	private MyMediaPlayer mp; 
	
	//現在の時間帯を入れておく
	private int currentTimeZone;

	//時間帯が変化するスケジュール開始時刻
	private long startTimeSchedule;
	private long timeScheduleChangeTimeZone;
	private long timeScheduleChangeTimeZoneNewDay;

	//課金処理でリストアの報告
	private RestoreDialogManager restoreDialogManager;
	private boolean isRestoreSuccess = false;

	//ダウンロード完了後に保存するベースバージョン
	private String mUpdateBaseVersion = null;

	// ダウンロード処理
	private LanguageFileDownloader mDownloadManager = null;
	private ResourcesDownloader mDownloader = null;
	
	//バックキーダウンされたかどうかのチェック
	//バックキーダウンされている場合は、ダウンロードエラーを無視する
	private boolean mIsBackButtonPress = false;
	
	//プリセット一覧
	private Map<String, Map<String, String>> presetMapListItem = null;
	
	// ネットワークエラーダイアログ
	private AlertDialog dlgNetworkError = null;

	//リストア結果を処理する
	private void showRestoreResultDialog() {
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

	public boolean isDevMode() {
		boolean is_develop_enable = false;

		// API 16 reads the setting through the Secure constant, and API 17 and later through the
		// Global constant. Below 16 this always returns false. A missing setting reads as 0,
		// meaning disabled.
		if (Build.VERSION.SDK_INT == 16) {
			is_develop_enable = Settings.Secure.getInt(getApplicationContext()
					.getContentResolver(),
					Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
		} else if (Build.VERSION.SDK_INT >= 17) {
			is_develop_enable = Settings.Secure.getInt(getApplicationContext()
					.getContentResolver(),
					Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
		}
		return is_develop_enable;
	}

	//developerモードが有効ならダイアログを表示してtrueを返す
	public boolean needShowNoticeDisableDevMode() {
		// This returns true for as long as developer options stay on, even when the dialog is
		// already showing, so callers must not proceed.
		if(isDevMode()){
			//アラートダイアログを表示してオプション選択
			if(dialogNoticeDisableDevMode == null){
				final AlertDialog.Builder builder;
				builder =  new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.msg_notice_disable_dev_mode));
				DialogInterface.OnClickListener onOkListener =
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 設定画面へ移動
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
						try{
							// This is wrapped because some devices may have no screen for this
							// action. Failure leaves only the dialog closed.
							startActivity(intent);
						} catch (Exception e) {
							// developerモードの設定画面を開けなかったら諦める
						}
					}
				};
				builder.setPositiveButton(
						getResources().getString(R.string.application_permission_ok), 
						onOkListener);
				builder.setCancelable(false);

				dialogNoticeDisableDevMode = builder.show();
			}
			else{
				if (!dialogNoticeDisableDevMode.isShowing()) {
					dialogNoticeDisableDevMode.show();
				}
			}
			return true;
		}
		return false;
	}
	
	// ネイティブ広告
	public void requestNewFbBannerNative(CustomEventBannerListener listener, final String pid) {
		// One native ad object is created on first use and reused for later requests.
		if(mFbBannerNative == null) {
			mFbBannerNative = new FbBannerNative(this);
		}
		
		mFbBannerNative.loadFbNativeAd(listener, pid, true);
	}
	
	public void playSoundFile(String audioFilePath){
		try{
			// The previous sound is stopped first, so two sounds never play at once.
			stopMediaPlayer();
			mp = new MyMediaPlayer(this, audioFilePath, "OniAct.playSoundFile");
			mp.start();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void stopMediaPlayer(){
		if( mp != null ){
			mp.stop();
		}
	}
	
	public void setCurrentTimeZone(int time){//現在の時間帯を設定する
		currentTimeZone = time;
	}
	
	public int getCurrentTimeZone(){//現在の時間帯を取得する
		return currentTimeZone;
	}
		
	//時間帯タイマースケジュール開始時刻を設定する
	public void setStartTimeSchedule(long time){
		startTimeSchedule = time;
	}

	public void setTimeScheduleChangeTimeZone(long timeMilliSecond) {
		timeScheduleChangeTimeZone = timeMilliSecond;
	}
	
	public void setTimeScheduleChangeTimeZoneNewDay(long timeMilliSecond) {
		timeScheduleChangeTimeZoneNewDay = timeMilliSecond;
	}
	
	//onresumeで時間帯変更チェックしてもいいかどうかチェック
	public boolean isCanCheckTimeZoneChangeOnResume(){
		//時間帯変化スケジュール開始時刻をすぎたか、すぎたら変化判定する
		final long lNow =  System.currentTimeMillis() + OniApplication.getDistanceTime();
		OniApplication.debugTime(lNow, "isCanCheckTimeZoneChangeOnResume");
		// Checking is allowed once either offset from the schedule start has passed. Both offsets
		// are in milliseconds.
		if((lNow > (startTimeSchedule + timeScheduleChangeTimeZoneNewDay))
				|| (lNow > (startTimeSchedule + timeScheduleChangeTimeZone))){
			return true;
		}
		return false;
	}
	
	//登録していたリスナーを削除する
	public void releaseSituationListener() {
		mCheckToPlaySituationListener = null;
	}

	private CheckToPlaySituationListener mCheckToPlaySituationListener = null;
	
	//シチュエーションを再生する前に再生してもいいかどうかを判断する
	public synchronized void checkToPlaySituation(TopSituationListData data,
			CheckToPlaySituationListener listener) {
		// The back-press flag is reset for every new check, so an old press cannot hide errors in
		// this run.
		mIsBackButtonPress = false;//処理を始めるごとにフラグを初期化
		mCheckToPlaySituationListener = listener;
		//チェック処理
		int checkType = 0;
		// Every check started from here uses type 0.
		confirmVersionCheck(data, checkType);
	}
	
	private void confirmVersionCheck(TopSituationListData data, int checkType) {
		if( data == null ){
			return ;
		}

		String itemName = data.getItemName();
		if(itemName == null){
			return;
		}
		SituationInfoParseData situationInfoData = null;
		Map<String, String> versions = data.getVersions();

		LanguageFileDownloader languageDownloader = new LanguageFileDownloader(
				OniActivity.this);

		boolean isNoFile = false;
		SituationInfoPlistParser plistParser = new SituationInfoPlistParser(OniActivity.this);

		if (!data.isListRandomEmpty()) {
			for (int i = 0; i < data.listRandomSituation.size(); i++) {
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", i + ".createSituationInfoDataFromNetwork(listData, i)");
				situationInfoData = plistParser.createSituationInfoDataFromNetwork(data, i);
				if (situationInfoData == null) {
					isNoFile = true;
					break;
				}
			}// for()
			// One unreadable random situation causes a full re-download, unless every random
			// situation exists as a preset.
			if (isNoFile) {
				if(!isUseAssetItemRandomSituation(data)) {
					String saveDirPath = languageDownloader
							.getDownloadDirPath(itemName);
					if (!TextUtils.isEmpty(saveDirPath)) {
						File borderFile = new File(saveDirPath);
						if (borderFile.exists()) {
							// The download folder of the whole item is removed before it is
							// fetched again. A failure to start the command is ignored.
							String rmdirCommand = "rm -r "
									+ borderFile.getAbsolutePath();
							Runtime runtime = Runtime.getRuntime();
							try {
								runtime.exec(rmdirCommand);
							} catch (IOException e) {
							}
						}
					}// if

					String baseVersion = null;
					if (versions != null) {
						baseVersion = versions
								.get("base_version");
					}
					showConfirmDownloadResourcesItemDialog(data, checkType, baseVersion);
					return;
				}
			}
		} else {
			DebugHelper.logSituationInfoParseData("confirmVersionCheck", "createSituationInfoDataFromNetwork(itemName) -> listData.isListRandomEmpty()");
			situationInfoData =  plistParser.createSituationInfoDataFromNetwork(itemName);
			if (situationInfoData == null) {
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", "situationInfoData == null");
				Map<String, String> presetMap = getPresetItemInfo(itemName);
				
				DebugHelper.logSituationInfoParseData("confirmVersionCheck", "presetMap == null?->" + (presetMap == null));
				
				if (presetMap == null) {
					String baseVersion = null;
					if (versions != null) {
						baseVersion = versions
								.get("base_version");
					}
					showConfirmDownloadResourcesItemDialog(data, checkType, baseVersion);
					return;
				}else{
					// A preset item falls back to the situation data bundled in the assets instead
					// of downloading.
					situationInfoData = plistParser.getShortSituationInfoDataFromAssets(presetMap.get("itemName"));
				}
			}
		}
		
		try {
			// When versions is null, this throws and the catch below sends the item down the
			// isNoVersionFile path with no base version.
			mUpdateBaseVersion = versions.get("base_version");
			ItemVersionChecker itemVersionChecker = new ItemVersionChecker(OniActivity.this);
			//純正リストを取得する
			if(presetMapListItem == null){
				presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
			}
			ItemVersionChecker.UpdateType updateType = itemVersionChecker.findStatus(situationInfoData, versions, presetMapListItem);
			DebugHelper.logSituationInfoParseData("UpdateType", updateType.name());
			distributesEvent(updateType, data, checkType, mUpdateBaseVersion);
		}catch(Exception e) {
			// Any failure while checking the version is treated as having no version file, so the
			// existing-file and preset checks still get a chance to play the item.
			distributesEvent(ItemVersionChecker.UpdateType.isNoVersionFile, data, checkType, null);
		}
	}

	private  void distributesEvent(ItemVersionChecker.UpdateType updateType, TopSituationListData data, int checkType, String checkBaseVersion){
		if( data == null ){
			return ;
		}
		
		String itemName = data.getItemName();

		switch(updateType){
		case isNotUpdate:
			//バージョン一致
			parsePlistDownloadItem(data, checkType, false);
			break;
		case isBaseVersion:{//言語と素材を削除して素材から再ダウンロード

			ItemVersionChecker itemVersionChecker = new ItemVersionChecker(OniActivity.this);
			File langDirFile = itemVersionChecker.createlanguagePath(itemName);//前回バージョンのファイル削除
			File resourceFile = itemVersionChecker.createRespurcePath(itemName);//前回バージョンのファイル削除

			// Stop only when a delete failed and the folder is still there. A false result from
			// deleteDir on a folder that is already gone still goes on to the download.
			if((langDirFile!=null && !itemVersionChecker.deleteDir(langDirFile) && langDirFile.exists())
				|| (resourceFile!=null && !itemVersionChecker.deleteDir(resourceFile) && resourceFile.exists())){
				break;
			}
			showConfirmDownloadResourcesItemDialog(data, checkType, checkBaseVersion);
			break;
		}
		case isLangVersion:{// 言語だけ全削除して再ダウンロードして再生
			ItemVersionChecker itemVersionChecker = new ItemVersionChecker(OniActivity.this);
			File langDirFile = itemVersionChecker.createlanguagePath(itemName);
			// A language folder that cannot be removed stops the flow here, so stale language
			// files are never played.
			if(langDirFile != null && !itemVersionChecker.deleteDir(langDirFile) && langDirFile.exists()) {
				return;
			}
			showDownLoadItemsDialog(data, checkType);
			break;
		}
		case isNoVersionFile:
		{
			ResourcesDownloader resourcesDownloader = new ResourcesDownloader(OniActivity.this);
			String filePathresource = resourcesDownloader.getSaveSituationsResourceFolderPath(itemName);

			LanguageFileDownloader langDownloader = new LanguageFileDownloader(OniActivity.this);
			String filePathLang = langDownloader.getSaveSituationInfoDataFolderPath(itemName);

			// Playing what is already downloaded needs both the resource folder and the language
			// folder. If either path is empty or missing, the preset and random checks below are
			// tried next.
			if( TextUtils.isEmpty(filePathresource) 
					|| new File(filePathresource).exists() == false
					|| TextUtils.isEmpty(filePathLang) 
					|| new File(filePathLang).exists() == false){
				//ダウンロード済みのファイルが無い場合は以下のチェックへ進む

			}else{
				parsePlistDownloadItem(data, checkType, false);
				return;
			}

			//プリセット一覧にプリセットとして存在しないかチェック
			if(presetMapListItem == null){
				presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
			}
			Map<String, String> presetInfo = LocalSituationUtil.selectSituationInfoName(presetMapListItem, itemName);
			if(presetInfo != null){
				parsePlistDownloadItem(data, checkType, false);
				return;
			}

			//プリセット一覧にランダムシチュエーションのプリセットのレシピが存在するかチェックする
			if(isUseAssetItemRandomSituation(data)){
				parsePlistDownloadItem(data, checkType, false);
				return;
			}

			showConfirmDownloadResourcesItemDialog(data, checkType, checkBaseVersion);
			break;
		}
		default:
			break;
		}
	}

	private boolean isUseAssetItemRandomSituation(TopSituationListData listData) {
		//アセットファイルのフォルダから各シチュエーションレシピを探してくる
		SituationInfoPlistParser plistParser = new SituationInfoPlistParser(OniActivity.this);
		// Every random situation must exist as a preset. An empty list returns true.
		for(int i=0; i<listData.listRandomSituation.size(); i++){
			String	 situationName = plistParser.getRandomSituationName(listData, i);
			Map<String, String> item = getPresetItemInfo(situationName);
			if(item == null)
			{
				return false;
			}
		}
		return true;
	}

	//素材のダウンロードを開始する
	private void showConfirmDownloadResourcesItemDialog(final TopSituationListData listData,
			final int checkType, final String checkBaseVersion) {
		// No dialog is shown here. The resource download starts directly.
		downloadResourceItems(listData, checkType,checkBaseVersion);
	}

	//言語ファイルのダウンロードを開始する
	private void showDownLoadItemsDialog(final TopSituationListData listData, final int checkType) {
		//ダウンロードを見に行くための処理を行う
		downLoadLanguageItems(listData, checkType);
	}

	private void downloadResourceItems(final TopSituationListData listData, final int checkType,
			final String checkBaseVersion) {
		if( listData == null ){
			return ;
		}

		String filePath = null;
		//素材のリソースをダウンロードし、終わったらとりあえずバージョンを更新
		//そのうえで言語ファイルをチェックにいく
		String situationName = listData.getItemName();
		ResourcesDownloader resourcesDownloader = new ResourcesDownloader(OniActivity.this);
		filePath = resourcesDownloader.getSaveSituationsResourceFolderPath(situationName);
		if( TextUtils.isEmpty(filePath) || new File(filePath).exists() == false ){
			showProgressUpdateDialog();

			resourcesDownloader.setOnResourcesDownloaderListener(new ResourcesDownloader.onResourcesDownloaderListener() {

				@Override
				public void onIsDownLoadSuccess(boolean isSuccess) {    
					if(isSuccess){
						// This replaces the base version captured during the check. It is only
						// saved after the language download has also succeeded.
						mUpdateBaseVersion = checkBaseVersion;
						downLoadLanguageItems(listData, checkType);
					}else{
						// A failure that follows a back press shows no error dialog. The flag is
						// cleared so that the next failure is reported.
						if(mIsBackButtonPress == true) {
							mIsBackButtonPress = false;
						} else {
							showErrorDialog();
						}
					}
					// The reference is dropped after either result, so a finished downloader is
					// not kept.
					mDownloader = null;
				}
			});

			Handler resourceHandler = new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					//タイムアウトのタイマーセット
					setMaxWaitConnectionProgressTimer();

					// A message without a "progress" key counts as 0.
					int progress = msg.getData().getInt("progress", 0);
					//整数なのでfloatの誤差軽減のため先に掛け算
					//素材DLは全体の35%とする
					progress *= 35;
					progress /= 100;
					LogUtils.logD("OniActivity","getDownloadResourcesItem: " + progress);
					updateProgressUpdateDialog(progress, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
					return true;
				}
			});

			// The running downloader is kept in a field until it reports back.
			mDownloader = resourcesDownloader;
			resourcesDownloader.startDownload(situationName, resourceHandler);
			//タイムアウトのタイマーセット
			startWaitConnectionProgressTimer();
		}else{
			//素材がすでにあるなら言語をダウンロードする
			downLoadLanguageItems(listData, checkType);
		}
	}

	private void downLoadLanguageItems(final TopSituationListData listData, final int checkType) {
		if(listData == null){
			return;
		}

		//プログレス画面で示す語句をリセットする
		updateProgressUpdateDialog(-1, SetupProgressFragment.ProgressState.ProgressState_downloadLanguageFiles);

		LanguageFileDownloader languageDownloader = new LanguageFileDownloader(OniActivity.this);

		boolean isNeedDownLoad = true;

		String situationName = listData.getItemName();
		if(listData.isListRandomEmpty() == false) {
			isNeedDownLoad = false;
			for(int i = 0; i < listData.listRandomSituation.size(); i++) { 
				String random = listData.listRandomSituation.get(i).name;
				String path = languageDownloader.getSaveSituationInfoDataPath(situationName, random);
				// For random items, an empty path is not counted as missing. Only a path that
				// exists as a string but not on disk forces a download.
				if (!TextUtils.isEmpty(path) && new File(path).exists() == false) {
					isNeedDownLoad = true;
					break;
				}
			}
		} else {
			// For single items, an empty path forces a download.
			String path = languageDownloader.getSaveSituationInfoDataPath(situationName);
			if (TextUtils.isEmpty(path) == false && new File(path).exists()) {
				isNeedDownLoad = false;
			}
			else isNeedDownLoad = true;
		}

		if (isNeedDownLoad) {
			showProgressUpdateDialog();

			languageDownloader.setOnSituationDownloaderListener(new LanguageFileDownloader.onSituationDownloaderListener() {

				@Override
				public void onIsDownLoadSuccess(boolean isSuccess) {    
					if(isSuccess){
						updatesavedBaseVersion(listData, checkType);
					}else{
						if(mIsBackButtonPress == true) {
							mIsBackButtonPress = false;
						} else {
							showErrorDialog();
						}
					}
					mDownloadManager = null;
				}

				
			});

			Handler languageHandler = new Handler(new Handler.Callback() {
				private int mStockPercent = 0;

				public boolean handleMessage(Message msg) {
					//タイムアウトのタイマーセット
					setMaxWaitConnectionProgressTimer();

					int progress = msg.getData().getInt("progress", 0);
					int stockPercent = mStockPercent;
					// Small chunks are buffered until their sum reaches 100/35 (about 2.86), and
					// only then is the buffered sum shown. For example, with chunks of 1 the first
					// three messages are skipped (stock 0, 1, 2), the fourth reports 3 and resets
					// the stock to 0.
					if(stockPercent >= (100f/35)) {//一定量たまったらプログレスバーを進める
						mStockPercent = 0;
					} else {//スキップ
						mStockPercent = stockPercent + progress;
						return true;
					}
					LogUtils.logD("OniActivity","getDownLoadItems: " + stockPercent);
					updateProgressUpdateDialog(stockPercent, SetupProgressFragment.ProgressState.ProgressState_downloadCommonFiles);
					return true;
				}
			});


			mDownloadManager = languageDownloader;
			languageDownloader.startDownload(situationName, languageHandler);
			//タイムアウトのタイマーセット
			startWaitConnectionProgressTimer();
		}else{
			parsePlistDownloadItem(listData, checkType, false);// Not downloading. Just play
		}
	}
	
	private void updatesavedBaseVersion(TopSituationListData listData, final int checkType) {

		try{
			//ダウンロードが終わったタイミングでベースバージョンの更新をしなければならない
			if( isFinishing() ){
				return ;
			}
			if(listData == null){
				return ;
			}
			String situationName = "";
			situationName = listData.getItemName();

			// A download with no known base version is saved as "1.0". The field is cleared
			// afterwards, so the next item never inherits it.
			if(mUpdateBaseVersion == null) {
				mUpdateBaseVersion = "1.0";
			}
			//サーバーから渡ってきたバージョンを保存しておく
			final BaseVersionPreferencesManager baseVersionManager
			= new BaseVersionPreferencesManager(OniActivity.this);
			baseVersionManager.saveBaseVersionData(situationName, mUpdateBaseVersion);
			mUpdateBaseVersion = null;

			parsePlistDownloadItem(listData, checkType, true);
		}catch( Exception e){
			e.printStackTrace();
		}
	}

	private void showErrorDialog() {
		dismissProgressUpdateDialog();
		try{
			if( isFinishing() ){
				return ;
			}
			showNetworkError(true);
		}catch( Exception e){
			e.printStackTrace();
		}
	}

	public void showNetworkError(boolean isCheck) {
		try {
			// The dialog is created once. Only its title changes between calls, and the OK button
			// just closes it.
			if (dlgNetworkError == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.IDS_MESSAGE_FAILED_TO_DOWNLOAD));
				builder.setCancelable(false);
				DialogInterface.OnClickListener listener = null;
				builder.setPositiveButton("OK", listener);
				dlgNetworkError = builder.create();
			}
			// A download failure shows a title, while the offline check shows none.
			dlgNetworkError.setTitle(isCheck ? getString(R.string.IDS_TITLE_CONFIRM) : null);
			dlgNetworkError.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * ネットワーク接続チェック
	 * @return true 接続
	 */
	public boolean isNetWorkAvailable() {
		// Being offline shows the error dialog before returning false.
		if (!NetworkCheck.isOnline(this)) {
			showNetworkError(false);
			return false;
		}
		return true;
	}
}
