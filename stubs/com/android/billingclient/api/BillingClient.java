// Stand-in for Play Billing's BillingClient (needs the Play Store app): a local store that answers unpaid; only a test's own call sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> list);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> list);
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    /** The phone's store: purchases not yet consumed, every purchase made, and the token the next purchase flow pays with. */
    private static final class Store {
        Object app;
        final List<Purchase> owned = new ArrayList<>();
        final List<Purchase> history = new ArrayList<>();
        String nextToken;
    }

    private static Store store = new Store();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private static synchronized Store store(Context context) {
        // Purchases are kept per application context, so a test with a new application starts with
        // an empty store. The library keeps them in the Play Store account.
        if (store.app != context.getApplicationContext()) {
            store = new Store();
            store.app = context.getApplicationContext();
        }
        return store;
    }

    /** Test hook: the next purchase flow on this phone is paid, with this token. */
    public static void setNextPurchase(Context context, String purchaseToken) {
        store(context).nextToken = purchaseToken;
    }

    /** Test hook: a purchase of productId that this phone already owns and has not consumed. */
    public static void addPurchase(Context context, String productId, String purchaseToken) {
        Purchase p = new Purchase(productId, purchaseToken, System.currentTimeMillis());
        store(context).owned.add(p);
        store(context).history.add(0, p);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            // Ignored here; in the library, build() throws unless pending purchases are enabled.
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, and setup always reports OK. onBillingServiceDisconnected is never
        // called, while the library binds to the Play service asynchronously and can lose it.
        ready = true;
        MAIN.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    /** Every product asked for exists, at one yen a point. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) list.add(new ProductDetails(p.productId, p.productType));
        MAIN.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>(store(context).owned);
        MAIN.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Purchase p : store(context).history) list.add(new PurchaseHistoryRecord(p));
        MAIN.post(() -> l.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /** Unpaid (the user backs out of the payment sheet) unless a test set the next purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Store s = store(context);
        String token = s.nextToken;
        s.nextToken = null;
        if (token == null) {
            MAIN.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            Purchase p = new Purchase(params.productDetails.getProductId(), token, System.currentTimeMillis());
            s.owned.add(p);
            s.history.add(0, p);
            MAIN.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(p)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean removed = store(context).owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        MAIN.post(() -> l.onConsumeResponse(new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        MAIN.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
