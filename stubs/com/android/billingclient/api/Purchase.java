// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A purchase held by the store.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken;
    private final String productType;
    private final List<String> products;
    private final int purchaseState;

    Purchase(String purchaseToken, String productType, String productId) {
        this.purchaseToken = purchaseToken;
        this.productType = productType;
        this.products = Collections.singletonList(productId);
        this.purchaseState = PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    String getProductType() {
        return productType;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
