/*
 * Reports a subscription's outcome: accepted with code and JSON, ignored, or error.
 */
package com.brimevel.platform;

import org.json.JSONObject;

public interface SubscriptionInterface {
    void onError(int codeError);
    void onSubscriptionAccepted(int codeSubscription, JSONObject json);
    void onSubscriptionIgnored();
}
