/*
 * Sends the notification token to the server and reports to a GenericServerResponseInterface.
 * doInBackground builds the URL and queries the server, returning null on any exception.
 * onPostExecute parses the reply and calls onSuccess when "error" is empty or absent; otherwise it
 * calls onFailure with a code.
 */
package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.GenericServerResponseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envoie du token de notification au serveur
 */
public class SendRegistrationTokenTask extends AsyncTask<Void, Void, String> {

  String TAG = "SendRegistrationTokenTask";

  GenericServerResponseInterface requester;

  private String notificationToken;
  private boolean isUpdate;

  public SendRegistrationTokenTask(GenericServerResponseInterface requester, String notificationToken, boolean isUpdate) {
    this.requester = requester;
    this.notificationToken = notificationToken;
    this.isUpdate = isUpdate;
  }

  @Override protected String doInBackground(Void... params) {

    try {
      String path = ConnectionConstants.urlSendRegistrationToken(notificationToken);

      Log.i("path", path);
      return Http.queryServer(path);

    } catch (Exception e) {
      e.printStackTrace();

    }
    return null;
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);
    Log.d("sendRegistrationToken", String.valueOf(result));
    if (result != null) {
      try {
        JSONObject json = new JSONObject(result);
        Log.d("result:", "" + json);
        // returnCode is local here and only feeds the log line below.
        int returnCode = ErrorCodeInterface.SUCCESS;
        String error = json.optString("error");
        if (error.equals("")) {
          this.requester.onSuccess(json);
        } else {
          returnCode = ErrorCodeInterface.ERROR_UNDEFINED;
          // The parsed JSON is handed back so the requester can read the server's error details.
          // For a missing or unparseable response, the JSON argument is null instead, and the code
          // tells the two cases apart.
          this.requester.onFailure(json, ErrorCodeInterface.ERROR_UNDEFINED);
        }
        Log.d("result", result);
        Log.d("returnCode", returnCode + "");
      } catch (JSONException e) {
        e.printStackTrace();
        this.requester.onFailure(null, ErrorCodeInterface.ERROR_UNDEFINED);
      }
    } else {
      this.requester.onFailure(null, ErrorCodeInterface.ERROR_DISTANT_SERVER_DOWN);
    }

  }

}
