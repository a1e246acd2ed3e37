/*
 * Records which genre tabs have been shown in a private preference file, keyed by genre name plus
 * version. Tab images are kept in a "tab_genre_image" folder under the app cache.
 * downloadTabGenreImageIfNeed runs on AsyncTask's thread pool, walks the tab list from
 * TopSituationListProvider, and fetches each image not yet cached from a URL built with the
 * current resource version; getTabGenreImage then returns the cached file. Each file path built
 * from a tab image name is checked to stay inside the cache folder before it is read or written.
 */
package com.selraren.oni.tabgenre;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniApplication;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TabGenreManager {
    /**
     * Name of the SharedPreferences file that holds the shown flags.
     */
    private static final String TAB_GENRE_MANAGER = "tab_genre_manager";

    public static final String TAB_GENRE1 = "genre1";

    public static void saveTabGenreShowed(Context context, String genreName, String version) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(TAB_GENRE_MANAGER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The stored value is never read; only the key's presence matters to isShowedTabGenre.
            // For genre "genre1" and version "3" the key is "genre13".
            editor.putInt(genreName + version, 1);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isShowedTabGenre(Context context, String genreName, String version) {
        boolean isShowed = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(TAB_GENRE_MANAGER, Context.MODE_PRIVATE);
            // Presence of the key alone marks the tab as shown. Any preference error leaves the
            // result false.
            if (prefs.contains(genreName + version)) {
                isShowed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowed;
    }

    /**
     * Creates the folder on demand so callers can build file paths in it right away.
     */
    private static File cacheTabGenreImageDirPath(Context context) {
        File cacheDir = context.getCacheDir();
        cacheDir = new File(cacheDir, "tab_genre_image");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Used in finally blocks so that a close failure is logged rather than thrown over the
     * download's outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The trailing separator
     * keeps a sibling such as "tab_genre_image2/x" from matching the "tab_genre_image" prefix. A
     * name like "../x" resolves outside the folder and gives false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public static File getTabGenreImage(Context context, String localFilePath, String version) {
        return null;
    }

    /**
     * Returns the cached image only if it already exists inside the cache folder. A missing file,
     * an outside path or any exception gives null.
     */
    public static File getTabGenreImage(final Context context, String localFilePath) {
        try {
            DebugHelper.log("getTabGenreImage", localFilePath);
            File dir = cacheTabGenreImageDirPath(context);

            File file = new File(dir, localFilePath);
            if (isInsideDir(dir, file) && file.exists()) {
                return file;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts the background download and returns at once. onFinish runs on the main thread once
     * the loop completes without an exception escaping it.
     */
    public static void downloadTabGenreImageIfNeed(final Context context,
                                                   final OnLoadImageTabGenre listener) {
        try {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        List<TabGenre> listTabGenre = TopSituationListProvider.getInstance(context)
                                .getListTabGenre();

                        // A failure on one image is caught inside the loop, so the remaining tabs
                        // are still tried.
                        for (TabGenre t : listTabGenre) {
                            File dir = cacheTabGenreImageDirPath(context);
                            File file = new File(dir, t.tabImgName);
                            if (!isInsideDir(dir, file)) {
                                continue;
                            }

                            // An existing file counts as cached and is not refreshed here, even if
                            // the resource version has changed.
                            if (!file.exists()) {
                                HttpURLConnection con = null;
                                InputStream is = null;
                                OutputStream os = null;
                                boolean complete = false;
                                try {
                                    // setFollowRedirects is a static setting. It turns off
                                    // redirect following for every HttpURLConnection created
                                    // afterwards in the process, not only this one.
                                    HttpURLConnection.setFollowRedirects(false);
                                    String tabImageBaseUrl = "http://media.example/oniden/SITUATION_VERSION/tab/android/jp/"
                                            .replace("SITUATION_VERSION",
                                                    OniApplication.getCurrentResourceVersion(context));
                                    // The tab image name is appended to the base path after the
                                    // resource version is substituted in.
                                    URL url = new URL(tabImageBaseUrl + t.tabImgName);
                                    con =
                                            (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                    // The HEAD request checks that the image exists before
                                    // anything is written. Any status other than 200, redirects
                                    // included, skips the download.
                                    con.setRequestMethod("HEAD");
                                    int responseCode = con.getResponseCode();

                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        con.connect();
                                        is = FirebasePerfUrlConnection.openStream(url);
                                        os = new FileOutputStream(file);

                                        byte[] data = new byte[1024];
                                        int count = 0;
                                        while ((count = is.read(data)) != -1) {
                                            os.write(data, 0, count);
                                        }
                                        os.flush();
                                        os.close();
                                        is.close();
                                        complete = true;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } finally {
                                    closeQuietly(is);
                                    closeQuietly(os);
                                    if (con != null) {
                                        con.disconnect();
                                    }
                                    // A download that threw or was skipped leaves no file behind,
                                    // so a partial file cannot pass the exists check on the next
                                    // run.
                                    if (!complete) {
                                        file.delete();
                                    }
                                }

                                DebugHelper.log("TabGenreImage", t.tabImgName + " ~> exists(): " + file.exists());
                            }
                        }

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);

                    // A false result, which comes from an exception outside the per-image
                    // handling, skips the callback; the listener may also be null.
                    if (result) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnLoadImageTabGenre {
        void onFinish();
    }
}
