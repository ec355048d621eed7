/*
 * Callback receiving a server reply as JSON, with an error code on failure.
 */
package com.brimevel.platform;

import org.json.JSONObject;

public interface GenericServerResponseInterface {
    void onSuccess(JSONObject json);
    void onFailure(JSONObject json, int errorCode);
}
