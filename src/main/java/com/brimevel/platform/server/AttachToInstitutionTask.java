/*
 * Sends a request to attach the user to an institution and reports the outcome to a
 * SignUpOrConnectInterface. The constructor stores the four text fields. doInBackground builds the
 * request URL from them via ConnectionConstants and fetches the raw response with Http.queryServer
 * off the UI thread. onPostExecute then parses it on the UI thread: a null response becomes a
 * server-down error, an empty or absent "error" key becomes success, and anything else, including
 * unparseable JSON, becomes an undefined error. returnCode and jsonResult keep the last parsed
 * outcome for the getters.
 */
package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envoie au serveur une demande de rattachement à une structure (email, nom, ville et message).
 */
public class AttachToInstitutionTask extends AsyncTask<Void, Void, String> {

  private static final String TAG = "AttachToInstitutionTask";
  SignUpOrConnectInterface requester;
  String email;
  String name;
  String city;
  String message;

  /**
   * Set only in onPostExecute, and only when a response arrived; until then it holds the int
   * default 0.
   */
  int returnCode;
  JSONObject jsonResult;


  public AttachToInstitutionTask(SignUpOrConnectInterface requester, String email, String name, String city, String message) {
    this.requester = requester;
    this.email = email;
    this.name = name;
    this.city = city;
    this.message = message;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override protected String doInBackground(Void... params) {
    Log.d(TAG, "doInBackground()");
    String path = null;
    try {
      jsonResult = null;
      path = ConnectionConstants.urlAttachToInstitution(email, name, city, message);
      Log.e(TAG, path);
      return Http.queryServer(path);

    } catch (Exception e) {
    }
    // Reached when building the URL or querying throws; onPostExecute turns this null into
    // ERROR_DISTANT_SERVER_DOWN.
    return null;
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);
    Log.d(TAG, "onPostExecute()");
    try {
      if (result != null) {
        jsonResult = new JSONObject(result);
        returnCode = ErrorCodeInterface.SUCCESS;

        String error = jsonResult.optString("error");
        // optString returns "" when the key is missing, so a reply with no "error" field counts as
        // success.
        if (error.equals("")) {
          requester.onAttachInstitutionSuccess(0, jsonResult);
        } else {
          returnCode = ErrorCodeInterface.ERROR_UNDEFINED;
          requester.onError(ErrorCodeInterface.ERROR_UNDEFINED);
        }

        Log.d(TAG, result);
        Log.d(TAG, " returnCode : " + returnCode);

      } else {
        requester.onError(ErrorCodeInterface.ERROR_DISTANT_SERVER_DOWN);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      requester.onError(ErrorCodeInterface.ERROR_UNDEFINED);
    }
  }

  public int getReturnCode() {
    return returnCode;
  }

  public JSONObject getJsonResult() {
    return jsonResult;
  }
}
