package com.selraren.oni;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.dialog.NotificationAppealDialog;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.mainmenu.delete.MainMenuDelete;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.situation.SituationImagesManager;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.obj.VariationEntity;
import com.selraren.oni.situationlist.obj.VariationListEntity;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.BaseVersionPreferencesManager;
import com.selraren.oni.utils.parse.SituationInfoParseData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OniActivity extends FragmentActivity
        implements
        FragmentConstant,
        LocationListener, FragmentListener,
        AdMobManager.OnBannerSizeChangeListener,
        PurchasesUpdatedListener {

    private NotificationAppealDialog mNotificationAppealDialog;
    private void showNotificationAppealDialog() {
        try {
            mNotificationAppealDialog = NotificationAppealDialog.newInstance();
            mNotificationAppealDialog.show(getSupportFragmentManager());
        } catch (Exception ignore) {
        }
    }

    private BillingHelper billingHelper;
    private void getBillingClient(BillingHelper.GetBillingListener listener) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper();
        }
        if (billingHelper.isBillingReady()) {
            listener.onFinished(billingHelper);
        } else {
            initBillingClient(billingHelper, new BillingHelper.BillingConnectListener() {
                @Override
                public void onSuccess(BillingHelper billingHelper) {
                    if (listener != null) {
                        listener.onFinished(billingHelper);
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFinished(null);
                    }
                }
            });
        }
    }

    private void initBillingClient(
            BillingHelper helper,
            BillingHelper.BillingConnectListener listener) {
        try {
            helper.initBilling(this, this, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getListSkuId() {
        if (billingHelper == null) {
            billingHelper = new BillingHelper();
        }
        return billingHelper.getListSkuId();
    }

    public void checkItemPurchase(String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        helper.getItemPurchaseNonConsume(skuId, new BillingHelper.QueryPurchaseNonConsumeListener() {
                            @Override
                            public void onFinished(Purchase purchase) {
                                if (purchase != null) {
                                    if (isVerifiedTokenPurchase(purchase.getPurchaseToken(), purchase.getPurchaseTime())) {
                                        consumeItemPurchase(purchase.getPurchaseToken(), new BillingHelper.ConsumeListener() {
                                            @Override
                                            public void onSuccess() {
                                                if (listener != null) {
                                                    listener.onCanPurchase();
                                                }
                                            }

                                            @Override
                                            public void onFailed(BillingResult result) {
                                                if (listener != null) {
                                                    listener.onFailed(null);
                                                }
                                            }
                                        });
                                    } else {
                                        if (listener != null) {
                                            listener.onHasItemNonConsume(purchase);
                                        }
                                    }
                                } else {
                                    checkItemPurchaseNotVerified(skuId, listener);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(null);
            }
        }
    }

    public void checkItemPurchaseNotVerified(String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        helper.queryPurchaseHistory(skuId, new BillingHelper.QueryPurchaseHistoryListener() {
                            @Override
                            public void onFinished(PurchaseHistoryRecord purchaseHistoryRecord) {
                                if (purchaseHistoryRecord != null) {
                                    if (isVerifiedTokenPurchase(purchaseHistoryRecord.getPurchaseToken(), purchaseHistoryRecord.getPurchaseTime())) {
                                        if (listener != null) {
                                            listener.onCanPurchase();
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onHasItemNotVerified(purchaseHistoryRecord);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onCanPurchase();
                                    }
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(null);
            }
        }
    }

    private BillingHelper.PurchaseListener mPurchaseListener;
    public void startPurchase(String skuId, BillingHelper.PurchaseListener purchaseListener) {
        try {
            mPurchaseListener = purchaseListener;
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        getSkuDetailsToPurchase(helper, skuId);
                    } else {
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void purchaseItem(final SkuDetails skuDetails) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        helper.purchaseItem(OniActivity.this, skuDetails);
                    } else {
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllSkuDetails(final BillingHelper.QuerySkuDetailsListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        helper.querySkuDetails(listener);
                    } else {
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSkuDetailsToPurchase(BillingHelper helper, String skuId) {
        try {
            helper.querySkuDetails(skuId, new BillingHelper.QuerySkuDetailsListener() {
                @Override
                public void onSuccess(SkuDetails skuDetails) {
                    purchaseItem(skuDetails);
                }

                @Override
                public void onSuccess(List<SkuDetails> skuDetails) {

                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    if (mPurchaseListener != null) {
                        mPurchaseListener.onFailed(billingResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consumeItemPurchase(final String purchaseToken, final BillingHelper.ConsumeListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        helper.consumeItem(purchaseToken, listener);
                    } else {
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consumeItemWithoutCallback(final String purchaseToken) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper helper) {
                    if (helper != null) {
                        helper.consumeItemWithoutCallback(purchaseToken);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                DebugHelper.log("BillingHelper", "onPurchasesUpdated:" + purchase.getOriginalJson());
                if (mPurchaseListener != null) {
                    mPurchaseListener.onSuccess(purchase);
                    mPurchaseListener = null;
                }
            } else {
                if (mPurchaseListener != null) {
                    mPurchaseListener.onFailed(billingResult);
                    mPurchaseListener = null;
                }
            }

            DebugHelper.log("BillingHelper", "onPurchasesUpdated:billingResult:" + billingResult.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveTokenVerified(String token) {
        try {
            SharedPreferences pref = getSharedPreferences("PurchaseTokenManager", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(token, true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVerifiedTokenPurchase(String token, long purchaseTime) {
        // purchases made before this time are treated as verified
        if (purchaseTime < 1580958692832L) {
            return true;
        }
        try {
            SharedPreferences pref = getSharedPreferences("PurchaseTokenManager", Context.MODE_PRIVATE);
            return pref.contains(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void sendPointData(String adId, String orderId, String price, PointManager.onAddPayPointGooglePlayNewListener listener) {
        PointManager pointManager = new PointManager(this.getApplicationContext());
        pointManager.addPayPointGooglePlayNew(adId, orderId, price, listener);
    }

    public void saveItemRandomPlayed(String itemParent, String itemDetail, String versions) {
        try {
            SharedPreferences pref = getSharedPreferences("VariationsManager", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(itemParent + "_" + itemDetail + "_" + versions, true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlayedItemRandom(String itemParent, String itemDetail, String versions) {
        try {
            SharedPreferences pref = getSharedPreferences("VariationsManager", Context.MODE_PRIVATE);
            return pref.getBoolean(itemParent + "_" + itemDetail + "_" + versions, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized void showDeleteSituation(final OnDeleteSiuationListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(OniActivity.this);
            builder.setTitle(getResources().getString(R.string.top_menu_dialog_title_delete_situation));
            builder.setMessage(getResources().getString(R.string.top_menu_dialog_message_delete_situation));
            builder.setPositiveButton(getResources().getString(R.string.top_menu_dialog_button_ok_delete_situation), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteSituations();
                    showFinishDeleteSituation();
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
            })
                    .setNegativeButton(getResources().getString(R.string.top_menu_dialog_button_cancel_delete_situation), null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinishDeleteSituation() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(OniActivity.this);
            builder.setTitle(getResources().getString(R.string.confirm));
            builder.setMessage(getResources().getString(R.string.top_menu_dialog_message_finish_delete_situation));
            builder.setPositiveButton("OK", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSituations() {
        try {
            MainMenuDelete menuDelete = new MainMenuDelete();
            if (menuDelete.deleteSituations(getApplicationContext())) {
                new BaseVersionPreferencesManager(OniActivity.this).clearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInfoRandomSituation(SituationInfoParseData situationInfo) {
        showInfoRandomSituation(situationInfo, false);
    }

    private void showInfoRandomSituation(SituationInfoParseData situationInfo, boolean isRetry) {
        try {
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            List<TopSituationListData> topSituationListData = provider.getNonDivisionSituationList();
            VariationListEntity variationListEntity = provider.getVariationListByItemName(situationInfo == null ? null : situationInfo.getCategoryName());
            if (topSituationListData == null || topSituationListData.isEmpty()) {
                if (situationInfo == null) {
                    showEmptyVariationList();
                }
                return;
            }
            if (variationListEntity == null || !variationListEntity.isValid()) {
                if (situationInfo == null) {
                    showEmptyVariationList();
                }
                return;
            }
            ArrayList<TopSituationListData> arrSit = getArrSituationByItemName(topSituationListData, variationListEntity.getArrItemVariation());
            if (arrSit == null || arrSit.isEmpty()) {
                if (situationInfo == null) {
                    showEmptyVariationList();
                }
                return;
            }
            boolean hasPlayed = false;
            if (!isRetry && variationListEntity.needDLImages(this) && NetworkCheck.isOnline(OniActivity.this)) {
                showProgress(false);
                SituationImagesManager.downloadBgVariation(OniActivity.this, variationListEntity, new SituationImagesManager.DLBgVariationListener() {
                    @Override
                    public void onFinish() {
                        try {
                            showInfoRandomSituation(situationInfo, true);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        hideProgress();
                    }
                });
            } else {
                ArrayList<VariationEntity> listVariationEntity = new ArrayList<>();
                for (TopSituationListData situationData : arrSit) {
                    boolean[] arrPlayed = new boolean[]{false};
                    ArrayList<VariationEntity> list = getArrVariationEntity(situationData.listRandomSituation, situationData.getItemName(), getSituationVersionsInfo(situationData), arrPlayed);
                    if (list.size() > 0) {
                        listVariationEntity.addAll(list);
                        if (!hasPlayed) {
                            hasPlayed = arrPlayed[0];
                        }
                    }
                }
                DialogInfoListRandom infoListRandom = new DialogInfoListRandom(this, listVariationEntity, variationListEntity, hasPlayed);
                infoListRandom.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyVariationList() {
        try {
            DialogInfoListRandom infoListRandom = new DialogInfoListRandom(this, null, null, false);
            infoListRandom.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private String getSituationVersionsInfo(TopSituationListData situation) {
        Map<String, String> versions = situation.getVersions();
        if (versions == null) {
            return "";
        }
        return versions.get("base_version") + "_" + versions.get("jp_version");
    }

    private TopSituationListData getSituationByItemName(List<TopSituationListData> arr, String itemName) {
        TopSituationListData entityReturned = null;
        for (TopSituationListData info : arr) {
            if (itemName.equals(info.getItemName())) {
                if (!info.isListRandomEmpty()) {
                    entityReturned = info;
                }
                break;
            }
        }
        return entityReturned;
    }

    private ArrayList<TopSituationListData> getArrSituationByItemName(List<TopSituationListData> arr, String... arrItemName) {
        ArrayList<TopSituationListData> arrReturned = null;
        for (String name : arrItemName) {
            for (TopSituationListData info : arr) {
                if (name.equals(info.getItemName())) {
                    TopSituationListData entityReturned = null;
                    if (!info.isListRandomEmpty()) {
                        if (arrReturned == null) {
                            arrReturned = new ArrayList<>();
                        }
                        entityReturned = info;
                    }
                    if (entityReturned != null) {
                        arrReturned.add(entityReturned);
                    }
                    break;
                }
            }
        }
        return arrReturned;
    }

    private ArrayList<VariationEntity> getArrVariationEntity(List<VariationEntity> arr, String itemParent, String versions, boolean[] arrPlayed) {
        ArrayList<VariationEntity> listVariationEntity = new ArrayList<>();
        boolean isPlayed;
        for (VariationEntity entity : arr) {
            VariationEntity variationEntity = new VariationEntity();
            variationEntity.imgSTPName = entity.imgSTPName;
            isPlayed = isPlayedItemRandom(itemParent, entity.name, versions);
            variationEntity.isPlayed = isPlayed;
            if (isPlayed) {
                arrPlayed[0] = true;
            }
            variationEntity.name = entity.name;
            listVariationEntity.add(variationEntity);
        }
        // pad with space entities to a multiple of 3
        int module = listVariationEntity.size() % 3;
        if (module == 2) {
            VariationEntity spaceEntity = new VariationEntity();
            spaceEntity.isSpace = true;
            listVariationEntity.add(spaceEntity);
        } else if (module == 1) {
            VariationEntity spaceEntity = new VariationEntity();
            spaceEntity.isSpace = true;
            listVariationEntity.add(spaceEntity);
            listVariationEntity.add(spaceEntity);
        }
        return listVariationEntity;
    }

    /* if true => need have button */
    private boolean hasMenuButton() {
        return true;
    }

    class OniHandler extends Handler {
        public Boolean isPausing = true;

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            b.putBoolean("timer_key", true);
            changeFragment(1, b);
        }
    }

    private void onGetLocationUpdate(final Location location) {

    }

    public interface checkGpsListener {
        void onReadyToRequestLocation();

        void onNeedNetwork();

        void onCanRequestEnableLocation(ApiException exception);

        void onNeedGotoSettingToEnableLocation();
    }

    public interface onGetLastLocationListener {
        void onGetLastLocation(Location location);
    }

    public interface onLocationChangeListener {
        void onLocationChanged(Location location);
    }

    public interface RefreshTopListListener {
        void onSuccess();

        void onError();
    }

    public interface OnEventThemeChangeListener {
        void onEventThemeChange();
    }

    public boolean hasVariationList(String nameItem) {
        try {
            if (!TextUtils.isEmpty(nameItem)) {
                ArrayList<VariationListEntity> listVariation =
                        TopSituationListProvider.getInstance(this).getListVariationEntity();
                if (listVariation != null && listVariation.size() > 0) {
                    for (VariationListEntity entity : listVariation) {
                        if (entity.hasItemVariation(nameItem)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    @Override
    public void onBannerSizeChange(int bannerHeight) {
    }

    public interface OnDeleteSiuationListener {
        void onDelete();
    }

    public void requestNativeAdLoad() {
    }

    private void showTestSituationDialog() {
    }

    private void handleDeeplinkFromUriIntent(Intent intent, String key, String deepLink) {
        try {
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            DebugHelper.log("FIAM", "========>" + key + "->uri:" + uri);
            if (uri == null) {
                return;
            }
            String stringUri = uri.toString();
            if (stringUri.contains("#campaign")) {
                String dl = deepLink;
                if (dl.equals("inAppMessaging")) {
                    if (stringUri.contains("#campaignDynamicLink")) {
                        dl = "dynamicLink";
                    }
                }
                openCampaign(dl);
            }
        } catch (Throwable throwable) {
        }
    }

    public class MyClickListener implements FirebaseInAppMessagingClickListener {
        @Override
        public void messageClicked(InAppMessage inAppMessage, Action action) {
            // Determine which URL the user clicked
            DebugHelper.log("FIAM", "FirebaseInAppMessagingClickListener========>messageClicked");
            try {
                String url = action.getActionUrl();
                CampaignMetadata campaignMetadata = inAppMessage.getCampaignMetadata();
                DebugHelper.log("FIAM", "FirebaseInAppMessagingClickListener========>url:" + url);
                DebugHelper.log("FIAM", "FirebaseInAppMessagingClickListener========>metadata:" + campaignMetadata);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
