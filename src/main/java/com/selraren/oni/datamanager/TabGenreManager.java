/*
 * Records which genre tabs have been shown, using PrefTabGenreManager, and caches tab images in
 * the tab_genre_image cache directory. A tab counts as shown once saveTabGenreShowed writes a
 * value under its id, because isShowedTabGenre only checks whether that key is present.
 * downloadTabGenreImageIfNeed fetches each tab's image in the background from the tab URL with the
 * current resource version filled in, and getTabGenreImage later looks these files up by name.
 */
package com.selraren.oni.datamanager;

import android.content.Context;
import android.os.AsyncTask;

import com.selraren.oni.OniApplication;
import com.selraren.oni.datamanager.preferences.PrefTabGenreManager;
import com.selraren.oni.entity.TabGenre;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.util.List;

public class TabGenreManager extends DownloadManager {

	public static final String TAB_GENRE1 = "genre1";

	public static void saveTabGenreShowed(Context context, TabGenre tabGenre) {
		try {
			PrefTabGenreManager.getInstance(context).writeInt(tabGenre.getId(), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isShowedTabGenre(Context context, TabGenre tabGenre) {
		try {
			return PrefTabGenreManager.getInstance(context).containsKey(tabGenre.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public interface OnLoadImageTabGenre {
		void onFinish();
	}

	/**
	 * The listener is called only when every tab has been processed without an exception; after a
	 * failure it is never called.
	 */
	public static void downloadTabGenreImageIfNeed(final Context context, final OnLoadImageTabGenre listener) {
		try {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						List<TabGenre> listTabGenre = TopSituationListProvider.getInstance(context).getListTabGenre();
						String urlDir = "http://assets.example/oniden/SITUATION_VERSION/tab/android/jp/";
						urlDir = urlDir.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
						File toDirTabGenre = FileManager.createCacheFileDir(context, "tab_genre_image");
						for (TabGenre tabGenre : listTabGenre) {
							DownloadManager.dlFileIfNotExists(toDirTabGenre, tabGenre.tabImgName, urlDir, "TabGenreImage");
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean isSuccess) {
					super.onPostExecute(isSuccess);
					if (isSuccess) {
						if (listener != null) {
							listener.onFinish();
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the tab image is not cached or when the lookup throws.
	 */
	public static File getTabGenreImage(Context context, String tabName) {
		try {
			DebugHelper.log("getTabGenreImage", tabName);
			File file = FileManager.getCacheFile(context, "tab_genre_image", tabName);
			return file.exists() ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
