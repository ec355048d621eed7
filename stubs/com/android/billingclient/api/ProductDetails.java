// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

/**
 * A product the store sells.
 */
public class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
