/*
 * On a token refresh, fetches the current Firebase instance ID token, logs it and starts a
 * SendRegistrationTokenTask to send it to the server, with this service as the response callback.
 * The success and failure callbacks only write a log line, so a failed send is not retried here.
 */
package com.brimevel.notification;

import android.util.Log;

import com.brimevel.platform.GenericServerResponseInterface;
import com.brimevel.platform.server.SendRegistrationTokenTask;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class TeltanoFirebaseInstanceIDService extends FirebaseInstanceIdService implements GenericServerResponseInterface {

    private static final String TAG = "Firebase TeltanoFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        SendRegistrationTokenTask sendRegistrationTokenTask = new SendRegistrationTokenTask(this, refreshedToken, false);
        // Runs in the background, with the result coming back through onSuccess or onFailure
        // below.
        sendRegistrationTokenTask.execute();
    }

    @Override
    public void onSuccess(JSONObject json) {
        Log.d(TAG, "it works !");
    }

    @Override
    public void onFailure(JSONObject json, int errorCode) {
        Log.e(TAG, "it failed...");
    }
}
