/*
 * Shows the event mission screen: missions not yet cleared or already cleared, chosen by two tabs,
 * plus a Google map with a marker and range circle for each uncleared mission location. On resume,
 * the cleared-event string comes from the activity's cache or the server. setupMissionListView
 * then wires refresh and the tabs, and starts the permission, GPS and map chain that ends in
 * location updates. initMissionList joins the provider's situations, events and locations into the
 * adapter and the marker map; the camera then aims at topEvent, the first listed item or the
 * user's position. Tapping a mission opens a confirm dialog, and accepting it checks the distance
 * to the event's locations before play. Playing from the mission tab without a deep link records
 * the mission as cleared on the server, removes it from the list and redraws the markers.
 */
package com.selraren.oni.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.DialogTakeoverGeneralBinding;
import com.selraren.oni.databinding.FrmEventsBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.TopBgImgManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.event.DialogNoticeMissionInRange;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.entity.situation.LocationEntity;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.listener.GetTopSituationDataListener;
import com.selraren.oni.mainmenu.MainMenuDelete;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.ImageLoader;
import com.selraren.oni.utils.MyWebViewClient;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.view.CustomImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FrmEvents extends BaseFragment implements View.OnClickListener, ActMain.OnEventThemeChangeListener,
        OnMapReadyCallback, ActMain.onLocationChangeListener {
    private static final String TAG = "FrmEvents";
    /**
     * Tab indices stored in currentTabSelected; setupMissionListView briefly sets -1 so
     * onTabChange cannot return early on an unchanged tab.
     */
    public static final int TAB_MISSION = 0;
    public static final int TAB_MISSION_CLEAR = 1;
    private FrmEventsBinding binding;
    /**
     * Set once in onMapReady and never reset here; null means the map fragment has not reported
     * ready yet, and the map helpers return early on null.
     */
    private GoogleMap googleMap;
    private int currentTabSelected = TAB_MISSION;
    /**
     * Last fix from location updates or getLastLocation; null until the first one arrives, and
     * that first arrival is what triggers the first camera move in updateMyCurrentLocation.
     */
    private Location currentLocation;
    /**
     * Created lazily by showDialogConfirm and reused for every later mission tap.
     */
    private DialogNoticeMissionInRange dialogNoticeMissionInRange;
    /**
     * View tag key on vEventTitle holding a Boolean: true when the themed title bitmap was loaded.
     * hideViewListMissionEmpty reads it back to restore the title or the margin.
     */
    private final int HAS_IMAGE = 0xdeadbeef;

    /**
     * flag xem có đang refresh top list hay không
     */
    private boolean isRefreshingTopList = false;

    /**
     * Danh sách vị trí của các mission chưa clear
     */
    private HashMap<String, LocationEntity> mapLocationsNotClearMission = new HashMap<>();
    /**
     * Danh sách Mission đã clear
     */
    private String mapListMissionClear = "";

    /**
     * flag xem có tracking location hay không
     */
    private boolean canTrackingLocation = false;

    /**
     * event mà camera sẽ được di chuyển tới:
     * event có id trong extra_event_id nếu có, nếu không thì event đầu tiên trong list mission.
     */
    private EventEntity topEvent = null;
    /**
     * Once true, moveGoogleMapCameraToCurrentLocation does nothing, so later location fixes do not
     * pull the camera away. It is set after the delayed jump to topEvent and cleared by
     * initMissionList, onAddMissionClearSuccess and the currentLocation branch of onMapReady when
     * they want a new camera move.
     */
    private boolean needSkipMoveCamera = false;
    /**
     * Replaced on every initMissionList call; null until the first build, which the camera and
     * mission-clear paths check for.
     */
    private MissionAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Debounce gate for gotoNextActivity: false for 200 ms after an accepted call, so a second tap
     * in that window is dropped.
     */
    private boolean mIsClick = true;
    /**
     * Holds only the most recently shown error or GPS dialog, so onDestroy dismisses that one
     * alone.
     */
    private AlertDialog mAlertDialog = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_events;
    }

    /**
     * Handles the back button and both tabs. Back turns off the activity's showing-events-manager
     * flag, which onResume sets again, before switching to the home fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                try {
                    if (activity == null || activity.isFinishing())
                        return;
                    activity.setShowingEventsManager(false);
                    activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tabMission:
                onTabChange(TAB_MISSION, false);
                break;

            case R.id.tabMissionClear:
                onTabChange(TAB_MISSION_CLEAR, false);
                break;
        }
    }

    /**
     * Only binds views and the back button; tab click listeners are attached later in
     * setupMissionListView, once the cleared-mission list has been loaded.
     */
    @Override
    protected void loadControlsAndResize(View view) {
        binding = FrmEventsBinding.bind(view);
        binding.btnBack.setOnClickListener(this);
    }

    /**
     * The theme is applied here and again whenever onEventThemeChange is called.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTheme();
    }

    /**
     * Sizes the tabs and title from a scaled screen width. It then uses the themed bitmaps and
     * background colour when the cached theme folder holds all three images, and bundled drawables
     * with a fixed colour otherwise. Any exception, such as a bad colour string or a packageSet
     * shorter than four characters, silently abandons the rest.
     */
    private void setupTheme() {
        try {
            // resize some views
            int w = (int) (activity.getResources().getDisplayMetrics().widthPixels * ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity)));
            // resize tab image view
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.tabMission.getLayoutParams();
            // Width is 228/514 of the scaled width and height keeps a 290:62 ratio, all in integer
            // division; for w = 1028 the tab is 456 by 97 px (28272 / 290 truncated).
            layoutParams.width = w * 228 / 514;
            layoutParams.height = layoutParams.width * 62 / 290;
            binding.tabMission.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) binding.tabMissionClear.getLayoutParams();
            layoutParams.width = w * 228 / 514;
            layoutParams.height = layoutParams.width * 62 / 290;
            binding.tabMissionClear.setLayoutParams(layoutParams);

            // resize title bar image view
            layoutParams = (LinearLayout.LayoutParams) binding.vEventTitle.getLayoutParams();
            // Title width is 468/514 of w and height follows 583:127; for w = 1028 that is 936 by
            // 203 px. MissionAdapter uses the same 468/514 factor for its cell width.
            layoutParams.width = w * 468 / 514;
            layoutParams.height = layoutParams.width * 127 / 583;
            binding.vEventTitle.setLayoutParams(layoutParams);

            // get event theme
            EventTheme eventTheme = activity.getCurrentEventTheme();
            Bitmap bmOnTab = null;
            Bitmap bmOffTab = null;
            Bitmap bmTitle = null;
            int bgColor = 0;
            File cacheFld;
            File themeFolder;
            File image;
            // The theme folder is named after packageSet with its last four characters removed,
            // and both the cache folder and that folder must exist before any image is read.
            // Without a theme no bitmap loads, so the fallback branch below always runs and sets
            // bgColor.
            if (eventTheme != null && (cacheFld = FileManager.getCacheFileDir(activity, "event_theme")).exists() &&
                    (themeFolder = new File(cacheFld, eventTheme.packageSet.substring(0, eventTheme.packageSet.length() - 4))).exists()) {
                // load btnUnacquired
                image = new File(themeFolder, eventTheme.btnUnacquired);
                if (image.exists())
                    bmOnTab = TopSituationIOUtil.loadSituationListResourceBitmap(image.getAbsolutePath());

                // load btnAcquired
                image = new File(themeFolder, eventTheme.btnAcquired);
                if (image.exists())
                    bmOffTab = TopSituationIOUtil.loadSituationListResourceBitmap(image.getAbsolutePath());

                // load mission title
                image = new File(themeFolder, eventTheme.logo);
                if (image.exists())
                    bmTitle = TopSituationIOUtil.loadSituationListResourceBitmap(image.getAbsolutePath());

                // parseColor throws on a malformed string, which skips everything after it,
                // including the tab disabled states and the background.
                bgColor = Color.parseColor(eventTheme.backgroundColor);
            }

            // check to show image
            if (bmOnTab != null && bmOffTab != null && bmTitle != null) {
                binding.tabMission.setImageBitmap(bmOnTab);
                binding.tabMissionClear.setImageBitmap(bmOffTab);
                binding.vEventTitle.setImageBitmap(bmTitle);
                binding.vEventTitle.setVisibility(View.VISIBLE);
                // Records the outcome under HAS_IMAGE so hideViewListMissionEmpty can show the
                // title again after the empty view hid it.
                binding.vEventTitle.setTag(HAS_IMAGE, true);
                binding.vMapMargin.setVisibility(View.GONE);
            } else {
                binding.tabMission.setImageResource(R.drawable.btn_mission_on);
                binding.tabMissionClear.setImageResource(R.drawable.btn_clear_on);
                binding.vEventTitle.setImageBitmap(null);
                binding.vEventTitle.setVisibility(View.GONE);
                binding.vEventTitle.setTag(HAS_IMAGE, false);
                binding.vMapMargin.setVisibility(View.VISIBLE);
                bgColor = Color.parseColor("#fcd6d9");
            }
            // The unselected tab is drawn in its disabled state, matching what onTabChange sets.
            binding.tabMission.setDisableState(currentTabSelected != TAB_MISSION);
            binding.tabMissionClear.setDisableState(currentTabSelected != TAB_MISSION_CLEAR);

            binding.llContentEvent.setBackgroundColor(bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onEventThemeChange() {
        setupTheme();
    }

    /**
     * Switches tabs and rebuilds the list; a call for the tab already selected returns without
     * doing anything. Pull-to-refresh is enabled only on the mission tab. With isFirst the map
     * views are left alone, and the permission and GPS chain started by setupMissionListView
     * decides them.
     */
    private void onTabChange(int tabIndex, boolean isFirst) {
        if (currentTabSelected == tabIndex)
            return;
        currentTabSelected = tabIndex;
        binding.tabMission.setDisableState(currentTabSelected != TAB_MISSION);
        binding.tabMissionClear.setDisableState(currentTabSelected != TAB_MISSION_CLEAR);
        binding.swipeRefresh.setEnabled(currentTabSelected == TAB_MISSION);

        if (!isFirst) {
            if (currentTabSelected == TAB_MISSION_CLEAR) {
                hideAllViewMap();
            } else {
                // The not-available message shows only when there is no fix, no tracking and no
                // map; any one of the three is enough to show the map container.
                if (currentLocation == null && !canTrackingLocation && googleMap == null) {
                    showMsgLocationNotAvailable();
                } else {
                    showViewGoogleMap();
                }
            }
        }
        // Runs after currentTabSelected is updated because initMissionList filters events by the
        // selected tab.
        initMissionList();
    }

    /**
     * Used from onPause. It clears the refreshing flag and unblocks the list before the activity
     * check, so the list is usable again even when the activity is gone.
     */
    private void cancelRefreshTopList() {
        isRefreshingTopList = false;
        try {
            enableListView();
            if (activity == null || activity.isFinishing())
                return;
            activity.cancelRefreshTopList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end of a pull refresh for both success and error; unlike cancelRefreshTopList it does
     * not contact the activity.
     */
    final void onRefreshFinished() {
        isRefreshingTopList = false;
        try {
            enableListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overlay over the list during a refresh; item taps are also refused through
     * isRefreshingTopList.
     */
    private void disableListView() {
        binding.viewDisableListView.setVisibility(View.VISIBLE);
    }

    /**
     * Also stops the swipe spinner, so callers need no separate call for that.
     */
    public void enableListView() {
        binding.viewDisableListView.setVisibility(View.GONE);
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Runs each time the cleared-mission list is ready. A pull starts a top-list refresh in the
     * activity; on success the list is rebuilt through receiveSituationList, and either outcome
     * ends with onRefreshFinished.
     */
    private void setupMissionListView() {
        // swiperefresh
        binding.swipeRefresh.setOnRefreshListener(() -> {
            if (activity == null || activity.isFinishing())
                return;
            // The overlay and the flag are set before the request, so no item can be opened while
            // the list is refreshing.
            disableListView();
            isRefreshingTopList = true;
            activity.refreshTopList(new ActMain.RefreshTopListListener() {
                @Override
                public void onSuccess() {
                    if (activity == null || activity.isFinishing())
                        return;
                    onRefreshFinished();
                    try {
                        receiveSituationList(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    onRefreshFinished();
                }
            }, FrmEvents.this);
        });

        // tabs
        final int selectedTabTemp = currentTabSelected;
        // Forcing -1 makes onTabChange treat the saved tab as new, so it always rebuilds the list
        // and sets the tab states, while isFirst keeps it from touching the map views.
        currentTabSelected = -1;
        onTabChange(selectedTabTemp, true);
        binding.tabMission.setOnClickListener(this);
        binding.tabMissionClear.setOnClickListener(this);

        // gps + maps
        checkPermissionFineLocation();
    }

    /**
     * Rebuilds the adapter for the selected tab from the provider's situation list, event map and
     * location map. An event is kept when its id is in the event map, it passes the cleared filter
     * and at least one of its location ids is in the location map. Kept events get their
     * locations, situation, cell image and availability filled in. Missing provider data shows the
     * empty view for the current tab instead.
     */
    private void initMissionList() {
        if (activity == null || activity.isFinishing())
            return;
        if (TopSituationListProvider.getInstance(activity).isAvailableList()) {
            HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(activity).getHashMapEvents();
            HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(activity).getHashMapLocations();
            if (hashMapEvents == null || hashMapLocations == null) {
                if (currentTabSelected == TAB_MISSION) {
                    this.hideViewListClearEmpty();
                    this.showViewListMissionEmpty();
                } else
                    this.showViewListClearEmpty();
                return;
            }

            // lấy topEvent nếu có
            String topEventId = "";
            // extra_event_id is removed once read, so only the first mission-tab build after it
            // was supplied targets that event; getArguments() must not be null here.
            if (currentTabSelected == TAB_MISSION && getArguments().containsKey("extra_event_id")) {
                topEventId = getArguments().getString("extra_event_id");
                getArguments().remove("extra_event_id");
            }
            List<TopSituationListData> situations = TopSituationListProvider.getInstance(activity).getEventList();

            ArrayList<EventEntity> eventInList = new ArrayList<>();
            // Cleared first so only locations of events kept in this build get markers; on the
            // cleared tab it stays empty.
            mapLocationsNotClearMission.clear();
            for (TopSituationListData situation : situations) {
                if (situation.arrayListEvent == null || situation.arrayListEvent.isEmpty())
                    continue; // không có event nào ở đây để mà tracking nên phải bỏ qua
                for (EventEntity eventEntity : situation.arrayListEvent) {
                    if (!hashMapEvents.containsKey(eventEntity.eventId))
                        continue; // không có event nào trong list này

                    // Example with mapListMissionClear = "$7$9$": event 9 is skipped on the
                    // mission tab and kept on the cleared tab, while event 8 goes the other way.
                    // An empty string means nothing is cleared, so the cleared tab keeps no
                    // events.
                    if (currentTabSelected == TAB_MISSION) {
                        // không add event đã clear
                        if (!TextUtils.isEmpty(mapListMissionClear) && isContainEventId(mapListMissionClear, eventEntity.eventId))
                            continue;
                    } else {
                        // không add event chưa clear
                        if (TextUtils.isEmpty(mapListMissionClear) || !isContainEventId(mapListMissionClear, eventEntity.eventId))
                            continue;
                    }
                    // The entity from the event map is updated in place and its location list
                    // replaced, so a location id listed in the situation but missing from the
                    // location map simply drops out.
                    EventEntity event = hashMapEvents.get(eventEntity.eventId);
                    event.arrayListLocation = new ArrayList<>();
                    for (LocationEntity itemLocation : eventEntity.arrayListLocation) {
                        if (!hashMapLocations.containsKey(itemLocation.locationId))
                            continue; // không có location nào trong list này

                        LocationEntity locationInfo = hashMapLocations.get(itemLocation.locationId);
                        // check event chưa clear thì add vị trí vào listLocation
                        event.arrayListLocation.add(locationInfo);
                        if (currentTabSelected == TAB_MISSION) {
                            mapLocationsNotClearMission.put(locationInfo.locationId, locationInfo);
                        }
                    }

                    // add event
                    if (!event.arrayListLocation.isEmpty()) {
                        // update info for event
                        event.situationData = situation;
                        event.cellImg = eventEntity.cellImg;
                        event.isAvailable = eventEntity.isAvailable;
                        if (currentTabSelected == TAB_MISSION) {
                            // A topEvent matching extra_event_id replaces any default. Otherwise
                            // the first kept event becomes topEvent, and a topEvent left over from
                            // an earlier build is kept.
                            if (!TextUtils.isEmpty(topEventId) && topEventId.equals(event.eventId)) {
                                topEvent = event;
                            } else if (topEvent == null) {
                                topEvent = event;
                            }
                        }
                        // add event
                        eventInList.add(event);
                    }
                }
            }
            // update marker các event chưa clear
            needSkipMoveCamera = false;
            // Markers are redrawn here only when there are mission locations and the map is ready;
            // otherwise onMapReady draws them later from the same map.
            if (!mapLocationsNotClearMission.isEmpty() && googleMap != null)
                updateListEventMarker(mapLocationsNotClearMission);
            // A new adapter replaces the old one on every build, which drops its selected position
            // and deep-link flag.
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new MissionAdapter(activity, eventInList);
            binding.recyclerView.setAdapter(adapter);

            if (currentTabSelected == TAB_MISSION) {
                this.hideViewListClearEmpty();
                if (eventInList.isEmpty()) {
                    showViewListMissionEmpty();
                } else
                    hideViewListMissionEmpty();
            } else {
                if (eventInList.isEmpty()) {
                    showViewListClearEmpty();
                } else
                    hideViewListClearEmpty();
            }
        } else {
            if (currentTabSelected == TAB_MISSION) {
                this.hideViewListClearEmpty();
                showViewListMissionEmpty();
            } else
                showViewListClearEmpty();
        }
    }


    /**
     * Called after a successful pull refresh. It passes the non-empty item names to MainMenuDelete
     * and the full list to the image managers for their cleanup calls, and offers the update
     * dialog when the main menu is not at its latest version. The missions are rebuilt only when
     * the list is not empty.
     */
    public void receiveSituationList(ActMain activity) {
        List<TopSituationListData> list = TopSituationListProvider.getInstance(activity).getAllSituationList();

        MainMenuDelete mainMenuDelete = new MainMenuDelete();
        List<String> situationNameList = new ArrayList<>();
        for (TopSituationListData topSituationListData : list) {
            if (topSituationListData.getItemName() != null && topSituationListData.getItemName().length() != 0) {
                situationNameList.add(topSituationListData.getItemName());
            }
        }
        mainMenuDelete.deleteUnnecessarySituations(activity.getApplicationContext(), situationNameList);

        SituationImagesManager.deleteUnnecessarySituationImages(activity.getApplicationContext(), list);
        TopBgImgManager.deleteUnnecessaryImages(activity.getApplicationContext());

        if (!MainMenuProvider.getInstance(activity.getApplicationContext()).isLatestVersion()) {
            try {
                activity.showUpdateDialog();
            } catch (Exception e) {
            }
        }

        // reload list mission
        if (!list.isEmpty())
            initMissionList();
    }

    /**
     * mapListMissionClear holds ids each wrapped in $, like "$12$40$". Searching for "$" + id +
     * "$" matches whole ids only, so id 4 is not found there although "4" occurs. A null list
     * throws inside and yields false.
     */
    public static boolean isContainEventId(String listEvent, String eventId) {
        try {
            return listEvent.contains("$" + eventId + "$");
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Loads the cleared ids from the activity's cache, or from the server when the cache is empty,
     * then calls setupMissionListView. Each non-empty eventId other than "null" is appended as
     * id$, and the string gets a leading $, so ids 5 and 8 give "$5$8$", which is saved to the
     * activity. A response with no ids leaves the cache empty, so the next call asks the server
     * again.
     */
    private void getListMissionClear(ActMain actMain) {
        mapListMissionClear = actMain.getMapListMissionClear();
        if (TextUtils.isEmpty(mapListMissionClear)) {
            // chuẩn bị get danh sách clear để init list mission
            showProgress();
            new PointManager(actMain.getApplicationContext()).getListMissionClear(
                    new PointManager.OnSuccessListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObj) {
                            if (activity == null || activity.isFinishing())
                                return;
                            try {
                                JSONArray missionClears = jsonObj.optJSONArray("missionHistories");
                                for (int i = 0; i < missionClears.length(); i++) {
                                    JSONObject temp = missionClears.getJSONObject(i);
                                    String tmpEventId = temp.optString("eventId", "null");
                                    if (!TextUtils.isEmpty(tmpEventId) && !tmpEventId.equals("null"))
                                        mapListMissionClear += (tmpEventId + "$");
                                }
                                if (!TextUtils.isEmpty(mapListMissionClear)) {
                                    mapListMissionClear = "$" + mapListMissionClear;
                                }
                                activity.setMapListMissionClear(mapListMissionClear);
                            } catch (Exception ignore) {
                            }
                            // Runs even when parsing fails, with whatever ids were collected
                            // before the failure.
                            setupMissionListView();
                            hideProgress();
                        }
                    },
                    new PointManager.OnErrorListener() {
                        @Override
                        public void onFailed(PointManager.ErrorType errorType, int errorCode) {
                            if (activity == null || activity.isFinishing())
                                return;
                            hideProgress();
                            // A failed fetch leaves the list unbuilt; the dialog's OK returns to
                            // the home screen because isGoTop is true.
                            showErrorDialog(getString(R.string.point_takeover_dialog_error_message), true, false);
                        }
                    }
            );
        } else {
            setupMissionListView();
        }
    }

    /**
     * Stops the refresh, location updates and the activity's situation listener while hidden.
     * onResume, or a later OnGetTimeServerFinished, restarts the flow through getListMissionClear.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshTopList();
        stopLocationUpdates();
        try {
            if (activity == null || activity.isFinishing())
                return;
            activity.releaseSituationListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the activity is still getting the server time, loading is left to
     * onDistanceTimeChange, which handles OnGetTimeServerFinished.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity == null || activity.isFinishing())
            return;
        activity.setShowingEventsManager(true);
        if (!activity.isGettingServerTime()) {
            getListMissionClear(activity);
        }
        activity.needShowNoticeDisableDevMode();
    }

    /**
     * Creates one non-cancelable indeterminate dialog on first use and reuses it afterwards.
     */
    private void showProgress() {
        try {
            if (activity == null || activity.isFinishing())
                return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.take_over_msg_loading));
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the open dialogs before the fragment goes away; an exception while releasing the
     * theme listener, including one from a null activity, is ignored.
     */
    @Override
    public void onDestroy() {
        hideProgress();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (dialogNoticeMissionInRange != null && dialogNoticeMissionInRange.isShowing()) {
            dialogNoticeMissionInRange.dismiss();
            dialogNoticeMissionInRange = null;
        }
        try {
            activity.releaseEventThemeChangeListener();
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    /**
     * Map views are shown only while the mission tab is selected; the cleared tab keeps them
     * hidden.
     */
    private void showViewGoogleMap() {
        if (getView() == null || currentTabSelected != TAB_MISSION)
            return;
        binding.tvMsgLocationNotAvailable.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.llContainerMap.setVisibility(View.VISIBLE);
    }

    private void showMsgLocationNotAvailable() {
        if (getView() == null || currentTabSelected != TAB_MISSION)
            return;
        binding.progressBar.setVisibility(View.GONE);
        binding.llContainerMap.setVisibility(View.GONE);
        binding.tvMsgLocationNotAvailable.setVisibility(View.VISIBLE);
    }

    private void hideAllViewMap() {
        if (getView() == null)
            return;
        binding.tvMsgLocationNotAvailable.setVisibility(View.GONE);
        binding.llContainerMap.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
    }

    private void hideViewListClearEmpty() {
        if (getView() == null)
            return;
        binding.vListEmpty.setVisibility(View.GONE);
    }

    private void showViewListClearEmpty() {
        if (getView() == null)
            return;
        binding.vListEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Brings back either the themed title or the plain margin, whichever setupTheme last chose; a
     * missing tag counts as no image.
     */
    private void hideViewListMissionEmpty() {
        if (getView() == null)
            return;
        binding.vEventNotReady.setVisibility(View.GONE);
        Boolean hasImage = (Boolean) binding.vEventTitle.getTag(HAS_IMAGE);
        if (hasImage == null)
            hasImage = false;
        if (hasImage) {
            binding.vEventTitle.setVisibility(View.VISIBLE);
            binding.vMapMargin.setVisibility(View.GONE);
        } else {
            binding.vEventTitle.setVisibility(View.GONE);
            binding.vMapMargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mission empty view replaces both the title and the margin.
     */
    private void showViewListMissionEmpty() {
        if (getView() == null)
            return;
        binding.vEventNotReady.setVisibility(View.VISIBLE);
        binding.vEventTitle.setVisibility(View.GONE);
        binding.vMapMargin.setVisibility(View.GONE);
    }

    /**
     * Alternates on the isRequestingPermission argument. Without permission, the first call asks
     * for it and sets the flag; the next call, still without permission, clears the flag and
     * offers the app settings dialog. With permission it moves on to the GPS check. getArguments()
     * must be non-null.
     */
    private void checkPermissionFineLocation() {
        if (activity == null || activity.isFinishing())
            return;
        if (!activity.hasLocationPermission()) {
            if (!getArguments().getBoolean("isRequestingPermission")) {
                getArguments().putBoolean("isRequestingPermission", true);
                // chưa cấp quyền
                activity.requestPermissionFineLocation();
            } else {
                // user ko cho phép cấp quyền
                getArguments().putBoolean("isRequestingPermission", false);
                showDialogRequestEnableGps(false);
            }
        } else
            checkGpsService();
    }

    /**
     * The activity reports one of four outcomes. Only onReadyToRequestLocation turns tracking on,
     * creates the map and starts updates; the others leave canTrackingLocation false and ask or
     * inform the user.
     */
    private void checkGpsService() {
        if (activity == null || activity.isFinishing())
            return;
        activity.checkGpsService(new ActMain.checkGpsListener() {
            @Override
            public void onCanRequestEnableLocation(ApiException exception) {
        /* hiện dialog hỏi user có cho phép bật gps hay không*/
        canTrackingLocation = false;
        requestRequestEnableLocation(exception);
    }

    @Override
    public void onNeedGotoSettingToEnableLocation() {
        /* không thể gọi API để request bật Location, cần đưa user vào setting để bật. */
        canTrackingLocation = false;
        showDialogRequestEnableGps(true);
    }

    @Override
    public void onNeedNetwork() {
        /* hiển thị error */
        canTrackingLocation = false;
        showErrorDialog(getString(R.string.point_takeover_dialog_error_no_network), false, false);
    }

    @Override
    public void onReadyToRequestLocation() {
        /* tiến hành sau các bước kiểm tra sẽ nhảy vào đây*/
        if (activity == null || activity.isFinishing())
            return;
        canTrackingLocation = true;
        initiateMap();
        startLocationUpdates();
    }
});
    }


    // -------------------------------------------------------------------------------
    // location
    // -------------------------------------------------------------------------------
    private void startLocationUpdates() {
        if (activity != null && !activity.isFinishing())
            activity.startLocationUpdates(this);
    }

    private void stopLocationUpdates() {
        if (activity == null || activity.isFinishing())
            return;
        activity.stopLocationUpdates();
    }

    /**
     * Same alternation as checkPermissionFineLocation, using isRequestingEnableLocation. The first
     * resolvable failure asks the system to enable location; the next one shows the not-available
     * message and resets the flag.
     */
    private void requestRequestEnableLocation(ApiException exception) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!getArguments().getBoolean("isRequestingEnableLocation")) {
            getArguments().putBoolean("isRequestingEnableLocation", true);
            activity.requestEnableLocation(exception);
        } else {
            getArguments().putBoolean("isRequestingEnableLocation", false);
            showMsgLocationNotAvailable();
        }
    }

    private void requestEnableGps() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.requestEnableGPS();
    }

    /**
     * Được gọi khi user đã từ chối cấp quyền. Phải vào setting để cho phép cấp quyền
     */
    private void requestPermissionFineLocation() {
        if (activity == null || activity.isFinishing())
            return;
        activity.gotoAppSetting();
    }

    // -------------------------------------------------------------------------------
    // google map
    // -------------------------------------------------------------------------------
    private void initiateMap() {
        // A map fragment is created only while googleMap is null; once onMapReady has set it,
        // later calls just reveal the map container. commitAllowingStateLoss lets the replace go
        // through after state is saved, and exceptions here are ignored.
        try{
            if (googleMap == null) {
                showProgressLoadingGoogleMap();
                SupportMapFragment mapFragment = SupportMapFragment.newInstance(getMapOptions());
                mapFragment.getMapAsync(this);
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameMapsContainer, mapFragment)
                        .commitAllowingStateLoss();
            }
            else
                showViewGoogleMap();
        }catch (Exception e){
        }
    }

    /**
     * Normal map with compass, toolbar, zoom buttons and zoom, rotate and scroll gestures enabled.
     */
    private GoogleMapOptions getMapOptions() {
        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        googleMapOptions.compassEnabled(true)
                .zoomGesturesEnabled(true)
                .zoomControlsEnabled(true)
                .mapToolbarEnabled(true)
                .rotateGesturesEnabled(true)
                .scrollGesturesEnabled(true);
        googleMapOptions.mapType(GoogleMap.MAP_TYPE_NORMAL);
        return googleMapOptions;
    }

    /**
     * Keeps the first GoogleMap it receives and enables the my-location layer only when fine
     * location is granted. It then draws the mission markers if there are any, which also moves
     * the camera when a fix exists. Otherwise it moves to a known fix or asks the activity for the
     * last location.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        DebugHelper.log("onMapReady", "===========>");
        try{
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (googleMap == null) {
                googleMap = mGoogleMap;
                if (googleMap == null) {
                    Toast.makeText(activity, "Can't create google map!", Toast.LENGTH_SHORT).show();
                    return;
                }
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
                    googleMap.setMyLocationEnabled(true);
            }

            if (!mapLocationsNotClearMission.isEmpty())
                updateListEventMarker(mapLocationsNotClearMission);
            else if (currentLocation != null) {
                needSkipMoveCamera = false;
                moveGoogleMapCameraToCurrentLocation(currentLocation);
            } else
                getLastLocation();
            showViewGoogleMap();
        }catch (Exception e){
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateMyCurrentLocation(location);
    }

    /**
     * Only the first fix moves the camera; later fixes just update currentLocation, which the
     * range checks read.
     */
    private void updateMyCurrentLocation(Location location) {
        if (currentLocation == null) {
            moveGoogleMapCameraToCurrentLocation(location);
        }
        currentLocation = location;
    }

    /**
     * Picks the camera target by priority: topEvent, then the first adapter item, then the given
     * location at zoom 14. The topEvent jump runs 200 ms later and re-checks both flags;
     * afterwards needSkipMoveCamera blocks further automatic moves until a caller clears it.
     */
    private void moveGoogleMapCameraToCurrentLocation(final Location location) {
        try {
            if (googleMap == null || needSkipMoveCamera)
                return;
            if (topEvent != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (needSkipMoveCamera || topEvent == null)
                            return;
                        moveGoogleMapCameraToEventLocation(topEvent);
                        needSkipMoveCamera = true;
                        topEvent = null;
                    }
                }, 200);
            } else if (adapter != null && adapter.getItemCount() > 0) {
                // move to first event in adapter
                moveGoogleMapCameraToEventLocation(adapter.getItem(0));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback only: the result is ignored when null or when a fix has already arrived from
     * location updates.
     */
    private void getLastLocation() {
        if (activity == null || activity.isFinishing())
            return;
        activity.getLastLocation(new ActMain.onGetLastLocationListener() {
            @Override
            public void onGetLastLocation(Location location) {
                if (location != null) {
                    if (currentLocation == null) {
                        currentLocation = location;
                        DebugHelper.log("getLastLocation", "===========>" + currentLocation.getLatitude() + "-" + currentLocation.getLongitude());
                        moveGoogleMapCameraToCurrentLocation(currentLocation);
                    }
                }
            }
        });
    }

    /**
     * Add a marker and a circle with radius locationRange at the given position.
     */
    private void addMarkerAndCircle(double lat, double lng, int locationRange) {
        // The marker hue is the hue of a random opaque colour; the circle's outline uses that
        // colour and its fill the translucent copy, with locationRange as the radius in metres.
        try {
            if (googleMap == null)
                return;
            int[] colors = new int[2];
            getRandomColor(colors);
            float[] hsv = new float[3];
            Color.colorToHSV(colors[0], hsv);
            LatLng latLng = new LatLng(lat, lng);
            // marker
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            {
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
            }
            googleMap.addMarker(markerOptions);
            // circle
            CircleOptions circleOptions = new CircleOptions().center(latLng);
            circleOptions.radius(locationRange);
            circleOptions.fillColor(colors[1]);
            circleOptions.strokeColor(colors[0]);
            circleOptions.strokeWidth(1);
            googleMap.addCircle(circleOptions);
        } catch (Exception e) {
        }
    }

    /**
     * xoá toàn bộ market và circle trên maps
     */
    private void clearAllMarkerAndCircle() {
        try {
            if (googleMap == null)
                return;
            googleMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * danh sách event được hiện thị sẽ bị thay đổi khi người dùng gạt tab hoặc take over event, vì thế cần update lại marker.
     */
    private void updateListEventMarker(HashMap<String, LocationEntity> mapLocationsNotClearMission) {
        // Clears everything on the map, then draws one marker and circle per location id, so a
        // location shared by several missions is drawn once.
        try {
            clearAllMarkerAndCircle();
            // add lại tất cả các marker & circle
            for (String locationId : mapLocationsNotClearMission.keySet()) {
                LocationEntity locationEntity = mapLocationsNotClearMission.get(locationId);
                locationEntity.logInfo();
                addMarkerAndCircle(locationEntity.lat, locationEntity.lng, locationEntity.locationRange);
            }
            // move camera nếu có bắn tin vị trí
            if (currentLocation != null)
                moveGoogleMapCameraToCurrentLocation(currentLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames only the event's first location: a square around a circle of its locationRange, with
     * 5 px padding. An event with no locations throws, and the exception is caught.
     */
    private void moveGoogleMapCameraToEventLocation(EventEntity eventEntity) {
        try {
            if (googleMap == null)
                return;
            LocationEntity location = eventEntity.arrayListLocation.get(0);
            LatLng center = new LatLng(location.lat, location.lng);// create a LatLng here
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(toBounds(center, location.locationRange), 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A square that circumscribes a circle of radius r has its corners r·√2 from the centre, at
     * 225° (south-west) and 45° (north-east); for r = 100 m each corner is about 141.4 m away.
     */
    private LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
        LatLng southwestCorner =
                computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * Returns the LatLng which lies the given distance from
     * the source LatLng at the given heading.
     */
    private LatLng computeOffset(LatLng from, double distance, double heading) {
        // Dividing by the mean Earth radius of 6371009 m turns the distance into an angle in
        // radians; the lines below are the spherical destination-point formulas for latitude and
        // longitude.
        distance /= 6371009;
        heading = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng = Math.atan2(
                sinDistance * cosFromLat * Math.sin(heading),
                cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }

    /**
     * Inverse of hav: turns a haversine value back into an angle in radians.
     */
    private static double arcHav(double x) {
        return 2 * Math.asin(Math.sqrt(x));
    }

    // Returns the distance on the unit sphere; arguments in radians.
    private static double distanceRadians(double lat1, double lng1, double lat2, double lng2) {
        return arcHav(havDistance(lat1, lat2, lng1 - lng2));
    }

    // Returns haversine(x).
    private static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }

    // Returns hav() of the distance between two points; arguments in radians.
    private static double havDistance(double lat1, double lat2, double dLng) {
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }

    // Returns the angle between two LatLngs.
    private static double computeAngleBetween(LatLng from, LatLng to) {
        return distanceRadians(Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /**
     * Great-circle distance in metres: the central angle from the haversine formula times the same
     * Earth radius as computeOffset. Two points one degree of latitude apart give an angle of
     * π/180 and about 111,195 m.
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return computeAngleBetween(from, to) * 6371009;
    }

    /**
     * True when any of the event's locations lies within its own locationRange of the current fix.
     * Distance is truncated to whole metres first, so 150.9 m counts as 150 and passes a range of
     * 150. No fix, or an exception, gives false.
     */
    private boolean isLocationOfEventInRange(EventEntity eventEntity) {
        try {
            if (currentLocation == null)
                return false;
            for (LocationEntity location : eventEntity.arrayListLocation) {
                // kiểm tra xem event có được nằm trong locationRange không
                LatLng locationLatLng = new LatLng(location.lat, location.lng);
                LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                int meter = (int) computeDistanceBetween(locationLatLng, currentLatLng);
                DebugHelper.log("locationRange", "~>" + meter);
                if (meter <= location.locationRange)
                    return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Returns the url of the first location in range. With no fix it returns the first location's
     * url; when none is in range, the url of the last location checked. An empty location list
     * gives "".
     */
    private String getUrlLocationOfEvent(EventEntity eventEntity) {
        String urlString = "";
        try {
            for (LocationEntity location : eventEntity.arrayListLocation) {
                urlString = location.url;
                if (currentLocation == null)
                    break;
                // kiểm tra xem event có được nằm trong locationRange không
                LatLng locationLatLng = new LatLng(location.lat, location.lng);
                LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                int meter = (int) computeDistanceBetween(locationLatLng, currentLatLng);
                DebugHelper.log("locationRange", "~>" + meter);
                if (meter <= location.locationRange)
                    break;
            }
        } catch (Exception ignore) {
        }
        return urlString;
    }

    /**
     * Fills the array with a random opaque color and the same color with low alpha.
     *
     * @param usedColors array of two colors
     */
    private void getRandomColor(int[] usedColors) {
        // Alpha 50 of 255 makes the fill translucent while it shares the outline's RGB.
        Random rnd = new Random();
        int r = rnd.nextInt(256);
        int g = rnd.nextInt(256);
        int b = rnd.nextInt(256);
        usedColors[0] = Color.rgb(r, g, b);// opaque color
        usedColors[1] = Color.argb(50, r, g, b);// translucent color
    }

    // -------------------------------------------------------------------------------
    // list event
    // -------------------------------------------------------------------------------

    private class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<EventEntity> arrayList;
        private int scaleWidth;
        /**
         * Index of the last item opened, by tap or by isMissionEventNotClear; gotoNextActivity and
         * removeEventFromList read it, and it stays -1 until an item is chosen.
         */
        private int currentPositionSelected = -1;
        /**
         * Tells gotoNextActivity whether to follow a deep link or mark the selected mission
         * cleared.
         */
        private boolean mIsDeepLink = false;

        /**
         * scaleWidth repeats the title width formula from setupTheme (width × scale × 468/514), so
         * cell images load at the title's width.
         */
        MissionAdapter(Context context, ArrayList<EventEntity> list) {
            this.mContext = context;
            this.arrayList = list;
            int w = context.getResources().getDisplayMetrics().widthPixels;
            this.scaleWidth = (int) (w * ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity)) * 468f / 514f);
        }

        public int getCurrentPositionSelected() {
            return currentPositionSelected;
        }

        /**
         * Read-once: returns the flag and sets it back to false, so a second call in the same flow
         * sees false.
         */
        public boolean isDeepLink() {
            boolean result = mIsDeepLink;
            mIsDeepLink = false;
            return result;
        }

        /**
         * Decides how a situation named from outside the list is handled. With no events, or with
         * any of its events cleared, it sets the deep-link flag and returns false. Otherwise the
         * first of its events found in this adapter becomes the selection and opens its confirm
         * dialog, returning true. When none is listed, it returns false with the flag set.
         */
        public boolean isMissionEventNotClear(TopSituationListData situation) {
            if (situation.arrayListEvent == null || situation.arrayListEvent.isEmpty()) {
                // ko có event nào ở đây để mà thực hiện mission
                mIsDeepLink = true;
                return false;
            }
            if (!TextUtils.isEmpty(mapListMissionClear)) {
                for (EventEntity eventEntity : situation.arrayListEvent) {
                    if (isContainEventId(mapListMissionClear, eventEntity.eventId)) {
                        // đã clear, đi vào deeplink
                        mIsDeepLink = true;
                        return false;
                    }
                }
            }
            // nếu qua được cả vòng lặp trên thì thực hiện lại vòng lặp như bình thường.
            for (EventEntity eventEntity : situation.arrayListEvent) {
                // position counts indexes in arrayList, so currentPositionSelected matches the row
                // that removeEventFromList later removes.
                int position = 0;
                for (EventEntity event : arrayList) {
                    if (event.eventId.equals(eventEntity.eventId)) {
                        // chưa clear mở mission
                        mIsDeepLink = false;
                        currentPositionSelected = position;
                        onClickSituation(event);
                        return true;
                    }
                    position++;
                }
            }
            // không có trong list nên đi vào deeplink
            mIsDeepLink = true;
            return false;
        }

        /**
         * Removes the selected row; a position of -1 or past the end throws and is ignored,
         * leaving the list unchanged.
         */
        public void removeEventFromList() {
            try {
                // xoá item khỏi list
                arrayList.remove(currentPositionSelected);
                notifyItemRemoved(currentPositionSelected);
            } catch (Exception ignore) {
            }
        }

        /**
         * Rebuilds the location map from the events still listed, keyed by location id, so
         * locations of a removed event are no longer drawn.
         */
        public HashMap<String, LocationEntity> getMapLocationsNotClearMission() {
            HashMap<String, LocationEntity> locationsClearMap = new HashMap<>();
            for (EventEntity eventEntity : arrayList) {
                for (LocationEntity location : eventEntity.arrayListLocation) {
                    locationsClearMap.put(location.locationId, location);
                }
            }
            return locationsClearMap;
        }

        /**
         * The click reads the holder's adapter position at tap time, and taps are ignored during a
         * pull refresh. A NO_POSITION tap makes getItem throw, which is caught.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_list_mission_event, parent, false);
            final ViewHolder holder = new ViewHolder(mView);
            // set sự kiện cho từng item view
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isRefreshingTopList)
                        return;
                    try {
                        mIsDeepLink = false;
                        currentPositionSelected = holder.getAdapterPosition();
                        onClickSituation(getItem(currentPositionSelected));
                    } catch (Exception ignore) {
                    }
                }
            });
            return holder;
        }

        /**
         * Uses the cached cell image when it exists and downloads it otherwise. The download
         * callbacks check that the holder still shows the same entity, since a recycled holder may
         * have been rebound meanwhile. An empty cell image name shows the not-found drawable.
         */
        @Override
        public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {
            final EventEntity eventEntity = getItem(position);
            if (!TextUtils.isEmpty(eventEntity.cellImg)) {
                File situationImageFile = SituationImagesManager.getSituationImage(mContext, eventEntity.cellImg);
                if (situationImageFile != null && situationImageFile.exists()) {
                    onLoadedCellImage(holder, situationImageFile);
                } else {
                    SituationImagesManager.downloadSituationImage(mContext, eventEntity.cellImg, new SituationImagesManager.OnLoadSituationImageListener() {
                        @Override
                        public void onFinish(File situationImageFile) {
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION || getItem(pos) != eventEntity)
                                return;
                            onLoadedCellImage(holder, situationImageFile);
                        }

                        @Override
                        public void onFailed() {
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION || getItem(pos) != eventEntity)
                                return;
                            onLoadCellImageError(holder);
                        }
                    });
                }
            } else {
                onLoadCellImageError(holder);
            }
        }

        private void onLoadedCellImage(ViewHolder holder, File situationImageFile) {
            try {
                // File names ending in .gif load as animation; any other name loads as a still
                // image.
                if (situationImageFile.getName().endsWith(".gif")) {
                    ImageLoader.loadGif(mContext, situationImageFile, scaleWidth, holder.imageView);
                } else {
                    ImageLoader.loadImg(mContext, situationImageFile, scaleWidth, holder.imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void onLoadCellImageError(ViewHolder holder) {
            try {
                ImageLoader.loadImg(mContext, R.drawable.event_not_found, scaleWidth, holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public EventEntity getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public int getItemCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CustomImageButton imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (CustomImageButton) itemView;
            }
        }
    }

    /**
     * On the mission tab a tap opens the confirm dialog with the url chosen by
     * getUrlLocationOfEvent; on the cleared tab the situation plays directly, with no range check.
     */
    private void onClickSituation(EventEntity eventEntity) {
        try {
            if (currentTabSelected == TAB_MISSION)
                showDialogConfirm(eventEntity, getUrlLocationOfEvent(eventEntity));
            else
                checkAndPlaySituation(eventEntity.situationData);
        } catch (Exception ignore) {
        }
    }

    /**
     * Only a fix within range lets the mission play. Otherwise the camera moves to the event; the
     * permission chain restarts when there is no fix, and an out-of-range message shows when there
     * is one.
     */
    private void checkLocationOfEvent(EventEntity eventEntity) {
        if (isLocationOfEventInRange(eventEntity)) {
            checkAndPlaySituation(eventEntity.situationData);
        } else {
            moveGoogleMapCameraToEventLocation(eventEntity);
            if (currentLocation == null) {
                checkPermissionFineLocation();
            } else
                showErrorDialog(getString(R.string.msg_mission_out_of_range), false, false);
        }
    }

    /**
     * Reports the event as cleared to the server; only success changes local state, and a failure
     * just hides the progress dialog.
     */
    private void addMissionClear(final String eventId) {
        if (activity == null || activity.isFinishing())
            return;
        // show loading
        showProgress();
        new PointManager(activity.getApplicationContext()).addMissionClear(
                eventId,
                new PointManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        if (activity == null || activity.isFinishing())
                            return;
                        hideProgress();
                        onAddMissionClearSuccess(eventId);
                    }
                },
                new PointManager.OnErrorListener() {
                    @Override
                    public void onFailed(PointManager.ErrorType errorType, int errorCode) {
                        if (activity == null || activity.isFinishing())
                            return;
                        hideProgress();
                    }
                });
    }

    /**
     * The row is removed before the location map is rebuilt, so the cleared mission's circles
     * disappear in the redraw.
     */
    private void onAddMissionClearSuccess(String eventId) {
        try {
            if (activity == null || activity.isFinishing() || adapter == null)
                return;
            // xoá mission khỏi list hiện tại
            adapter.removeEventFromList();

            // update lại marker trên map
            mapLocationsNotClearMission = adapter.getMapLocationsNotClearMission();
            needSkipMoveCamera = false;
            updateListEventMarker(mapLocationsNotClearMission);

            // lưu mission clear trong cache
            mapListMissionClear = "$" + eventId + mapListMissionClear;
            // Prepending keeps the $-wrapped format: "$5$8$" with id 3 becomes "$3$5$8$", while an
            // empty list gives "$3", which lacks its end and gets the closing $.
            if (!mapListMissionClear.endsWith("$"))
                mapListMissionClear = mapListMissionClear + "$";
            // Saving to the activity lets later getListMissionClear calls skip the server; the
            // following dialog's OK switches to the cleared tab because needChangeTab is true.
            activity.setMapListMissionClear(mapListMissionClear);

            // show dialog
            showErrorDialog(getString(R.string.msg_mission_download_completed), false, true);
        } catch (Exception ignore) {
        }
    }

    /**
     * Entry for a situation named from outside this list. Once the activity returns its data, a
     * matching uncleared mission in the list takes over through its confirm dialog. Otherwise the
     * situation becomes current, its banner state is saved as the footer argument, and play begins
     * with the deep-link flag set.
     */
    public void playSituationIfHave(String itemName) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.getTopSituationDataRequest(
                    itemName,
                    true,
                    new GetTopSituationDataListener() {
                        @Override
                        public void onSuccess(final TopSituationListData topSituationListData) {
                            try {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }

                                // không nhảy vào deep link nếu mission chưa clear (mở mission).
                                // nếu không có bất cứ mission nào của situation này trong list hiện tại, thực hiện deep link
                                if (adapter.isMissionEventNotClear(topSituationListData)) return;

                                // play situation
                                SituationListItemManager.getInstance()
                                        .setCurrentSituationListData(topSituationListData);
                                if (getArguments() != null) {
                                    String banner = topSituationListData.getShowBannerState();
                                    getArguments().putString("footer", banner);
                                }
                                gotoNextActivity(topSituationListData);
                                activity.startWatchingBannerState(topSituationListData.getShowBannerState());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free situations go straight to play. Premium ones play only when the activity's point
     * history has an entry whose key equals the item name. Anything else, including an unbought
     * premium situation, goes to the point exchange screen.
     */
    private void checkAndPlaySituation(TopSituationListData topSituationListData) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        boolean shouldPlayFlg = false;

        if (topSituationListData.getCategory().equals("free")) {
            shouldPlayFlg = true;
        } else if (topSituationListData.getCategory().equals("premium")) {
            for (PointHistoryData history : activity.getHistoryList()) {
                if (history.getItemKey().equals(topSituationListData.getItemName())) {
                    shouldPlayFlg = true;
                    break;
                }
            }
        }

        if (shouldPlayFlg) {
            SituationListItemManager.getInstance().setCurrentSituationListData(topSituationListData);
            String banner = topSituationListData.getShowBannerState();
            // getArguments() must be non-null here; transitionNextFragment reads the footer back
            // from it.
            getArguments().putString("footer", banner);
            gotoNextActivity(topSituationListData);
            activity.startWatchingBannerState(topSituationListData.getShowBannerState());
        } else {
            activity.showExchangePointFrm(topSituationListData);
        }
    }

    /**
     * Ignores calls without an item name and any call within 200 ms of the previous accepted one.
     * The activity's callback then decides. On the cleared tab, or on the mission tab with the
     * deep-link flag set, it opens the situation screens. On the mission tab otherwise, it marks
     * the selected mission cleared instead of transitioning.
     */
    public void gotoNextActivity(TopSituationListData topSituationListData) {
        if (activity == null || activity.isFinishing())
            return;
        if (topSituationListData == null)
            return;
        final String itemName = topSituationListData.getItemName();
        if (itemName == null || itemName.equals(""))
            return;
        if (!mIsClick) return;
        mIsClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsClick = true;
            }
        }, 200);

        activity.checkToPlaySituation(topSituationListData, data -> {
            if (currentTabSelected == TAB_MISSION) {
                try {
                    if (adapter == null) return;
                    // isDeepLink resets the flag as it reads it, so this consumes the decision
                    // made by the tap or by isMissionEventNotClear.
                    if (adapter.isDeepLink()) {
                        // nhảy vào deep link
                        transitionNextFragment(data);
                    } else {
                        // tracking mission clear -> mở mission
                        int positionSelected = adapter.getCurrentPositionSelected();
                        EventEntity eventEntity = adapter.getItem(positionSelected);
                        addMissionClear(eventEntity.eventId);
                    }
                } catch (Exception ignore) {
                }
            } else {
                transitionNextFragment(data);
            }
        });
    }

    /**
     * Builds the situation bundle and adds the saved footer. It goes to FRM_ANSWER, after tracking
     * the skipped call, when there is no back picture name, and to FRM_CALLING otherwise. An
     * exception in the first branch also falls through to FRM_CALLING, and nothing happens without
     * a fragmentListener.
     */
    private void transitionNextFragment(SituationInfoParseData situationInfoData) {
        final Bundle bundle = getBundleDataSituation(situationInfoData, true);
        if (bundle == null)
            return;
        // A missing footer becomes an empty string.
        String banner = getArguments().getString("footer");
        if (banner == null)
            banner = "";
        bundle.putString("footer", banner);

        try {
            /* check back ground exists */
            if (TextUtils.isEmpty(situationInfoData.getBackPicName())) {
                // With no background image the calling screen is skipped; the answer screen gets
                // canceled false, and the skip is tracked with the bundle's free flag and
                // situation name.
                bundle.putBoolean("canceled", false);

                if (fragmentListener != null) {
                    FrmCalling.trackingForSkipCalling(activity, situationInfoData, false, true, bundle.getBoolean("isFreeSituation"), bundle.getString("situationName"));
                    fragmentListener.changeFragment(FragmentConstant.FRM_ANSWER, bundle);
                }
                return;
            }
        } catch (Exception e) {
        }
        /* do play correspond script */
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.FRM_CALLING, bundle);
        }
    }


    // -------------------------------------------------------------------------------
    // dialog
    // -------------------------------------------------------------------------------
    private void showErrorDialog(String messageBody, final boolean isGoTop, final boolean needChangeTab) {
        // isGoTop takes precedence: OK returns home; otherwise needChangeTab switches to the
        // cleared tab; otherwise OK only closes the dialog.
        try {
            if (activity == null || activity.isFinishing())
                return;
            DialogTakeoverGeneralBinding errorDialogBinding = DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
            errorDialogBinding.textViewTakeoverMessage.setText(messageBody);
            mAlertDialog = DialogUtils.createCustomAlertDlg(activity,
                    errorDialogBinding.getRoot(),
                    isGoTop || needChangeTab,
                    R.string.point_takeover_dialog_ok, (di, i) -> {
                        if (isGoTop){
                            if (activity == null || activity.isFinishing()) return;
                            activity.setShowingEventsManager(false);
                            activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
                        }
                        else if(needChangeTab)
                            onTabChange(TAB_MISSION_CLEAR, false);
                    });
            mAlertDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * OK asks the activity to enable GPS, or opens the app settings after a refused permission;
     * Cancel shows the not-available message.
     */
    private void showDialogRequestEnableGps(final boolean isRequestGps) {
        try {
            if (activity == null || activity.isFinishing())
                return;
            DialogTakeoverGeneralBinding gpsDialogBinding = DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
            gpsDialogBinding.textViewTakeoverMessage.setText(getString(R.string.msg_request_enable_gps));
            mAlertDialog = DialogUtils.createCustomAlertDlg(activity,
                    gpsDialogBinding.getRoot(),
                    false,
                    R.string.point_takeover_dialog_ok, (di, i) -> {
                        if (isRequestGps) {
                            requestEnableGps();
                        } else {
                            requestPermissionFineLocation();
                        }
                    }, R.string.point_takeover_dialog_cancel,
                (di, i) -> showMsgLocationNotAvailable());
            mAlertDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * The dialog and its three listeners are created once and reused, so later calls only pass the
     * new event, theme and url. Accept runs the range check, links in its web content go to the
     * activity's deep-link handling, and load errors show the network error. The window is
     * stretched to full screen after show.
     */
    private void showDialogConfirm(final EventEntity eventEntity, final String url) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (dialogNoticeMissionInRange == null) {
                dialogNoticeMissionInRange = new DialogNoticeMissionInRange(activity, new DialogNoticeMissionInRange.OnClickBtnDialogMissionListener() {
                    @Override
                    public void onAccept(EventEntity entity) {
                        if (entity != null)
                            checkLocationOfEvent(entity);
                    }
                }, new MyWebViewClient.HandleDeepLinkListener() {
                    @Override
                    public boolean needHandleDeepLink(String url) {
                        try {
                            if (activity == null || activity.isFinishing()) {
                                return false;
                            }
                            return activity.handleDeepLink("EventFrm", url, FragmentConstant.FRM_EVENTS);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }, new MyWebViewClient.OnReceivedErrorListener() {
                    @Override
                    public void onReceivedError() {
                        try {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.showNetworkError(false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            dialogNoticeMissionInRange.show(activity, eventEntity, activity.getCurrentEventTheme(), url);

            Window window = dialogNoticeMissionInRange.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When an OnGetTimeServerFinished event arrives while the view exists, it rebuilds the default
     * situation list and reloads the cleared missions.
     */
    @Subscribe
    public void onDistanceTimeChange(OnGetTimeServerFinished object) {
        try {
            if (activity == null || activity.isFinishing() || getView() == null)
                return;
            TopSituationListProvider.getInstance(activity).setupDefaultSituationList(false);
            getListMissionClear(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressLoadingGoogleMap() {
    }
}
