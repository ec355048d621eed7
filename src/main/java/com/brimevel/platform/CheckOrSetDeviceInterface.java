/*
 * Receives a device check's outcome: institution JSON with a new flag, or failure JSON.
 */
package com.brimevel.platform;

import org.json.JSONObject;

public interface CheckOrSetDeviceInterface {
    void onDeviceVerificationSuccess(JSONObject institution, boolean isNew);
    void onDeviceVerificationFailure(JSONObject json);
}
