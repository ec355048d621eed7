/*
 * Sends a subscription request for an email address and reports the outcome to a
 * SubscriptionInterface. doInBackground builds the URL with ConnectionConstants.urlSubscription
 * and queries the server, yielding null on any exception. onPostExecute parses the reply on the UI
 * thread and calls onSubscriptionAccepted when the "error" field is empty or absent, and onError
 * otherwise.
 */
package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SubscriptionInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *SubscriptionTask gère l'envoi d'une demande d'inscription (email) au serveur
 */
public class SubscriptionTask extends AsyncTask<Void, Void, String> {

  private static final String LOG_TAG = "SubscriptionTask";
  SubscriptionInterface requester;
  private String email;

  private int returnCode;

  private JSONObject jsonResult;


  public SubscriptionTask(SubscriptionInterface requester, String email) {
    this.requester = requester;
    this.email = email;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override protected String doInBackground(Void... params) {
    String path = null;
    try {
      path = ConnectionConstants.urlSubscription(email);

      Log.e(LOG_TAG, path);
      return Http.queryServer(path);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);

    try {
      if (result != null) {
        jsonResult = new JSONObject(result);
        Log.e(LOG_TAG, " result : " + result);
        returnCode = ErrorCodeInterface.SUCCESS;

        String error = jsonResult.optString("error");
        if (error.equals("")) {
          requester.onSubscriptionAccepted(1, jsonResult);
        } else {
          // Every server error string maps to the same ERROR_UNDEFINED code; no specific error
          // value is recognised here.
          returnCode = ErrorCodeInterface.ERROR_UNDEFINED;
          requester.onError(ErrorCodeInterface.ERROR_UNDEFINED);
        }

        Log.e(LOG_TAG, result);
        Log.e(LOG_TAG, " returnCode : " + returnCode);

      } else {
        // A null response, from any exception while querying, is reported as the server being
        // down.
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
