// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the stand-in store holds. It holds none: only a test's own call to add() puts one in.
 */
public final class PurchaseStore {

    private static final List<Purchase> purchases = new ArrayList<>();
    private static int lastToken = 0;

    private PurchaseStore() {
    }

    /**
     * Puts a completed purchase of the product into the store (for tests).
     */
    public static synchronized Purchase add(String productType, String productId) {
        lastToken++;
        Purchase purchase = new Purchase("token-" + lastToken, productType, productId);
        purchases.add(purchase);
        return purchase;
    }

    /**
     * Empties the store (for tests).
     */
    public static synchronized void clear() {
        purchases.clear();
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getProductType().equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    static synchronized void remove(String purchaseToken) {
        purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }
}
