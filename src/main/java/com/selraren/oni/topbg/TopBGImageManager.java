/*
 * Keeps a cached top-screen background image in step with a list of records, each holding
 * ImageName, Version, StartDate and EndDate. The list is stored as a JSON array in
 * SharedPreferences. The record whose period contains the current time picks the image file in the
 * app cache directory. When that file is missing, it is downloaded with BGImageDownloader. Records
 * come from MainMenuProvider or from CSVDownloadHandler and pass through updateBGImageInfo, which
 * deletes cached files for outdated records before saving. One shared instance holds the
 * listeners, downloaders and a mCurrentContext that cacheBGImageDirPath reads, so callers set that
 * context before using the cache path and clear it afterwards.
 */
package com.selraren.oni.topbg;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.network.BGImageDownloader;
import com.selraren.oni.network.BaseConnection;
import com.selraren.oni.network.HttpConnectionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * TOPBGを管理するクラス
 *
 */
public class TopBGImageManager {

	/** 現在期間のTOPBG画像リロード完了通知リスナー */
	public interface ReloadTopBGCurrentImageCompletionListener {
		/**
		 * result is true once the current-period image file exists; background is decoded from
		 * that file, or null when there is none.
		 */
		void onReceiveResult(boolean result, Bitmap background);
	}

	/** TOPBG管理CSVファイルダウンロード完了通知リスナー */
	public interface ReloadTopBGCurrentImageCSVInfoListener {
		/**
		 * Called at most once per request, because the listener field is cleared after it is
		 * called; background may hold an older cached image even when result is false.
		 */
		void onReceiveInfo(boolean result, Bitmap background);
	}

	/** クラス共有インスタンス */
	private static TopBGImageManager sSharedManager;

	/**
	 * SharedPreferences file that holds the JSON-encoded record list under the key TopBGImageInfo.
	 */
	private static final String TOP_BG_RECORD_FILE = "top_bg_record";

	/** イメージダウンローダ */
	private BGImageDownloader mImageDownloader;

	private ReloadTopBGCurrentImageCompletionListener mReloadImageListener;

	/**
	 * Non-null while a record reload is pending; together with mCSVDownloader it rejects
	 * overlapping reloads, and the image download's handler also notifies it.
	 */
	ReloadTopBGCurrentImageCSVInfoListener mReloadCSVListener;

	/**
	 * Context read by cacheBGImageDirPath; methods set it for the span of a call and reset it to
	 * null afterwards.
	 */
	Context mCurrentContext;

	BGImageDownloader mCSVDownloader;

	/**
	 * 共有のBGIM管理インスタンス取得
	 * @return TopBGImageManagerインスタンス
	 */
	public static TopBGImageManager getInstance() {
		// Created on the first call and reused afterwards, so listener and downloader state is
		// shared by every caller.
		if(sSharedManager == null) sSharedManager = new TopBGImageManager();
		return sSharedManager;
	}

	/**
	 * 再ロード要否判定
	 * @param context アプリケーションコンテキスト
	 * @return 再ロードが必要ならYESを返す
	 */
	public boolean reloadFromServerIfNeeds(Context context) {
		// Returns true when a stored record covers the current time, whether or not its image file
		// is cached.
		return hasCurrentPeriodImageInfo(context);
	}

	/**
	 * 現在の期間に対応する、バックグランド画像があるかどうかを取得
	 * @param context アプリケーションインスタンス
	 * @return 現在の期間に対応する、バックグランド画像があるかどうか
	 */
	public boolean hasCurrentPeriodImageInfo(Context context) {
		// Set because updateBGImageInfo calls cacheBGImageDirPath, which reads mCurrentContext.
		mCurrentContext = context.getApplicationContext();
		final MainMenuProvider p =
				MainMenuProvider.getInstance(context.getApplicationContext());
		final List<Map<String, String>> providerInfo =
				p.getBackImagesInfo();
		// An empty provider list leaves the stored records untouched instead of replacing them
		// with nothing.
		if(providerInfo.size() != 0) {
			updateBGImageInfo(context, providerInfo);
		}
		mCurrentContext = null;
		Map<String, String> data = currentPeriodImageInfo(context);
		return !(data == null || data.isEmpty());
	}

	/**
	 * Returns the first stored record whose period contains the current time, with both ends
	 * inclusive, or an empty map when none matches, nothing parses or context is null.
	 */
	private Map<String, String> currentPeriodImageInfo(Context context) {
		Map<String, String> record = new HashMap<String, String>();
		if(context == null) return record;

		SharedPreferences shPref = context.getSharedPreferences(
				TOP_BG_RECORD_FILE, Context.MODE_PRIVATE);
		String jsonStr = shPref.getString("TopBGImageInfo", "");

		List<Map<String, String>> currentCSVList = null;
		try {
			currentCSVList = createCSVListFromJsonString(jsonStr);
		} catch (JSONException e1) {
		}
		if(currentCSVList == null) return record;

		Calendar now = Calendar.getInstance();
		long timeInMillis = now.getTimeInMillis();
		// The clock is shifted by OniApplication.getDistanceTime() milliseconds, so the period
		// check uses that adjusted time.
		now.setTimeInMillis(timeInMillis + OniApplication.getDistanceTime());
		OniApplication.debugTime(now.getTimeInMillis(), "currentPeriodImageInfo");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
		// Dates are compared as strings; the fixed-width, zero-padded pattern makes string order
		// match time order, provided the stored dates use the same pattern.
		String nowText = simpleDateFormat.format(now.getTime());

		try {
			for (Map<String, String> map : currentCSVList) {
				if(!map.containsKey("StartDate") || !map.containsKey("EndDate")) continue;
				// CSV values may keep surrounding double quotes, so these are stripped before
				// comparing.
				String startDate = map.get("StartDate").replaceAll("\"", "");
				String endDate = map.get("EndDate").replaceAll("\"", "");
				if(startDate.compareTo(nowText) <= 0 && nowText.compareTo(endDate) <= 0) {
					record = map;
					break;
				}
			}

		} catch (Exception e) {
		}
		return record;
	}

	/**
	 * 現在の期間に対応する、バックグランド画像があるかどうかを取得
	 * @param context アプリケーションインスタンス
	 * @return 現在の期間に対応する、バックグランド画像があるかどうか
	 */
	public boolean hasCurrentPeriodImage(Context context) {

		Map<String, String> record = currentPeriodImageInfo(context);
		if(record == null || record.isEmpty()) return false;

		String imgName = record.get("ImageName");
		if(imgName == null) return false;

		File file;
		boolean isAppContext = false;
		// With no context already set, the given context is used just for building the cache path,
		// and the field is cleared again so that a caller's state is unchanged.
		if(mCurrentContext == null) {
			context = mCurrentContext = context;
			isAppContext = true;
		}
		file = new File(cacheBGImageDirPath(), imgName);
		if(isAppContext) mCurrentContext = context = null;
		return file.exists();
	}

	/**
	 * 現在の期間に対応する、バックグランド画像を取得
	 * @param context アプリケーションインスタンス
	 * @return 現在の期間に対応する、バックグランド画像
	 */
	public Bitmap currentPeriodBGImage(Context context) {

		// This check guarantees a matching record with an ImageName, so the second lookup below
		// finds the same record unless the stored list or the clock changed in between.
		if(!hasCurrentPeriodImage(context)) return null;

		Map<String, String> record = currentPeriodImageInfo(context);
		String imgName = record.get("ImageName");
		if(imgName == null) return null;

		boolean isAppContext = false;
		String path;
		if(mCurrentContext == null) {
			context = mCurrentContext = context;
			isAppContext = true;
		}
		path = cacheBGImageDirPath() + File.separator + imgName;
		if(isAppContext) mCurrentContext = context = null;
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * バックグランド画像キャッシュディレクトリパス取得
	 * @return バックグランド画像キャッシュディレクトリパス
	 */
	private String cacheBGImageDirPath() {
		// Creates the directory on first use; mCurrentContext must be non-null here.
		File cacheDir = mCurrentContext.getCacheDir();
		File bgImageDir = new File(cacheDir, "top_background_img");
		if (!bgImageDir.exists()) {
			bgImageDir.mkdirs();
		}
		return bgImageDir.getAbsolutePath();
	}

	/**
	 * キャッシュからTOPBGを削除する
	 */
	public void clearTopBGImage() {
		// With an empty list, no stored record finds a match, so every cached file named by a
		// record that has both ImageName and Version is deleted. Nothing happens while
		// mCurrentContext is null.
		updateBGImageInfo(mCurrentContext, new ArrayList<Map<String, String>>());
	}

	/**
	 * 現在の期間に対応する、バックグランド画像をリロードする
	 * @param context アプリケーションインスタンス
	 * @param reloadCompletionListener リロード完了通知リスナ
	 */
	public void reloadCurrentPeriodImage(Context context,
			final ReloadTopBGCurrentImageCompletionListener reloadCompletionListener) {
		if(context == null) return;
		mCurrentContext = context.getApplicationContext();

		// A file already cached for the current record is returned at once without a download.
		if(hasCurrentPeriodImage(context)) {
			if(reloadCompletionListener != null) {
				reloadCompletionListener.onReceiveResult(
						true, currentPeriodBGImage(context));
			}
			return;
		}

		// Only one image download runs at a time; a second request gets false plus any cached
		// image.
		if(mImageDownloader != null || mReloadImageListener != null) {
			if(reloadCompletionListener != null) {
				reloadCompletionListener.onReceiveResult(
						false, currentPeriodBGImage(context));
			}
			return;
		}

		Map<String, String> record = currentPeriodImageInfo(context);
		if(record == null || record.isEmpty()) {
			if(reloadCompletionListener != null)
				reloadCompletionListener.onReceiveResult(false,
						currentPeriodBGImage(context));
			return;
		}
		// Stored before the checks below so that the download's handler can notify it.
		mReloadImageListener = reloadCompletionListener;

		String imgName = record.get("ImageName");
		if(imgName == null) {
			if(mReloadImageListener != null)
				mReloadImageListener.onReceiveResult(false,
						currentPeriodBGImage(mCurrentContext));
			mReloadImageListener = null;
			return;
		}

		String fileUrl = BGImageDownloader.URL_BASE_BG_IMAGE + imgName;
		// The placeholder SITUATION_VERSION in the base URL is replaced with the current resource
		// version for this context.
		final String target = fileUrl.replace("SITUATION_VERSION",
				OniApplication.getCurrentResourceVersion(context));
		final File cacheDir = new File(cacheBGImageDirPath());
		File tmpPath;
		tmpPath = new File(cacheDir, imgName);
		// A stale partial file is removed so that the downloader writes a fresh copy to the same
		// path.
		if(tmpPath.exists()) tmpPath.delete();

		mImageDownloader = new BGImageDownloader(target, BaseConnection.REQ_TYPE_HTTP_GET, BGImageDownloader.RES_TYPE_WRITE_STORAGE,
				tmpPath.getAbsolutePath());
		mImageDownloader.setHandler(new HttpConnectionHandler() {
			@Override
			public void onHttpFailed(final int responseCode,
					final HashMap<String, Object> resultMap) {
				mImageDownloader = null;
				if(mReloadImageListener != null)
					mReloadImageListener.onReceiveResult(false,
							currentPeriodBGImage(mCurrentContext));
				mReloadImageListener = null;
				if(mReloadCSVListener != null)
					mReloadCSVListener.onReceiveInfo(false,
							currentPeriodBGImage(mCurrentContext));
				mReloadCSVListener = null;
				mCurrentContext = null;
			}

			@Override
			public void onHttpCompleted(final int responseCode,
					final HashMap<String, Object> resultMap) {

				// By now the caller may have cleared mCurrentContext, so the context captured from
				// this method's argument is used to find the cache directory.
				if(mCurrentContext == null) mCurrentContext = context;
				// Only one listener is notified: a pending record reload takes precedence, and the
				// image listener is called only when there is none.
				if(mReloadCSVListener != null)
					mReloadCSVListener.onReceiveInfo(true,
							currentPeriodBGImage(mCurrentContext));
				else
					if(mReloadImageListener != null)
						mReloadImageListener.onReceiveResult(true,
								currentPeriodBGImage(mCurrentContext));

				mReloadCSVListener = null;
				mReloadImageListener = null;
				mImageDownloader = null;
				mCurrentContext = null;
			}
		});
		// Returns before the download ends; the handler later clears mImageDownloader and both
		// listeners.
		mImageDownloader.execute();
	}

	/*
	 * デフォルトバックグランド画像取得
	 *
	 * @return デフォルトバックグランド画像
	 */
	public Bitmap getDefBGImage(Context context) {
		Bitmap background = null;
		if(context == null) return background;

		background = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.update_ui_bk_michael_default);
		return background;
	}

	/**
	 * TOPBG管理情報をリロードする
	 * @param context アプリケーションコンテキスト
	 * @param reloadCompletionListener リロード完了通知リスナ
	 */
	public void reloadTopBGImageInfo(Context context,
			ReloadTopBGCurrentImageCSVInfoListener reloadCompletionListener) {
		if(context == null) {
			if(reloadCompletionListener != null) {
				reloadCompletionListener.onReceiveInfo(false, currentPeriodBGImage(context));
			}
			return;
		}

		// A second request made while one is pending is answered at once with false and is not
		// queued.
		if(mCSVDownloader != null || mReloadCSVListener != null) {
			if(reloadCompletionListener != null) {
				reloadCompletionListener.onReceiveInfo(false, currentPeriodBGImage(context));
			}
			return;
		}
		mCurrentContext = context;
		mReloadCSVListener = reloadCompletionListener;
		// Deletes any CSV file left in the cache directory under this name, then refreshes the
		// records from MainMenuProvider.
		String fileName = "top_background_" + "jp" + ".csv";
		File cacheDir = context.getCacheDir();
		File tmpFile = new File(cacheDir, fileName);
		if(tmpFile.exists()) tmpFile.delete();
		final MainMenuProvider p =
				MainMenuProvider.getInstance(mCurrentContext.getApplicationContext());
		final List<Map<String, String>> beforeInfos = p.getBackImagesInfo();
		updateBGImageInfo(mCurrentContext, beforeInfos);
		if(hasCurrentPeriodImageInfo(context)) {
			// When the image must be downloaded, mReloadCSVListener stays set and is notified by
			// the download's handler instead of here.
			if(!hasCurrentPeriodImage(context)) {
				reloadCurrentPeriodImage(context, null);
			} else {
				if(mReloadCSVListener != null)
					mReloadCSVListener.onReceiveInfo(true, currentPeriodBGImage(context));
				mReloadCSVListener = null;
			}
		} else {
			// Having no current record still counts as success. The listener is cleared on
			// this branch.
			if(mReloadCSVListener != null)
				mReloadCSVListener.onReceiveInfo(true, currentPeriodBGImage(context));
			mReloadCSVListener = null;
		}
		// Clearing mCurrentContext does not affect a download started above, because its handler
		// falls back to the captured context.
		mCurrentContext = null;
		mCSVDownloader = null;
		return;
	}

	/**
	 * BGIM管理CSV更新処理
	 * @param context アプリケーションコンテキスト
	 * @param infos 新しいCSVファイル内容
	 */
	final void updateBGImageInfo(Context context, List<Map<String, String>> infos) {

		// Returns early on a null context, so neither files nor records change.
		if(context == null) return;
		SharedPreferences shPref = context.getSharedPreferences(
				TOP_BG_RECORD_FILE, Context.MODE_PRIVATE);
		// Calls cacheBGImageDirPath, so mCurrentContext must already be set.
		String cacheDirPath = cacheBGImageDirPath();
		Calendar now = Calendar.getInstance();
		long timeInMillis = now.getTimeInMillis();
		now.setTimeInMillis(timeInMillis + OniApplication.getDistanceTime());
		OniApplication.debugTime(now.getTimeInMillis(), "updateBGImageInfo");

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
		String nowText = simpleDateFormat.format(now.getTime());

		String jsonStr = shPref.getString("TopBGImageInfo", "");
		List<Map<String, String>> currentCSVList = null;
		try {
			currentCSVList = createCSVListFromJsonString(jsonStr);
		} catch (JSONException e1) {
		}
		// Example: stored [A v1, B v1] and new [A v2, B v1 in period] gives no match for A, so A's
		// file is deleted; B matches and is in period, so the loop stops.
		if(currentCSVList != null) {
			for (Map<String, String> map : currentCSVList) {
				String imageName = map.get("ImageName");
				if(imageName == null) continue;
				String version = map.get("Version");
				if(version == null) continue;
				Map<String, String> m = null;
				// A record counts as matching only when both ImageName and Version are equal, so a
				// version bump removes the cached file and forces a new download.
				for (Map<String, String> map_inner : infos) {
					if(map_inner.containsKey("ImageName") && map_inner.containsKey("Version") &&
							map_inner.get("ImageName").equals(imageName) && map_inner.get("Version").equals(version)) {
						m = map_inner;
						break;
					}
				}
				if(m != null) {
					// 期間情報が無い、または期間内の画像に当たった時点で削除処理を終える
					if(!m.containsKey("StartDate") || !m.containsKey("EndDate")) break;
					String startDate = m.get("StartDate").replaceAll("\"", "");
					String endDate = m.get("EndDate").replaceAll("\"", "");
					if(startDate.compareTo(nowText) <= 0 && nowText.compareTo(endDate) <= 0) break;
				}
				// Reached for a stored record with no match in infos, or with a match whose period
				// excludes the current time.
				File file = new File(cacheDirPath, imageName);
				file.delete();
			}
		}

		final String CSV_RECORD_TOP_BACKGROUND_INFO = "TopBGImageInfo";
		try {
			SharedPreferences.Editor editer = shPref.edit();
			// The new list replaces the stored one completely; a JSONException leaves the old
			// value in place.
			editer.putString(CSV_RECORD_TOP_BACKGROUND_INFO,
					createJsonFromCSVList(infos).toString());
			editer.commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * Rebuilds the record list that createJsonFromCSVList saved, reading each array element as an
	 * object and each value as a string. It throws JSONException when the string is not a valid
	 * array.
	 */
	private List<Map<String, String>> createCSVListFromJsonString(String jsonStr) throws JSONException {
		List<Map<String, String>> currentCSVList = new ArrayList<Map<String,String>>();

		JSONArray sharedPreferenceArray = new JSONArray(jsonStr);
		for (int i = 0; i < sharedPreferenceArray.length(); i++) {
			Map<String, String> m = new HashMap<String, String>();
			JSONObject json = sharedPreferenceArray.getJSONObject(i);
			Iterator<String> it = json.keys();
			while(it.hasNext()) {
				final String key = it.next();
				m.put(key, json.getString(key));
			}
			currentCSVList.add(m);
		}
		return currentCSVList;
	}

	/**
	 * Writes each map as one JSON object in list order, so that the first-match search in
	 * currentPeriodImageInfo keeps the CSV row order.
	 */
	private JSONArray createJsonFromCSVList(List<Map<String, String>> infos) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (Map<String, String> map : infos) {
			JSONObject obj = new JSONObject();
			Set<String> set = map.keySet();
			for (String key : set) {
				obj.put(key, map.get(key));
			}
			jsonArray.put(obj);
		}
		return jsonArray;
	}

	/**
	 * CSVファイルからデータを読み込む
	 * 第一引数にCSVファイルのパスを入れると、戻り値としてCSV内容を入れたListが帰る
	 *
	 * @param filePath CSVファイルのパス
	 * @return CSVファイル内容をセットしたList
	 * @throws IOException
	 */
	final List<List<String>> parseCSV(String filePath) throws IOException {

		List<List<String>> return_data_list = new ArrayList<List<String>>();
		String line = "";
		InputStreamReader reader = new InputStreamReader(
				new FileInputStream(filePath), "utf-8");
		BufferedReader buf = new BufferedReader(reader);

		while ((line = buf.readLine()) != null) {
			List<String> data_list_in_row = new ArrayList<>();
			// StringTokenizer skips empty fields, so "a,,b" gives two values, not three, and
			// quoted commas are not treated specially.
			StringTokenizer csvToken = new StringTokenizer(line, ",");
			while (csvToken.hasMoreTokens()) {
				String token = csvToken.nextToken();
				data_list_in_row.add(token); // リストへ追加
			}
			return_data_list.add(data_list_in_row);
		}
		// Reached only when reading succeeds; an IOException thrown while reading propagates to
		// the caller.
		buf.close();
		return return_data_list;
	}

	public void close() {
		// Pending download handlers still run, but they find no listener to call; mImageDownloader
		// stays set until its handler finishes.
		mReloadCSVListener = null;
		mReloadImageListener = null;
	}

}
