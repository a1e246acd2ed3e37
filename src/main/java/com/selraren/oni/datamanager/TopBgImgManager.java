/*
 * Chooses, downloads, decodes and prunes background images cached in the "top_background_img"
 * folder. getValidBgImage picks an entry from the provider's list for a mode and the current time.
 * getCurrentBgImgBitmap decodes that entry's cached file by its imgName. downloadBgImage fetches
 * the file in the background and calls the one stored listener when the file for the tracked
 * request arrives. currentImgDownloading and mListener are shared between callers and the
 * AsyncTask callback, and deleteUnnecessaryImages removes cached files whose names are no longer
 * in the list.
 */
package com.selraren.oni.datamanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.entity.EntityBgImage;
import com.selraren.oni.network.downloader.BGImageDownloader;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * One shared instance holds the name of the download in flight and the single listener to notify,
 * so a later request replaces an earlier caller's listener.
 */
public class TopBgImgManager extends DownloadManager {
    public final String TAG = "TopBgImgManager";
    private static TopBgImgManager sharedManager;

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static TopBgImgManager getInstance() {
        if (sharedManager == null) {
            sharedManager = new TopBgImgManager();
        }
        return sharedManager;
    }

    /**
     * The request whose download is in flight, or null. Its imgName is used to skip a duplicate
     * request and to match the finished file, and onPostExecute clears it.
     */
    private EntityBgImage currentImgDownloading = null;

    /**
     * Returns null when the file is not cached, when BitmapFactory cannot decode it, or on any
     * error such as a null detail; msg only prefixes the log line.
     */
    public Bitmap getCurrentBgImgBitmap(Context context, EntityBgImage detail, String msg) {
        try {
            DebugHelper.log(TAG, msg + "->getCurrentBGImage->" + detail.toString());
            // The cached file is named by imgName, the same name downloadBgImage passes to
            // dlFileIfNotExists, so a finished download is found here.
            File file = FileManager.getCacheFile(context, "top_background_img", detail.imgName);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Khi get background images cho mode hiện tại:
     * 1: Lấy hình hợp lệ đầu tiên có cả start và end
     * 2: Nếu ko có hình nào có start và end, lấy hình hợp lệ đầu tiên ở list
     */
    public EntityBgImage getValidBgImage(Context ctx, int mode, String msg) {
        // Stays null until a valid item of the requested mode is seen. For mode 1 with the list
        // [A(no dates, valid), B(start and end, valid)], A is held first, then B replaces it and
        // the loop stops, so B is returned.
        EntityBgImage detailBgImg_result = null;
        try {
            ArrayList<EntityBgImage> imgList = TopSituationListProvider.getInstance(ctx).getListBgImage();
            if (imgList == null || imgList.isEmpty()) {
                return null;
            }
            // Read once so every item is checked against the same instant.
            String now = DateTimeUtils.getTodayShortDateTimeStr("getValidBgImage");
            for (EntityBgImage item : imgList) {
                if (mode == item.mode) {
                    if (DateTimeUtils.isValidDateTime(now, item)) {
                        if (!TextUtils.isEmpty(item.startDate) && !TextUtils.isEmpty(item.endDate)) {
                            detailBgImg_result = item;
                            break;
                        } else if (detailBgImg_result == null) {
                            detailBgImg_result = item;
                        }
                    }
                }
            }
            DebugHelper.log(TAG, msg + "->getValidBgImage->mode:" + mode + "->" + (detailBgImg_result == null ? "null" : detailBgImg_result.toString()));
            return detailBgImg_result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts one background download of imageRequest into the cache folder, unless a download with
     * the same imgName is already in flight. In both cases listenerDone becomes the only listener.
     */
    public void downloadBgImage(final Context context, final EntityBgImage imageRequest, final String msg, final GetTopBGImageListener listenerDone) {
        try {
            DebugHelper.log(TAG, msg + "->reloadTopBgImage->currentImgDownloading:" + (currentImgDownloading == null ? "null" : currentImgDownloading.toString()));
            DebugHelper.log(TAG, msg + "->reloadTopBgImage->imageRequest:" + imageRequest.toString());
            if (currentImgDownloading != null) {
                // When the same name is requested again, only the listener is swapped, so the
                // running task reports to the new caller and no second task starts.
                if (currentImgDownloading.imgName.equals(imageRequest.imgName)) {//comparing names using equals, not ==
                    //no need download again
                    this.mListener = listenerDone;
                    return;
                }
            }
            // Set before the task starts. If a different image is requested while an older one
            // downloads, the older task's file name no longer matches currentImgDownloading, so it
            // finishes silently and leaves the field alone.
            this.mListener = listenerDone;
            // Recorded before the task starts so that a repeated call made meanwhile takes the
            // early return above.
            currentImgDownloading = imageRequest;
            final String imageName = imageRequest.imgName;
            // The download URL is the base URL with its "SITUATION_VERSION" placeholder replaced
            // by the current resource version.
            final String urlString = BGImageDownloader.URL_BASE_BG_IMAGE.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
            final File folderSave = FileManager.createCacheFileDir(context, "top_background_img");
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... voids) {
                    try {
                        // Returns null on any failure, which makes onPostExecute skip the
                        // callback.
                        return DownloadManager.dlFileIfNotExists(folderSave, imageName, urlString, msg + "->downloadBgImage");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(File f) {
                    super.onPostExecute(f);
                    try {
                        if (mListener != null &&
                                f != null &&
                                f.exists() &&
                                currentImgDownloading != null &&
                                currentImgDownloading.imgName.equals(f.getName())) { //comparing names using equals, not ==
                            mListener.onDownloadTopBgFinished();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Cleared after completion, whether it succeeded or not, when this task's
                    // image is still the tracked one, so the next request starts a new download.
                    if (currentImgDownloading == imageRequest) {
                        currentImgDownloading = null;
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a bundled drawable into a new bitmap on each call, with no caching.
     */
    public Bitmap getDefBGImage(Context ctx) {
        return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bk_michael);
    }

    /**
     * A single callback with no arguments; the receiver must fetch the bitmap itself, for example
     * through getValidBgImage and getCurrentBgImgBitmap.
     */
    public interface GetTopBGImageListener {
        public void onDownloadTopBgFinished();
    }

    /**
     * Only one listener at a time: each downloadBgImage call replaces it and close() clears it.
     */
    private GetTopBGImageListener mListener;

    /**
     * The pending download keeps running and still resets currentImgDownloading; only its callback
     * is suppressed.
     */
    public void close() {
        mListener = null;
    }

    /**
     * Deletes every cached file whose name is not an imgName in the provider's list. With files
     * {a.jpg, b.jpg, c.jpg} and list names {a.jpg, c.jpg}, only b.jpg is deleted. If the list is
     * null or empty, every file in the folder is deleted.
     */
    public static void deleteUnnecessaryImages(Context context) {
        try {
            File file = FileManager.getCacheFileDir(context, "top_background_img");
            if (!file.exists()) {
                return;
            }
            String[] arrayString = file.list();
            if (arrayString == null || arrayString.length == 0) {
                return;
            }

            // A set makes each removal a direct lookup, and duplicate names in the list do no
            // harm.
            HashSet<String> hashSetCurrentCache = new HashSet<String>(Arrays.asList(arrayString));

            ArrayList<EntityBgImage> imgList = TopSituationListProvider.getInstance(context).getListBgImage();
            if (imgList != null && !imgList.isEmpty()) {
                for (EntityBgImage entity : imgList) {
                    hashSetCurrentCache.remove(entity.imgName);
                }
            }
            if (!hashSetCurrentCache.isEmpty()) {//delete it
                Iterator iterator = hashSetCurrentCache.iterator();
                while (iterator.hasNext()) {
                    String keyName = (String) iterator.next();
                    // The result of delete is ignored, so a file that cannot be removed stays
                    // without any report.
                    new File(file, keyName).delete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
