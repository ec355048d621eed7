package com.teltano.sudoku.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.teltano.sudoku.R;
import com.teltano.sudoku.activities.InstructionsActivity;
import com.teltano.sudoku.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Set from the connection callbacks. executeServiceRequest reads it to decide between running
     * a request and reconnecting first.
     */
    private boolean isServiceConnected = false; // True if BillingClient is connected to Google Play
    private BillingResult billingResult;

    private final InstructionsActivity activity;
    public final BillingClient billingClient;
    private final BillingUpdatesListener billingUpdatesListener;
    public final MySharedPreferences preferences;

    /**
     * The only product this class queries before a purchase and counts as an unlock.
     */
    private static final String SKU_ID = "com.teltano.sudoku.unlockapp";
    private static final String SKU_TEST_ID = "android.test.purchased";


    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        /**
         * Called only when the first connection, started in the constructor, returns OK.
         */
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onConsumeFinished(String token, BillingResult result);

    }


    public BillingManager(InstructionsActivity activity, final BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.preferences = new MySharedPreferences(activity.getApplicationContext());
        this.billingUpdatesListener = updatesListener;

        // The library requires pending purchases to be enabled. Such purchases can be reported
        // with a PENDING state, and those are not counted as an unlock.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(() -> {
            // Notifying the listener that billing client is ready
            billingUpdatesListener.onBillingClientSetupFinished();
        });
    }


    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // OK forwards both new purchases and the queried inventory, because
        // onQueryPurchasesFinished routes through here. Every other code is only logged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() – user cancelled the purchase flow – skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
        }
    }

    /**
     * Start a set up of the connection to the Billing library and execute the service request.
     *
     * @param executeOnSuccess listener on success. If the connection happens.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                // On any code other than OK the runnable is dropped and not retried. The result is
                // still stored below.
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                BillingManager.this.billingResult = billingResult;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request made through executeServiceRequest will reconnect before
                // running.
                isServiceConnected = false;
            }
        });
    }

    /**
     * Checking if service connected
     * @param runnable if true, run the runnable, else startServiceConnection
     */
    private void executeServiceRequest(Runnable runnable) {
        // When disconnected there is one reconnection attempt, and the request runs only if it
        // succeeds.
        if (isServiceConnected) {
            Log.d(TAG, "run billing process");
            runnable.run();
        } else {
            Log.d(TAG, "start service connection");
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            // Query for purchases
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            // Query for in-app items
            billingClient.queryPurchasesAsync(params, (purchasesResult, purchases) -> {
                // The subscription query starts only after the in-app query returns. The listener
                // therefore gets one merged list, judged by the in-app result code.
                if (areSubscriptionsSupported()) {
                    QueryPurchasesParams pars = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
                    // Query for subscriptions
                    billingClient.queryPurchasesAsync(pars, (subsResult, subsPurchases) -> {
                        if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Subscriptions are added only on OK; a failed subscription query
                            // still reports the in-app purchases.
                            purchases.addAll(subsPurchases);
                        }
                        // then check async so we update purchases only once we run both queries
                        onQueryPurchasesFinished(purchasesResult, purchases);
                    });
                } else {
                    onQueryPurchasesFinished(purchasesResult, purchases);
                }
            });
        });
    }

    /**
     * @param result   BillingResult value.
     * @param purchases List of purchase objects.
     */
    private void onQueryPurchasesFinished(
            BillingResult result,
            List<Purchase> purchases
    ) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad – quitting");
            return;
        }
        // Reached only with an OK result. Going through onPurchasesUpdated gives queried and newly
        // bought purchases the same path to the listener.
        Log.d(TAG, "Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        onPurchasesUpdated(result, purchases);
    }

    /**
     * Checking whether subscription are supported (Better to use it before a subscription buy)
     * @return true if subscription supported
     */
    public boolean areSubscriptionsSupported() {
        // Any code other than OK, including one caused by a lost connection, counts as not
        // supported.
        BillingResult responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode.getResponseCode());
        }
        return responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Initiate the billing flow for an in-app purchase or subscription.
     */
    public void initiatePurchaseFlow(final ArrayList<String> skuList, final String productType) {
        executeServiceRequest(() -> {
            // Always queries the single in-app product SKU_ID. If the query fails or returns no
            // details, no flow is launched and nothing is reported.
            List<QueryProductDetailsParams.Product> productList = Arrays.asList(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SKU_ID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            // Query the product details before launching the flow
            billingClient.queryProductDetailsAsync(params, (productDetailsResult, productDetailsList) -> {
                // Process the result.
                if (productDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && !productDetailsList.isEmpty()) {

                    // retrieve the product details on Play Store
                    ProductDetails productDetails = productDetailsList.get(0);

                    // get the parameters linked
                    BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productDetails)
                            .build();

                    // Set the flow
                    BillingFlowParams purchaseParams =
                            BillingFlowParams
                                    .newBuilder()
                                    .setProductDetailsParamsList(Arrays.asList(productParams))
                                    .build();

                    // launch the billing flow
                    billingClient.launchBillingFlow(activity, purchaseParams);
                }
            });

        });
    }

    /**
     * Queries the in-app purchases and consumes the first one
     */
    public void consume() {
        // Consumes only the first in-app purchase returned, whatever its product, and does nothing
        // when the list is empty.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (purchasesResult, purchases) -> {
            if (!purchases.isEmpty()) {
                consumeAsync(purchases.get(0).getPurchaseToken());
            }
        });
    }

    /**
     * Checking if user has bought the game through us
     * @return true if one of the local variable games has been bought
     */
    public boolean hasPurchaseInLocal() {
        // A Google Play purchase also sets the local premium flag. The answer always comes from
        // that flag.
        if (hasPurchaseInGoogle())
            this.preferences.setInstitutionTypeParticular();
        return this.preferences.isPremiumPlayer();
    }

    /**
     * Checking if user has bought the game through Google Play
     * @return true or false if google play returns a list of purchased games
     */
    public boolean hasPurchaseInGoogle(){
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        // A one-element array, so the lambda can write the result.
        final boolean[] isPurchased = {false};
        billingClient.queryPurchasesAsync(params, (purchasesResult, purchases) -> {
            isPurchased[0] = containsCompletedUnlockPurchase(purchases);
        });
        return isPurchased[0];

    }

    /**
     * @param purchases List of purchase objects.
     * @return true if one of the purchases is a completed purchase of the unlock product
     */
    private static boolean containsCompletedUnlockPurchase(List<Purchase> purchases) {
        // A null list counts as no purchase.
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            // Only PURCHASED counts; pending purchases and other products are ignored.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(SKU_ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If game isn't bought and the user has played more games accepted to play without
     * subscription, doesn't allow it
     * @return true or false if disallowed
     */
    public boolean hasExpiresTrialGamesAccess() {
        // The trial ends once the count reaches the limit. With a limit of 3, a player with 3
        // recorded games is blocked unless premium.
        boolean hasPlayedTooMuch = (
                    preferences.getSharedPrefsGamesPlayed() >=
                    this.activity.getResources().getInteger(R.integer.no_subscription_trial_game)
                );
        // hasPurchaseInLocal is evaluated first and always runs, so the local flag may be updated
        // even when the player is under the limit.
        return !this.hasPurchaseInLocal() && hasPlayedTooMuch ;
    }


    public void consumeAsync(final String purchaseToken) {
        // generating Consume Response listener
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The listener gets the token from the callback together with the consume result, whatever
        // its code.
        executeServiceRequest(() -> billingClient.consumeAsync(params, (consumeResult, purchaseToken1) -> {
            billingUpdatesListener.onConsumeFinished(purchaseToken1, consumeResult);
        }));
    }

}
