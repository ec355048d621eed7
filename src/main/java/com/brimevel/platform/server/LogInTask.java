package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gère la connexion au serveur une fois le compte a été créé
 */

public class LogInTask extends AsyncTask<Void, Void, String> {

  private static final String LOG_TAG = "AsyncLogIn";
  SignUpOrConnectInterface requester;
  String somePseudoOrEmail;
  String somePassword;
  String someToken;
  String someNotificationToken;

  int returnCode;
  JSONObject jsonResult;

  public LogInTask(SignUpOrConnectInterface requester, String somePseudoOrEmail, String somePassword,
                   String someToken, String someNotificationToken) {
    this(requester, somePseudoOrEmail, somePassword);
    this.someToken = someToken;
    this.someNotificationToken = someNotificationToken;
  }

  public LogInTask(SignUpOrConnectInterface requester, String somePseudoOrEmail, String somePassword) {
    this.requester = requester;
    this.somePseudoOrEmail = somePseudoOrEmail;
    this.somePassword = somePassword;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override protected String doInBackground(Void... params) {
    String path = null;
    try {
      jsonResult = null;
      if (someToken == null && someNotificationToken == null) {
        path = ConnectionConstants.urlLogIn(somePseudoOrEmail, somePassword);
      } else {
        path = ConnectionConstants.urlLogInForAppUser(somePseudoOrEmail, somePassword, someToken,
            someNotificationToken);
      }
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
        returnCode = 0;

        String error = jsonResult.optString("error");
        if (error.equals("")) {
          requester.onLoginSuccess(jsonResult);
        } else {
          if (error.equals("UNKNOWN_LOGIN") || error.equals("userNotFound")) {
            returnCode = 21;
          } else if (error.equals("WRONG_PASSWORD")) {
            returnCode = 22;
          } else if (error.equals("NOT_STIMART_ACCOUNT")) {
            returnCode = 23;
          } else if (error.equals("alreadyUsedCodeByMe")) {
            returnCode = 15;
          }
          else {
            returnCode = 99;
          }
          requester.onError(returnCode);
        }

        Log.e(LOG_TAG, result);
        Log.e(LOG_TAG, " returnCode : " + returnCode);

      } else {
        requester.onError(18);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      requester.onError(99);
    }
  }

  public int getReturnCode() {
    return returnCode;
  }

  public JSONObject getJsonResult() {
    return jsonResult;
  }
}
