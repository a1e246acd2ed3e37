package com.selraren.oni.acivities;
import android.content.Context;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.preferences.PrefPurchaseManager;
import com.selraren.oni.datamanager.preferences.PrefVariationsManager;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.listener.OnPlaySituationListener;
import com.selraren.oni.network.NetworkCheck;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.BaseVersionPreferencesManager;
import com.selraren.oni.utils.DebugHelper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActMain extends FragmentActivity
        implements FragmentConstant, ExtraConstant, LocationListener,
        FragmentListener,
        AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {
    private DialogInfoListRandom dlgInfoRandom = null;

    //region Purchase
    private BillingHelper.PurchaseListener mPurchaseListener;

    public void checkItemPurchase(final String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.getItemPurchaseNonConsume(skuId, purchase -> {
                        if (null != purchase) {
                            if (!isVerifiedTokenPurchase(purchase.getPurchaseToken(), purchase.getPurchaseTime())) {
                                if (null != listener) {
                                    listener.onHasItemNonConsume(purchase);
                                }
                            } else {
                                consumeItemPurchase(purchase.getPurchaseToken(), new BillingHelper.ConsumeListener() {
                                    @Override
                                    public void onSuccess() {
                                        if (null != listener) {
                                            listener.onCanPurchase();
                                        }
                                    }

                                    @Override
                                    public void onFailed(BillingResult billingResult) {
                                        if (null != listener) {
                                            listener.onFailed(null);
                                        }
                                    }
                                });
                            }
                        } else {
                            checkItemPurchaseNotVerified(skuId, listener);
                        }
                    });
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailed(null);
            }
        }
    }

    public void checkItemPurchaseNotVerified(final String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.queryPurchaseHistory(skuId, purchase -> {
                        if (null != purchase) {
                            if (!isVerifiedTokenPurchase(purchase.getPurchaseToken(), purchase.getPurchaseTime())) {
                                if (null != listener) {
                                    listener.onHasItemNotVerified(purchase);
                                }
                            } else {
                                if (null != listener) {
                                    listener.onCanPurchase();
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onCanPurchase();
                            }
                        }
                    });
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailed(null);
            }
        }
    }

    public void startPurchase(final String skuId, BillingHelper.PurchaseListener listener) {
        try {
            mPurchaseListener = listener;
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    getSkuDetailsToPurchase(billingHelper, skuId);
                } else {
                    if (null != mPurchaseListener) {
                        mPurchaseListener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void purchaseItem(final ProductDetails skuDetails) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.purchaseItem(getThisAtc(), skuDetails);
                } else {
                    if (null != mPurchaseListener) {
                        mPurchaseListener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllSkuDetails(final BillingHelper.QuerySkuDetailsListener listener) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.querySkuDetails(listener);
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSkuDetailsToPurchase(BillingHelper billingHelper, String skuId) {
        try {
            billingHelper.querySkuDetails(skuId, new BillingHelper.QuerySkuDetailsListener() {
                @Override
                public void onSuccess(List<ProductDetails> skuDetails) {
                }

                @Override
                public void onSuccess(ProductDetails skuDetails) {
                    purchaseItem(skuDetails);
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    if (null != mPurchaseListener) {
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
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.consumeItem(purchaseToken, listener);
                } else {
                    if (null != listener) {
                        listener.onFailed(null);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consumeItemWithoutCallback(final String purchaseToken) {
        try {
            getBillingClient((billingHelper -> {
                if (null != billingHelper) {
                    billingHelper.consumeItemWithoutCallback(purchaseToken);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            runOnUiThread(() -> {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != purchases && !purchases.isEmpty()) {
                        Purchase purchase = purchases.get(0);
                        DebugHelper.log("BillingHelper", "onPurchasesUpdated:" + purchase.getOriginalJson());
                        if (null != mPurchaseListener) {
                            mPurchaseListener.onSuccess(purchase);
                            mPurchaseListener = null;
                        }
                    } else {
                        if (null != mPurchaseListener) {
                            mPurchaseListener.onFailed(billingResult);
                            mPurchaseListener = null;
                        }

                    }
                    DebugHelper.log("BillingHelper", "onPurchasesUpdated:billingResult:" + billingResult.getResponseCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveTokenVerified(String tokenPurchase) {
        try {
            PrefPurchaseManager.getInstance(this).writeBool(tokenPurchase, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVerifiedTokenPurchase(String tokenPurchase, long purchaseTime) {
        if (purchaseTime < 1580958692832L) {
            return true;
        }
        try {
            return PrefPurchaseManager.getInstance(this).containsKey(tokenPurchase);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendPointData(String skuId, String token, String purchaseTime, PointManager.onAddPayPointGooglePlayNewListener listener) {
        new PointManager(getApplicationContext()).addPayPointGooglePlayNew(skuId, token, purchaseTime, listener);
    }
    //endregion

    //region Delete Situation

    public interface OnDeleteSituationListener {
        void onDelete();
    }

    public synchronized void showDeleteSituation(final OnDeleteSituationListener listener) {
        try {
            DialogUtils.createAlertDlg(this, R.string.top_menu_dialog_title_delete_situation,
                    R.string.top_menu_dialog_message_delete_situation,
                    R.string.top_menu_dialog_button_ok_delete_situation, (dialog, which) -> {
                        deleteSituations();
                        showFinishDeleteSituation();
                        if (null != listener) {
                            listener.onDelete();
                        }
                    }, R.string.top_menu_dialog_button_cancel_delete_situation, null
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinishDeleteSituation() {
        try {
            DialogUtils.createAlertDlg(this, R.string.confirm,
                    R.string.top_menu_dialog_message_finish_delete_situation,
                    R.string.point_takeover_dialog_ok, null
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSituations() {
        try {
            boolean isDeleteSuccess = FileManager.deleteSituations(getApplicationContext());
            if (isDeleteSuccess) {
                BaseVersionPreferencesManager prefVersionManager = new BaseVersionPreferencesManager(this);
                prefVersionManager.clearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Save state Play item Random and Bonus item
    public void saveItemRandomPlayed(String itemNameVariation, String itemNameRandomSituation, String versionName, String imageSTPName) {
        try {
            PrefVariationsManager.getInstance(this).saveItemRandomPlayed(itemNameVariation, itemNameRandomSituation, versionName, imageSTPName);
            resetStatePlayedAllItemRandom(itemNameVariation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCurrentImgSTPNamePlayed(String itemNameVariation, String itemNameRandomSituation, String imgSTPName) {
        try {
            if (!TextUtils.isEmpty(imgSTPName)) {
                PrefVariationsManager.getInstance(this).saveCurrentImgSTPNamePlayed(itemNameVariation, itemNameRandomSituation, imgSTPName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentImgSTPNameItemRandom(Context context, String itemNameVariation, String itemNameRandomSituation) {
        try {
            return PrefVariationsManager.getInstance(context).getCurrentImgSTPNameItemRandom(itemNameVariation, itemNameRandomSituation);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //region Save/Check state Play item Situation
    public boolean isPlayedItemRandom(String itemNameVariation, String itemNameRandomSituation, String versionName) {
        try {
            return PrefVariationsManager.getInstance(this).isPlayedItemRandom(itemNameVariation, itemNameRandomSituation, versionName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isPlayedBonusItem(String itemBonusSituation) {
        try {
            return PrefVariationsManager.getInstance(this).isPlayedBonusItem(itemBonusSituation);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveItemBonusPlayed(String bonusItem) {
        try {
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            if (provider.isSituationListContainsBonusItem(bonusItem) && provider.isVariationListContainsBonusItem(bonusItem)) {
                PrefVariationsManager.getInstance(this).savePlayedBonusItem(bonusItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeVariationsNotAvailable() {
        try {
            PrefVariationsManager prefVariationsManager = PrefVariationsManager.getInstance(this);
            Map<String, ?> savedVariations = prefVariationsManager.getAll();
            if (null == savedVariations) {
                return;
            }
            Set<String> savedKeyVariations = savedVariations.keySet();
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            Set<String> availableKeys = new HashSet<>();
            ArrayList<VariationListEntity> variations = provider.getListVariationEntity();
            if (null != variations && variations.size() > 0) {
                List<TopSituationListData> listNonDivision = provider.getNonDivisionSituationList();
                if (null != listNonDivision && !listNonDivision.isEmpty()) {
                    for (VariationListEntity item : variations) {
                        if (item.isTypeBonusItem()) {
                            //Add bonus item key
                            if (provider.isSituationListContainsBonusItem(item.bonusItemName)) {
                                availableKeys.add(prefVariationsManager.genKeySaveStatePlayItemBonus(item.bonusItemName));
                            }
                        }
                        //Check item Variation
                        ArrayList<TopSituationListData> arrSituationData = getArrSituationByItemName(listNonDivision, item.getArrItemVariation());
                        if (null != arrSituationData && !arrSituationData.isEmpty()) {
                            for (TopSituationListData situation : arrSituationData) {
                                String versionInfo = getSituationVersionsInfo(situation);
                                for (VariationEntity variationEntity : situation.listRandomSituation) {
                                    availableKeys.add(prefVariationsManager.genKeyItemPlayed(situation.getItemName(), variationEntity.name, versionInfo));
                                }
                            }
                        }
                        if (item.isValidUnlockFrequency()) {
                            String idGroup = item.genIdByGroupItem();
                            availableKeys.add(prefVariationsManager.genKeyUnlockFrequencyCountItem(idGroup));
                            availableKeys.add(prefVariationsManager.genKeyUnlockFrequencyTimeStart(idGroup));
                        }
                    }
                }
            }

            ArrayList<String> keyRemoves = null;
            for (String savedKey : savedKeyVariations) {
                if (availableKeys.contains(savedKey)) {
                    //Available. Do nothing
                    DebugHelper.log("removeVariationsNotAvailable", "keyAvailable:" + savedKey);
                } else {
                    DebugHelper.log("removeVariationsNotAvailable", "keyNotAvailable:" + savedKey);
                    //add to remove later
                    if (null == keyRemoves) {
                        keyRemoves = new ArrayList<>();
                    }
                    keyRemoves.add(savedKey);
                }
            }
            if (null != keyRemoves && !keyRemoves.isEmpty()) {
                //Remove key items
                prefVariationsManager.removeKeys(keyRemoves);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    //endregion

    //region Save All Item Random in Bonus item Played
    public boolean isPlayedAllItemRandom(String itemBonusName, boolean shouldGetBonusItemInArr) {
        if (TextUtils.isEmpty(itemBonusName)) {
            return false;
        }
        TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
        if (shouldGetBonusItemInArr) {
            itemBonusName = provider.findFirstBonusItemFromArrBonusOfVariationList(itemBonusName);
        }
        Boolean isPlayedAll = provider.getStatePlayAllItemRandom(itemBonusName);
        if (null != isPlayedAll) {
            //Available state. Return this data
            return isPlayedAll;
        }
        VariationListEntity variation = provider.getVariationListByBonusItem(itemBonusName);
        List<TopSituationListData> listNonDivision = provider.getNonDivisionSituationList();
        if (null == variation || null == listNonDivision || listNonDivision.isEmpty()) {
            return false;
        }
        ArrayList<TopSituationListData> arrSituationData = getArrSituationByItemName(listNonDivision, variation.getArrItemVariation());
        if (null == arrSituationData || arrSituationData.isEmpty()) {
            return false;
        }
        isPlayedAll = true;
        for (TopSituationListData situation : arrSituationData) {
            String versionInfo = getSituationVersionsInfo(situation);
            for (VariationEntity variationEntity : situation.listRandomSituation) {
                if (!isPlayedItemRandom(situation.getItemName(), variationEntity.name, versionInfo)) {
                    isPlayedAll = false;
                    break;
                }
            }
            if (!isPlayedAll) {
                break;
            }
        }
        provider.changeStatePlayAllItemRandom(itemBonusName, isPlayedAll);
        return isPlayedAll;
    }

    private void resetStatePlayedAllItemRandom(String itemName) {
        TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
        VariationListEntity variation = provider.getVariationListByItemName(itemName);
        if (null == variation) {
            return;
        }
        String realBonusItem = variation.getRealBonusItemName();
        if (TextUtils.isEmpty(realBonusItem)) {
            return;
        }
        provider.removeStatePlayAllItemRandom(realBonusItem);
    }

    public String getItemBonusByItemNameSituation(String itemSituation) {
        TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
        VariationListEntity variation = provider.getVariationListByItemName(itemSituation);
        if (null != variation) {
            return variation.getRealBonusItemName();
        }
        return null;
    }
    //endregion
    //endregion

    //region Info Random of Situation

    public void showInfoRandomSituation(VariationListEntity mVariationList,
                                        SituationInfoParseData mSituationInfoData, boolean isShowAllCompleted, OnPlaySituationListener listener) {
        showInfoRandomSituation(mVariationList, mSituationInfoData, false, isShowAllCompleted, listener);
    }

    private void checkToCloseDlgInfoRandom() {
        try {
            if (null != dlgInfoRandom && dlgInfoRandom.isShowing()) {
                dlgInfoRandom.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showInfoRandomSituation(final VariationListEntity mVariationList,
                                         final SituationInfoParseData mSituationInfoData, boolean withoutDLImages,
                                         final boolean isForceShowAllCompleted, final OnPlaySituationListener listener) {
        try {
            TopSituationListProvider provider = TopSituationListProvider.getInstance(this);
            List<TopSituationListData> listNonDivision = provider.getNonDivisionSituationList();
            VariationListEntity variation;
            if (null != mVariationList) {
                variation = mVariationList;
            } else {
                variation = provider.getVariationListByItemName(null != mSituationInfoData ? mSituationInfoData.getCategoryName() : null);
            }
            if (null == listNonDivision || listNonDivision.isEmpty()) {
                if (null == mSituationInfoData) {
                    showEmptyVariationList();
                }
                return;
            }
            if (null == variation || !variation.isValid()) {
                if (null == mSituationInfoData) {
                    showEmptyVariationList();
                }
                return;
            }
            ArrayList<TopSituationListData> arrSituationData = getArrSituationByItemName(listNonDivision, variation.getArrItemVariation());
            if (null == arrSituationData || arrSituationData.isEmpty()) {
                if (null == mSituationInfoData) {
                    showEmptyVariationList();
                }
                return;
            }
            if (!withoutDLImages && variation.needDLImages(this) && NetworkCheck.isOnline(this)) {
                showProgress(false);
                SituationImagesManager.downloadBgVariation(this, variation, () -> {
                    try {
                        showInfoRandomSituation(mVariationList, mSituationInfoData, true, isForceShowAllCompleted, listener);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    hideProgress();
                });
                return;
            }
            boolean isAllPlayedBonusItem = true;
            ArrayList<VariationEntity> listRandomData = new ArrayList<>();
            String currentItemRandom = null;
            if (null != mSituationInfoData) {
                currentItemRandom = mSituationInfoData.getItemName();
            }
            int[] arrPosCurrentItem = new int[]{0, 0};
            boolean[] isAllPlayedItemRandom;
            boolean hasNewItem = false;
            for (TopSituationListData situation : arrSituationData) {
                isAllPlayedItemRandom = new boolean[]{false, true};
                String versionInfo = getSituationVersionsInfo(situation);
                ArrayList<VariationEntity> variations = getArrVariationEntity(situation.listRandomSituation, situation.getItemName(), versionInfo, isAllPlayedItemRandom, currentItemRandom, arrPosCurrentItem);
                if (variations.size() > 0) {
                    listRandomData.addAll(variations);
                    if (!hasNewItem) {
                        hasNewItem = isAllPlayedItemRandom[0];
                    }
                }
                if (isAllPlayedBonusItem) {
                    isAllPlayedBonusItem = isAllPlayedItemRandom[1];
                }
            }
            DebugHelper.log("currentItemRandom", "item:" + currentItemRandom + " - matched:" + (arrPosCurrentItem[0] == 1) + " - pos:" + arrPosCurrentItem[1]);
            int posCurrentItem = arrPosCurrentItem[0] == 1 ? arrPosCurrentItem[1] : 0;
            //Update state bonus item
            String bonusItem = variation.getRealBonusItemName();
            if (!TextUtils.isEmpty(bonusItem)) {
                Boolean isPlayedAll = provider.getStatePlayAllItemRandom(bonusItem);
                if (null == isPlayedAll || isAllPlayedBonusItem != isPlayedAll) {
                    provider.changeStatePlayAllItemRandom(bonusItem, isAllPlayedBonusItem);
                }
            }
            boolean isShowAllCompleted = (null != mSituationInfoData)
                    && (isForceShowAllCompleted || (isAllPlayedBonusItem && !isPlayedBonusItem(bonusItem)));
            OnPlaySituationListener onPlaySituationListener = null != listener ? listener : itemNameParam -> {
                try {
                    BaseFragment curFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                    if (curFragment instanceof FrmHome) {
                        ((FrmHome) curFragment).playSituationIfHave(itemNameParam);
                    } else {
                        onDeepLinkPlaySituation(itemNameParam);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            dlgInfoRandom = new DialogInfoListRandom(this, listRandomData, variation,
                    hasNewItem, isAllPlayedBonusItem, isShowAllCompleted, posCurrentItem,
                    onPlaySituationListener,
                    to -> handleDeepLink("DlgInfoRandom", to, 25));
            dlgInfoRandom.show();

            //Remove saved variation keys that are no longer available
            removeVariationsNotAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
