/*
 * Background task that sends the serial numbers to the server in one GET and reports the outcome
 * to the requester on the main thread. doInBackground builds the URL and fetches the reply;
 * onPostExecute parses it and calls exactly one of onSuccess or onError.
 */
package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.SaveSerialInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enregistre sur le serveur les numéros de série lus sur l'appareil
 */
public class SaveSerialNumbersTask extends AsyncTask<Void, Void, String> {

  private static final String TAG = "SaveSerialNumbersTask";
  private SaveSerialInterface requester;
  private String firstSerial;
  private String secondSerial;
  private String allSerials;

  public SaveSerialNumbersTask(SaveSerialInterface requester, String firstSerial, String secondSerial, String allSerials) {
    this.requester = requester;
    this.firstSerial = firstSerial;
    this.secondSerial = secondSerial;
    this.allSerials = allSerials;
  }

  @Override protected String doInBackground(Void... params) {
    Log.d(TAG, "doInBackground()");
    try {
      String path = ConnectionConstants.urlSaveSerials(firstSerial, secondSerial, allSerials);
      return Http.queryServer(path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);
    Log.d(TAG, "onPostExecute() result : " + result);
    if (result != null) {
      try {
        JSONObject json = new JSONObject(result);
        // optString gives an empty result when the key is missing, so a reply with no error field,
        // or an empty one, counts as success; success reports firstSerial only.
        if (json.optString("error").equals("")) {
          requester.onSuccess(firstSerial);
          return;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Reached for a null reply, for a reply that is not valid JSON, or for a non-empty error
    // field.
    requester.onError();
  }
}
