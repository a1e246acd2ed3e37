// Stand-in for Play Billing's Purchase (the real library needs the Play Store app).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId, purchaseToken;
    private final long purchaseTime;

    Purchase(String productId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        // Only these three fields, unescaped; the real Purchase returns the JSON that Google Play
        // sent, with more fields.
        return "{\"productId\":\"" + productId + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"" + purchaseToken + "\"}";
    }
}
