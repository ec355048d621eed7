/*
 * Logs a user in by pseudo or email and password, reporting to a SignUpOrConnectInterface.
 * doInBackground picks one of two ConnectionConstants URL builders and queries the server.
 * onPostExecute parses the reply on the UI thread and either calls onLoginSuccess or maps the
 * "error" string to an ErrorCodeInterface code passed to onError. returnCode and jsonResult hold
 * the last outcome for the getters.
 */
package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gère la connexion au serveur une fois le compte a été créé
 */

public class LogInTask extends AsyncTask<Void, Void, String> {

  private static final String LOG_TAG = "AsyncLogIn";
  SignUpOrConnectInterface requester;
  String pseudoOrEmail;
  String password;
  String token;
  String notificationToken;

  int returnCode;
  JSONObject jsonResult;

  /**
   * Used when the login also carries an app token and a notification token; both are stored after
   * the three-argument constructor has set the credentials.
   */
  public LogInTask(SignUpOrConnectInterface requester, String pseudoOrEmail, String password,
                   String token, String notificationToken) {
    this(requester, pseudoOrEmail, password);
    this.token = token;
    this.notificationToken = notificationToken;
  }

  public LogInTask(SignUpOrConnectInterface requester, String pseudoOrEmail, String password) {
    this.requester = requester;
    this.pseudoOrEmail = pseudoOrEmail;
    this.password = password;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override protected String doInBackground(Void... params) {
    String path = null;
    try {
      jsonResult = null;
      // The plain login URL is chosen only when both tokens are null; if either one is set, the
      // app-user URL is built, and the other token may still be null.
      if (token == null && notificationToken == null) {
        path = ConnectionConstants.urlLogIn(pseudoOrEmail, password);
      } else {
        path = ConnectionConstants.urlLogInForAppUser(pseudoOrEmail, password, token,
            notificationToken);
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
        returnCode = ErrorCodeInterface.SUCCESS;

        String error = jsonResult.optString("error");
        if (error.equals("")) {
          requester.onLoginSuccess(jsonResult);
        } else {
          // The server answers with either uppercase or camelCase codes; "UNKNOWN_LOGIN" and
          // "userNotFound" both mean ERROR_USER_NOT_FOUND, and unlisted values become
          // ERROR_UNDEFINED.
          if (error.equals("UNKNOWN_LOGIN") || error.equals("userNotFound")) {
            returnCode = ErrorCodeInterface.ERROR_USER_NOT_FOUND;
          } else if (error.equals("WRONG_PASSWORD")) {
            returnCode = ErrorCodeInterface.ERROR_WRONG_PASSWORD;
          } else if (error.equals("NOT_STIMART_ACCOUNT")) {
            returnCode = ErrorCodeInterface.ERROR_NOT_STIMART_ACCOUNT;
          } else if (error.equals("alreadyUsedCodeByMe")) {
            returnCode = ErrorCodeInterface.ERROR_ALREADY_USED_CODE_BY_ME;
          }
          else {
            returnCode = ErrorCodeInterface.ERROR_UNDEFINED;
          }
          requester.onError(returnCode);
        }

        Log.e(LOG_TAG, result);
        Log.e(LOG_TAG, " returnCode : " + returnCode);

      } else {
        // A null result comes from an exception in doInBackground, whether it was thrown while
        // building the URL or while querying.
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
