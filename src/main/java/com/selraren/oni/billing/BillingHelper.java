/*
 * Wraps the Play Billing client for a fixed set of one-time in-app point products, whose ids are
 * picked by locale. Construct it with an Activity, call initBilling to build the client and
 * connect, then use the query, purchase, consume and acknowledge methods once the connect listener
 * has reported success. Every asynchronous billing result is posted to the UI thread through the
 * held Activity, so after endBillingIfConnecting clears that Activity, no further callbacks reach
 * their listeners. Purchase history is cached after the first successful query, and both consume
 * methods clear that cache.
 */
package com.selraren.oni.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.DebugHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingHelper
{
    public static final String TAG = "BillingHelper";

    /**
     * Product ids used when OniSetting.isJpLocale() returns true; the list below is used
     * otherwise. getListSkuId keeps this order.
     */
    private static String[] ids_jp = {
            "com.selraren.point100",
            "com.selraren.point200",
            "com.selraren.point300",
            "com.selraren.point600",
            "com.selraren.point1000",
            "com.selraren.point1300",
    };

    private static String[] ids_ko = {
            "com.dokebi.point100",
            "com.dokebi.point200",
            "com.dokebi.point300",
            "com.dokebi.point600",
            "com.dokebi.point1000",
            "com.dokebi.point1300",
    };

    /**
     * Used only to post callbacks to the UI thread. It is set to null by endBillingIfConnecting,
     * after which runOnUiThread drops its listener.
     */
    private Activity mActivity;

    /**
     * One-shot listener. It is set in initBilling and nulled after the first success or failure,
     * so a later disconnect does not report a second time.
     */
    private BillingConnectListener mConnectListener;
    /**
     * Stays null until initBilling runs. Methods that touch it earlier throw inside their own try
     * blocks and end up in their catch branches.
     */
    private BillingClient billingClient;

    /**
     * Built lazily by getListSkuId. The locale is read only on the first call, so a later locale
     * change does not change the list.
     */
    private List<String> listSkuId = null;

    /**
     * History from the last successful query. Null means "not queried yet, or cleared by a
     * consume". An empty list means "queried, and no records found".
     */
    private List<PurchaseHistoryRecord> tmpListHistory = null;

    public interface GetBillingListener
    {
        void onFinished(BillingHelper billingHelper);
    }


    public BillingHelper(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * For example, when isJpLocale() is true the first call returns the six ids starting with
     * "com.selraren.point100". Later calls return the same mutable list instance.
     */
    public List<String> getListSkuId()
    {
        if (listSkuId == null) {
            listSkuId = new ArrayList<>();
            listSkuId.addAll(Arrays.asList(OniSetting.isJpLocale() ? ids_jp : ids_ko));
        }
        return listSkuId;
    }

    /**
     * Returns "" for a null or empty list, so the equals checks against a sku id simply fail
     * instead of throwing. A record holding several products matches only on its first one.
     */
    public static String getFirstSkuId(List<String> listSkuId)
    {
        if (listSkuId != null && !listSkuId.isEmpty()) {
            return listSkuId.get(0);
        }
        return "";
    }

    private interface RunOnUIListener
    {
        void onFinished();
    }

    /**
     * The inner try keeps an exception thrown by the listener from propagating out of the posted
     * Runnable. With no Activity the listener never runs.
     */
    private void runOnUiThread(RunOnUIListener listener)
    {
        try {
            Activity activity = mActivity;
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    try {
                        listener.onFinished();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * False before initBilling, and also whenever the client reports it is not ready, for example
     * after a disconnect.
     */
    public boolean isBillingReady()
    {
        return billingClient != null && billingClient.isReady();
    }


    public interface BillingConnectListener
    {
        void onSuccess(BillingHelper billingHelper);
        void onFailed();
    }

    /**
     * Each call replaces both the client and the pending connect listener. Purchase results from
     * launchBillingFlow are delivered to purchasesUpdatedListener, not to this helper.
     */
    public void initBilling(Activity activity, PurchasesUpdatedListener purchasesUpdatedListener, BillingConnectListener listener)
    {
        mConnectListener = listener;

        billingClient =  BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                // Setup results arrive off the UI thread and are hopped onto it, so the connect
                // listener always runs on the UI thread, provided the Activity is still set.
                runOnUiThread(() -> {
                    DebugHelper.log(TAG, "onBillingSetupFinished:ResponseCode:" + responseCode.getResponseCode());
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        if (mConnectListener != null) {
                            mConnectListener.onSuccess(BillingHelper.this);
                            mConnectListener = null;
                        }
                    } else {
                        // Any response code other than OK counts as a failed connection.
                        if (mConnectListener != null) {
                            mConnectListener.onFailed();
                            mConnectListener = null;
                        }
                    }
                });
            }
            @Override
            public void onBillingServiceDisconnected() {
                // After a successful setup mConnectListener is already null, so a later disconnect
                // is only logged. The client does not reconnect here.
                runOnUiThread(() -> {
                    DebugHelper.log(TAG, "onBillingServiceDisconnected");
                    if (mConnectListener != null) {
                        mConnectListener.onFailed();
                        mConnectListener = null;
                    }
                });
            }
        });
    }

    /**
     * endConnection is called only when the client is ready. mActivity is cleared in every case
     * that does not throw, which drops callbacks from async calls that are still in flight.
     */
    public void endBillingIfConnecting()
    {
        try {
            if (isBillingReady()) {
                billingClient.endConnection();
            }
            mActivity = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void releaseListTmpHistory()
    {
        tmpListHistory = null;
    }

    public interface QueryPurchaseHistoryListener
    {
        void onFinished(PurchaseHistoryRecord purchaseHistoryRecord);
    }

    /**
     * Looks up the history record whose first product equals skuId and passes it to the listener,
     * or passes null. The first call queries Play, and later calls are answered from
     * tmpListHistory until a consume clears it.
     */
    public void queryPurchaseHistory(final String skuId, final QueryPurchaseHistoryListener listener)
    {
        try {
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            // This is a snapshot of the field taken at call time. A null snapshot triggers a fresh
            // asynchronous query.
            final List<PurchaseHistoryRecord> listHistory = tmpListHistory;
            if (listHistory == null) {
                billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (billingResult, purchaseHistoryRecordList) -> runOnUiThread(() -> {
                            DebugHelper.log(TAG, "onPurchaseHistoryResponse:" + billingResult.getResponseCode() + " - size:" + (purchaseHistoryRecordList != null ? purchaseHistoryRecordList.size() : 0));
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {
                                    // The cache is filled only on an OK response. A non-OK
                                    // response leaves it null, so the next call queries again.
                                    tmpListHistory = purchaseHistoryRecordList;
                                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                        DebugHelper.log(TAG, "PurchaseHistoryRecord:" + purchaseHistoryRecord.getOriginalJson());
                                        if (getFirstSkuId(purchaseHistoryRecord.getProducts()).equals(skuId)) {
                                            DebugHelper.log(TAG, "PurchaseHistoryRecord.matched:" + skuId);
                                            if (listener != null) {
                                                listener.onFinished(purchaseHistoryRecord);
                                            }
                                            return;
                                        }
                                    }
                                } else {
                                    // An OK response with no records is cached as an empty list.
                                    // Later calls then answer null at once, without querying.
                                    tmpListHistory = new ArrayList<>();
                                }
                            }
                            if (listener != null) {
                                listener.onFinished(null);
                            }
                        }));
            } else {
                // For example, if the cache holds records for point100 and point300 and skuId is
                // point300, the loop returns the second record. A skuId of point600 falls through
                // to null.
                if (!listHistory.isEmpty()) {
                    for (PurchaseHistoryRecord purchaseHistoryRecord : tmpListHistory) {
                        DebugHelper.log(TAG, "PurchaseHistoryRecord:" + purchaseHistoryRecord.getOriginalJson());
                        if (getFirstSkuId(purchaseHistoryRecord.getProducts()).equals(skuId)) {
                            DebugHelper.log(TAG, "PurchaseHistoryRecord.matched:" + skuId);
                            if (listener != null) {
                                listener.onFinished(purchaseHistoryRecord);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onFinished(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception, such as calling before initBilling, is reported as "no record found"
            // rather than rethrown.
            if (listener != null) {
                listener.onFinished(null);
            }
        }
    }

    /**
     * The list overload of onSuccess serves the all-products query, and the single overload serves
     * the per-id query. Both queries report problems through onFailed.
     */
    public interface QuerySkuDetailsListener
    {
        void onSuccess(List<ProductDetails> skuDetailsList);
        void onSuccess(ProductDetails skuDetails);
        void onFailed(BillingResult billingResult);
    }

    /**
     * Requests details for every id from getListSkuId in a single call. An OK response with an
     * empty list still goes to onFailed, carrying that OK result.
     */
    public void querySkuDetails(final QuerySkuDetailsListener listener)
    {
        try {
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : getListSkuId()) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
            }
            final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> runOnUiThread(() -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                    if (listener != null) {
                        DebugHelper.log(TAG, "querySkuDetails:onSuccess");
                        listener.onSuccess(productDetailsList);
                    }
                } else {
                    if (listener != null) {
                        DebugHelper.log(TAG, "querySkuDetails:onFailed");
                        listener.onFailed(billingResult);
                    }
                }
            }));
        } catch (Exception e) {
            // If an exception is thrown before the async call starts, the listener is never
            // invoked.
            e.printStackTrace();
        }
    }

    /**
     * Success requires an OK response whose first returned detail carries exactly skuId. Anything
     * else goes to onFailed with the response's result.
     */
    public void querySkuDetails(final String skuId, final QuerySkuDetailsListener listener)
    {
        try {
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(BillingClient.ProductType.INAPP).build());
            final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> runOnUiThread(() -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                    ProductDetails productDetails = productDetailsList.get(0);
                    DebugHelper.log(TAG, "querySkuDetails:" + productDetails.toString());
                    if (productDetails.getProductId().equals(skuId)) {
                        if (listener != null) {
                            listener.onSuccess(productDetails);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onFailed(billingResult);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface QueryPurchaseNonConsumeListener
    {
        void onFinished(Purchase purchase);
    }

    /**
     * Queries the in-app purchases the account currently holds, meaning unconsumed ones. It passes
     * the first purchase whose first product equals skuId, or null when none matches or the query
     * fails.
     */
    public void getItemPurchaseNonConsume(String skuId, QueryPurchaseNonConsumeListener listener)
    {
        try {
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult, purchasesInApp) -> runOnUiThread(() -> {
                        // A non-OK response and an empty list both skip the loop and report null,
                        // even though the log text says null.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchasesInApp.isEmpty()) {
                            for (Purchase purchase : purchasesInApp) {
                                DebugHelper.log(TAG, "ListPurchaseNonConsume.purchase:" + purchase.getOriginalJson());
                                if (getFirstSkuId(purchase.getProducts()).equals(skuId)) {
                                    DebugHelper.log(TAG, "ListPurchaseNonConsume.purchase.matched:" + skuId);
                                    if (listener != null) {
                                        listener.onFinished(purchase);
                                    }
                                    return;
                                }
                            }
                        }
                        DebugHelper.log(TAG, "ListPurchaseNonConsume:purchasesInApp=null");
                        if (listener != null) {
                            listener.onFinished(null);
                        }
                    }));
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFinished(null);
            }
        }
    }

    /**
     * Only launches the purchase screen. The outcome arrives through the PurchasesUpdatedListener
     * given to initBilling, and exceptions are only printed.
     */
    public void purchaseItem(Activity activity, ProductDetails skuDetails)
    {
        try {
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
            list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ConsumeListener
    {
        void onSuccess();
        void onFailed(BillingResult billingResult);
    }

    public void consumeItem(final String purchaseToken, final ConsumeListener listener)
    {
        try {
            // The history cache is cleared before the consume starts, and whether or not it
            // succeeds. The next queryPurchaseHistory therefore asks Play again instead of reading
            // a list that predates this consume.
            releaseListTmpHistory();
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken1) -> runOnUiThread(() -> {
                DebugHelper.log(TAG, "onConsumeResponse:" + billingResult.getResponseCode() + " - purchaseToken:" + purchaseToken1);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(billingResult);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as consumeItem, including the cache clear, but the result is only logged and never
     * reported to a caller.
     */
    public void consumeItemWithoutCallback(final String purchaseToken)
    {
        try {
            releaseListTmpHistory();
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken1) -> runOnUiThread(() -> {
                DebugHelper.log(TAG, "onConsumeResponse:" + billingResult.getResponseCode() + " - purchaseToken:" + purchaseToken1);
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PurchaseListener
    {
        void onSuccess(Purchase purchase);
        void onFailed(BillingResult billingResult);
    }

    /**
     * Acknowledges the purchase using its token. On success, the same Purchase object is handed
     * back, so the caller can continue with it.
     */
    public void acknowledgePurchase(final Purchase purchase, final PurchaseListener listener)
    {
        try {
            DebugHelper.log(TAG, "billingClient.isReady:" + billingClient.isReady());
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> runOnUiThread(() -> {
                DebugHelper.log(TAG, "acknowledgeResponse:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //OK
                    if (listener != null) {
                        listener.onSuccess(purchase);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(billingResult);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface CheckItemToPurchaseListener
    {
        void onHasItemNotVerified(PurchaseHistoryRecord purchaseHistoryRecord);
        void onHasItemNonConsume(Purchase purchase);
        void onCanPurchase();
        void onFailed(BillingResult billingResult);
    }


    public interface QueryAllPurchaseHistoryListener
    {
        void onSuccess(List<PurchaseHistoryRecord> list);
        void onFailed(BillingResult billingResult);
    }

}
