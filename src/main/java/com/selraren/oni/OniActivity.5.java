package com.selraren.oni;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.nativead.GCNativeAdJ;
import com.selraren.oni.eventlist.EventsManagerFragment;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.network.UnZipFile;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.situationlist.obj.EventEntity;
import com.selraren.oni.situationlist.obj.EventTheme;
import com.selraren.oni.situationlist.obj.LocationEntity;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.splash.GCSplashActivityJ;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main host activity. Keeps tab and list-position state across recreation, tracks which native ads
 * have loaded, downloads event themes and caches the cleared-mission list.
 */
public class OniActivity extends FragmentActivity implements FragmentConstant, LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

    protected SharedPreferences sharedPreferences;
    private boolean needReFetchRemoteConfig = false;
    private boolean isShowedGCNoticeForPushMessage = false;
    private boolean isWaitingNetworkAvailable = false;
    private EventTheme currentEventTheme;
    private OnEventThemeChangeListener mOnEventThemeChangeListener;
    private GCNativeAdJ mNativeAd;

    private int mCurrentTabId = -1;
    private int mDefaultTabId = -1;

    private AsyncTask taskDLTheme;
    private boolean mIsLoadedNative = false;

    private boolean mIsLoadedNative2 = false;
    private boolean mIsLoadedNative3 = false;
    private boolean mIsLoadedNative4 = false;

    private int mCurrentPositionTopList;
    private int mCurrentOffsetTopList;

    // Cleared mission event ids, stored as "$id1$id2$..."
    private String mapListMissionClear = "";
    public interface OnEventThemeChangeListener {
        void onEventThemeChange();
    }

    /**
     * Picks the theme to show now, based on the saved theme and the provider's list. It downloads
     * the theme's package when it is new or incomplete, and otherwise notifies the listener.
     */
    private void checkAndSetCurrentEventTheme(OnEventThemeChangeListener onEventThemeChangeListener) {
        try {
            mOnEventThemeChangeListener = onEventThemeChangeListener;
            EventTheme currentEvenTheme = getCurrentEventTheme();
            List<EventTheme> lstEvenTheme = TopSituationListProvider.getInstance(this).getListEventThemes();
            EventTheme nextEventTheme = null;
            // Every date check below uses this clock, shifted by OniApplication.getDistanceTime(),
            // rather than the raw device time.
            long currentTime = System.currentTimeMillis() + OniApplication.getDistanceTime();
            OniApplication.debugTime(currentTime, "checkAndSetCurrentEventTheme");
            // Parses with the default time zone. A malformed date throws ParseException, which
            // ends the whole check without calling the listener.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            long currentStartDateTime = 0;
            boolean needChangeEvenTheme = false;
            if (currentEvenTheme != null) {
                if (!TextUtils.isEmpty(currentEvenTheme.startDate)) {
                    // A saved theme whose start is still in the future is cleared and counts as a
                    // change.
                    if(currentTime < mSimpleDateFormat.parse(currentEvenTheme.startDate).getTime()) {
                        saveCurrentTheme(null);
                        needChangeEvenTheme = true;
                        currentEvenTheme = null;
                    }
                }
                if (currentEvenTheme != null && !TextUtils.isEmpty(currentEvenTheme.endDate)) {
                    currentStartDateTime = mSimpleDateFormat.parse(currentEvenTheme.endDate).getTime();
                    if (currentTime > currentStartDateTime) {
                        saveCurrentTheme(null);
                        needChangeEvenTheme = true;
                        currentEvenTheme = null;
                    }
                }
            }
            // The current theme stays unless the loop finds a live theme that ends earlier.
            nextEventTheme = currentEvenTheme;

            for (EventTheme eventTheme : lstEvenTheme) {
                if (!TextUtils.isEmpty(eventTheme.startDate)) {
                    if (currentTime < mSimpleDateFormat.parse(eventTheme.startDate).getTime()) {
                        continue;
                    }
                }

                long checkEndDateTime=0;
                if(!TextUtils.isEmpty(eventTheme.endDate)) {
                    checkEndDateTime = mSimpleDateFormat.parse(eventTheme.endDate).getTime();
                    if (currentTime > checkEndDateTime) {
                        continue;
                    }
                }

                if (nextEventTheme==null) {
                    nextEventTheme = eventTheme;
                    needChangeEvenTheme = true;
                } else if (currentStartDateTime > checkEndDateTime){
                    nextEventTheme = eventTheme;
                    needChangeEvenTheme = true;
                    currentStartDateTime = checkEndDateTime;
                }
            }

            if (nextEventTheme != null) {
                // Compares the currentEventTheme field, not the local currentEvenTheme, with the
                // chosen theme. If the packageSet is the same, the cached files are checked and
                // the download is skipped when they are all present.
                if ((currentEventTheme != null) && currentEventTheme.packageSet.equals(nextEventTheme.packageSet)) {
                    // The extracted folder is named after the zip without its last four
                    // characters, e.g. "spring.zip" -> "spring". A packageSet shorter than four
                    // characters throws here and is caught below.
                    File outPutDirPath = new File(getCacheEventThemeDirPath(), nextEventTheme.packageSet.substring(0, nextEventTheme.packageSet.length() - 4));
                    boolean needDLThemeZip = !outPutDirPath.exists();
                    // Any missing or unnamed asset forces a fresh download. The chain stops at the
                    // first missing asset.
                    if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.bg) || !new File(outPutDirPath, nextEventTheme.bg).exists())) {
                        needDLThemeZip = true;
                    } else if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.btnAcquired) || !new File(outPutDirPath, nextEventTheme.btnAcquired).exists())) {
                        needDLThemeZip = true;
                    } else if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.btnUnacquired) || !new File(outPutDirPath, nextEventTheme.btnUnacquired).exists())) {
                        needDLThemeZip = true;
                    } else if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.btnDetail) || !new File(outPutDirPath, nextEventTheme.btnDetail).exists())) {
                        needDLThemeZip = true;
                    } else if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.btnDenial) || !new File(outPutDirPath, nextEventTheme.btnDenial).exists())) {
                        needDLThemeZip = true;
                    } else if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.btnReceive) || !new File(outPutDirPath, nextEventTheme.btnReceive).exists())) {
                        needDLThemeZip = true;
                    } else if (!needDLThemeZip && (TextUtils.isEmpty(nextEventTheme.logo) || !new File(outPutDirPath, nextEventTheme.logo).exists())) {
                        needDLThemeZip = true;
                    }
                    if (needDLThemeZip) {
                        doDLThemeZip(nextEventTheme);
                    } else {
                        // The listener fires only on a real change and is released either way. On
                        // the download paths it stays set and is neither called nor released here.
                        if (mOnEventThemeChangeListener != null) {
                            if (needChangeEvenTheme) {
                                mOnEventThemeChangeListener.onEventThemeChange();
                            }
                            releaseEventThemeChangeListener();
                        }
                    }
                } else {
                    doDLThemeZip(nextEventTheme);
                }
            } else {
                if (mOnEventThemeChangeListener != null) {
                    if (needChangeEvenTheme) {
                        mOnEventThemeChangeListener.onEventThemeChange();
                    }
                    releaseEventThemeChangeListener();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder on demand. A failed mkdirs is not detected here.
     */
    private File getCacheEventThemeDirPath() {
        File cacheDir = getCacheDir();
        File outPutDirPath = new File(cacheDir, "event_theme");
        if (!outPutDirPath.exists()) {
            outPutDirPath.mkdirs();
        }
        return outPutDirPath;
    }


    private void doDLThemeZip(EventTheme eventTheme) {
        try {
            // When offline, the download is skipped silently and nothing retries it.
            if (!NetworkCheck.isOnline(this))
                return;
            // Only the newest download may finish. A task cancelled with cancel(true) never
            // reaches onPostExecute, so it cannot overwrite the theme.
            if (taskDLTheme != null) {
                taskDLTheme.cancel(true);
            }
            taskDLTheme = new AsyncTask<EventTheme, Void, EventTheme>() {
                @Override
                protected EventTheme doInBackground(EventTheme[] eventThemes) {
                    EventTheme eventTheme = eventThemes[0];

                    try {
                        // This is a static setting, so it disables redirects for every
                        // HttpURLConnection in the process. A 3xx answer to the HEAD probe then
                        // counts as a failure.
                        HttpURLConnection.setFollowRedirects(false);
                        String url = "https://contents.example/oniden/SITUATION_VERSION/thema/zip/".replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(OniActivity.this));
                        URL urlRequest = new URL(url + eventTheme.packageSet);
                        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlRequest.openConnection());
                        // The HEAD probe only decides whether to download. The body is fetched by
                        // a second request in openStream below.
                        con.setRequestMethod("HEAD");
                        boolean responseOK = con.getResponseCode() == HttpURLConnection.HTTP_OK;
                        if (responseOK) {
                            con.connect();
                            InputStream input = FirebasePerfUrlConnection.openStream(urlRequest);
                            File outPutDirPath = getCacheEventThemeDirPath();
                            // Clears the theme cache before writing, so only the newly downloaded
                            // package is kept. listFiles returning null throws and ends the task
                            // with null.
                            File[] deletedFiles = outPutDirPath.listFiles();
                            for (File file : deletedFiles) {
                                file.delete();
                            }
                            File outPutFilePath = new File(outPutDirPath, eventTheme.packageSet);
                            OutputStream output = new FileOutputStream(outPutFilePath);
                            // Copies in 16 KB chunks so the zip is never held in memory whole.
                            byte data[] = new byte[16384];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            output.flush();
                            output.close();
                            input.close();

                            new UnZipFile(OniActivity.this).extract(outPutFilePath.getAbsolutePath());
                            // The zip is expected to extract into a folder named after the
                            // package. If that folder is absent, the task returns null.
                            outPutFilePath = new File(outPutDirPath, eventTheme.packageSet.substring(0, eventTheme.packageSet.length() - 4));
                            if (!outPutFilePath.exists()) {
                                return null;
                            }
                            File[] filesTheme = outPutFilePath.listFiles();
                            for (File file : filesTheme) {
                                String fileNameUnZip = file.getName();
                                DebugHelper.log("DLTheme", "~> " + fileNameUnZip);
                                // Assets are found by file-name prefix. If two files share a
                                // prefix, the one listed last wins, and listFiles order is not
                                // defined.
                                if (fileNameUnZip.startsWith("bg_")) {
                                    eventTheme.bg = fileNameUnZip;
                                } else if (fileNameUnZip.startsWith("btn_acquired")) {
                                    eventTheme.btnAcquired = fileNameUnZip;
                                } else if (fileNameUnZip.startsWith("btn_unacquired")) {
                                    eventTheme.btnUnacquired = fileNameUnZip;
                                } else if (fileNameUnZip.startsWith("btn_detail")) {
                                    eventTheme.btnDetail = fileNameUnZip;
                                } else if (fileNameUnZip.startsWith("btn_denial")) {
                                    eventTheme.btnDenial = fileNameUnZip;
                                } else if (fileNameUnZip.startsWith("btn_receive")) {
                                    eventTheme.btnReceive = fileNameUnZip;
                                } else if (fileNameUnZip.startsWith("logo_")) {
                                    eventTheme.logo = fileNameUnZip;
                                }
                            }
                            // All seven assets are required. Returning null makes onPostExecute
                            // call saveCurrentTheme(null), so an incomplete package clears the
                            // saved theme.
                            if (TextUtils.isEmpty(eventTheme.bg) || TextUtils.isEmpty(eventTheme.btnAcquired)
                                    || TextUtils.isEmpty(eventTheme.btnUnacquired) || TextUtils.isEmpty(eventTheme.btnDetail)
                                    || TextUtils.isEmpty(eventTheme.btnDenial) || TextUtils.isEmpty(eventTheme.btnReceive)
                                    || TextUtils.isEmpty(eventTheme.logo)) {
                                return null;
                            }
                            return eventTheme;
                        }
                    } catch (Exception ex) {
                    } catch(OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(EventTheme _theme) {
                    super.onPostExecute(_theme);
                    // Runs on the UI thread and saves null on any failure.
                    saveCurrentTheme(_theme);
                }
            };
            // Uses the pool executor so the download can run alongside other AsyncTasks instead of
            // queueing behind them.
            taskDLTheme.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eventTheme);
        }catch (Exception ex){
        }

    }



    /**
     * Returns "" when no version has been saved yet.
     */
    public String getSaveAppResourceZipVersion() {
        String zipVer = sharedPreferences.getString("zipVer", "");
        return zipVer;
    }

    /**
     * Starts over from the splash screen and removes this activity from the stack.
     */
    public void restartApp() {
        startActivity(new Intent(this, GCSplashActivityJ.class));
        finish();
    }

    private void checkReloadNative(){
        try{
            Fragment oniFragment = getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
            // Reloads only when the title screen is the fragment currently shown.
            if (oniFragment != null && oniFragment instanceof com.selraren.oni.TitleFragment) {
                ((TitleFragment)oniFragment).reloadPickupData();
                DebugHelper.logPickup("TestNativeAd","reloadPickupData.4.OniActivity");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on any failure, including Errors.
     */
    public int getDefaultTabId() {
        try {
            return TopSituationListProvider.getInstance(this).getTabDefault();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return 0;
    }

    public int getCurrentDefaultTabId() {
        return mDefaultTabId;
    }

    public void setDefaultTabId(int mDefaultTabId) {
        this.mDefaultTabId = mDefaultTabId;
    }

    public void setCurrentTabId(int mCurrentTabId) {
        this.mCurrentTabId = mCurrentTabId;
    }

    /**
     * -1 means unset. It is resolved lazily to the default tab and then to 0 if that lookup fails.
     */
    public int getCurrentTabId() {
        if(mCurrentTabId == -1)
        {
            try {
                if(mDefaultTabId == -1)
                    mDefaultTabId = getDefaultTabId();
                mCurrentTabId = mDefaultTabId;
            } catch (Throwable e) {
                e.printStackTrace();
                mCurrentTabId = 0;
            }
        }
        return mCurrentTabId;
    }

    public void setCurrentPositionTopList(int mCurrentPositionTopList) {
        this.mCurrentPositionTopList = mCurrentPositionTopList;
    }

    public int getCurrentPositionTopList() {
        return mCurrentPositionTopList;
    }

    public void setCurrentOffsetTopList(int mCurrentOffsetTopList) {
        this.mCurrentOffsetTopList = mCurrentOffsetTopList;
    }

    public int getCurrentOffsetTopList() {
        return mCurrentOffsetTopList;
    }

    public boolean isLoadedNative() {
        return mIsLoadedNative;
    }

    public void setIsLoadedGGNative(boolean _mIsLoadedNative) {
        this.mIsLoadedNative = _mIsLoadedNative;
    }

    /**
     * Position 1 shares the flag of the main native ad. Every position other than 1 to 3,
     * including 0 and negatives, uses slot 4.
     */
    public boolean isLoadedSubNative(int position, String TAG, boolean isLoadFbFirst) {
        if(position==1){
            DebugHelper.logPickup("isLoadedSubNative" + TAG,position + "-" + mIsLoadedNative+"-isLoadFbFirst:"+isLoadFbFirst);
            return mIsLoadedNative;
        }else if(position==2){
            DebugHelper.logPickup("isLoadedSubNative"+TAG,position + "-" + mIsLoadedNative2+"-isLoadFbFirst:"+isLoadFbFirst);
            return mIsLoadedNative2;
        }else if(position==3){
            DebugHelper.logPickup("isLoadedSubNative"+TAG,position + "-" + mIsLoadedNative3+"-isLoadFbFirst:"+isLoadFbFirst);
            return mIsLoadedNative3;
        }
        DebugHelper.logPickup("isLoadedSubNative"+TAG,position + "-" + mIsLoadedNative4+"-isLoadFbFirst:"+isLoadFbFirst);
        return mIsLoadedNative4;
    }

    /**
     * Uses the same position mapping as isLoadedSubNative, so position 1 also updates the main
     * native flag.
     */
    public void setIsLoadedSubGGNative(int position, boolean _mIsLoadedNative) {
        DebugHelper.logPickup("setIsLoadedSubGGNative",position + "-" + _mIsLoadedNative);
        if(position==1){
            this.mIsLoadedNative = _mIsLoadedNative;
        }else if(position==2){
            mIsLoadedNative2 = _mIsLoadedNative;
        }else if(position==3){
            mIsLoadedNative3 = _mIsLoadedNative;
        }else{
            mIsLoadedNative4 = _mIsLoadedNative;
        }
    }

    public void tryToReloadNative() {
        try {
            if(mNativeAd != null){
                mNativeAd.load(new GCNativeAdJ.OnLoadCompletion() {
                    @Override
                    public void onLoadEventFinished(boolean isLoadEventFinished, int NumTryToLoad) {
                        setIsLoadedGGNative(isLoadEventFinished);
                    }
                }, true, "tryToReloadNative", DebugHelper.isLoadFbNativeFirst(this),true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tryToReloadSubNative(final int position, boolean isLoadFbFirst) {
        try {
            GCNativeAdJ nativeAd = getSubNativeAd(position,"tryToReloadNative");
            if(nativeAd != null){
                nativeAd.load(new GCNativeAdJ.OnLoadCompletion() {
                    @Override
                    public void onLoadEventFinished(boolean isLoadEventFinished, int NumTryToLoad) {
                        setIsLoadedSubGGNative(position,isLoadEventFinished);
                    }
                }, true, "tryToReloadNative", isLoadFbFirst,true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // These keys must match those read in onRestoreInstanceState.
            outState.putInt("mCurrentTabId", mCurrentTabId);
            outState.putInt("mCurrentPositionTopList", mCurrentPositionTopList);
            outState.putInt("mCurrentOffsetTopList", mCurrentOffsetTopList);
            outState.putBoolean("isWaitingNetworkAvailable", isWaitingNetworkAvailable);
            outState.putBoolean("isShowedGCNoticeForPushMessage", isShowedGCNoticeForPushMessage);
            outState.putBoolean("mIsLoadedNative",mIsLoadedNative);
            outState.putBoolean("mIsLoadedNative2",mIsLoadedNative2);
            outState.putBoolean("mIsLoadedNative3",mIsLoadedNative3);
            outState.putBoolean("mIsLoadedNative4",mIsLoadedNative4);
            outState.putBoolean("needReFetchRemoteConfig", needReFetchRemoteConfig);
            DebugHelper.log("OniActivity", "onSaveInstanceState: " + mCurrentTabId+" - "+mCurrentPositionTopList);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The state is added first, then the superclass saves the fragments with the same bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try{
                // Bundle.getInt returns 0 for a missing key, not the -1 "unset" value.
                mCurrentTabId = savedInstanceState.getInt("mCurrentTabId");
                mCurrentPositionTopList = savedInstanceState.getInt("mCurrentPositionTopList");
                mCurrentOffsetTopList = savedInstanceState.getInt("mCurrentOffsetTopList");
                isWaitingNetworkAvailable = savedInstanceState.getBoolean("isWaitingNetworkAvailable");
                isShowedGCNoticeForPushMessage = savedInstanceState.getBoolean("isShowedGCNoticeForPushMessage");
                mIsLoadedNative = savedInstanceState.getBoolean("mIsLoadedNative");
                mIsLoadedNative2 = savedInstanceState.getBoolean("mIsLoadedNative2");
                mIsLoadedNative3 = savedInstanceState.getBoolean("mIsLoadedNative3");
                mIsLoadedNative4 = savedInstanceState.getBoolean("mIsLoadedNative4");
                needReFetchRemoteConfig = savedInstanceState.getBoolean("needReFetchRemoteConfig");
                DebugHelper.log("OniActivity", "onRestoreInstanceState: " + mCurrentTabId+" - "+mCurrentPositionTopList);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void checkMinimumStorage() {
        try {
            StatFs stat = new StatFs(getFilesDir().getPath());

            long bytesAvailable;
            // The long block accessors exist only from API 18.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                // Casts before multiplying so the product cannot overflow int. For example, 4096 *
                // 600000 blocks is 2,457,600,000 bytes, which exceeds Integer.MAX_VALUE.
                bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
            }
            // Integer division rounds down, e.g. 25,165,823 bytes gives 23 MB and so triggers the
            // dialog against the default 24 MB.
            long mbAvailable = bytesAvailable / (1024 * 1024);
            int needMb = getMinimumStorage();
            // A missing or non-positive minimum falls back to 24 MB.
            if(needMb <= 0){
                needMb = 24;
            }
            DebugHelper.log("checkMinimumStorage","mbAvailable:" + mbAvailable + " - minimumStorage:" + needMb);
            if(mbAvailable < needMb){
                AlertDialog.Builder bd =new AlertDialog.Builder(this);
                bd.setMessage(getResources().getString(R.string.check_minimum_storage_msg, mbAvailable,needMb));
                bd.setNegativeButton("OK", null);
                bd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getCachedListMissionClear(){
        SharedPreferences sharedPreferences = getSharedPreferences("EventMission", android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getString("listMissionClear","");
    }

    /**
     * Stores the in-memory list under "listMissionClear". Concurrent writers overwrite each other.
     */
    private void saveListMissionClear(){
        SharedPreferences sharedPreferences = getSharedPreferences("EventMission", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("listMissionClear",mapListMissionClear);
        editor.apply();
    }

    public String getMapListMissionClear() {
        return mapListMissionClear;
    }

    /**
     * Replaces the list and persists it at once. apply() writes asynchronously.
     */
    public void setMapListMissionClear(String mapListMissionClear) {
        this.mapListMissionClear = mapListMissionClear;
        saveListMissionClear();
    }

    /**
     * Returns false when the situation has no events. missionEventId, if given, receives the first
     * event id in index 0 whenever the result is true.
     */
    public boolean isMissionEventNotClear(TopSituationListData _situation, String[] missionEventId){
        boolean missionEventNotClear = false;
        if(_situation.arrayListEvent != null && !_situation.arrayListEvent.isEmpty()){
                // Falls back to the copy saved in the "EventMission" preferences.
                if(TextUtils.isEmpty(getMapListMissionClear())){
                    mapListMissionClear = getCachedListMissionClear();
                }
                if(TextUtils.isEmpty(getMapListMissionClear())){
                    HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(this).getHashMapEvents();
                    HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(this).getHashMapLocations();
                    // With no event or location data, nothing can be judged and the result stays
                    // false.
                    if(hashMapEvents==null || hashMapEvents.isEmpty() || hashMapLocations == null || hashMapLocations.isEmpty()){
                         missionEventNotClear = false;
                    }
                    else if (hashMapEvents.containsKey(_situation.arrayListEvent.get(0).eventId)) {
                        missionEventNotClear = true;
                        if(missionEventId != null){
                            missionEventId[0] = _situation.arrayListEvent.get(0).eventId;
                        }
                    }
                }
                else {
                    missionEventNotClear = true;
                    // One cleared event is enough to treat the whole situation as cleared.
                    for(EventEntity entity : _situation.arrayListEvent){
                        if(EventsManagerFragment.isContainEventId(getMapListMissionClear(), entity.eventId)){
                            missionEventNotClear = false;
                            break;
                        }
                    }
                    if(missionEventNotClear && missionEventId != null){
                        missionEventId[0] = _situation.arrayListEvent.get(0).eventId;
                    }
                }
        }
        return missionEventNotClear;
    }

    private void checkMissionNotClear() {
        // A non-empty list means the ids are already known, so no request is made.
        if(!TextUtils.isEmpty(getMapListMissionClear())){
            onGetListMissionComplete();
            return;
        }
        new PointManager(getApplicationContext()).getListMissionClear(new PointManager.onGetStringData() {
            @Override
            public void onFinish(String dataString) {
                try {
                    JSONArray array = new JSONArray(dataString);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String eventId = jsonObject.optString("eventId", "null");
                        // optString returns "null" for a missing or JSON-null eventId, so that
                        // value is skipped.
                        if (!TextUtils.isEmpty(eventId) && !eventId.equals("null")) {
                            mapListMissionClear = mapListMissionClear + eventId + "$";
                        }
                    }
                    // With no cleared ids, the list stays "" and the next call asks the server
                    // again.
                    if(!TextUtils.isEmpty(mapListMissionClear)){
                        mapListMissionClear = "$" + mapListMissionClear;
                    }
                    saveListMissionClear();
                }catch (Exception e){

                }
                // Completion is signalled even when the response fails to parse. onFailed signals
                // nothing.
                onGetListMissionComplete();
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType) {

            }
        });
    }

}
