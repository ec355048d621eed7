// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
