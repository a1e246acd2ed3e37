package com.selraren.oni.acivities;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.datamanager.preferences.PrefManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.mediaplayer.MyMediaPlayer;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.dialog.RestoreDialogManager;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.AlarmUtils;
import com.selraren.oni.utils.DebugHelper;
import java.util.List;

public class ActMain extends FragmentActivity
        implements FragmentConstant, ExtraConstant, LocationListener,
        FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private onLocationChangeListener locationChangeListener;
    private onGetLastLocationListener mGetLastLocationListener;

    public void checkToShowWaitingPopupLocationMissionInRange() {
        if (isWaitingToShowPopupLocationMissionInRange) {
            // The flag is cleared before showing, so a second call does not show the popup twice.
            // The pending data is dropped afterwards.
            isWaitingToShowPopupLocationMissionInRange = false;
            showPopupLocationMissionInRange(tmpEventEntity, tmpLocationUrl);
            tmpEventEntity = null;
            tmpLocationUrl = null;
        }
    }

    private FusedLocationProviderClient getFusedLocationClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return mFusedLocationClient;
    }

    private SettingsClient getSettingsClient(){
        if(mSettingsClient == null){
            mSettingsClient = LocationServices.getSettingsClient(this);
        }
        return mSettingsClient;
    }

    private LocationCallback getLocationCallback(){
        if(mLocationCallback == null){
            mLocationCallback = new LocationCallback(){
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    Location location = locationResult.getLastLocation();
                    if(location == null){
                        return;
                    }
                    DebugHelper.log("LocationCallback", "onGetLocationUpdate ===========>" + location.getLatitude() + "-" + location.getLongitude());
                    if (locationChangeListener != null) locationChangeListener.onLocationChanged(location);
                }
            };
        }
        return mLocationCallback;
    }

    private LocationSettingsRequest getLocationSettingsRequest(){
        if(mLocationSettingsRequest == null){
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(getLocationRequest());
            mLocationSettingsRequest = builder.build();
        }
        return mLocationSettingsRequest;
    }

    /**
     * Built once and reused, also by the settings request. Updates come every 10 s, or at most
     * every 5 s, and only after a move of at least 10 m.
     */
    private LocationRequest getLocationRequest(){
        if( mLocationRequest==null ){
            mLocationRequest = new LocationRequest();

            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setSmallestDisplacement(10);
        }
        return mLocationRequest;
    }

    public interface checkGpsListener {
        void onCanRequestEnableLocation(ApiException e);
        void onNeedGotoSettingToEnableLocation();
        void onReadyToRequestLocation();
        void onNeedNetwork();
    }

    public void checkGpsService(final checkGpsListener listener){
        // Offline skips the settings check entirely. Only RESOLUTION_REQUIRED can be fixed in
        // place, through requestEnableLocation; any other failure sends the user to Settings.
        if(!NetworkCheck.isOnline(this)){
            listener.onNeedNetwork();
            return;
        }
        getSettingsClient()
                .checkLocationSettings(getLocationSettingsRequest())
                .addOnSuccessListener(this, locationSettingsResponse -> {
                    Log.i("ActMain", "All location settings are satisfied.");
                    if (listener != null) {
                        listener.onReadyToRequestLocation();
                    }
                })
                .addOnFailureListener(this, e -> {
                    ApiException apiException = (ApiException)e;
                    if (apiException.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        Log.i("ActMain", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        if (listener != null) {
                            listener.onCanRequestEnableLocation(apiException);
                        }
                    } else {
                        Log.e("ActMain", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        if (listener != null) {
                            listener.onNeedGotoSettingToEnableLocation();
                        }
                    }
                });
    }

    /**
     *
     * setting location service
     */
    public void requestEnableGPS() {
        // The request code identifies this result when it returns to the activity, as do 10026,
        // 10028 and 10029 below.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10023);
    }

    /**
     * Only coarse permission is checked; without it the call returns quietly and the listener is
     * not stored. Each call replaces the single listener. Updates are delivered on the calling
     * thread's looper.
     */
    public void startLocationUpdates(onLocationChangeListener listener) {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationChangeListener = listener;

            DebugHelper.log("FusedLocationClient", "startLocationUpdates ===========>");
            getFusedLocationClient().
                    requestLocationUpdates(
                            getLocationRequest(),
                            getLocationCallback(),
                            Looper.myLooper()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if updates were never started, since the callback is created only by
     * startLocationUpdates. The listener stays set.
     */
    public void stopLocationUpdates() {
        try {
            if (mLocationCallback != null) {
                getFusedLocationClient().removeLocationUpdates(mLocationCallback);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLastLocation(onGetLastLocationListener listener) {
        try {
            // Stored in a field, so a second call before the first task finishes redirects both
            // results to the newer listener. Without either permission the listener is never
            // called. The result can be null when no location is known.
            mGetLastLocationListener = listener;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getFusedLocationClient().getLastLocation()
                        .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                if (mGetLastLocationListener != null)
                                    mGetLastLocationListener.onGetLastLocation(task.getResult());
                            }
                        });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if(location == null){
            return;
        }
        DebugHelper.log("GoogleApiClient", "onGetLocationUpdate ===========>" + location.getLatitude() + "-" + location.getLongitude());
        if (locationChangeListener != null) locationChangeListener.onLocationChanged(location);
    }

    /**
     *
     *  request check permission android 6.0
     */
    public boolean hasLocationPermission(){
        // Below M, permissions are granted at install, so the check always passes.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermissionFineLocation() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                10026);
    }

    public void gotoAppSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 10028);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * request to enable location service function
     */
    public void requestEnableLocation(ApiException e) {
        try {
            ResolvableApiException rae = (ResolvableApiException)e;
            rae.startResolutionForResult(this, 10029);
        } catch (IntentSender.SendIntentException sie) {
            Log.i("ActMain", "PendingIntent unable to execute request.");
        }
    }

    public interface onLocationChangeListener {
        void onLocationChanged(Location location);
    }

    public interface onGetLastLocationListener {
        void onGetLastLocation(Location location);
    }

    private boolean isWaitingToShowPopupLocationMissionInRange = false;
    private EventEntity tmpEventEntity;
    private String tmpLocationUrl;

    private int mTimerMode = 0;
    private int mSelectedTimerCount = 30;
    private EntityAlarmInfo mCurrentAlarmInfo = null;

    public void setTimerCount(int count) {
        mSelectedTimerCount = count;
    }

    public int getTimerCount() {
        return mSelectedTimerCount;
    }

    public void setTimerMode(int mode){
        mTimerMode = mode;
    }

    /**
     * 0 means no timer. Any other value is timer mode, and 2 is also alarm mode.
     */
    public boolean isTimerMode(){
        return mTimerMode != 0;
    }

    public boolean isAlarmMode() {
        return mTimerMode == 2;
    }

    /**
     * Replaces the whole info object, so item, name and sound from an earlier load are dropped
     * until setAlarmInfo fills them again.
     */
    public void setAlarmTimeSet(long millisecond) {
        mCurrentAlarmInfo = new EntityAlarmInfo();
        mCurrentAlarmInfo.time = millisecond;
    }

    /**
     * Returns 0 when no alarm time was set, otherwise the time adjusted by adjustToValidTime().
     */
    public long getValidAlarmTimeSet() {
        if (mCurrentAlarmInfo!=null && mCurrentAlarmInfo.time > 0) {
            return mCurrentAlarmInfo.adjustToValidTime();
        }

        return 0;
    }

    /**
     * Loaded from preferences only the first time; reloadAlarmInfo always reads them again.
     */
    public EntityAlarmInfo getCurrentAlarmInfo() {
        if (mCurrentAlarmInfo == null) {
            mCurrentAlarmInfo = new EntityAlarmInfo(PrefManager.getInstance(this).getStr("alarm_situation_info"));
        }

        return mCurrentAlarmInfo;
    }

    public EntityAlarmInfo reloadAlarmInfo() {
        mCurrentAlarmInfo = new EntityAlarmInfo(PrefManager.getInstance(this).getStr("alarm_situation_info"));
        return mCurrentAlarmInfo;
    }

    public void setAlarmInfo(final String item, final String textName, final String soundAlarm) {
        // Needs a time above 0 from setAlarmTimeSet first. The JSON is stored before the alarm is
        // scheduled, and an empty JSON string aborts before either happens.
        if (mCurrentAlarmInfo == null || mCurrentAlarmInfo.time <= 0) return;

        mCurrentAlarmInfo.item = item;
        mCurrentAlarmInfo.textName = textName;
        mCurrentAlarmInfo.soundAlarm = soundAlarm;

        final String jsonData = mCurrentAlarmInfo.toJsonString();
        if (TextUtils.isEmpty(jsonData)) return;

        PrefManager.getInstance(this).writeStr("alarm_situation_info", jsonData);
        AlarmUtils.setAlarmPlaySituation(this, mCurrentAlarmInfo.time);


        // Analytics failures are caught so they cannot undo an alarm that is already stored and
        // scheduled.
        try {
            AnalyticsManager.sendLogFirebaseWithCustomParams(this, "アラームから再生", "Alarm", new StringParam("itemName", item));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears all three copies: the object in memory, the stored key and the scheduled alarm.
     */
    public void clearAlarmInfo() {
        if (mCurrentAlarmInfo!=null) {
            mCurrentAlarmInfo.clear();
        }
        PrefManager.getInstance(this).releaseMemoryFromKey("alarm_situation_info");
        AlarmUtils.removeAlarmPlaySituation(this);
    }

    private boolean isShowingAlarmSituationNotification() {
        final EntityAlarmInfo alarmInfo = getCurrentAlarmInfo();
        return alarmInfo!=null && alarmInfo.isValidData() &&
                (alarmInfo.stateAlarm == 1 || alarmInfo.time<System.currentTimeMillis());
    }

    private void checkStateAlarmSituation(final boolean isShowingAlarmSituation) {
        final EntityAlarmInfo alarmInfo = getCurrentAlarmInfo();
        // State 2 is never rescheduled or cleared here.
        if (alarmInfo==null || !alarmInfo.isValidData() || alarmInfo.stateAlarm == 2) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above, a notification that is showing (state 1 or time already past) is
            // left alone.
            if (isShowingAlarmSituation) return;
            // The alarm is removed before it is set again, so rescheduling does not leave two
            // pending alarms. mCurrentAlarmInfo is the same object as alarmInfo here, because
            // getCurrentAlarmInfo fills and returns that field.
            if (alarmInfo.time > System.currentTimeMillis()) {
                AlarmUtils.removeAlarmPlaySituation(this);
                AlarmUtils.setAlarmPlaySituation(this, mCurrentAlarmInfo.time);
            } else {
                // A past alarm is re-read from preferences because the stored state can differ
                // from the copy in memory. It is cleared unless the stored state is 2; the branch
                // below for older versions clears it only when the state is 0.
                reloadAlarmInfo();
                if (mCurrentAlarmInfo.stateAlarm != 2)
                    clearAlarmInfo();
            }
        } else {
            if (alarmInfo.time > System.currentTimeMillis()) {
                DebugHelper.log("AlarmSituation","checkStateAlarmSituation:rescheduleAlarm");
                AlarmUtils.removeAlarmPlaySituation(this);
                AlarmUtils.setAlarmPlaySituation(this, mCurrentAlarmInfo.time);
            } else {
                reloadAlarmInfo();
                if (mCurrentAlarmInfo.stateAlarm == 0) {
                    clearAlarmInfo();
                    DebugHelper.log("AlarmSituation","checkStateAlarmSituation:clearAlarmInfo");
                }
            }
        }
    }

    /* -----------------------------------------------------------------------
        RESTORE POINT DATA
    ----------------------------------------------------------------------- */
    private boolean isRestoreSuccess = false;
    private RestoreDialogManager restoreDialogManager = null;

    /**
     * The lock covers only the first step. The rest of the walk runs later in billing and point
     * callbacks, outside this lock.
     */
    public synchronized void checkToRestorePointData() {
        try {
            checkToRestoreItemNotVerified(null,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks getListSkuId() one item per pass: a null or empty currentSkuId starts at index 0,
     * otherwise it moves to the item after currentSkuId. Every callback below, success or failure,
     * calls back in with the same skuId, so the chain always advances and ends only at the end of
     * the list or when the activity is finishing. An empty list makes get(0) throw, which is
     * caught below and reported as an error only for a user restore.
     */
    private void checkToRestoreItemNotVerified(String currentSkuId, final boolean isRestore) {
        try {
            List<String> listSkuId = getListSkuId();
            String skuId;
            if (TextUtils.isEmpty(currentSkuId)) {
                skuId = listSkuId.get(0);
            } else {
                // With list [a, b, c] and currentSkuId "b", index becomes 2 and "c" is checked
                // next; with "c", index becomes 3 and the walk ends. A currentSkuId not in the
                // list also counts up to size and ends the walk.
                int index = 0;
                for (String itemSkuId : listSkuId) {
                    if (itemSkuId.equals(currentSkuId)) {
                        index++;
                        break;
                    }
                    index++;
                }

                // end item
                if (index >= listSkuId.size()) {
                    if (isRestore) {
                        showRestoreResultDialog();
                    }
                    return;
                }

                skuId = listSkuId.get(index);
            }
            DebugHelper.log("checkRestoreItem", "skuId~>" + skuId);
            checkItemPurchase(skuId, new BillingHelper.CheckItemToPurchaseListener() {
                @Override
                public void onCanPurchase() {
                    if (isFinishing()) {
                        return;
                    }
                    checkToRestoreItemNotVerified(skuId, isRestore);
                }

                @Override
                public void onHasItemNonConsume(Purchase purchase) {
                    try {
                        if (isFinishing()) {
                            return;
                        }
                        sendPointRestoreData(BillingHelper.getFirstSkuId(purchase.getProducts()), purchase.getPurchaseToken(), "" + purchase.getPurchaseTime(), isRestore, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHasItemNotVerified(PurchaseHistoryRecord purchase) {
                    try {
                        if (isFinishing()) {
                            return;
                        }
                        sendPointRestoreData(BillingHelper.getFirstSkuId(purchase.getProducts()), purchase.getPurchaseToken(), "" + purchase.getPurchaseTime(), isRestore, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    if (isFinishing()) {
                        return;
                    }
                    checkToRestoreItemNotVerified(skuId, isRestore);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (isRestore) {
                onRestoreError();
            }
        }
    }

    private void sendPointRestoreData(final String currentSkuId, final String purchaseToken, String purchaseTime, final boolean isRestore, final boolean needConsume) {
        sendPointData(currentSkuId, purchaseToken, purchaseTime, new PointManager.onAddPayPointGooglePlayNewListener() {
            @Override
            public void onAddPoint(CurrentPointData pointData) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    // Success needs both a user-started restore and non-null point data. The flag
                    // is reset only in showRestoreDialog and read when the walk ends.
                    if (isRestore && pointData != null) {
                        isRestoreSuccess = true;
                    }
                    // The token is saved as verified before the consume call, so it stays recorded
                    // even if the consume fails.
                    saveTokenVerified(purchaseToken);
                    // needConsume is true only for an owned purchase and false for a history
                    // record. A failed consume does not stop the walk; both outcomes continue with
                    // the next SKU.
                    if (needConsume) {
                        consumeItemPurchase(purchaseToken, new BillingHelper.ConsumeListener() {
                            @Override
                            public void onSuccess() {
                                checkToRestoreItemNotVerified(currentSkuId, isRestore);
                            }

                            @Override
                            public void onFailed(final BillingResult billingResult) {
                                checkToRestoreItemNotVerified(currentSkuId, isRestore);
                            }
                        });
                    } else {
                        checkToRestoreItemNotVerified(currentSkuId, isRestore);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType) {
                if (isFinishing()) {
                    return;
                }
                checkToRestoreItemNotVerified(currentSkuId, isRestore);
            }
        });
    }

    /**
     * show restore dialog.
     */
    public void showRestoreDialog(){
        // Cleared before a new restore so an earlier run's success cannot leak into this result.
        isRestoreSuccess = false;
        // The fetch's results are not used here; all three callbacks are empty.
        TopSituationListProvider.getInstance(getApplicationContext()).fetchMainMenuPlist(new TopSituationListProvider.OnFetchSituationListListener() {
            @Override
            public void onReceive(boolean isError) {

            }

            @Override
            public void onReceiveValidPlist(DIDataObj dataObj) {

            }
        }, new TopSituationListProvider.OnUpdateListener() {
            @Override
            public void onUpdateNotification(boolean isError, boolean isUpdate) {

            }
        });
        restoreDialogManager = new RestoreDialogManager(ActMain.this);
        restoreDialogManager.setOnClickListener(new RestoreDialogManager.OnClickListener() {
            @Override
            public void onClick(boolean isOK) {
                if(isOK){
                    try {
                        checkToRestoreItemNotVerified(null,true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRestoreError();
                    }
                }
            }
        });
        restoreDialogManager.initRestoreDialog();
    }

    private void onRestoreError(){
        try {
            if (restoreDialogManager == null) {
                return;
            }
            restoreDialogManager.dismissProgress();
            restoreDialogManager.showErrorDialog(getString(R.string.point_takeover_dialog_error_message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRestoreResultDialog(){
        try {
            if (restoreDialogManager == null) {
                return;
            }
            restoreDialogManager.setOnSuccessListener(new RestoreDialogManager.onSuccessListener() {
                @Override
                public void onSuccess() {
                    setHistoryList(PointHistoryManager.loadExchangeHistory(getApplicationContext()));
                }

                @Override
                public void onUpdate() {
                    showForceUpdateDialog();
                }
            });
            restoreDialogManager.restoreItem(isRestoreSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------------------------
    // NOTICE DISABLEING DEVELOPER OPTION
    // --------------------------------------------------------------------------
    private AlertDialog dialogNoticeDisableDevMode;
    public boolean isDevMode() {
        // A missing setting reads as 0, which means not in developer mode.
        return android.provider.Settings.Secure.getInt(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /**
     * The dialog is created once and shown again whenever it is not visible. Returns true for as
     * long as developer mode stays on.
     */
    public boolean needShowNoticeDisableDevMode() {
        if (isDevMode()) {
            if (dialogNoticeDisableDevMode == null) {
                dialogNoticeDisableDevMode = DialogUtils.createAlertDlg(ActMain.this, 0, R.string.msg_notice_disable_dev_mode, false, R.string.application_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getThisAtc().startActivity(new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogNoticeDisableDevMode.show();
            } else {
                if (!dialogNoticeDisableDevMode.isShowing()) {
                    dialogNoticeDisableDevMode.show();
                }
            }

            return true;
        }
        return false;
    }

    // --------------------------------------------------------------------------
    // PLAY SITUATION
    // --------------------------------------------------------------------------
    private MyMediaPlayer mp;
    public void playSoundFile(String url) {
        try {
            // The previous player is stopped first, so only one sound plays at a time.
            stopMediaPlayer();
            mp = new MyMediaPlayer(ActMain.this, url, "OniAct.playSoundFile");
            mp.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
