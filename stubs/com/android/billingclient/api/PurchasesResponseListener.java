// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
