/*
 * Keeps one shared list of pickup entries and their images, and turns it into at most four
 * displayable PickupData items for today. reloadPickupData takes a fresh list from
 * MainMenuProvider into a temporary list. downloadNextPickupDataImage and loadPickupImage then
 * walk that list one entry at a time: images already in the pickup_tmp_img cache directory are
 * reused, and the others are downloaded one after another, each download callback resuming the
 * walk. When the walk ends, endDownloadPickupImage publishes the temporary list as the loaded
 * list, deletes cached files that no entry names, and reports success to the listener.
 * pickupDataList reads the loaded list, filters it by today's date and decodes the saved images.
 */
package com.selraren.oni.datamanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.entity.PickupData;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.network.downloader.BGImageDownloader;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PickupDataManager {

	/**
	 * Created lazily by getInstance; every caller of getInstance gets this one instance and shares
	 * its download state.
	 */
	private static PickupDataManager sSharedManager;

	/**
	 * Non-null only while an image download is running; isPickupDataLoading treats it as the busy
	 * flag, and both download callbacks clear it before the scan moves on.
	 */
	private BGImageDownloader mImageDownloader;
	/**
	 * The list published by the last completed reload; null before the first reload finishes and
	 * after clearAllPickupData.
	 */
	private List<Map<String, String>> mPickupDataList;
	/**
	 * The list being built during a reload; its maps gain a SavedImageName key once their image is
	 * found or downloaded, and endDownloadPickupImage publishes it as mPickupDataList.
	 */
	private List<Map<String, String>> mTmpPickupDataList;

	private Context mCurrentContext;
	/**
	 * Index in mTmpPickupDataList of the entry being downloaded; it is -1 before the first
	 * download, so the scan starts at entry 0.
	 */
	private int mImageDownloadTargetIndex;
	/**
	 * The listener of the running reload; it is called once with true when the reload ends and is
	 * then dropped.
	 */
	private ReloadPickupDataListener mDataListener;

	public interface ReloadPickupDataListener {

		public void onCompletion(boolean isSucceeded);
	}

	public static PickupDataManager getInstance() {

		if (sSharedManager == null) {
			
			sSharedManager = new PickupDataManager();
		}

		return sSharedManager;
	}

	public boolean isPickupDataLoaded() {

		return (mPickupDataList != null);
	}

	public boolean isPickupDataLoading() {

		return (mImageDownloader != null);
	}

	/**
	 * For a null context, or while an image download is running, the listener gets false at once
	 * and the shared fields are left untouched, so a second reload cannot overwrite the list and
	 * index that a running download still uses.
	 */
	public void reloadPickupData(Context context,
			ReloadPickupDataListener listener) {

		if (context == null) {

			if (listener != null) {

				listener.onCompletion(false);
			}

			return;
		}

		if (isPickupDataLoading()) {
			// ロード中なら何もしない.
			if (listener != null) {

				listener.onCompletion(false);
			}

			return;
		}

		mCurrentContext = context;
		mDataListener = listener;

		// The maps in this list are later modified in place, because a SavedImageName key is put
		// into them.
		mTmpPickupDataList = MainMenuProvider.getInstance(
				context.getApplicationContext()).getPickupInfo();
		mImageDownloadTargetIndex = -1;

		downloadNextPickupDataImage();
	}

	/**
	 * mTmpPickupDataListに含まれているpickupデータのうちまだダウンロードしていないものを
	 * ダウンロードしにいく。
	 */
	private void downloadNextPickupDataImage() {

		if (mTmpPickupDataList == null) {

			return;
		}

		// ダウンロード対象を決める
		int previousIndex = mImageDownloadTargetIndex;
		// The scan resumes just after the previous target. For example, after entry 2 is
		// downloaded, the search starts at entry 3.
		int startIndex = previousIndex + 1;
		File imageDir = null;

		if (startIndex < mTmpPickupDataList.size()) {

			// The directory is only created when there are entries left to scan.
			imageDir = FileManager.createCacheFileDir(mCurrentContext,
					"pickup_tmp_img");

			for (int i = startIndex; i < mTmpPickupDataList.size(); i++) {

				Map<String, String> pickupInfo = mTmpPickupDataList.get(i);
				String imageName = imageNameFromPickupDataInfo(pickupInfo);

				if (imageName == null) {
					// 画像が指定されていないならskipする
					continue;
				}

				File imageFile = FileManager.getChildFile(imageDir, imageName);

				// A file that already exists is recorded without a download, so a reload reuses
				// images cached by earlier runs.
				if (imageFile.exists()) {
					// すでにDL済みならファイル名を記録する
					pickupInfo.put("SavedImageName", imageName);
				} else {
					// まだダウンロードしていなければダウンロード対象に決定
					mImageDownloadTargetIndex = i;
					break;
				}
			}
		}

		// If the loop found no missing image, the index still equals previousIndex, and that is
		// how the end of the list is detected. Entries without an ImageName are skipped, so they
		// never hold up completion.
		if (mImageDownloadTargetIndex == previousIndex) {

			// 新しいDL画像がなければ終了処理へ進む
			endDownloadPickupImage();
		} else {

			// ダウンロードを開始
			Map<String, String> downloadTarget = mTmpPickupDataList
					.get(mImageDownloadTargetIndex);
			// The reload continues asynchronously: both download callbacks call
			// downloadNextPickupDataImage again.
			loadPickupImage(downloadTarget);
		}
	}

	private void endDownloadPickupImage() {

		// The finished list becomes visible to pickupDataList and isPickupDataLoaded only at this
		// point, never while it is half built.
		mPickupDataList = mTmpPickupDataList;
		mTmpPickupDataList = null;

		// The index is reset so the next reload scans from entry 0. The cleanup that follows must
		// run after mPickupDataList is set, because it keeps only the files named in that list.
		mImageDownloadTargetIndex = -1;

		// 不要なPickup画像があれば削除する
		removeUnnecessaryImage();

		// The listener is cleared after it is called, so a later reload never reports to it again.
		ReloadPickupDataListener listener = mDataListener;
		if (listener != null) {

			listener.onCompletion(true);
		}
		mDataListener = null;
	}

	/**
	 * Deletes every file in the pickup cache directory whose name, after NFC normalization,
	 * matches no entry's SavedImageName. If no list is loaded, every file in the directory is
	 * deleted.
	 */
	private void removeUnnecessaryImage() {

		File imageDirPath = (mCurrentContext == null) ? null : FileManager
				.getCacheFileDir(mCurrentContext, "pickup_tmp_img");

		if (imageDirPath == null || !imageDirPath.exists()) {
			// NOP.
			return;
		}

		File[] filesInDir = imageDirPath.listFiles();

		if (filesInDir == null) {

			return;
		}

		for (File imageFile : filesInDir) {

			boolean isNeededImage = false;

			if (mPickupDataList != null) {

				for (Map<String, String> pickupInfo : mPickupDataList) {

					String savedImageName = pickupInfo.get("SavedImageName");

					if (savedImageName == null) {

						continue;
					}

					// Both names are normalized to NFC, so names that differ only in how their
					// Unicode characters are composed still count as equal.
					String imageFileName = Normalizer.normalize(savedImageName,
							Normalizer.Form.NFC);
					String checkFileName = Normalizer.normalize(
							imageFile.getName(), Normalizer.Form.NFC);

					if (imageFileName.equals(checkFileName)) {

						isNeededImage = true;
						break;
					}
				}
			}

			if (!isNeededImage) {
				// 他に使われないファイルなら削除する
				imageFile.delete();
			}
		}
	}

	/**
	 * The download URL is the pickup base URL plus the entry's ImageName, with the
	 * SITUATION_VERSION placeholder replaced by the current resource version.
	 */
	private void loadPickupImage(Map<String, String> pickupInfo) {

		// 画像のURLを作成
		String imageName = imageNameFromPickupDataInfo(pickupInfo);
		String downloadUrl = BGImageDownloader.URL_BASE_PICKUP_IMAGE
				+ imageName;
		downloadUrl = downloadUrl.replace("SITUATION_VERSION",
				OniApplication.getCurrentResourceVersion(mCurrentContext));

		final File imageFile = FileManager.getCacheFile(mCurrentContext,
				"pickup_tmp_img", imageName);
		// Any stale file with the same name is removed before the downloader writes to this path.
		if (imageFile.exists()) {
			// 既存のファイルはダウンロード前に消す.
			imageFile.delete();
		}

		mImageDownloader = new BGImageDownloader(downloadUrl,
				0, 4, imageFile.getAbsolutePath());
		mImageDownloader.setHandler(new HttpConnectionHandler() {

			// A failed download leaves the entry without SavedImageName, so pickupDataList later
			// skips it; the scan then moves on to the next entry.
			@Override
			public void onHttpFailed(int responseCode, HashMap<String, Object> result) {

				mImageDownloader = null;
				downloadNextPickupDataImage();
			}

			// mImageDownloadTargetIndex still points at this entry, because only
			// downloadNextPickupDataImage moves it forward.
			@Override
			public void onHttpCompleted(int responseCode,
					HashMap<String, Object> result) {

				// ダウンロードしたファイルの名前を記録する
				mTmpPickupDataList.get(mImageDownloadTargetIndex).put(
						"SavedImageName", imageFile.getName());

				mImageDownloader = null;
				downloadNextPickupDataImage();
			}
		});

		mImageDownloader.execute();
	}

	private String imageNameFromPickupDataInfo(Map<String, String> pickupInfo) {

		return pickupInfo.get("ImageName");
	}

	/**
	 * The loaded list is dropped first, so the cleanup finds no names to keep and empties the
	 * pickup cache directory.
	 */
	public void clearAllPickupData() {

		mPickupDataList = null;
		removeUnnecessaryImage();
	}

	/**
	 * Returns at most four items, in list order, taken from loaded entries whose date range covers
	 * today; returns an empty list when nothing is loaded.
	 */
	public List<PickupData> pickupDataList() {

		String todayStr = DateTimeUtils.getTodayShortDateTimeStr("pickupDataList");
		File imageDir = FileManager.createCacheFileDir(mCurrentContext,
				"pickup_tmp_img");

		List<PickupData> result = new ArrayList<>();

		if (mPickupDataList == null || mPickupDataList.size() == 0) {

			return result;
		}

		// 今日の分から要素を作る.
		int lastShowPosition = 1; // Native広告の表示ポジション
		// lastShowPosition numbers the native-ad entries 1, 2, 3 and so on, in the order they
		// appear in the list.
		for (Map<String, String> data : mPickupDataList) {

		    PickupData newData = new PickupData();
            newData.parseDateTimeFromMapStr(data);
		    
			if (DateTimeUtils.isValidDateTime(todayStr, newData)) {

				////////////////////////////////////////////////////////////////////
				// Pickup画像表示時間.////////////////////////////////////////////////
				// 取れないならデフォルト.////////////////////////////////////////////
				////////////////////////////////////////////////////////////////////
				int duration = 6000;
				// DisplayTime is in seconds; for example "8" gives 8000 ms. A missing or
				// non-numeric value throws, and the default of 6000 ms stays.
				try {

					String displayTimeStr = data.get("DisplayTime");
					duration = Integer.parseInt(displayTimeStr) * 1000;
				} catch (Throwable e) {
				}

				newData.setSwitchTime(duration);

                ////////////////////////////////////////////////////////////////////
                // リンクURLの取得.///////////////////////////////////////////////////
                // 空欄等でも問題はない//////////////////////////////////////////////////
                ////////////////////////////////////////////////////////////////////
                newData.mLinkUrl = data.get("LinkURL");
                // There are three kinds of entry: the native-ad marker link and links ending in
                // #DisplayAd need no image, while any other entry is shown only if its downloaded
                // image decodes.
                if ("ads:GoogleNativeAds".equals(newData.mLinkUrl)) {
                    // Google Native Ads

                    ////////////////////////////////////////////////////////////////////
                    // 画像ファイル//////////////////////////////////////////////////////
                    // Native広告の場合はnullのままにする///////////////////////////////////
                    ////////////////////////////////////////////////////////////////////
                    newData.mBitmap = null;

                    ////////////////////////////////////////////////////////////////////
                    // 追加フラグ.////////////////////////////////////////////////////////
                    ////////////////////////////////////////////////////////////////////
                    boolean isLoadFacebookNativeFirst = false;
                    try {
                        if (data.containsKey("adsFacebook")) {
                            String percentFacebookNative = data.get("adsFacebook");
                            DebugHelper.log("PickupDataManager", "percentFacebookNative:" + percentFacebookNative);
                            if (!TextUtils.isEmpty(percentFacebookNative)) {
                                newData.percentFb = percentFacebookNative;
                                // adsFacebook is a percentage. A value of 0 or less never sets the
                                // flag and 100 always sets it; any other value draws a number from
                                // 0 to 99 and sets the flag when the draw is below the value. For
                                // example, 30 sets the flag for draws 0 to 29. A non-numeric value
                                // throws and the flag stays false, but percentFb still keeps the
                                // raw string.
                                int percentFacebookPriority = Integer.parseInt(percentFacebookNative);
                                if (percentFacebookPriority > 0) {
                                    if (percentFacebookPriority != 100) {
                                        Random rm = new Random();
                                        int percent = rm.nextInt(100);
                                        DebugHelper.log("PickupDataManager", "random:" + percent);
                                        isLoadFacebookNativeFirst = percent < percentFacebookPriority;
                                    } else {
                                        isLoadFacebookNativeFirst = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    newData.setPositionNative(lastShowPosition++);
                    newData.setPickupType(PickupData.PickupType.TYPE_NATIVE);
                    newData.setIsLoadFbFirst(isLoadFacebookNativeFirst);
                } else if (!TextUtils.isEmpty(newData.mLinkUrl) && newData.mLinkUrl.endsWith("#DisplayAd")) {

                    newData.setPickupType(PickupData.PickupType.TYPE_DISPLAY_AD);
                } else {

                    ////////////////////////////////////////////////////////////////////
                    // 画像ファイル.//////////////////////////////////////////////////////
                    // ダウンロードされていないものは表示しない.//////////////////////////////
                    ////////////////////////////////////////////////////////////////////
                    String savedImageName = data.get("SavedImageName");

                    if (savedImageName == null) {

                        // 画像名がないものはskipする.
                        continue;
                    }

                    // The image is decoded from the same pickup cache directory the downloader
                    // wrote to; a file that cannot be decoded drops the entry.
                    Bitmap image = BitmapFactory.decodeFile(FileManager
                            .getChildFile(imageDir, savedImageName).getAbsolutePath());

                    if (image != null) {

                        newData.mBitmap = image;
                        newData.savedImageName = savedImageName;
                    } else {

                        continue;
                    }
                }

                result.add(newData);
                // The first four accepted items end the loop early, even if more of today's
                // entries follow.
                if (result.size() >= 4) {
                    return result;
                }
			}
		}

		return result;
	}
}
