/*
 * Shows event missions in two tabs, one for missions not yet cleared, with a Google Map of their
 * areas, and one for cleared missions. On resume it gets the cleared-event id string, either
 * cached in the activity or fetched through PointManager, then builds the list from
 * TopSituationListProvider. It then starts a location chain: permission check, GPS check, map
 * creation and location updates. Tapping a mission opens a notice dialog. If the user is inside
 * the event's range, the situation plays, and the mission is then reported as cleared and removed
 * from the list and the map. The shared string mapListMissionClear, the selected tab and the
 * camera flags tie these steps together.
 */
package com.selraren.oni.eventlist;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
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
import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.fragment.FragmentCalling;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.mainmenu.delete.MainMenuDelete;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.situationlist.obj.EventEntity;
import com.selraren.oni.situationlist.obj.EventTheme;
import com.selraren.oni.situationlist.obj.LocationEntity;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.MyWebViewClient;
import com.selraren.oni.utils.ResizeUtils;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.view.CustomImageButton;
import com.selraren.oni.view.WrapTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most calls cast getActivity() to OniActivity inside try blocks, so a missing or different host
 * activity usually makes a step quietly do nothing instead of crashing.
 */
public class EventsManagerFragment extends ContentFragment implements View.OnClickListener, OniActivity.OnEventThemeChangeListener, OnMapReadyCallback, OniActivity.onLocationChangeListener {
    private static final String TAG = "EventsManagerFragment";
    /**
     * The tab constants are also the values of currentTabSelected; setupMissionListView briefly
     * stores -1 there to force a rebuild.
     */
    public static final int TAB_MISSION = 0;
    public static final int TAB_MISSION_CLEAR = 1;
    public static final String SITUATIONINFO_KEY = "SituationInfo_key";
    public static final String EXTRA_EVENT_ID = "extra_event_id";

    /**
     * Decides which events initMissionList keeps, whether the map is visible, whether
     * pull-to-refresh works and what a tap on an item does.
     */
    private int currentTabSelected = TAB_MISSION;
    /**
     * Tag key on vEventTitle whose Boolean value records whether a theme title bitmap was applied;
     * hideViewListMissionEmpty reads it back to decide between the title and the plain margin.
     */
    private final int HAS_IMAGE = 0xdeadbeef;

    /**
     * Replaced by a new adapter on every initMissionList call, so any selected position is lost
     * when the list is rebuilt.
     */
    private MissionAdapter adapter;
    /**
     * Overlay made visible during pull-to-refresh so the list cannot be used until enableListView
     * hides it.
     */
    private View mViewDisableListView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * While true, taps on list items are ignored, so a list that is about to be replaced cannot be
     * played.
     */
    private boolean isRefreshingTopList = false;

    /**
     * Built once on first use and then reused for every mission tap; it is dismissed and dropped
     * in onDestroy.
     */
    private DialogNoticeMissionInRange dialogNoticeMissionInRange;
    private GoogleMap googleMap;
    private Location currentLocation;
    /**
     * Keyed by locationId, so a location shared by several events gives one marker and one circle.
     * Filled only while the mission tab is built.
     */
    private HashMap<String, LocationEntity> mapLocationsNotClearMission = new HashMap<>();
    /**
     * Cleared event ids in the form "$4$9$", each id framed by dollar signs, or empty when none
     * are cleared. isContainEventId depends on both the leading and the trailing sign.
     */
    private String mapListMissionClear = "";
    private ProgressDialog progressDialog;
    /**
     * Becomes true only when the GPS check reports it is ready; each other GPS outcome resets it
     * to false.
     */
    private boolean canTrackingLocation = false;
    /**
     * Event the camera should frame first: the deep-linked event or, failing that, the first
     * mission. Cleared once the camera has moved to it.
     */
    private EventEntity topEvent = null;
    /**
     * Set after the camera has framed topEvent, so later location fixes and marker redraws do not
     * pull the view away again.
     */
    private boolean needSkipMoveCamera = false;
    /**
     * Debounce gate for gotoNextActivity: false for 200 ms after a start, so a double tap does not
     * launch twice.
     */
    private boolean mIsClick = true;
    /**
     * Holds only the most recent generic dialog; showing another one overwrites the reference, so
     * onDestroy dismisses only the last one.
     */
    private AlertDialog mAlertDialog = null;

    @Override
    public void onClick(View view) {
        // Back clears the activity's "showing events manager" flag before switching to fragment
        // index 1. Tab buttons call onTabChange unforced, so the map area is also updated.
        switch (view.getId()) {
            case R.id.btnBack:
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    ((OniActivity) getActivity()).setShowingEventsManager(false);
                    ((OniActivity) getActivity()).changeFragment(1, new Bundle());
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only the back button is wired here; the tab listeners are set later in
        // setupMissionListView, after the cleared-mission string is known.
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.btnBack).setOnClickListener(this);
        setupTheme();
    }

    private CustomImageButton tabMission;
    private CustomImageButton tabMissionClear;

    /**
     * Sizes the tabs and the title relative to a scaled screen width. It then tries to load three
     * theme bitmaps and a background color from the theme's cache folder, and otherwise falls back
     * to built-in drawables and a fixed pink. Any exception ends the method early, so later steps
     * such as the tab disabled states may be skipped.
     */
    private void setupTheme() {
        try {
            OniActivity activity = (OniActivity) getActivity();

            tabMission = (CustomImageButton) getView().findViewById(R.id.tabMission);
            tabMissionClear = (CustomImageButton) getView().findViewById(R.id.tabMissionClear);

            // The scale factor from ResizeUtils turns the raw screen width into the design width
            // that all sizes below are proportional to.
            int baseWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(activity)));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabMission.getLayoutParams();
            // Multiplying before dividing keeps precision under integer division. With baseWidth
            // 1080: width = 1080*228/514 = 479, then height = 479*62/290 = 102.
            params.width = baseWidth * 228 / 514;
            params.height = params.width * 62 / 290;
            tabMission.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) tabMissionClear.getLayoutParams();
            params.width = baseWidth * 228 / 514;
            params.height = params.width * 62 / 290;
            tabMissionClear.setLayoutParams(params);

            ImageView vEventTitle = (ImageView) getView().findViewById(R.id.vEventTitle);
            params = (LinearLayout.LayoutParams) vEventTitle.getLayoutParams();
            // With baseWidth 1080: width = 1080*468/514 = 983, then height = 983*127/583 = 214.
            params.width = baseWidth * 468 / 514;
            params.height = params.width * 127 / 583;
            vEventTitle.setLayoutParams(params);

            final EventTheme currentEventTheme = activity.getCurrentEventTheme();
            Bitmap btnNotactive = null, btnActive = null, icTitle = null;
            int bgTabColor = 0;
            if (currentEventTheme != null) {
                File cacheDir = activity.getCacheDir();
                // Theme files live under cacheDir/event_theme/<folder>. If either folder is
                // missing, all bitmaps stay null and the fallback branch runs.
                cacheDir = new File(cacheDir, "event_theme");
                if (cacheDir != null && cacheDir.exists()) {
                    String dirName = currentEventTheme.packageSet;
                    // Drops the last four characters of packageSet to get the folder name, so
                    // "spring.zip" becomes "spring". A value shorter than four characters throws
                    // and is caught by the outer catch.
                    dirName = dirName.substring(0, dirName.length() - 4);
                    cacheDir = new File(cacheDir, dirName);
                    if (cacheDir != null && cacheDir.exists()) {
                        File fBtnNotactive = new File(cacheDir, currentEventTheme.btnUnacquired);
                        if (fBtnNotactive.exists()) {
                            btnNotactive = TopSituationIOUtil.loadSituationListResourceBitmap(fBtnNotactive.getAbsolutePath());
                        }
                        File fBtnActive = new File(cacheDir, currentEventTheme.btnAcquired);
                        if (fBtnActive.exists()) {
                            btnActive = TopSituationIOUtil.loadSituationListResourceBitmap(fBtnActive.getAbsolutePath());
                        }
                        File fTitle = new File(cacheDir, currentEventTheme.logo);
                        if (fTitle.exists()) {
                            icTitle = TopSituationIOUtil.loadSituationListResourceBitmap(fTitle.getAbsolutePath());
                        }
                        // parseColor throws on a malformed color string, which skips the rest of
                        // the method, including the background and the tab states.
                        bgTabColor = Color.parseColor(currentEventTheme.backgroundColor);
                    }
                }
            }
            // All three bitmaps must load; if even one is missing, the whole theme is dropped for
            // the built-in look, so themed and default images never mix.
            if (btnNotactive != null && btnActive != null && icTitle != null) {
                tabMission.setImageBitmap(btnNotactive);
                tabMissionClear.setImageBitmap(btnActive);
                vEventTitle.setImageBitmap(icTitle);
                vEventTitle.setVisibility(View.VISIBLE);
                // Remembered so hideViewListMissionEmpty can bring the title back after an empty
                // state has hidden it.
                vEventTitle.setTag(HAS_IMAGE, true);
                getView().findViewById(R.id.vMapMargin).setVisibility(View.GONE);
            } else {
                tabMission.setImageResource(R.drawable.btn_mission_on);
                tabMissionClear.setImageResource(R.drawable.btn_clear_on);

                vEventTitle.setImageBitmap(null);
                vEventTitle.setVisibility(View.GONE);
                vEventTitle.setTag(HAS_IMAGE, false);
                getView().findViewById(R.id.vMapMargin).setVisibility(View.VISIBLE);
                bgTabColor = Color.parseColor("#fcd6d9");
            }

            // The tab that is not selected is shown disabled; the CustomImageButton disabled state
            // marks which tab is inactive.
            tabMission.setDisableState(currentTabSelected != TAB_MISSION);
            tabMissionClear.setDisableState(currentTabSelected != TAB_MISSION_CLEAR);
            getView().findViewById(R.id.llContentEvent).setBackgroundColor(bgTabColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventThemeChange() {
        setupTheme();
    }

    /**
     * Returns at once if the tab is already selected. isForceUpdate leaves the map area untouched:
     * the first build from setupMissionListView is forced, and there the location chain decides
     * what the map area shows.
     */
    private void onTabChange(int tabIndex, boolean isForceUpdate) {
        if (currentTabSelected == tabIndex) {
            return;
        }
        currentTabSelected = tabIndex;
        if (tabMission != null) {
            tabMission.setDisableState(currentTabSelected != TAB_MISSION);
        }
        if (tabMissionClear != null) {
            tabMissionClear.setDisableState(currentTabSelected != TAB_MISSION_CLEAR);
        }
        if (mRefreshLayout != null) {
            // Pull-to-refresh only works on the mission tab; the cleared tab cannot refresh.
            mRefreshLayout.setEnabled(currentTabSelected == TAB_MISSION);
        }
        if (!isForceUpdate) {
            if (currentTabSelected == TAB_MISSION_CLEAR) {
                hideAllViewMap();
            } else {
                // The "location not available" text appears only when there is no fix, no tracking
                // and no map at all. Otherwise the map container is shown even if the map is still
                // loading.
                if (currentLocation == null && !canTrackingLocation && googleMap == null) {
                    showMsgLocationNotAvailable();
                } else {
                    showViewGoogleMap();
                }
            }
        }
        // The list is always rebuilt, forced or not, because the filter depends on
        // currentTabSelected.
        initMissionList();
    }

    /**
     * Returns the inverse of the activity's needPermissionFineLocation. Any exception, such as a
     * missing or different activity, counts as "no permission".
     */
    private boolean hasPermissionFineLocation() {
        try {
            return !((OniActivity) getActivity()).needPermissionFineLocation();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Used from onPause. Unlike onRefreshFinished, it also tells the activity to stop its top-list
     * refresh, so no callback arrives for a paused screen.
     */
    private void cancelRefreshTopList() {
        isRefreshingTopList = false;
        try {
            enableListView();
            if (getActivity() == null) {
                return;
            }
            ((OniActivity) getActivity()).cancelRefreshTopList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from both refresh callbacks. It only unblocks the list and stops the spinner; the
     * caller decides whether to rebuild.
     */
    private void onRefreshFinished() {
        isRefreshingTopList = false;
        try {
            enableListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableListView() {
        if (mViewDisableListView != null) {
            mViewDisableListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the blocking overlay and stops the swipe spinner; both views are null-checked because
     * this may run before setupMissionListView.
     */
    public void enableListView() {
        if (mViewDisableListView != null) {
            mViewDisableListView.setVisibility(View.GONE);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Needs the fragment view. It runs each time getListMissionClear finishes, so every resume
     * wires the views again, rebuilds the list and restarts the location permission chain.
     */
    private void setupMissionListView() {
        mViewDisableListView = getView().findViewById(R.id.viewDisableListView);
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes this fragment to the activity, and sets isRefreshingTopList so taps on
                // items are ignored until a callback arrives.
                if (getActivity() == null) {
                    return;
                }
                disableListView();
                isRefreshingTopList = true;
                ((OniActivity) getActivity()).refreshTopList(new OniActivity.RefreshTopListListener() {

                    @Override
                    public void onSuccess() {
                        onRefreshFinished();
                        try {
                            // After a successful refresh, the whole situation list goes through
                            // receiveSituationList, which cleans stale data and rebuilds the list.
                            receiveSituationList(TopSituationListProvider.getInstance(getActivity()).getAllSituationList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        onRefreshFinished();
                    }


                }, EventsManagerFragment.this);
            }
        });
        // currentTabSelected is set to -1 first so the equality guard in onTabChange cannot return
        // early; the forced call then always rebuilds the list for the remembered tab.
        int tabIndex = currentTabSelected;
        currentTabSelected = -1;
        onTabChange(tabIndex, true);
        // Tab listeners are attached only here, after the cleared-mission string exists, so a tab
        // cannot be switched before the filter data is ready.
        tabMission.setOnClickListener(this);
        tabMissionClear.setOnClickListener(this);
        // Starts the chain permission → GPS check → map and location updates; each step continues
        // asynchronously through the activity.
        checkPermissionFineLocation();
    }

    /**
     * Builds the adapter list for the current tab. It walks every situation's events and keeps
     * those known in the provider's event map that belong to the tab, attaches their known
     * locations, and drops events left with no location. The EventEntity objects from the
     * provider's map are changed in place, so each rebuild replaces their location lists.
     */
    private void initMissionList() {
        if (TopSituationListProvider.getInstance(getActivity()).isAvailableList()) {
            HashMap<String, EventEntity> hmEvents = TopSituationListProvider.getInstance(getActivity()).getHashMapEvents();
            HashMap<String, LocationEntity> hmLocations = TopSituationListProvider.getInstance(getActivity()).getHashMapLocations();
            if (hmEvents == null || hmLocations == null) {
                if (currentTabSelected == TAB_MISSION) {
                    hideViewListClearEmpty();
                    showViewListMissionEmpty();
                } else {
                    showViewListClearEmpty();
                }
                return;
            }
            String eventId = "";
            // A deep-link event id is read once and then removed from the arguments, so later
            // rebuilds do not jump back to it. getArguments() must not be null here.
            if (currentTabSelected == TAB_MISSION && getArguments().containsKey(EXTRA_EVENT_ID)) {
                eventId = getArguments().getString(EXTRA_EVENT_ID);
                getArguments().remove(EXTRA_EVENT_ID);
            }

            List<TopSituationListData> eventList = TopSituationListProvider.getInstance(getActivity()).getEventList();
            ArrayList<EventEntity> arrayList = new ArrayList<>();
            // Cleared on every build; on the cleared tab it stays empty, so no markers are redrawn
            // from it.
            mapLocationsNotClearMission.clear();
            for (TopSituationListData data : eventList) {
                if (data.arrayListEvent == null || data.arrayListEvent.isEmpty()) {
                    continue;
                }
                ArrayList<EventEntity> arrEventData = data.arrayListEvent;
                for (EventEntity e : arrEventData) {
                    // Example with mapListMissionClear "$7$": event 7 passes only on the cleared
                    // tab and event 8 only on the mission tab. An empty string sends every event
                    // to the mission tab.
                    if (hmEvents.containsKey(e.eventId)) {
                        /** Event is known and matches the selected tab */
                        if ((currentTabSelected == TAB_MISSION && (TextUtils.isEmpty(mapListMissionClear) || !isContainEventId(mapListMissionClear, e.eventId)))
                                || (currentTabSelected != TAB_MISSION && (!TextUtils.isEmpty(mapListMissionClear) && isContainEventId(mapListMissionClear, e.eventId)))) {
                            EventEntity event = hmEvents.get(e.eventId);
                            event.arrayListLocation = new ArrayList<>();
                            /** Add locations info to event */
                            for (LocationEntity lc : e.arrayListLocation) {
                                // Location ids not in the provider's location map are skipped, so
                                // an event whose ids are all unknown ends up with an empty list
                                // and is dropped below.
                                if (!hmLocations.containsKey(lc.locationId)) {
                                    continue;
                                }
                                LocationEntity locationClone = hmLocations.get(lc.locationId);
                                event.arrayListLocation.add(locationClone);
                                if (currentTabSelected == TAB_MISSION) {
                                    /** Add Location for show on GoogleMap */
                                    mapLocationsNotClearMission.put(locationClone.locationId, locationClone);
                                }
                            }

                            /** Add Event have location to arrayList */
                            if (!event.arrayListLocation.isEmpty()) {
                                // These fields come from the entry inside this situation.
                                // situationData links back to the situation, and onClickSituation
                                // later uses it to play.
                                event.situationData = data;
                                event.cellImg = e.cellImg;
                                event.isAvailable = e.isAvailable;

                                /** Preparing top event */
                                if (currentTabSelected == TAB_MISSION) {
                                    // A matching deep-link id always replaces topEvent; without
                                    // one, only the first mission is taken. topEvent is not reset
                                    // here, so an earlier pick that the camera has not used yet
                                    // survives the rebuild.
                                    if (!TextUtils.isEmpty(eventId) && eventId.equals(event.eventId)) {
                                        topEvent = event;
                                    } else if (topEvent == null) {
                                        topEvent = event;
                                    }
                                }
                                arrayList.add(event);
                            }
                        }
                    }
                }
            }
            // Re-allows one camera move so the view can frame the new top event after the markers
            // are redrawn.
            needSkipMoveCamera = false;
            // When the map is not ready yet, onMapReady draws these same locations later.
            if (!mapLocationsNotClearMission.isEmpty() && googleMap != null) {
                updateListEventMarker(mapLocationsNotClearMission);
            }

            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
            // A new layout manager and adapter on each build, so the scroll position and the
            // selected item reset.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter = new MissionAdapter(getActivity(), arrayList));

            // The mission tab uses vEventNotReady as its empty view and the cleared tab uses
            // vListEmpty. Only the mission branch hides the other tab's empty view.
            if (currentTabSelected == TAB_MISSION) {
                hideViewListClearEmpty();
                if (arrayList.isEmpty()) {
                    showViewListMissionEmpty();
                } else {
                    hideViewListMissionEmpty();
                }
            } else {
                if (arrayList.isEmpty()) {
                    showViewListClearEmpty();
                } else {
                    hideViewListClearEmpty();
                }
            }
        } else {
            // With no list from the provider, only the empty state for the current tab is shown.
            if (currentTabSelected == TAB_MISSION) {
                hideViewListClearEmpty();
                showViewListMissionEmpty();
            } else {
                showViewListClearEmpty();
            }
        }
    }

    /**
     * Keeps stored situations and cached images in step with a newly received list, shows the
     * update dialog when the app is not the latest version, then rebuilds. The delete calls still
     * run for an empty list; only the rebuild is skipped.
     */
    public void receiveSituationList(List<TopSituationListData> list) {
        // Clean Temporary Situations
        MainMenuDelete deleteService = new MainMenuDelete();
        List<String> listNewData = new ArrayList<>();
        for (TopSituationListData data : list) {
            // Entries with a null or empty item name are left out of the list of names to keep.
            if (data.getItemName() == null || data.getItemName().length() == 0) {
                continue;
            }
            listNewData.add(data.getItemName());
        }
        Activity activity = getActivity();
        // getActivity() must not be null here; a detached fragment throws before any cleanup runs.
        deleteService.deleteUnnecessarySituations(activity.getApplicationContext(), listNewData);

        /** Delete unnecessary situation images */
        SituationImagesManager.deleteUnnecessarySituationImages(getActivity().getApplicationContext(), list);

        /** Check if using latest version. If not, show update dialog. */
        if (!MainMenuProvider.getInstance(getActivity().getApplicationContext()).isLatestVersion()) {
            try {
                ((OniActivity) getActivity()).showUpdateDialog();
            } catch (Exception e) {
                /* Exception: Invalid activity */
            }
        }
        if (!list.isEmpty()) {
            initMissionList();
        }
    }

    /**
     * Checks membership with the dollar-sign frame so ids cannot partly match: for "$12$3$", id
     * "3" matches "$3$", while "2" looks for "$2$" and does not match. A null string throws inside
     * and returns false.
     */
    public static boolean isContainEventId(String mapListMissionClear, String eventId) {
        try {
            return mapListMissionClear.contains("$" + eventId + "$");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the string cached in the activity when it is not empty. Otherwise it fetches the
     * cleared missions from the server and builds the string, showing a progress dialog while it
     * waits. An empty cache, for example a user with nothing cleared yet, means a fetch on every
     * call.
     */
    private void getListMissionClear() {
        mapListMissionClear = ((OniActivity) getActivity()).getMapListMissionClear();
        if (!TextUtils.isEmpty(mapListMissionClear)) {
            setupMissionListView();
            return;
        }
        showProgress(null, false);
        new PointManager(getActivity().getApplicationContext()).getListMissionClear(new PointManager.onGetStringData() {
            @Override
            public void onFinish(String json) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Each array item is an object whose "eventId" is appended. A missing key
                    // gives the default "null", which is then skipped like an empty id.
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        String eventId = jsObj.optString("eventId", "null");
                        if (!TextUtils.isEmpty(eventId) && !eventId.equals("null")) {
                            // mapListMissionClear is empty on this path, so building starts from
                            // nothing. For ids 4 and 9 the loop gives "4$9$", and the line below
                            // turns it into "$4$9$".
                            mapListMissionClear = mapListMissionClear + eventId + "$";
                        }
                    }
                    // The leading sign is added only if at least one id was appended, so "no
                    // cleared missions" stays the empty string.
                    if (!TextUtils.isEmpty(mapListMissionClear)) {
                        mapListMissionClear = "$" + mapListMissionClear;
                    }
                    ((OniActivity) getActivity()).setMapListMissionClear(mapListMissionClear);
                } catch (Exception e) {
                }
                // Runs even when parsing threw; in that case the activity cache is not updated and
                // the list is built from whatever was appended.
                setupMissionListView();
                hideProgress();
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType) {
                if (getActivity() == null) {
                    return;
                }
                hideProgress();
                // A failed fetch shows an error dialog with isGoTop set, so pressing OK leaves
                // this screen instead of showing a list without cleared-mission data.
                showErrorDialog(getString(R.string.point_takeover_dialog_error_message), true, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_events_manager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh and location updates while the screen is not visible; onResume
        // restarts the whole chain through getListMissionClear.
        cancelRefreshTopList();
        stopLocationUpdates();
        try {
            ((OniActivity) getActivity()).releaseSituationListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless hosted by an OniActivity. While the activity is still getting server
     * time, the cleared-mission load waits; onDistanceTimeChange runs it once the time arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null || !(getActivity() instanceof OniActivity)) {
            return;
        }
        ((OniActivity) getActivity()).setShowingEventsManager(true);
        if (!((OniActivity) getActivity()).isGettingServerTime()) {
            getListMissionClear();
        }
        ((OniActivity) getActivity()).needShowNoticeDisableDevMode();
    }

    /**
     * The dialog is created only on the first call, so the cancelable flag and the message from
     * that first call stay for every later call.
     */
    private void showProgress(String msg, boolean isCancelable) {
        try {
            if (getActivity() == null) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(isCancelable);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.take_over_msg_loading) : msg);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so they do not outlive the fragment. The
        // theme listener is released so theme changes stop calling setupTheme.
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
            ((OniActivity) getActivity()).releaseEventThemeChangeListener();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /** ---------- MAP ------------------- */

    private void showViewGoogleMap() {
        // Only affects the mission tab, so a late map callback cannot show the map over the
        // cleared list.
        if (getView() != null && currentTabSelected == TAB_MISSION) {
            getView().findViewById(R.id.tvMsgLocationNotAvailable).setVisibility(View.GONE);
            getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            getView().findViewById(R.id.llContainerMap).setVisibility(View.VISIBLE);
        }
    }

    private void showMsgLocationNotAvailable() {
        if (getView() != null && currentTabSelected == TAB_MISSION) {
            getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            getView().findViewById(R.id.llContainerMap).setVisibility(View.GONE);
            getView().findViewById(R.id.tvMsgLocationNotAvailable).setVisibility(View.VISIBLE);
        }
    }

    private void showProgressLoadingGoogleMap() {
    }

    /**
     * Used when switching to the cleared tab; it hides every map-related view whatever state the
     * location chain is in.
     */
    private void hideAllViewMap() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.tvMsgLocationNotAvailable).setVisibility(View.GONE);
        getView().findViewById(R.id.llContainerMap).setVisibility(View.GONE);
        getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private void hideViewListClearEmpty() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.vListEmpty).setVisibility(View.GONE);
    }

    private void showViewListClearEmpty() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.vListEmpty).setVisibility(View.VISIBLE);
    }

    /**
     * Restores the title or the plain margin from the HAS_IMAGE tag. A missing tag reads as null
     * and is treated as "no image", so the margin is shown.
     */
    private void hideViewListMissionEmpty() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.vEventNotReady).setVisibility(View.GONE);

        View vEventTitle = getView().findViewById(R.id.vEventTitle);
        Boolean hasImgTitle = (Boolean) vEventTitle.getTag(HAS_IMAGE);
        if (hasImgTitle == null ? false : hasImgTitle) {
            vEventTitle.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.vMapMargin).setVisibility(View.GONE);
        } else {
            vEventTitle.setVisibility(View.GONE);
            getView().findViewById(R.id.vMapMargin).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In the mission empty state the title and the margin both go away, leaving only the "not
     * ready" view.
     */
    private void showViewListMissionEmpty() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.vEventNotReady).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.vEventTitle).setVisibility(View.GONE);
        getView().findViewById(R.id.vMapMargin).setVisibility(View.GONE);
    }

    /**
     * Without permission, two calls alternate through a flag kept in the arguments bundle. The
     * first asks the system for permission and sets the flag; the next clears it and shows a
     * dialog that leads to app settings. The call after that asks again. With permission, it goes
     * on to the GPS check.
     */
    private void checkPermissionFineLocation() {
        if (getActivity() == null) {
            return;
        }
        if (!hasPermissionFineLocation()) {
            if (!getArguments().getBoolean("isRequestingPermission")) {
                getArguments().putBoolean("isRequestingPermission", true);
                ((OniActivity) getActivity()).requestPermissionFineLocation();
            } else {
                getArguments().putBoolean("isRequestingPermission", false);
                showDialogRequestEnableGps(false);
            }
        } else {
            checkGpsService();
        }
    }

    /**
     * The activity reports one of four outcomes. Only "ready" starts the map and location updates;
     * the others clear canTrackingLocation and show a prompt or an error.
     */
    private void checkGpsService() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).checkGpsService(new OniActivity.checkGpsListener() {
            @Override
            public void onCanRequestEnableLocation(ApiException exception) {
                canTrackingLocation = false;
                requestRequestEnableLocation(exception);
            }

            @Override
            public void onNeedGotoSettingToEnableLocation() {
                canTrackingLocation = false;
                showDialogRequestEnableGps(true);
            }

            @Override
            public void onNeedNetwork() {
                canTrackingLocation = false;
                showErrorDialog(getString(R.string.point_takeover_dialog_error_no_network), false, false);
            }

            @Override
            public void onReadyToRequestLocation() {
                if (getActivity() == null) {
                    return;
                }
                canTrackingLocation = true;
                // The map is created before updates start, so that by the time a fix arrives
                // initiateMap has at least begun loading the map.
                initiateMap();
                startLocationUpdates();
            }
        });
    }

    private void startLocationUpdates() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).startLocationUpdates(this);
    }

    private void stopLocationUpdates() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).stopLocationUpdates();
    }

    /**
     * Same two-step pattern as the permission check, with its own flag: the first call shows the
     * system prompt to enable location, and the next shows the "location not available" message.
     */
    private void requestRequestEnableLocation(ApiException exception) {
        if (getActivity() == null) {
            return;
        }
        if (!getArguments().getBoolean("isRequestingEnableLocation")) {
            getArguments().putBoolean("isRequestingEnableLocation", true);
            ((OniActivity) getActivity()).requestEnableLocation(exception);
        } else {
            getArguments().putBoolean("isRequestingEnableLocation", false);
            showMsgLocationNotAvailable();
        }
    }

    private void requestEnableGps() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).requestEnableGPS();
    }

    private void requestPermissionFineLocation() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).gotoAppSetting();
    }

    /**
     * Creates the map fragment only while no map exists; getMapAsync later calls onMapReady.
     * commitAllowingStateLoss lets the transaction run even after the state has been saved.
     * Exceptions are swallowed, so a failure leaves the map area as it was.
     */
    private void initiateMap() {
        try {
            if (googleMap == null) {
                showProgressLoadingGoogleMap();
                SupportMapFragment mapFragment = SupportMapFragment.newInstance(getMapOptions());
                mapFragment.getMapAsync(this);
                getFragmentManager().beginTransaction().replace(R.id.frameMapsContainer, mapFragment).commitAllowingStateLoss();
            } else {
                showViewGoogleMap();
            }
        } catch (Exception e) {
        }
    }

    private GoogleMapOptions getMapOptions() {
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(true).zoomGesturesEnabled(true).zoomControlsEnabled(true).mapToolbarEnabled(true).rotateGesturesEnabled(true).scrollGesturesEnabled(true);
        options.mapType(GoogleMap.MAP_TYPE_NORMAL);
        return options;
    }

    /**
     * Keeps only the first map it receives. The my-location layer is turned on only when fine
     * location is granted, because enabling it without that permission throws a SecurityException.
     * Then it draws markers, or centers on a known fix, or asks for the last known location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        DebugHelper.log("onMapReady", "===========>");
        try {
            if (this.googleMap == null) {
                this.googleMap = googleMap;
                if (this.googleMap == null) {
                    Toast.makeText(getActivity(), "Can't create google map!", Toast.LENGTH_SHORT).show();
                    return;
                }
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.googleMap.setMyLocationEnabled(true);
                }
            }

            if (!mapLocationsNotClearMission.isEmpty()) {
                updateListEventMarker(mapLocationsNotClearMission);
            } else if (currentLocation != null) {
                // Reset so the first camera move after the map appears is not blocked by an
                // earlier skip.
                needSkipMoveCamera = false;
                moveGoogleMapCameraToCurrentLocation(currentLocation);
            } else {
                getLastLocation();
            }
            showViewGoogleMap();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateMyCurrentLocation(location);
    }

    /**
     * Only the first fix moves the camera; later fixes just update currentLocation, which range
     * checks and marker redraws use. The camera call comes before the assignment on purpose, since
     * it tests the old value.
     */
    private void updateMyCurrentLocation(Location location) {
        if (currentLocation == null) {
            moveGoogleMapCameraToCurrentLocation(location);
        }
        currentLocation = location;
    }

    /**
     * Picks the camera target in order: topEvent, after 200 ms, which then sets the skip flag and
     * clears topEvent; otherwise the first list item's area; otherwise the user at zoom 14. Only
     * the topEvent path sets needSkipMoveCamera, so the other two may run again on later calls.
     */
    private void moveGoogleMapCameraToCurrentLocation(Location location) {
        try {
            if (googleMap == null || needSkipMoveCamera) {
                return;
            }
            if (topEvent != null) {
                // The Handler posts to the calling thread's looper. The runnable checks the flag
                // and topEvent again because either can change during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (needSkipMoveCamera || topEvent == null) {
                            return;
                        }
                        moveGoogleMapCameraToEventLocation(topEvent);
                        needSkipMoveCamera = true;
                        topEvent = null;
                    }
                }, 200);
            } else if (adapter != null && adapter.getItemCount() > 0) {
                moveGoogleMapCameraToEventLocation(adapter.getItem(0));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A last known location is used only if no live fix has arrived yet, so it never overwrites a
     * newer position.
     */
    private void getLastLocation() {
        if (getActivity() == null) {
            return;
        }
        ((OniActivity) getActivity()).getLastLocation(new OniActivity.onGetLastLocationListener() {
            @Override
            public void onGetLastLocation(Location location) {
                if (location != null && currentLocation == null) {
                    currentLocation = location;
                    DebugHelper.log("getLastLocation", "===========>" + currentLocation.getLatitude() + "-" + currentLocation.getLongitude());
                    moveGoogleMapCameraToCurrentLocation(currentLocation);
                }
            }
        });
    }

    /**
     * Draws one marker and one circle with a random color. The marker hue is taken from the opaque
     * color, and the circle fill is the same RGB at alpha 50 of 255. Example: rgb(255,0,0) gives
     * hue 0, a red marker, fill argb(50,255,0,0) and a red stroke. The radius is locationRange in
     * meters.
     */
    private void addMarkerAndCircle(double itemLat, double itemLng, int range) {
        try {
            if (googleMap == null) {
                return;
            }
            int[] col = new int[2];
            getRandomColor(col);

            float[] hsv = new float[3];
            Color.colorToHSV(col[0], hsv);

            LatLng itemLatLng = new LatLng(itemLat, itemLng);
            MarkerOptions markerOptions = new MarkerOptions().position(itemLatLng);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
            googleMap.addMarker(markerOptions);
            CircleOptions circleOptions = new CircleOptions().center(itemLatLng);
            circleOptions.radius(range);
            circleOptions.fillColor(col[1]);
            circleOptions.strokeColor(col[0]);
            circleOptions.strokeWidth(1);
            googleMap.addCircle(circleOptions);
        } catch (Exception e) {
        }
    }

    /**
     * GoogleMap.clear removes every marker, circle and other overlay, so callers must redraw all
     * of them.
     */
    private void clearAllMarkerAndCircle() {
        try {
            if (googleMap == null) {
                return;
            }
            googleMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Redraws from scratch so cleared missions disappear; then re-aims the camera only when a fix
     * is known.
     */
    private void updateListEventMarker(HashMap<String, LocationEntity> mapLocations) {
        try {
            clearAllMarkerAndCircle();
            for (String sLc : mapLocations.keySet()) {
                LocationEntity lc = mapLocations.get(sLc);
                lc.logInfo();
                addMarkerAndCircle(lc.lat, lc.lng, lc.locationRange);
            }
            if (currentLocation != null) {
                moveGoogleMapCameraToCurrentLocation(currentLocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames only the event's first location, with 5 px padding. An event with no locations throws
     * on get(0) and the catch leaves the camera where it was.
     */
    private void moveGoogleMapCameraToEventLocation(EventEntity event) {
        try {
            if (googleMap == null) {
                return;
            }
            LocationEntity lc = event.arrayListLocation.get(0);
            LatLng latLng = new LatLng(lc.lat, lc.lng);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(toBounds(latLng, lc.locationRange), 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the corners at radius×√2 toward 225° and 45°, so the square just encloses the circle.
     * Example: a 100 m radius gives corners 141.4 m away, which is 100 m south and 100 m west, and
     * 100 m north and 100 m east.
     */
    private LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
        LatLng southwestCorner = computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner = computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * Mean Earth radius in meters; it turns meters into angles in computeOffset and angles back
     * into meters in computeDistanceBetween.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Finds the point reached by going a distance in meters along a heading in degrees, clockwise
     * from north, on a sphere. Example: 111195 m north from (0,0) is an angle of 0.01745 rad,
     * which gives (1.0, 0.0). The returned longitude is not wrapped to ±180.
     */
    private LatLng computeOffset(LatLng from, double distance, double heading) {
        distance /= EARTH_RADIUS;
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
     * Inverse haversine: turns a haversine value back into an angle in radians.
     */
    private static double arcHav(double x) {
        return 2 * Math.asin(Math.sqrt(x));
    }

    // Angular distance in radians between two points given in radians.
    private static double distanceRadians(double lat1, double lng1, double lat2, double lng2) {
        return arcHav(havDistance(lat1, lat2, lng1 - lng2));
    }

    /**
     * Haversine: hav(x) = sin²(x/2), for example hav(π) = 1.
     */
    private static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }

    // Haversine of the angular distance between two points.
    private static double havDistance(double lat1, double lat2, double dLng) {
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }

    /**
     * Converts both points from degrees to radians before the haversine computation.
     */
    private static double computeAngleBetween(LatLng from, LatLng to) {
        return distanceRadians(Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /**
     * Great-circle distance in meters. Example: (0,0) to (0,1) gives about 111195 m.
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return computeAngleBetween(from, to) * EARTH_RADIUS;
    }

    /**
     * True if the current fix lies within any of the event's locations. Distances are cut to whole
     * meters, so 100.9 m counts as inside a 100 m range. With no fix the result is false.
     */
    private boolean isLocationOfEventInRange(EventEntity event) {
        try {
            if (currentLocation == null) {
                return false;
            }
            for (LocationEntity lc : event.arrayListLocation) {
                int distance = (int) computeDistanceBetween(
                        new LatLng(lc.lat, lc.lng), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                DebugHelper.log("locationRange", "~>" + distance);
                if (distance <= lc.locationRange) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the URL of the first location in range. With no fix it returns the first location's
     * URL at once; if none is in range it returns the last location's URL; with no locations it
     * returns "".
     */
    private String getUrlLocationOfEvent(EventEntity event) {
        String url = "";
        try {
            for (LocationEntity lc : event.arrayListLocation) {
                url = lc.url;
                if (currentLocation == null) {
                    return url;
                }
                int distance = (int) computeDistanceBetween(
                        new LatLng(lc.lat, lc.lng), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                DebugHelper.log("locationRange", "~>" + distance);
                if (distance <= lc.locationRange) {
                    return url;
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Fills col[0] with an opaque random color and col[1] with the same color at alpha 50, about
     * 20% opacity, for the circle fill.
     */
    private void getRandomColor(int[] col) {
        Random r = new Random();
        int red = r.nextInt(256);
        int green = r.nextInt(256);
        int blue = r.nextInt(256);
        col[0] = Color.rgb(red, green, blue);
        col[1] = Color.argb(50, red, green, blue);
    }

    /**
     * Adapter for the current tab's events. It also remembers which row was chosen, so that after
     * playback the matching mission can be reported as cleared and removed.
     */
    private class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ViewHolder> {
        private ArrayList<EventEntity> arrayList;
        /**
         * -1 until a row is tapped or a deep link matches a row.
         */
        private int currentPositionSelected = -1;
        private Context mContext;
        private int scaleWidth;

        MissionAdapter(Context context, ArrayList<EventEntity> al) {
            mContext = context;
            arrayList = al;
            // Same width as the event title: baseWidth * 468/514.
            scaleWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * ResizeUtils.getScaleValueForVideoView(OniApplication.getDeviceSize(getActivity())) * 468.0F / 514.0F);
        }

        public int getCurrentPositionSelected() {
            return currentPositionSelected;
        }

        /**
         * False means the play came from a list row and should end by clearing the mission; true
         * means it should go straight to playback.
         */
        private boolean mIsDeepLink = false;

        /**
         * Read-and-reset: each value is used once, and the next call returns false unless
         * something set it again.
         */
        public boolean isDeepLink() {
            boolean temp = mIsDeepLink;
            mIsDeepLink = false;
            return temp;
        }

        /**
         * Used when web content asks to play a situation. If the situation has an event in this
         * list and none of its events is cleared, it selects that row, starts the normal mission
         * flow and returns true. Otherwise it marks the request as a deep link and returns false,
         * so the caller plays directly.
         */
        public boolean isMissionEventNotClear(TopSituationListData data) {
            if (data.arrayListEvent == null || data.arrayListEvent.isEmpty()) {
                mIsDeepLink = true;
                return false;
            }
            /** Check add mission clear or not */
            if (!TextUtils.isEmpty(mapListMissionClear)) {
                for (EventEntity eventData : data.arrayListEvent) {
                    if (isContainEventId(mapListMissionClear, eventData.eventId)) {
                        mIsDeepLink = true;
                        return false;
                    }
                }
            }
            /** Check play situation*/
            for (EventEntity eventData : data.arrayListEvent) {
                // pos counts the rows scanned, so it ends up equal to the index of the matched
                // row.
                int pos = 0;
                for (EventEntity eventUIList : arrayList) {
                    if (eventUIList.eventId.equals(eventData.eventId)) {
                        mIsDeepLink = false;
                        currentPositionSelected = pos;
                        onClickSituation(eventUIList);
                        return true;
                    }
                    pos++;
                }
            }
            mIsDeepLink = true;
            return false;
        }

        /**
         * Removes the selected row. With -1 or a stale index, remove throws and the catch leaves
         * the list unchanged. The position is not reset afterwards.
         */
        public void removeEventFromList() {
            try {
                arrayList.remove(currentPositionSelected);
                notifyItemRemoved(currentPositionSelected);
            } catch (Exception e) {
            }
        }

        /**
         * Rebuilds the map-marker set from the rows that remain, so a location still used by
         * another mission keeps its marker.
         */
        public HashMap<String, LocationEntity> getMapLocationsNotClearMission() {
            HashMap<String, LocationEntity> mapLocations = new HashMap<>();
            for (EventEntity eventUIList : arrayList) {
                for (LocationEntity location : eventUIList.arrayListLocation) {
                    mapLocations.put(location.locationId, location);
                }
            }
            return mapLocations;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_mission_event, parent, false);
            final ViewHolder holder = new ViewHolder(v);
            // Taps are ignored during a refresh. getAdapterPosition can return -1 while the layout
            // changes, and getItem then throws into the empty catch.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isRefreshingTopList) {
                        return;
                    }
                    try {
                        mIsDeepLink = false;
                        currentPositionSelected = holder.getAdapterPosition();
                        onClickSituation(getItem(currentPositionSelected));
                    } catch (Exception e) {
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final EventEntity event = getItem(position);
            // boundEvent lets async callbacks spot recycling. If a holder bound to event A is
            // rebound to B before A's download finishes, A's result is dropped instead of showing
            // the wrong image.
            holder.boundEvent = event;
            if (!TextUtils.isEmpty(event.cellImg)) {
                // A cached file is used directly; otherwise the image is downloaded and the holder
                // is filled when the download finishes.
                File localFile = SituationImagesManager.getSituationImage(mContext, event.cellImg);
                if (localFile == null || !localFile.exists()) {
                    SituationImagesManager.downloadSituationImage(mContext, event.cellImg, new SituationImagesManager.OnLoadSituationImageListener() {
                        @Override
                        public void onFinish(File localFile) {
                            if (holder.boundEvent != event) {
                                return;
                            }
                            onLoadedCellImage(holder, localFile);
                        }

                        @Override
                        public void onFailed() {
                            if (holder.boundEvent != event) {
                                return;
                            }
                            onLoadCellImageError(holder);
                        }
                    });
                } else {
                    onLoadedCellImage(holder, localFile);
                }
            } else {
                onLoadCellImageError(holder);
            }
        }

        /**
         * Chooses the GIF decoder only for names ending in ".gif". override(scaleWidth) with one
         * size sets both target dimensions, and fitCenter keeps the aspect ratio inside that
         * square.
         */
        private void onLoadedCellImage(final ViewHolder holder, File localFile) {
            try {
                if (localFile.getName().endsWith(".gif")) {
                    Glide.with(mContext).as(GifDrawable.class).transition(new DrawableTransitionOptions()).apply(new RequestOptions().override(scaleWidth).fitCenter().decode(GifDrawable.class).lock()).load(localFile).into(holder.imageView);
                } else {
                    RequestOptions options = new RequestOptions().override(scaleWidth);
                    Glide.with(mContext).load(localFile).apply(options.fitCenter()).into(holder.imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shown for events with no cell image and for failed downloads, at the same size as the
         * real images.
         */
        private void onLoadCellImageError(final ViewHolder holder) {
            try {
                RequestOptions options = new RequestOptions().override(scaleWidth);
                Glide.with(mContext).load(R.drawable.event_not_found).apply(options.fitCenter()).into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Throws for an index outside the list; callers wrap it in try blocks.
         */
        public EventEntity getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public int getItemCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        /**
         * The row's root view is itself the CustomImageButton, so the layout must have that button
         * as its root.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            CustomImageButton imageView;
            EventEntity boundEvent;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (CustomImageButton) itemView;
            }
        }
    }

    /**
     * On the mission tab a tap opens the notice dialog, passing the URL that getUrlLocationOfEvent
     * picks for the current fix. On the cleared tab it goes straight to checkAndPlaySituation.
     */
    private void onClickSituation(EventEntity event) {
        try {
            if (currentTabSelected == TAB_MISSION) {
                showDialogConfirm(event, getUrlLocationOfEvent(event));
            } else {
                checkAndPlaySituation(event.situationData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inside range it plays. Otherwise it frames the event on the map, then either restarts the
     * location chain when there is no fix yet or explains that the user is out of range.
     */
    private void checkLocationOfEvent(EventEntity event) {
        if (isLocationOfEventInRange(event)) {
            checkAndPlaySituation(event.situationData);
        } else {
            moveGoogleMapCameraToEventLocation(event);
            if (currentLocation == null) {
                checkPermissionFineLocation();
            } else {
                showErrorDialog(getString(R.string.msg_mission_out_of_range), false, false);
            }
        }
    }

    /**
     * Reports the event as cleared to the server. On failure it only hides the progress dialog,
     * and the row stays in the list.
     */
    private void addMissionClear(String eventId) {
        showProgress(null, false);
        new PointManager(getActivity().getApplicationContext()).addMissionClear(eventId, new PointManager.onSendRequestFinish() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                hideProgress();
                onAddMissionClearSuccess(eventId);
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType) {
                if (getActivity() == null) {
                    return;
                }
                hideProgress();
            }
        });
    }

    /**
     * Removes the played row and redraws the markers from the rows left, then puts the id in front
     * of the cleared string. Example: "$4$9$" plus 12 gives "$12$4$9$"; an empty string gives
     * "$12", and a trailing sign is then added to make "$12$". The final dialog switches to the
     * cleared tab when OK is pressed.
     */
    private void onAddMissionClearSuccess(String eventId) {
        try {
            if (adapter != null) {
                adapter.removeEventFromList();
                mapLocationsNotClearMission = adapter.getMapLocationsNotClearMission();
                needSkipMoveCamera = false;
                updateListEventMarker(mapLocationsNotClearMission);
                mapListMissionClear = "$" + eventId + mapListMissionClear;
                if (!mapListMissionClear.endsWith("$")) {
                    mapListMissionClear = mapListMissionClear + "$";
                }
                ((OniActivity) getActivity()).setMapListMissionClear(mapListMissionClear);
                showErrorDialog(getString(R.string.msg_mission_download_completed), false, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays a situation named by web content. It is found by item name, and the mission flow gets
     * first claim through isMissionEventNotClear. Otherwise it is playable when its category is
     * "free" or "genre1" or the user owns it; if not, the exchange screen, fragment index 6, opens
     * with the situation's details.
     */
    private void playSituationIfHave(String itemName) {
        try {
            if (getActivity() == null) {
                return;
            }
            TopSituationListData curData = null;
            List<TopSituationListData> list = TopSituationListProvider.getInstance(getActivity()).getAllSituationList();
            if (list == null) {
                return;
            }
            for (TopSituationListData d : list) {
                if (d.getItemName().equals(itemName)) {
                    curData = d;
                    break;
                }
            }
            if (curData == null) {
                return;
            }
            if (adapter.isMissionEventNotClear(curData)) {
                return;
            }
            SituationListItemManager.getInstance().setCurrentSituationListData(curData);
            boolean isPlayable = false;
            if (curData.getCategory().equals("free") || curData.getCategory().equals("genre1")) {
                isPlayable = true;
            }
            if (curData.isOwnItem()) {
                isPlayable = true;
            }

            if (isPlayable) {
                getArguments().putString("footer", curData.getShowBannerState());
                gotoNextActivity(curData);
                if (getActivity() != null) {
                    ((OniActivity) getActivity()).startWatchingBannerState(curData.getShowBannerState());
                }
            } else {
                Bundle args = new Bundle();
                args.putString("exchange.point.title.key", curData.getTextName());
                args.putString("exchange.point.description.key", curData.getStoreSerif());
                args.putString("exchange.point.have.point.key", curData.getPoint());
                args.putString("exchange.point.item.key", curData.getItemName());
                args.putString("exchange.point.chara.name.key", curData.getCharaName());
                args.putString("exchange.point.end.date.key", curData.getEndDate());
                if (curData.hasTrial) {
                    args.putBoolean("exchange.point.has.trial.key", true);
                    args.putString("exchange.point.item.trial.other.key", curData.itemTrialOther);
                    args.putString("exchange.point.trial.analytics.key", curData.trialAnalyticsName);
                    args.putInt("exchange.point.trial.second.key", curData.trialSecond);
                }
                ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());
                if (fragmentListener != null) {
                    fragmentListener.changeFragment(6, args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playable when the category is "free", or "premium" with a purchase-history entry whose item
     * key equals the item name. Every other category goes to the exchange screen with the
     * situation's details and any trial data.
     */
    private void checkAndPlaySituation(TopSituationListData curData) {
        boolean isPlayable = false;
        String category = curData.getCategory();
        if (category.equals("free")) {
            isPlayable = true;
        } else if (category.equals("premium")) {
            FragmentActivity activity = getActivity();
            List<PointHistoryData> listHistory = new ArrayList<>();
            if (activity != null && activity instanceof OniActivity) {
                // If the activity is missing or not an OniActivity, the history stays empty and a
                // premium item counts as not playable.
                listHistory = ((OniActivity) activity).getHistoryList();
            }
            for (PointHistoryData historyData : listHistory) {
                if (historyData.getItemKey().equals(curData.getItemName())) {
                    isPlayable = true;
                    break;
                }
            }
        }

        if (isPlayable) {
            SituationListItemManager.getInstance().setCurrentSituationListData(curData);
            getArguments().putString("footer", curData.getShowBannerState());
            gotoNextActivity(curData);
            if (getActivity() != null) {
                ((OniActivity) getActivity()).startWatchingBannerState(curData.getShowBannerState());
            }
        } else {
            Bundle args = new Bundle();
            args.putString("exchange.point.title.key", curData.getTextName());
            args.putString("exchange.point.description.key", curData.getStoreSerif());
            args.putString("exchange.point.have.point.key", curData.getPoint());
            args.putString("exchange.point.item.key", curData.getItemName());
            args.putString("exchange.point.chara.name.key", curData.getCharaName());
            args.putString("exchange.point.end.date.key", curData.getEndDate());

            if (curData.hasTrial) {
                args.putBoolean("exchange.point.has.trial.key", true);
                args.putString("exchange.point.item.trial.other.key", curData.itemTrialOther);
                args.putString("exchange.point.trial.analytics.key", curData.trialAnalyticsName);
                args.putInt("exchange.point.trial.second.key", curData.trialSecond);
            }

            ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());
            if (fragmentListener != null) {
                fragmentListener.changeFragment(6, args);
            }

            return;
        }
    }

    /**
     * Returns without acting when curData or its item name is null or empty, or during the 200 ms
     * debounce. Otherwise it asks the activity to prepare the situation. On the mission tab, a
     * list tap ends in addMissionClear instead of navigation; a deep link, or any play from the
     * cleared tab, moves on to playback.
     */
    public void gotoNextActivity(final TopSituationListData curData) {
        if (curData == null) {
            return;
        }
        final String situationName = curData.getItemName();
        if (situationName == null || situationName.equals("")) {
            return;
        }

        if (!mIsClick) {
            return;
        }
        // The gate reopens after 200 ms even if a later check returns early.
        mIsClick = false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsClick = true;
            }
        }, 200);

        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof OniActivity)) {
            return;
        }

        ((OniActivity) activity).checkToPlaySituation(curData, new CheckToPlaySituationListener() {
            @Override
            public void onPreparedSituation(SituationInfoParseData data, int blackOutTime, boolean hasDLAll) {
                if (currentTabSelected == TAB_MISSION) {
                    try {
                        if (adapter == null) {
                            return;
                        }
                        if (adapter.isDeepLink()) {
                            transitionNextFragment(data, blackOutTime, hasDLAll);
                        } else {
                            // The row recorded by the list tap or by isMissionEventNotClear; a
                            // stale position throws and the catch ends the callback.
                            int curPosition = adapter.getCurrentPositionSelected();
                            EventEntity curEvent = adapter.getItem(curPosition);
                            addMissionClear(curEvent.eventId);
                        }
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    transitionNextFragment(data, blackOutTime, hasDLAll);
                }
            }
        });
    }

    /**
     * Finds the played situation by matching the prepared data's category name against item names
     * in the non-division list, and copies its name, video flag, banner id, free flag and size
     * flag into the arguments. It then requests ads and navigates. An empty list returns with no
     * navigation.
     */
    private void transitionNextFragment(SituationInfoParseData data, int blackOutTime, boolean hasDLAll) {
        final List<TopSituationListData> todayEvents = TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList();
        if (todayEvents == null || todayEvents.isEmpty()) {
            return;
        }
        Bundle args = new Bundle();
        String footer = getArguments().getString("footer");
        if (footer == null) {
            footer = "";
        }
        args.putString("footer", footer);
        args.putSerializable(EventsManagerFragment.SITUATIONINFO_KEY, data);
        String playedSituationName = "";
        boolean isPlayableVideo = false;
        String bannerID = "";
        boolean isFreeSituation = false;
        boolean isOldSize = false;
        for (TopSituationListData situationData : todayEvents) {
            if (data.getCategoryName().equals(situationData.getItemName())) {
                playedSituationName = situationData.getTextName();
                isPlayableVideo = situationData.isVideoSituation();
                bannerID = situationData.getSpecialBannerId();
                // Any category other than "premium" counts as free here, including categories that
                // checkAndPlaySituation would not let play.
                if (!situationData.getCategory().equals("premium")) {
                    isFreeSituation = true;
                }
                isOldSize = situationData.isOldSize;
                break;
            }
        }
        args.putString("situationName", playedSituationName);
        args.putBoolean("isVideoSituation", isPlayableVideo);
        args.putString("special_banner", bannerID);
        args.putBoolean("isFirstSituation", hasDLAll);
        args.putBoolean("isFreeSituation", isFreeSituation);
        args.putBoolean("isFromEvent", true);
        args.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);

        // A YouTube URL selects the video interstitial; otherwise a standard interstitial is
        // requested.
        String youTubeUrl = SituationListItemManager.getInstance().getYouTubeUrl();
        if (youTubeUrl == null || youTubeUrl.length() == 0) {
            try {
                ((OniActivity) getActivity()).requestInterstitialLoadAd();
            } catch (Exception e) {
            }
        } else {
            try {
                ((OniActivity) getActivity()).requestVideoInterstitialLoadAd();
            } catch (Exception e) {
            }
        }
        try {
            ((OniActivity) getActivity()).requestNativeAdLoad();
        } catch (Exception e) {
        }
        try {
            // An empty or null back picture name takes the skip path: tracking is recorded,
            // fragment index 3 opens, and the method returns. Otherwise fragment index 2 opens.
            if (TextUtils.isEmpty(data.getBackPicName())) {
                args.putBoolean("canceled", false);
                if (fragmentListener != null) {
                    FragmentCalling.trackingForSkipCalling(getActivity(), data, false, true, isFreeSituation, playedSituationName);
                    fragmentListener.changeFragment(3, args);
                }
                return;
            }
        } catch (Exception e) {
        }
        if (fragmentListener != null) {
            fragmentListener.changeFragment(2, args);
        }
    }

    /** ----- DIALOG ------------ */
    private void showErrorDialog(String msg, final boolean isGoTop, final boolean needChangeTab) {
        try {
            if (getActivity() == null) {
                return;
            }
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_takeover_general, null, false);
            if (rootView == null) {
                return;
            }
            ((WrapTextView) rootView.findViewById(R.id.textView_takeoverMessage)).setText(msg);
            AlertDialog.Builder builder = PointManager.createAlertDialogBuilderInstance(getActivity());
            if (isGoTop || needChangeTab) {
                builder.setCancelable(false);
            }
            builder.setPositiveButton(getString(R.string.point_takeover_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isGoTop) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((OniActivity) getActivity()).setShowingEventsManager(false);
                        ((OniActivity) getActivity()).changeFragment(1, new Bundle());
                    } else if (needChangeTab) {
                        onTabChange(TAB_MISSION_CLEAR, false);
                    }
                }
            });
            builder.setView(rootView);
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Non-cancelable, so one of the two buttons must run. OK either asks the activity to enable
     * GPS or opens the app settings, depending on isRequestGps; Cancel shows the "location not
     * available" message.
     */
    private void showDialogRequestEnableGps(final boolean isRequestGps) {
        try {
            if (getActivity() == null) {
                return;
            }
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_takeover_general, null, false);
            if (rootView == null) {
                return;
            }
            ((WrapTextView) rootView.findViewById(R.id.textView_takeoverMessage)).setText(getString(R.string.msg_request_enable_gps));
            AlertDialog.Builder builder = PointManager.createAlertDialogBuilderInstance(getActivity());
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.point_takeover_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isRequestGps) {
                        requestEnableGps();
                    } else {
                        requestPermissionFineLocation();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.point_takeover_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showMsgLocationNotAvailable();
                }
            });
            builder.setView(rootView);
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

    private void showDialogConfirm(final TopSituationListData situationData) {
        try {
            if (getActivity() == null) {
                return;
            }
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_takeover_general, null, false);
            if (rootView == null) {
                return;
            }
            ((WrapTextView) rootView.findViewById(R.id.textView_takeoverMessage)).setText(getString(R.string.msg_confirm_dl_mission));
            AlertDialog.Builder builder = PointManager.createAlertDialogBuilderInstance(getActivity());
            builder.setCancelable(true);
            builder.setNegativeButton(getString(R.string.IDS_BUTTON_YES), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    checkAndPlaySituation(situationData);
                }
            });
            builder.setPositiveButton(getString(R.string.IDS_BUTTON_NO), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setView(rootView);
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built once with listeners that go back to this fragment, then shown again for
     * each event. Its accept action runs the range check, and its web hooks open campaigns, the
     * browser, tabs, settings or playback. The layout is set after show so the dialog fills the
     * screen.
     */
    private void showDialogConfirm(final EventEntity event, final String url) {
        try {
            if (getActivity() == null) {
                return;
            }
            OniActivity activity = (OniActivity) getActivity();
            if (dialogNoticeMissionInRange == null) {
                dialogNoticeMissionInRange = new DialogNoticeMissionInRange(activity, new DialogNoticeMissionInRange.OnClickBtnDialogMissionListener() {
                    @Override
                    public void onAccept(EventEntity eventData) {
                        if (eventData != null) {
                            checkLocationOfEvent(eventData);
                        }
                    }
                }, new MyWebViewClient.DeepLinkWebViewListener() {
                    @Override
                    public void openCampaign() {
                        try {
                            FragmentActivity activity = getActivity();
                            if (activity != null && activity instanceof OniActivity) {
                                ((OniActivity) activity).openCampaign("dynamicLink");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void openEvent() {
                        // Not use
                    }

                    @Override
                    public void openBrowser(String url) {
                        try {
                            // ACTION_VIEW lets the system choose an app for the URL; a missing
                            // handler or a bad URL is caught and ignored.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void backToTop() {
                    }

                    @Override
                    public void openTabMenu(int position) {
                        try {
                            ((OniActivity) getActivity()).onOpenTabPosFromEventScreen(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRestore() {
                        try {
                            Activity activity = getActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            if (!(activity instanceof OniActivity)) {
                                return;
                            }
                            ((OniActivity) activity).showRestoreDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRefresh() {
                        try {
                            Activity activity = getActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            if (!(activity instanceof OniActivity)) {
                                return;
                            }
                            ((OniActivity) activity).showDeleteSituation(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void openSetting() {
                        if (fragmentListener != null) {
                            fragmentListener.changeFragment(11, new Bundle());
                        }
                    }

                    @Override
                    public void openPhoneBook() {
                        if (getActivity() == null) {
                            return;
                        }
                        ((OniActivity) getActivity()).setShowingEventsManager(false);
                        ((OniActivity) getActivity()).changeFragment(10, new Bundle());
                    }

                    @Override
                    public void playSituation(String situationName) {
                        // A situation requested from the dialog's web content goes through the
                        // same mission check as a list tap.
                        playSituationIfHave(situationName);
                    }

                    @Override
                    public void onReceivedError() {
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof OniActivity) {
                            ((OniActivity) activity).showNetworkError(false);
                        }
                    }
                });
            }
            dialogNoticeMissionInRange.show(activity, event, activity.getCurrentEventTheme(), url);
            dialogNoticeMissionInRange.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when server time is ready. It reloads the default situation list from the saved plist
     * path, then restarts the cleared-mission load that onResume skipped while the time was still
     * being fetched.
     */
    @Subscribe
    public void onDistanceTimeChange(OnGetTimeServerFinished event) {
        try {
            if (getActivity() == null || getView() == null) {
                return;
            }
            String file_path = TopSituationIOUtil.getSavedPlistPath(getActivity());
            TopSituationListProvider.getInstance(getActivity()).setupDefaultSituationList(file_path);
            getListMissionClear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
