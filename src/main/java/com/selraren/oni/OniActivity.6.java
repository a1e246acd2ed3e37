package com.selraren.oni;
import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.data.DIDataObj;
import com.selraren.oni.eventlist.DialogNoticeMissionInRange;
import com.selraren.oni.eventlist.EventsManagerFragment;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.dialog.RestoreDialogManager;
import com.selraren.oni.situationlist.obj.EventEntity;
import com.selraren.oni.situationlist.obj.LocationEntity;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.MyWebViewClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OniActivity extends FragmentActivity implements FragmentConstant,
        LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener,
        PurchasesUpdatedListener {

    private String mapListMissionClear = "";
    private ArrayList<EventEntity> listEventMissionNotClear = new ArrayList<>();
    private boolean isWaitingToShowPopupLocationMissionInRange = false;
    private EventEntity tmpEventEntity;
    private String tmpLocationUrl;

    private boolean mIsTimerMode = false;
    /**
     * Default timer count until setTimerCount is called.
     */
    private int mSelectedTimerCount = 30;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;

    /**
     * Builds the list of missions not yet cleared. Events are taken from the provider's maps
     * rather than from the list entries, and their location list, character name and availability
     * are overwritten on those shared objects. Only locations that resolve in the location map are
     * kept. An empty mapListMissionClear means no mission counts as cleared.
     */
    private void onGetListMissionComplete() {
        if (TopSituationListProvider.getInstance(this).isAvailableList()) {
            HashMap<String, EventEntity> hashMapEvents = TopSituationListProvider.getInstance(this).getHashMapEvents();
            HashMap<String, LocationEntity> hashMapLocations = TopSituationListProvider.getInstance(this).getHashMapLocations();
            if (hashMapEvents == null || hashMapLocations == null) {
                return;
            }
            List<TopSituationListData> eventList = TopSituationListProvider.getInstance(this).getEventList();
            ArrayList<EventEntity> list = new ArrayList<>();
            EventEntity tmpEventEntity;
            for (TopSituationListData listData : eventList) {
                if (listData.arrayListEvent != null && !listData.arrayListEvent.isEmpty()) {
                    for (EventEntity eventEntity : listData.arrayListEvent) {
                        if (hashMapEvents.containsKey(eventEntity.eventId) &&
                                (TextUtils.isEmpty(mapListMissionClear) || !EventsManagerFragment.isContainEventId(mapListMissionClear, eventEntity.eventId))) {
                            tmpEventEntity = hashMapEvents.get(eventEntity.eventId);
                            tmpEventEntity.arrayListLocation = new ArrayList<>();
                            for (LocationEntity locationEntity : eventEntity.arrayListLocation) {
                                if (hashMapLocations.containsKey(locationEntity.locationId)) {
                                    LocationEntity tmpLocation = hashMapLocations.get(locationEntity.locationId);
                                    tmpEventEntity.arrayListLocation.add(tmpLocation);
                                }
                            }

                            // An event with no resolvable location can never be in range, so it is
                            // left out.
                            if (tmpEventEntity.arrayListLocation.isEmpty()) {
                                continue;
                            }

                            tmpEventEntity.charaName = listData.getCharaName();
                            tmpEventEntity.isAvailable = eventEntity.isAvailable;
                            list.add(tmpEventEntity);
                        }
                    }
                }
            }

            // An empty result leaves the previous listEventMissionNotClear in place.
            if (!list.isEmpty()) {
                listEventMissionNotClear = list;
                // The range check runs only when fine location is already granted. No permission
                // is requested here, and the settings and network outcomes are ignored.
                if (!needPermissionFineLocation()) {
                    checkGpsService(new checkGpsListener() {
                        @Override
                        public void onReadyToRequestLocation() {
                            startLocationUpdates(new onLocationChangeListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    if (location == null) {
                                        return;
                                    }
                                    // This is a one-shot check: updates stop at the first non-null
                                    // fix, before the range is tested.
                                    stopLocationUpdates();
                                    checkLocationMissionInRange(location);
                                }
                            });
                        }

                        @Override
                        public void onNeedGotoSettingToEnableLocation() {

                        }

                        @Override
                        public void onNeedNetwork() {

                        }

                        @Override
                        public void onCanRequestEnableLocation(ApiException exception) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Shows at most one popup: the first location in list order that is within range wins and the
     * scan returns. The distance is cast to int, truncating toward zero, so 49.9 becomes 49 and
     * passes a range of 49.
     */
    private void checkLocationMissionInRange(Location location) {
        EventEntity eventEntity;
        LocationEntity locationEntity;
        int distance;
        for (EventEntity tmpEventEntity : listEventMissionNotClear) {
            eventEntity = tmpEventEntity;
            for (LocationEntity tmpLocationEntity : eventEntity.arrayListLocation) {
                locationEntity = tmpLocationEntity;
                distance = (int) EventsManagerFragment.computeDistanceBetween(
                        new LatLng(locationEntity.lat, locationEntity.lng),
                        new LatLng(location.getLatitude(), location.getLongitude()));
                DebugHelper.log("locationRange","~>" + distance);
                if (distance <= locationEntity.locationRange) {
                    checkToShowPopupLocationMissionInRange(eventEntity, locationEntity.url);
                    Log.d("OniActivity", "checkLocationMissionInRange: " + isWaitingToShowPopupLocationMissionInRange);
                    return;
                }
            }
        }
    }

    /**
     * The popup is shown only over TitleFragment. On any other screen it is deferred, and a later
     * call overwrites an earlier deferred event and URL, so only the latest is kept.
     */
    private void checkToShowPopupLocationMissionInRange(EventEntity eventEntity, String tmpLocationUrl) {
        try {
            ContentFragment fragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
            if (fragment == null || !(fragment instanceof TitleFragment)) {
                isWaitingToShowPopupLocationMissionInRange = true;
                tmpEventEntity = eventEntity;
                this.tmpLocationUrl = tmpLocationUrl;
            } else {
                showPopupLocationMissionInRange(eventEntity, tmpLocationUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopupLocationMissionInRange(EventEntity eventEntity, String tmpLocationUrl) {
        if (eventEntity == null) {
            return;
        }
        try {
            DialogNoticeMissionInRange dialog = new DialogNoticeMissionInRange(
                    this,
                    new DialogNoticeMissionInRange.OnClickBtnDialogMissionListener() {
                        @Override
                        public void onAccept(EventEntity eventEntity) {
                            Bundle bundle = new Bundle();
                            if (eventEntity != null) {
                                bundle.putString("extra_event_id", eventEntity.eventId);
                            }
                            changeFragment(12, bundle);
                        }
                    },
                    new MyWebViewClient.DeepLinkWebViewListener() {
                        @Override
                        public void playSituation(String visuNameId) {
                            try {
                                // Deep-link actions that need the title screen do nothing when
                                // another fragment is shown.
                                ContentFragment fragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                                if (fragment != null && fragment instanceof TitleFragment) {
                                    ((TitleFragment)fragment).playSituationIfHave(visuNameId);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void openEvent() {
                            changeFragment(12, new Bundle());
                        }

                        @Override
                        public void openSetting() {
                            changeFragment(11, new Bundle());
                        }

                        @Override
                        public void openPhoneBook() {
                            changeFragment(10, new Bundle());
                        }

                        @Override
                        public void onRefresh() {
                            showDeleteSituation(null);
                        }

                        @Override
                        public void onRestore() {
                            showRestoreDialog();
                        }

                        @Override
                        public void openCampaign() {
                            OniActivity.this.openCampaign("dynamicLink");
                        }

                        @Override
                        public void backToTop() {

                        }

                        @Override
                        public void openBrowser(String url) {
                            // Failures to open the URL, such as no app to handle it, are dropped
                            // silently.
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void openTabMenu(int tabPos) {
                            try {
                                ContentFragment fragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                                if (fragment != null && fragment instanceof TitleFragment) {
                                    ((TitleFragment)fragment).openTabPosForDeepLink(tabPos);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onReceivedError() {
                            showNetworkError(false);
                        }
                    });
            dialog.show(this, eventEntity, getCurrentEventTheme(), tmpLocationUrl);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Consumes the deferred popup at most once. The flag is cleared before showing, so a call
     * during the show cannot show it twice.
     */
    public void checkToShowWaitingPopupLocationMissionInRange() {
        if (isWaitingToShowPopupLocationMissionInRange) {
            isWaitingToShowPopupLocationMissionInRange = false;
            showPopupLocationMissionInRange(tmpEventEntity, tmpLocationUrl);
            tmpEventEntity = null;
            tmpLocationUrl = null;
        }
    }

    private FusedLocationProviderClient getFusedLocationClient() {
        if(mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return mFusedLocationClient;
    }

    private SettingsClient getSettingsClient() {
        if (mSettingsClient == null) {
            mSettingsClient = LocationServices.getSettingsClient(this);
        }
        return mSettingsClient;
    }

    /**
     * A single callback is created lazily and reused. It forwards to whatever listener the latest
     * startLocationUpdates stored, so a second start redirects earlier callers' updates to the new
     * listener.
     */
    private LocationCallback getLocationCallback() {
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    Location location = locationResult.getLastLocation();
                    if (location == null)
                        return;
                    DebugHelper.log("LocationCallback", "onGetLocationUpdate ===========>" + location.getLatitude() + "-" + location.getLongitude());
                    if (locationChangeListener != null) {
                        locationChangeListener.onLocationChanged(location);
                    }
                }
            };
        }
        return mLocationCallback;
    }

    private LocationSettingsRequest getLocationSettingsRequest() {
        if (mLocationSettingsRequest == null) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(getLocationRequest());
            mLocationSettingsRequest = builder.build();
        }
        return mLocationSettingsRequest;
    }

    /**
     * Asks for updates about every 10 s, never faster than every 5 s, and only after the device
     * has moved at least 10 m. The same request backs the settings check, so both use one set of
     * requirements.
     */
    private LocationRequest getLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setSmallestDisplacement(10);
        }
        return mLocationRequest;
    }

    /**
     * An offline device gets onNeedNetwork and skips the settings check altogether.
     * RESOLUTION_REQUIRED lets the caller show the system prompt via requestEnableLocation; any
     * other failure sends the user to the settings screen.
     */
    public void checkGpsService(final checkGpsListener listener) {
        if (!NetworkCheck.isOnline(this)) {
            listener.onNeedNetwork();
            return;
        }
        getSettingsClient().checkLocationSettings(getLocationSettingsRequest())
                .addOnSuccessListener(this, (LocationSettingsResponse locationSettingsResponse) -> {
                    // All location settings are satisfied. The client can initialize
                    // location requests here.
                    Log.i("OniActivity", "All location settings are satisfied.");
                    if (listener != null) {
                        listener.onReadyToRequestLocation();
                    }
                })
                .addOnFailureListener(this, e -> {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.i("OniActivity", "Location settings are not satisfied. Attempting to upgrade " +
                                    "location settings ");
                            if (listener != null) {
                                listener.onCanRequestEnableLocation((ApiException) e);
                            }
                            break;
                        default:
                            String errorMessage = "Location settings are inadequate, and cannot be " +
                                    "fixed here. Fix in Settings.";
                            Log.e("OniActivity", errorMessage);
                            if (listener != null) {
                                listener.onNeedGotoSettingToEnableLocation();
                            }
                    }
                });
    }

    public void requestEnableGPS() {
        Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(i, 10023);
    }

    /**
     * Needs only coarse location. Without it the call returns silently, the listener is not stored
     * and no callback ever comes. Updates are delivered on the calling thread's looper.
     */
    public void startLocationUpdates(final onLocationChangeListener locationChangeListener) {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.locationChangeListener = locationChangeListener;
            DebugHelper.log("FusedLocationClient", "startLocationUpdates ===========>");
            getFusedLocationClient().requestLocationUpdates(
                    getLocationRequest(),
                    getLocationCallback(),
                    Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call before any start; it does nothing if the callback was never created.
     */
    public void stopLocationUpdates() {
        try {
            if (mLocationCallback != null) {
                getFusedLocationClient().removeLocationUpdates(mLocationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onLocationChangeListener {
        void onLocationChanged(Location location);
    }

    public interface checkGpsListener {
        void onReadyToRequestLocation();

        void onNeedGotoSettingToEnableLocation();

        void onNeedNetwork();

        void onCanRequestEnableLocation(ApiException exception);
    }

    private onLocationChangeListener locationChangeListener;

    private onGetLastLocationListener mGetLastLocationListener;

    /**
     * The listener is stored before the permission check, but it is called only when both fine and
     * coarse location are granted. The delivered location can be null when the provider has no
     * last known fix.
     */
    public void getLastLocation(onGetLastLocationListener listener) {
        try {
            mGetLastLocationListener = listener;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                      PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                return;
            }
            getFusedLocationClient().getLastLocation()
                    .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if (mGetLastLocationListener != null) {
                                mGetLastLocationListener.onGetLastLocation(task.getResult());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onGetLastLocationListener {
        void onGetLastLocation(Location location);
    }

    /**
     * Same forwarding as the fused callback, for the LocationListener interface.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null)
            return;
        DebugHelper.log("GoogleApiClient", "onGetLocationUpdate ===========>" + location.getLatitude() + "-" + location.getLongitude());
        if (locationChangeListener != null) {
            locationChangeListener.onLocationChanged(location);
        }
    }

    /**
     * Below Android M permissions are granted at install, so this is always false there.
     */
    public boolean needPermissionFineLocation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionFineLocation() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                10026);
    }

    public void gotoAppSetting() {
        try {
            Intent myAppSettings = new Intent();
            myAppSettings.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(myAppSettings, 10028);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the exception passed to onCanRequestEnableLocation, which comes from the
     * RESOLUTION_REQUIRED branch.
     */
    public void requestEnableLocation(ApiException exception) {
        try {
            ResolvableApiException resolvable = (ResolvableApiException) exception;
            resolvable.startResolutionForResult(this, 10029);
        } catch (IntentSender.SendIntentException sendEx) {
            Log.i("OniActivity", "PendingIntent unable to execute request.");
        }
    }

    public void setTimerCount(int count) {
        mSelectedTimerCount = count;
    }

    public int getTimerCount() {
        return mSelectedTimerCount;
    }

    public void setTimerMode(boolean isTimerMode) {
        mIsTimerMode = isTimerMode;
    }

    public boolean getTimerMode() {
        return mIsTimerMode;
    }

    /**
     * Silent startup pass: restore mode is off, so no dialogs or error messages are shown.
     */
    public synchronized void checkToRestorePointData() {
        try
        {
            checkToRestoreItemNotVerified(null, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRestoreSuccess;

    /**
     * Checks the SKUs from getListSkuId() one at a time, each step starting only from an
     * asynchronous billing or point callback. A null or empty skuId starts at the first SKU;
     * otherwise the pass resumes at the SKU after skuId. Every callback path calls back in with
     * the SKU it just handled, so the chain always moves forward and ends after the last SKU. At
     * most one purchase per SKU is sent in a pass.
     */
    private void checkToRestoreItemNotVerified(String skuId, boolean isRestore) {
        try
        {
            List<String> listSkuId = getListSkuId();
            int index = -1;
            if (TextUtils.isEmpty(skuId)) {
                index = 0;
            } else {
                // move on to the SKU after the one just checked
                index = 0;
                for (String id : listSkuId) {
                    if (id.equals(skuId)) {
                        break;
                    }
                    ++index;
                }
                ++index;
                if (index >= listSkuId.size()) {
                    // Only a user-started restore reports its result; the silent check from
                    // checkToRestorePointData ends without any dialog.
                    if (isRestore) {
                        showRestoreResultDialog();
                    }
                    return;
                }
            }
            String currentSkuId = listSkuId.get(index);
            DebugHelper.log("checkRestoreItem", "skuId~>" + currentSkuId);
            final String finalCurrentSkuId = currentSkuId;
            checkItemPurchase(currentSkuId, new BillingHelper.CheckItemToPurchaseListener() {
                @Override
                public void onCanPurchase() {
                    // Once the activity is finishing the chain stops here and no further SKUs are
                    // checked.
                    if (isFinishing()) return;
                    checkToRestoreItemNotVerified(finalCurrentSkuId, isRestore);
                }

                @Override
                public void onHasItemNotVerified(PurchaseHistoryRecord purchase) {
                    try {
                        if (isFinishing()) return;
                        // Purchase history records go through the point send without a consume
                        // step.
                        sendPointRestoreData(purchase.getSku(), purchase.getPurchaseToken(),
                                purchase.getPurchaseTime() + "", isRestore, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHasItemNonConsume(Purchase purchase) {
                    try {
                        if (isFinishing()) return;
                        // A purchase that is still not consumed is sent and then consumed, so its
                        // token goes through both steps.
                        sendPointRestoreData(purchase.getSku(), purchase.getPurchaseToken(),
                                purchase.getPurchaseTime() + "", isRestore, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(BillingResult result) {
                    if (isFinishing()) return;
                    checkToRestoreItemNotVerified(finalCurrentSkuId, isRestore);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            if (isRestore) {
                onRestoreError();
            }
        }
    }

    /**
     * Whether the point send succeeds or fails, this always resumes the SKU walk after
     * currentSkuId, so one failing purchase cannot stall the pass.
     */
    private void sendPointRestoreData(final String currentSkuId, final String purchaseToken,
                                      String purchaseTime, final boolean isRestore, final boolean needConsume) {
            sendPointData(
                    currentSkuId,
                    purchaseToken,
                    purchaseTime,
                    new PointManager.onAddPayPointGooglePlayNewListener() {
                        @Override
                        public void onAddPoint(CurrentPointData data) {
                            try
                            {
                                if (isFinishing()) return;
                                if (isRestore) {
                                    // Only a restore that got point data back counts as a success;
                                    // a null result still saves the token and moves on.
                                    if (data != null) {
                                        isRestoreSuccess = true;
                                    }
                                }
                                saveTokenVerified(purchaseToken);
                                if (needConsume) {
                                    // Both consume outcomes continue with the next SKU; a failed
                                    // consume does not end or repeat the pass.
                                    consumeItemPurchase(purchaseToken, new BillingHelper.ConsumeListener() {
                                        @Override
                                        public void onSuccess() {
                                            checkToRestoreItemNotVerified(currentSkuId, isRestore);
                                        }

                                        @Override
                                        public void onFailed(BillingResult result) {
                                            checkToRestoreItemNotVerified(currentSkuId, isRestore);
                                        }
                                    });
                                }
                                else {
                                    checkToRestoreItemNotVerified(currentSkuId, isRestore);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(PointManager.ErrorType errorType) {
                            if (isFinishing()) return;
                            checkToRestoreItemNotVerified(currentSkuId, isRestore);
                        }
                    }
                );
    }

    /**
     * Clears the success flag so each restore dialog reports only its own pass.
     */
    public void showRestoreDialog() {
        isRestoreSuccess = false;
        TopSituationListProvider.getInstance(getApplicationContext())
                .fetchMainMenuPlist(new TopSituationListProvider.OnFetchSituationListListener() {
                    @Override
                    public void onReceive(boolean b) {

                    }

                    @Override
                    public void onReceiveValidPlist(DIDataObj taskParams) {

                    }
                }, new TopSituationListProvider.OnIsNeedDownLoadResourceListener() {
                    @Override
                    public void endDownload(boolean isNeedDownLoad, boolean isSuccess) {

                    }
                });
        restoreDialogManager = new RestoreDialogManager(this);
        restoreDialogManager.setOnClickListener(
            new RestoreDialogManager.onClickListener() {
                @Override
                public void onRestore(boolean blrestoreEnable) {
                    // The user's confirmation starts a full pass from the first SKU in restore
                    // mode.
                    if (!blrestoreEnable) return;
                    try
                    {
                        checkToRestoreItemNotVerified(null, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRestoreError();
                    }
                }
            });
        restoreDialogManager.initRestoreDialog();
    }

    private RestoreDialogManager restoreDialogManager = null;

    private void onRestoreError() {
        try
        {
            // Nothing to report when no restore dialog was ever created, as in the silent startup
            // check.
            if(restoreDialogManager == null) return;
            restoreDialogManager.dismissProgress();
            restoreDialogManager.showErrorDialog(getString(R.string.point_takeover_dialog_error_message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
