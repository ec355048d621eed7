/*
 * Callback told of a saved serial number, or of a failed save.
 */
package com.brimevel.platform;

public interface SaveSerialInterface {
    void onSuccess(String serialNumber);
    void onError();
}
