/*
 * Keeps the list of pickup entries with their images cached on disk, and turns it into at most
 * four entries currently on display. reloadPickupData stages the entries from MainMenuProvider,
 * then downloads missing images one at a time: each download callback calls
 * downloadNextPickupDataImage again until no entry lacks its file. The staged list then becomes
 * the published one, files no entry refers to are deleted and the listener hears success.
 * pickupDataList filters the published list by date window, loading bitmaps from the cache
 * directory or marking native ad slots.
 */
package com.selraren.oni.pickup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniApplication;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.network.BGImageDownloader;
import com.selraren.oni.network.BaseConnection;
import com.selraren.oni.network.HttpConnectionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class PickupDataManager {

    private static PickupDataManager sSharedManager;

    private static final String PICKUP_PREF_XML_NAME = "pickupInfo";
    private static final String PICKUP_IMAGE_DIR_FOR_LOCAL = "pickup_tmp_img";
    private static final String PICKUP_IMAGE_DIR_IN_INFO_DIR_FOR_URL = "img";
    private static final String PICKUP_INFO_DIR_FOR_URL = "top_pickup";
    private static final String PICKUP_INFO_CSV_FILE_NAME_PREFIX = "android_top_pickup";
    private static final String PICKUP_INFO_CSV_FILE_EXTENSION = ".csv";

    private Context mCurrentContext;
    private ReloadPickupDataListener mDataListener;
    /**
     * Index in mTmpPickupDataList of the entry being downloaded, or -1 before any target;
     * downloadNextPickupDataImage compares it with its previous value to detect that nothing is
     * left.
     */
    private int mImageDownloadTargetIndex;
    /**
     * Null until a reload finishes, and again after clearAllPickupData; an entry gains
     * SavedImageName once its image file is on disk.
     */
    private List<Map<String, String>> mPickupDataList;
    /**
     * Staging list filled during a reload and swapped into mPickupDataList only when the image
     * scan has run to the end.
     */
    private List<Map<String, String>> mTmpPickupDataList;
    /**
     * Set before each download and cleared in both callbacks, so isPickupDataLoading is true while
     * a request is in flight and blocks a second reload.
     */
    private BGImageDownloader mImageDownloader;

    public static PickupDataManager getInstance(){
        if(sSharedManager == null) {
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
     * A null context, or a reload already in progress, reports false to the listener at once and
     * changes nothing. The context and listener are kept until the reload ends, and the index
     * starts at -1 so the first entry examined is 0.
     */
    public void reloadPickupData(Context context, ReloadPickupDataListener listener) {
        if(context == null) {
            if(listener != null) {
                listener.onCompletion(false);
            }
            return;
        }

        if(isPickupDataLoading() == true) {
            if(listener != null) {
                listener.onCompletion(false);
            }
            return;
        }

        mCurrentContext = context;
        mDataListener = listener;

        MainMenuProvider provider = MainMenuProvider.getInstance(context.getApplicationContext());
        mTmpPickupDataList = provider.getPickupInfo();

        mImageDownloadTargetIndex = -1;
        downloadNextPickupDataImage();
    }

    /**
     * Scans forward from the last target, recording SavedImageName for each entry whose file
     * already exists and stopping at the first entry whose file is missing. Example: three
     * entries, with files only for 0 and 2; the first call marks 0 and targets 1, and after that
     * download the next call marks 2, finds no target and ends the reload. Entries without
     * ImageName are passed over and never get a saved name.
     */
    private void downloadNextPickupDataImage() {
        if(mTmpPickupDataList == null) {
            return;
        }

        int prevTargetIndex = mImageDownloadTargetIndex;
        int index = prevTargetIndex + 1;
        if(index < mTmpPickupDataList.size()) {
            File dir = imageSaveDir();
            while(index < mTmpPickupDataList.size()) {
                Map<String, String> pickupData = mTmpPickupDataList.get(index);
                String imageName = imageNameFromPickupDataInfo(pickupData);
                if(imageName != null) {
                    File imageFile = new File(dir, imageName);
                    if(imageFile.exists() == false) {
                        mImageDownloadTargetIndex = index;
                        break;
                    }
                    else {
                        pickupData.put("SavedImageName", imageName);
                    }
                }
                ++index;
            }
        }
        // no new download target found
        if(mImageDownloadTargetIndex == prevTargetIndex) {
            endDownloadPickupImage();
        }
        else {
            loadPickupImage(mTmpPickupDataList.get(mImageDownloadTargetIndex));
        }
    }

    /**
     * Publishes the staged list even when some downloads failed; those entries just lack
     * SavedImageName. The listener is called once and then dropped, so a later reload cannot
     * notify it again.
     */
    private void endDownloadPickupImage() {
        mPickupDataList = mTmpPickupDataList;

        mTmpPickupDataList = null;
        mImageDownloadTargetIndex = -1;

        removeUnnecessaryImage();

        if(mDataListener != null) {
            mDataListener.onCompletion(true);
        }
        mDataListener = null;
    }

    /**
     * Deletes each file in the cache directory whose name matches no SavedImageName in the
     * published list; with no list, as after clearAllPickupData, every file goes. Nothing happens
     * before a context is set, since imageSaveDir then returns null.
     */
    private void removeUnnecessaryImage() {
        File dir = imageSaveDir();
        if(dir == null) {
            return;
        }

        File[] targetFiles = dir.listFiles();
        if(targetFiles == null) {
            return;
        }

        for(File imageFile : targetFiles) {
            boolean isNecessary = false;
            if(mPickupDataList != null) {
                for(Map<String, String> pickupData : mPickupDataList) {
                    if (pickupData.get("SavedImageName") == null) { continue; }
                    // Both names are normalized to NFC, so a composed and a decomposed spelling of
                    // the same name count as equal.
                    String normalizedImageName = Normalizer.normalize(pickupData.get("SavedImageName"), Normalizer.Form.NFC);
                    String normalizedImageFileName = Normalizer.normalize(imageFile.getName(), Normalizer.Form.NFC);
                    if (normalizedImageName.equals(normalizedImageFileName)) {
                        isNecessary = true;
                        break;
                    }
                }
            }
            if(isNecessary == false) {
                imageFile.delete();
            }
        }
    }

    private void loadPickupImage(Map<String, String> pickupData) {
        String imageName = imageNameFromPickupDataInfo(pickupData);

        // The download URL is the pickup image base plus ImageName, with the "SITUATION_VERSION"
        // placeholder replaced by the current resource version; the response is written to the
        // cache file of that name.
        String imageUrl =
                (BGImageDownloader.URL_BASE_PICKUP_IMAGE + imageName)
                        .replace(
                                "SITUATION_VERSION",
                                OniApplication.getCurrentResourceVersion(mCurrentContext)
                        );

        File dir = imageSaveDir();
        final File imageFile = new File(dir, imageName);
        // A leftover file is removed first, so the file exists again only if this download writes
        // it.
        if(imageFile.exists() == true) {
            imageFile.delete();
        }

        mImageDownloader = new BGImageDownloader(
                imageUrl,
                BaseConnection.REQ_TYPE_HTTP_GET,
                BGImageDownloader.RES_TYPE_WRITE_STORAGE,
                imageFile.getAbsolutePath()
        );
        mImageDownloader.setHandler(new HttpConnectionHandler() {
            @Override
            public void onHttpFailed(int statusCode, HashMap<String, Object> info) {
                // On failure the entry keeps no SavedImageName and the scan moves on to the next
                // entry, so one bad image does not stop the reload.
                mImageDownloader = null;
                downloadNextPickupDataImage();
            }

            @Override
            public void onHttpCompleted(int statusCode, HashMap<String, Object> info) {
                // mImageDownloadTargetIndex still holds this download's entry, because the next
                // scan has not started yet.
                Map<String, String> pickupData = mTmpPickupDataList.get(mImageDownloadTargetIndex);
                pickupData.put("SavedImageName", imageFile.getName());

                mImageDownloader = null;
                downloadNextPickupDataImage();
            }
        });
        mImageDownloader.execute();
    }

    private String imageNameFromPickupDataInfo(Map<String, String> pickupData) {
        return pickupData.get("ImageName");
    }

    /**
     * Returns the pickup subdirectory of the app cache, creating it when it is absent, or null
     * when no reload has supplied a context.
     */
    private File imageSaveDir() {
        if (mCurrentContext == null){
            return null;
        }
        File dir = mCurrentContext.getCacheDir();
        File dirSaveImg = new File(dir, PICKUP_IMAGE_DIR_FOR_LOCAL);

        if (!dirSaveImg.exists()) {
            dirSaveImg.mkdir();
        }
        return dirSaveImg;
    }

    /**
     * Clears the published list, so isPickupDataLoaded turns false, then deletes every cached
     * image.
     */
    public void clearAllPickupData() {
        mPickupDataList = null;
        removeUnnecessaryImage();
    }

    /**
     * Keeps list order and stops at four entries. The current time is the system clock plus the
     * getDistanceTime offset.
     */
    public List<PickupData> pickupDataList() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = new Date(System.currentTimeMillis() + OniApplication.getDistanceTime());
        OniApplication.debugTime(now.getTime(), "pickupDataList");
        String nowStr = sdf.format(now);
        File imageDir = imageSaveDir();

        List<PickupData> result = new ArrayList<PickupData>();

        if (mPickupDataList == null || mPickupDataList.size() == 0) {
            return result;
        }

        int position = 1;
        for (Map<String, String> tmpPickupData : mPickupDataList) {
            String startStr = tmpPickupData.get("StartDate");
            String endStr = tmpPickupData.get("EndDate");

            // With the quotes stripped, the fixed-width "yyyy-MM-dd HH:mm" strings compare
            // lexically in the same order as in time, and both ends of the window are inclusive.
            startStr = startStr.replaceAll("\"", "");
            endStr = endStr.replaceAll("\"", "");

            if (startStr.compareTo(nowStr) <= 0 && nowStr.compareTo(endStr) <= 0) {
                // 掲載中であれば、Listに追加する。

                if ("ads:GoogleNativeAds".equals(tmpPickupData.get("LinkURL"))) {
                    PickupData pickupData = new PickupData();
                    pickupData.setBitmap(null);
                    try {
                        // DisplayTime is in seconds: "8" gives 8000. A missing or non-numeric
                        // value makes parseInt throw and falls back to 6000, and setSwitchTime
                        // raises anything below 1000, so "0" gives 1000.
                        pickupData.setSwitchTime(Integer.parseInt(tmpPickupData.get("DisplayTime")) * 1000);
                    } catch (NumberFormatException e) {
                        pickupData.setSwitchTime(6 * 1000);
                    }
                    pickupData.setLinkUrl(tmpPickupData.get("LinkURL"));
                    try {
                        pickupData.setStartDate(sdf.parse(startStr));
                        pickupData.setEndDate(sdf.parse(endStr));
                    } catch (ParseException e) {}

                    // adsFacebook is a percentage. 100 always sets the flag. 1 to 99 sets it when
                    // nextInt(100), which returns 0 to 99, is below it; for 30 that is 0 to 29, or
                    // 30 chances in 100. Zero or a negative value leaves it false. A non-numeric
                    // value throws inside the try and leaves the flag false, although percentFb
                    // has already been stored.
                    boolean isLoadFbFirstTmp = false;
                    try {
                        if (tmpPickupData.containsKey("adsFacebook")) {
                            String percentFacebookNative = tmpPickupData.get("adsFacebook");
                            DebugHelper.log("PickupDataManager", "percentFacebookNative:"+percentFacebookNative);
                            if (!TextUtils.isEmpty(percentFacebookNative)) {
                                int percent = 0;
                                pickupData.percentFb = percentFacebookNative;
                                percent = Integer.parseInt(percentFacebookNative);
                                if (percent > 0) {
                                    if (percent == 100) {
                                        isLoadFbFirstTmp = true;
                                    } else {
                                        Random rand = new Random();
                                        int random = rand.nextInt(100);
                                        DebugHelper.log("PickupDataManager", "random:"+random);
                                        if (random < percent) {
                                            isLoadFbFirstTmp = true;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {}

                    // Only native slots advance position, so they are numbered 1, 2, and so on in
                    // the order they are added.
                    pickupData.setPositionNative(position);
                    position++;
                    pickupData.setIsNative(true);
                    pickupData.setIsLoadFbFirst(isLoadFbFirstTmp);
                    result.add(pickupData);
                    if (result.size() >= 4) {
                        break;
                    }
                } else {
                    // Entries whose image never downloaded, or whose file cannot be decoded, are
                    // skipped and do not count toward the limit of four.
                    String imageName = tmpPickupData.get("SavedImageName");

                    if (imageName == null) {
                        continue;
                    }

                    File imageFile = new File(imageDir, imageName);
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    if (bitmap == null) {
                        continue;
                    }

                    PickupData pickupData = new PickupData();
                    pickupData.setBitmap(bitmap);
                    pickupData.savedImageName = imageName;
                    try {
                        pickupData.setSwitchTime(Integer.parseInt(tmpPickupData.get("DisplayTime")) * 1000);
                    } catch (NumberFormatException e) {
                        pickupData.setSwitchTime(6 * 1000);
                    }
                    pickupData.setLinkUrl(tmpPickupData.get("LinkURL"));
                    try {
                        pickupData.setStartDate(sdf.parse(startStr));
                        pickupData.setEndDate(sdf.parse(endStr));
                    } catch (ParseException e) {}

                    result.add(pickupData);
                    if (result.size() >= 4) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    public static interface ReloadPickupDataListener {
        public void onCompletion(boolean isSuccess);
    }

    /**
     * Reads the file as UTF-8 and splits each line on commas with StringTokenizer, which drops
     * empty fields: "a,,b" yields [a, b]. Commas inside quotes are split like any other.
     */
    private List<List<String>> parseCSV(String filepath) throws IOException {
        List<List<String>> result;
        result = new ArrayList<List<String>>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "utf-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            List<String> row = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(line, ",");
            while (st.hasMoreTokens()) {
                row.add(st.nextToken());
            }
            result.add(row);
        }
        in.close();
        return result;
    }

    /**
     * One displayable pickup, either a bitmap entry or a native ad slot, with its link, date
     * window and switch time in milliseconds.
     */
    public static class PickupData {
        private Bitmap mBitmap;
        private String mLinkUrl;
        private Date mStartDate;
        private Date mEndDate;
        private int mSwitchTime;
        private boolean mIsNative = false;
        private boolean mIsLoadFbFirst = false;
        /**
         * Set only for bitmap entries; equals compares it when the entry is not native.
         */
        public String savedImageName;
        /**
         * Raw adsFacebook text, set only for native slots that had a non-empty value.
         */
        public String percentFb;
        private int positionNative = 1;

        public void setPositionNative(int positionNative) {
            DebugHelper.log("setPositionNative", "~>"+positionNative);
            this.positionNative = positionNative;
        }

        public int getPositionNative() {
            return positionNative;
        }

        public void setIsNative(boolean isNative) {
            this.mIsNative = isNative;
        }

        public boolean isNative() {
            return mIsNative;
        }

        public void setIsLoadFbFirst(boolean isLoadFbFirst) {
            this.mIsLoadFbFirst = isLoadFbFirst;
        }

        public boolean isLoadFbFirst() {
            return mIsLoadFbFirst;
        }

        public Bitmap getBitmap()
        {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap)
        {
            this.mBitmap = bitmap;
        }

        public String getLinkUrl()
        {
            return mLinkUrl;
        }

        public void setLinkUrl(String link)
        {
            this.mLinkUrl = link;
        }

        public Date getStartDate()
        {
            return mStartDate;
        }

        public void setStartDate(Date date)
        {
            this.mStartDate = date;
        }

        public Date getEndDate()
        {
            return mEndDate;
        }

        public void setEndDate(Date date)
        {
            this.mEndDate = date;
        }

        public int getSwitchTime()
        {
            return this.mSwitchTime;
        }

        public void setSwitchTime(int time)
        {
            // Every stored switch time is at least 1000 milliseconds.
            if (time < 1000) {
                time = 1000;
            }
            this.mSwitchTime = time;
        }

        /**
         * Compares link, dates, switch time and native flag, then percentFb for native slots or
         * savedImageName for bitmap entries; bitmaps are not compared. Any exception, such as a
         * null field on this side or a null argument, is caught and gives false. It overloads
         * Object.equals, so it is chosen only when the argument's static type is PickupData.
         */
        public boolean equals(PickupData actualPickupData)
        {
            try {
                boolean isSame = true;
                if ( ! mLinkUrl.equals( actualPickupData.mLinkUrl )) {
                    isSame = false;
                } else if ( ! mStartDate.equals( actualPickupData.mStartDate )) {
                    isSame = false;
                } else if (! mEndDate.equals(actualPickupData.mEndDate)) {
                    isSame = false;
                } else if (mSwitchTime != actualPickupData.mSwitchTime) {
                    isSame = false;
                } else if (mIsNative != actualPickupData.mIsNative){
                    isSame = false;
                } else {
                    if (mIsNative) {
                        if (! percentFb.equals( actualPickupData.percentFb)) {
                            isSame = false;
                        }
                    } else {
                        if (! savedImageName.equals( actualPickupData.savedImageName)) {
                            isSame = false;
                        }
                    }
                }
                return isSame;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
