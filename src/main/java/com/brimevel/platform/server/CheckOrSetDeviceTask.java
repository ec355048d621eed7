/*
 * Asks the server whether this device is allowed, using a URL that ConnectionConstants builds from
 * the given SharedPreferences, and reports back through a CheckOrSetDeviceInterface.
 * doInBackground returns the raw response, or null on any exception. onPostExecute parses it and
 * lets ConnectionConstants.isDeviceValid choose between the success and failure callbacks.
 */
package com.brimevel.platform.server;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.CheckOrSetDeviceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrSetDeviceTask extends AsyncTask<Void, Void, String> {

  private static final String TAG = "CheckOrSetDeviceTask";
  private CheckOrSetDeviceInterface requester;
  private SharedPreferences sp;

  public CheckOrSetDeviceTask(CheckOrSetDeviceInterface requester, SharedPreferences sp) {
    this.requester = requester;
    this.sp = sp;
  }

  @Override protected String doInBackground(Void... params) {
    Log.d(TAG, "doInBackground()");
    //On commence par mettre la requete HTTP dans un objet

    try {
      String path = ConnectionConstants.urlCheckAndSetDevice(sp);
      Log.i(TAG, "path = " + path);
      return Http.queryServer(path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /*Pour pouvoir utiliser les resultats on passe par onPostExecute*/
  @Override protected void onPostExecute(String result) {
    Log.d(TAG, "onPostExecute()");
    //Obliger de mettre un TryCatch car les JSON genère des exception sur Android
    try {

      Log.d(TAG, "result is : " + result);
      if (result == null) {
        // A null argument tells the requester there is no server payload to inspect; the same
        // happens below when the reply cannot be parsed as JSON.
        requester.onDeviceVerificationFailure(null);
        return;
      }
      JSONObject json = new JSONObject(result);

      if (ConnectionConstants.isDeviceValid(json)) {
        Log.i(TAG, "status = ok");
        // The second argument is always true on this path.
        requester.onDeviceVerificationSuccess(json, true);
      } else {
        Log.d(TAG, "Cette tablette n'est pas autorisee a utiliser Stimart plus d'info etc...");
        requester.onDeviceVerificationFailure(json);
      }

      } catch (JSONException e) {
      Log.e(TAG, "instanciate json exception");
      requester.onDeviceVerificationFailure(null);
      }
  }
}
