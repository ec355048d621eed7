/*
 * Actions and callbacks for consuming a code: retrieving it, consuming it with phone and email,
 * success JSON, or an integer error.
 */
package com.brimevel.platform;

import org.json.JSONObject;

public interface ConsumeCodeInterface {
    void onError(int errorCode);
    void retrieveCode(String code, String token);
    void consumeCode(String phoneNumber, String emailGestionnaire);
    void onConsumeCodeSuccess(JSONObject json);
    void doRetrieveCode();
}
