// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

/**
 * The answer of a billing call.
 */
public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
