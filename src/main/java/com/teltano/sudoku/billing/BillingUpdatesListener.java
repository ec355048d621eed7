package com.teltano.sudoku.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener to the updates that happen when purchases list was updated or consumption of the
 * item was finished
 */
public interface BillingUpdatesListener {
    void onBillingClientSetupFinished();

    void onPurchasesUpdated(List<Purchase> purchases);

    void onConsumeFinished(String token, BillingResult result);

}
