package com.selraren.oni.acivities;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.ads.nativead.NativeAdManager;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.preferences.MyPref;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.event.DialogNoticeMissionInRange;
import com.selraren.oni.entity.EntityDefaultTab;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.entity.situation.LocationEntity;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmEvents;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen that hosts fragments in contentsFrameLayout. Across recreation it keeps the top-list
 * tab and scroll position, the per-slot native ad flags, and the mission and theme state.
 */
public class ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant, LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
    private boolean needReFetchRemoteConfig = false;
    private boolean isShowedGCNoticeForPushMessage = false;
    private boolean isWaitingNetworkAvailable = false;

    // region [[Save instance state]]
    private String mCurrentTabId = "";
    private int mCurrentPositionTopList;
    private int mCurrentOffsetTopList;
    // endregion


    // region ======pickup
    public EntityDefaultTab mCurrentDfTab = null;
    private boolean mIsLoadedNative = false;
    private boolean mIsLoadedNative2 = false;
    private boolean mIsLoadedNative3 = false;
    private boolean mIsLoadedNative4 = false;

    /**
     * Reloads pickup data only when FrmHome fills the content frame; errors are logged and
     * ignored.
     */
    private void checkReloadNative() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
            if (fragment instanceof FrmHome) {
                FrmHome frmHome = (FrmHome) fragment;
                frmHome.reloadPickupData();
                DebugHelper.logPickup("TestNativeAd", "reloadPickupData.4.ActMain");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On any failure, including Errors, an empty EntityDefaultTab is returned instead of throwing.
     */
    public EntityDefaultTab getDefaultTabId() {
        try {
            TopSituationListProvider ins = TopSituationListProvider.getInstance(ActMain.this);
            return ins.getTabDefault();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return new EntityDefaultTab();
    }

    /**
     * The default tab is fetched once and cached, so later calls with any mode read the same
     * object.
     */
    public String getDfTabIdByMode(int mode) {
        if (mCurrentDfTab == null) {
            mCurrentDfTab = getDefaultTabId();
        }
        return mCurrentDfTab.getDfTabIdByMode(mode);
    }

    public void setCurrentTabId(String tabId) {
        this.mCurrentTabId = tabId;
    }

    /**
     * Filled only while empty; once set, gameMode is ignored until a new id is stored.
     */
    public String getCurrentTabId(int gameMode) {
        if (TextUtils.isEmpty(mCurrentTabId)) {
            mCurrentTabId = getDfTabIdByMode(gameMode);
        }
        return mCurrentTabId;
    }

    public void setCurrentPositionTopList(int position) {
        this.mCurrentPositionTopList = position;
    }

    public int getCurrentPositionTopList() {
        return mCurrentPositionTopList;
    }

    public void setCurrentOffsetTopList(int top) {
        this.mCurrentOffsetTopList = top;
    }

    public int getCurrentOffsetTopList() {
        return mCurrentOffsetTopList;
    }

    public boolean isLoadedNative() {
        return mIsLoadedNative;
    }

    public void setIsLoadedGGNative(boolean isLoadedGGNative) {
        this.mIsLoadedNative = isLoadedGGNative;
    }

    /**
     * Slots 1 to 3 map to their own flags; any other value, including 0 or a negative, maps to
     * slot 4. from and isLoadFbFirst are used only for logging.
     */
    public boolean isLoadedSubNative(int pos, String from, boolean isLoadFbFirst) {
        if (pos == 1) {
            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative + "-isLoadFbFirst:" + isLoadFbFirst);
            return this.mIsLoadedNative;
        } else if (pos == 2) {
            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative2 + "-isLoadFbFirst:" + isLoadFbFirst);

            return this.mIsLoadedNative2;
        } else if (pos == 3) {
            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative3 + "-isLoadFbFirst:" + isLoadFbFirst);
            return this.mIsLoadedNative3;
        } else {

            DebugHelper.logPickup("isLoadedSubNative" + from, pos + "-" + this.mIsLoadedNative4 + "-isLoadFbFirst:" + isLoadFbFirst);

            return this.mIsLoadedNative4;
        }
    }

    /**
     * Uses the same slot mapping as isLoadedSubNative: any value outside 1 to 3 writes slot 4.
     */
    public void setIsLoadedSubGGNative(int pos, boolean isLoadedGGNative) {
        DebugHelper.logPickup("setIsLoadedSubGGNative", pos + "-" + isLoadedGGNative);
        if (pos == 1) {
            this.mIsLoadedNative = isLoadedGGNative;
        } else if (pos == 2) {
            this.mIsLoadedNative2 = isLoadedGGNative;
        } else if (pos == 3) {
            this.mIsLoadedNative3 = isLoadedGGNative;
        } else {
            this.mIsLoadedNative4 = isLoadedGGNative;
        }
    }

    public void tryToReloadSubNative(final int pos, boolean isLoadFbFirst) {
        try {
            NativeAdManager mNative = getSubNativeAd(pos, "tryToReloadNative");
            if (mNative == null) return;
            // The flag is set for the position the loader reports, not for pos. A missing manager
            // means nothing is loaded.
            mNative.load((isSuccess, positionN) -> {
                setIsLoadedSubGGNative(positionN, isSuccess);
            }, true, "tryToReloadNative", isLoadFbFirst, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onRestoreInstanceState. super runs last so the fragment
        // state is saved alongside these values.
        try {
            outState.putString("mCurrentTabId", mCurrentTabId);
            outState.putInt("mCurrentPositionTopList", mCurrentPositionTopList);
            outState.putInt("mCurrentOffsetTopList", mCurrentOffsetTopList);
            outState.putBoolean("isWaitingNetworkAvailable", isWaitingNetworkAvailable);
            outState.putBoolean("isShowedGCNoticeForPushMessage", isShowedGCNoticeForPushMessage);
            outState.putBoolean("mIsLoadedNative", this.mIsLoadedNative);
            outState.putBoolean("mIsLoadedNative2", this.mIsLoadedNative2);
            outState.putBoolean("mIsLoadedNative3", this.mIsLoadedNative3);
            outState.putBoolean("mIsLoadedNative4", this.mIsLoadedNative4);
            outState.putBoolean("needReFetchRemoteConfig", needReFetchRemoteConfig);
            DebugHelper.log("ActMain", "onSaveInstanceState: " + mCurrentTabId + " - " + mCurrentPositionTopList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as 0 or false. The tab id falls back to "", so getCurrentTabId
        // recomputes it.
        if (savedInstanceState != null) {
            try {
                mCurrentTabId = savedInstanceState.getString("mCurrentTabId", "");
                mCurrentPositionTopList = savedInstanceState.getInt("mCurrentPositionTopList");
                mCurrentOffsetTopList = savedInstanceState.getInt("mCurrentOffsetTopList");
                isWaitingNetworkAvailable = savedInstanceState.getBoolean("isWaitingNetworkAvailable");
                isShowedGCNoticeForPushMessage = savedInstanceState.getBoolean("isShowedGCNoticeForPushMessage");
                this.mIsLoadedNative = savedInstanceState.getBoolean("mIsLoadedNative");
                this.mIsLoadedNative2 = savedInstanceState.getBoolean("mIsLoadedNative2");
                this.mIsLoadedNative3 = savedInstanceState.getBoolean("mIsLoadedNative3");
                this.mIsLoadedNative4 = savedInstanceState.getBoolean("mIsLoadedNative4");
                needReFetchRemoteConfig = savedInstanceState.getBoolean("needReFetchRemoteConfig");
                DebugHelper.log("ActMain", "onRestoreInstanceState: " + mCurrentTabId + " - " + mCurrentPositionTopList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkMinimumStorage() {
        try {
            StatFs stat = new StatFs(getFilesDir().getPath());
            // Free space in whole megabytes, truncated. For example, 4096-byte blocks × 10,000
            // free = 40,960,000 bytes, which is 39 MB.
            long bytesAvailable = (long) stat.getBlockSizeLong() * (long) stat.getAvailableBlocksLong();
            long mbAvailable = bytesAvailable / (1024 * 1024);

            int minimumStorage = getMinimumStorage();
            // A minimum of zero or less falls back to 24 MB.
            if (minimumStorage <= 0) minimumStorage = 24;

            DebugHelper.log("checkMinimumStorage", "mbAvailable:" + mbAvailable + " - minimumStorage:" + minimumStorage);

            if (mbAvailable < minimumStorage) {
                DialogUtils.createAlertDlg(ActMain.this, null, getResources().getString(R.string.check_minimum_storage_msg, mbAvailable, minimumStorage), getResources().getString(R.string.point_takeover_dialog_ok), null).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a background download of the theme zip and extracts it. Nothing happens while
     * offline, and a new call replaces any download still in flight.
     */
    private void doDLThemeZip(EventTheme packageSet) {
        try {
            if (!NetworkCheck.isOnline(ActMain.this)) {
                return;// device is offline.
            }
            if (taskDLTheme != null) {
                // A cancelled AsyncTask does not reach onPostExecute, so the older download never
                // calls saveCurrentTheme. The copy loop does not check isCancelled, so an
                // interrupted read is what stops it.
                taskDLTheme.cancel(true);
            }
            taskDLTheme = new AsyncTask<EventTheme, Void, EventTheme>() {
                @Override
                protected EventTheme doInBackground(EventTheme... themes) {
                    EventTheme tmpTheme = themes[0];
                    try {
                        // This is a static setting. It turns off redirects for every
                        // HttpURLConnection created afterwards in the process, not just this one.
                        // A 3xx answer to the HEAD request therefore ends the download.
                        HttpURLConnection.setFollowRedirects(false);
                        String link = "https://cdn.example/res/SITUATION_VERSION/thema/zip/".replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(getThisAtc()));
                        URL url = new URL(link + tmpTheme.packageSet);
                        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        // HEAD only checks that the zip exists; the body is fetched over a
                        // separate connection below. Any status other than 200 skips the download
                        // and yields null.
                        con.setRequestMethod("HEAD");
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) // 200
                        {
                            con.connect();

                            File dir = FileManager.createCacheFileDir(getThisAtc(), "event_theme");
                            File fileZip_tmp = new File(dir, tmpTheme.packageSet);
                            // packageSet comes from the theme data and is joined into a path, so a
                            // value with separators or ".." that points outside the cache
                            // directory yields null.
                            if (!isInsideDir(dir, fileZip_tmp)) {
                                return null;
                            }

                            InputStream input = FirebasePerfUrlConnection.openStream(url);

                            // delete all file
                            for (File f : dir.listFiles()) {
                                f.delete();
                            }

                            OutputStream output = new FileOutputStream(fileZip_tmp);

                            byte[] data = new byte[16384];

                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }

                            output.flush();
                            output.close();
                            input.close();

                            // do extract zip file to path.
                            AppUtils.extractZipFile(fileZip_tmp.getAbsolutePath());

                            // The folder name is packageSet without its last four characters, on
                            // the assumption that it ends in ".zip": "spring.zip" becomes
                            // "spring". A name shorter than four characters throws, which is
                            // caught and yields null.
                            File fileDir = new File(dir, tmpTheme.packageSet.substring(0, tmpTheme.packageSet.length() - 4));
                            if (fileDir.exists()) {
                                File[] files = fileDir.listFiles();

                                // Files are matched by name prefix and the last match in listing
                                // order wins. The fields are written onto the EventTheme passed
                                // in, even when the task then returns null.
                                for (File file : files) {
                                    String fName = file.getName();
                                    DebugHelper.log("DLTheme", "~> " + fName);
                                    if (fName.startsWith("bg_"))
                                        tmpTheme.bg = fName;
                                    else if (fName.startsWith("btn_acquired"))
                                        tmpTheme.btnAcquired = fName;
                                    else if (fName.startsWith("btn_unacquired"))
                                        tmpTheme.btnUnacquired = fName;
                                    else if (fName.startsWith("btn_detail"))
                                        tmpTheme.btnDetail = fName;
                                    else if (fName.startsWith("btn_denial"))
                                        tmpTheme.btnDenial = fName;
                                    else if (fName.startsWith("btn_receive"))
                                        tmpTheme.btnReceive = fName;
                                    else if (fName.startsWith("logo_"))
                                        tmpTheme.logo = fName;
                                }
                                // All six images are required; the logo is checked separately. If
                                // any one is missing, no theme is returned.
                                if (TextUtils.isEmpty(tmpTheme.bg)
                                        || TextUtils.isEmpty(tmpTheme.btnAcquired)
                                        || TextUtils.isEmpty(tmpTheme.btnUnacquired)
                                        || TextUtils.isEmpty(tmpTheme.btnDetail)
                                        || TextUtils.isEmpty(tmpTheme.btnDenial)
                                        || TextUtils.isEmpty(tmpTheme.btnReceive)) {
                                    return null;
                                }
                                if (TextUtils.isEmpty(tmpTheme.logo)) {
                                    return null;
                                } else {
                                    return tmpTheme;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(EventTheme eventTheme) {
                    super.onPostExecute(eventTheme);
                    // Also called with null whenever the download, check or extraction fails.
                    saveCurrentTheme(eventTheme);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageSet);
        } catch (Exception ignored) {
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator stops a sibling from matching by prefix: with dir "/data/event_theme",
     * "/data/event_theme2/a.zip" is rejected. A file equal to the directory itself also returns
     * false.
     */
    private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Goes back through ActSplash and closes this activity.
     */
    public void restartApp() {
        Intent intent = new Intent(ActMain.this, ActSplash.class);
        startActivity(intent);
        finish();
    }

    /**
     * Cleared event ids in "$id$id$" form; empty means not yet known.
     */
    private String mapListMissionClear = "";
    private ArrayList<EventEntity> listEventMissionNotClear = new ArrayList<>();
    private boolean isWaitingToShowPopupLocationMissionInRange = false;

    private String getCachedListMissionClear() {
        return new MyPref(ActMain.this, "EventMission").getStr("listMissionClear", "");
    }

    /**
     * Stored in the "EventMission" preference under "listMissionClear", in the same "$id$" format.
     */
    private void saveListMissionClear() {
        new MyPref(ActMain.this, "EventMission").writeStr("listMissionClear", mapListMissionClear);
    }

    public String getMapListMissionClear() {
        return mapListMissionClear;
    }

    /**
     * Persists at once, so the value survives a restart.
     */
    public void setMapListMissionClear(String mapListMissionClear) {
        this.mapListMissionClear = mapListMissionClear;
        saveListMissionClear();
    }

    /**
     * Checks whether the situation has an event mission that is not cleared yet;
     * if so, its event id is written to eventId[0] when eventId is given.
     */
    public boolean isMissionEventNotClear(TopSituationListData situation, String[] eventId) {
        if (situation.arrayListEvent == null || situation.arrayListEvent.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(mapListMissionClear)) {
            mapListMissionClear = getCachedListMissionClear();
        }

        // With no cleared-mission list, both provider maps must be non-empty for any event to
        // count as not cleared.
        if (TextUtils.isEmpty(mapListMissionClear)) {
            HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(ActMain.this).getHashMapEvents();
            HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(ActMain.this).getHashMapLocations();
            if (hashMapEvents == null || hashMapEvents.isEmpty() || hashMapLocations == null || hashMapLocations.isEmpty()) {
                return false;
            }
            String mId = situation.arrayListEvent.get(0).eventId;
            if (hashMapEvents.containsKey(mId)) {
                if (eventId != null) {
                    eventId[0] = mId;
                }
                return true;
            } else {
                return false;
            }

        } else {
            boolean isClear = false;
            for (EventEntity event : situation.arrayListEvent) {
                if (FrmEvents.isContainEventId(mapListMissionClear, event.eventId)) {
                    isClear = true;
                    break;
                }
            }
            if (!isClear) {
                if (eventId != null) {
                    eventId[0] = situation.arrayListEvent.get(0).eventId;
                }
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Gets the list of cleared missions (from the server when not known yet), then checks
     * whether the current location is in range of a mission that is not cleared.
     */
    private void checkMissionNotClear() {
        // Only the in-memory list is checked here; the saved preference is not read.
        if (!TextUtils.isEmpty(mapListMissionClear)) {
            onGetListMissionComplete();
            return;
        }
        new PointManager(getApplicationContext()).getListMissionClear(receiveData -> {
            try {

                // Cleared ids are joined between "$" marks, so ids 7 and 9 give "$7$9$". Entries
                // without an eventId get the "null" default and are skipped.
                JSONArray arrData = receiveData.optJSONArray("missionHistories");
                if (arrData != null) {
                    if (arrData.length() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("$");
                        for (int i = 0; i < arrData.length(); i++) {
                            JSONObject missionObj = arrData.getJSONObject(i);
                            String id = missionObj.optString("eventId", "null");
                            if (!TextUtils.isEmpty(id) && !id.equals("null")) {
                                sb.append(id).append("$");
                            }
                        }
                        // With no usable id the field stays empty, so the next check asks the
                        // server again. The save still runs and stores the current value.
                        if (sb.length() > 1) {
                            mapListMissionClear = sb.toString();
                        }
                        saveListMissionClear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the response could not be parsed.
            onGetListMissionComplete();
        }, null);
    }

    /**
     * Collects events that are known to the provider, are not cleared and have at least one
     * resolvable location. The provider's EventEntity objects are changed in place: their location
     * list, charaName and isAvailable are overwritten. listEventMissionNotClear keeps its old
     * contents when nothing qualifies.
     */
    private void onGetListMissionComplete() {
        if (TopSituationListProvider.getInstance(ActMain.this).isAvailableList()) {
            HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(ActMain.this).getHashMapEvents();
            HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(ActMain.this).getHashMapLocations();
            if (hashMapEvents != null && hashMapLocations != null) {
                List<TopSituationListData> situationList = TopSituationListProvider.getInstance(ActMain.this).getEventList();
                ArrayList<EventEntity> mList = new ArrayList<>();
                for (TopSituationListData situation : situationList) {
                    if (situation.arrayListEvent == null || situation.arrayListEvent.isEmpty()) {
                        continue;
                    }
                    for (EventEntity event : situation.arrayListEvent) {
                        if (!hashMapEvents.containsKey(event.eventId)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(mapListMissionClear)) {
                            boolean isExits = FrmEvents.isContainEventId(mapListMissionClear, event.eventId);
                            if (isExits) {
                                continue;
                            }
                        }
                        EventEntity entityEvent = hashMapEvents.get(event.eventId);
                        entityEvent.arrayListLocation = new ArrayList<>();
                        for (LocationEntity locEv : event.arrayListLocation) {
                            if (!hashMapLocations.containsKey(locEv.locationId))
                                continue;
                            LocationEntity entityLoc = hashMapLocations.get(locEv.locationId);
                            entityEvent.arrayListLocation.add(entityLoc);
                        }
                        if (entityEvent.arrayListLocation.isEmpty()) {
                            continue;
                        }
                        entityEvent.charaName = situation.getCharaName();
                        entityEvent.isAvailable = event.isAvailable;
                        mList.add(entityEvent);
                    }
                }
                if (!mList.isEmpty()) {
                    listEventMissionNotClear = mList;
                    // check location in range again
                    if (hasLocationPermission()) {
                        checkGpsService(new checkGpsListener() {
                            @Override
                            public void onNeedNetwork() {
                            }

                            @Override
                            public void onReadyToRequestLocation() {
                                // The first non-null fix stops updates, so each call checks the
                                // range once.
                                startLocationUpdates(location -> {
                                    if (location == null) return;
                                    stopLocationUpdates();
                                    checkLocationMissionInRange(location);
                                });
                            }

                            @Override
                            public void onCanRequestEnableLocation(ApiException ex) {
                            }

                            @Override
                            public void onNeedGotoSettingToEnableLocation() {
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Events marked isAvailable are skipped. Only the first location in range shows a popup, and
     * the check stops there.
     */
    private void checkLocationMissionInRange(Location currentLocation) {
        for (EventEntity event : listEventMissionNotClear) {
            if (event.isAvailable) continue;

            for (LocationEntity loc : event.arrayListLocation) {
                // The int cast truncates the distance, so 99.9 becomes 99 and counts as within a
                // range of 99.
                int distance = (int) FrmEvents.computeDistanceBetween(new LatLng(loc.lat, loc.lng), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                DebugHelper.log("locationRange", "~>" + distance);
                if (distance <= loc.locationRange) {
                    checkToShowPopupLocationMissionInRange(event, loc.url);
                    Log.d("ActMain", "checkLocationMissionInRange: " + isWaitingToShowPopupLocationMissionInRange);
                    return;
                }
            }
        }
    }

    /**
     * The popup is shown only over FrmHome. On any other screen, the event and url are kept, with
     * the waiting flag set, to be shown later.
     */
    private void checkToShowPopupLocationMissionInRange(EventEntity event, String url) {
        try {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
            boolean isHomeFrm = fragment instanceof FrmHome;
            if (isHomeFrm) {
                showPopupLocationMissionInRange(event, url);
            } else {
                isWaitingToShowPopupLocationMissionInRange = true;
                tmpEventEntity = event;
                tmpLocationUrl = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EventEntity tmpEventEntity;
    private String tmpLocationUrl;

    private void showPopupLocationMissionInRange(EventEntity event, String url) {
        if (event == null) return;
        try {
            DialogNoticeMissionInRange dialog = new DialogNoticeMissionInRange(ActMain.this, response -> {
                Bundle bundle = new Bundle();
                if (response != null) {
                    bundle.putString("extra_event_id", response.eventId);
                }
                // Opens fragment 12; extra_event_id is added only when the dialog returns a
                // response.
                changeFragment(12, bundle);
            }, data -> handleDeepLink("DlgMission", data, 20), () -> showNetworkError(false));
            dialog.show(ActMain.this, event, getCurrentEventTheme(), url);
            // Set after show so the full-screen size replaces the dialog's default window size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results of checkGpsService; this class acts only on onReadyToRequestLocation.
     */
    public interface checkGpsListener {
        void onNeedNetwork();

        void onReadyToRequestLocation();

        void onCanRequestEnableLocation(ApiException exception);

        void onNeedGotoSettingToEnableLocation();
    }

    /**
     * The latest theme download, kept so a newer request can cancel it.
     */
    private AsyncTask taskDLTheme;

}
