/*
 * Registers an Account on the remote server and reports the result to a SignUpOrConnectInterface.
 * doInBackground builds the URL from the account, the SharedPreferences and serviceName, then
 * queries the server off the UI thread. onPostExecute parses the JSON reply on the UI thread and
 * maps the server's "error" string to an ErrorCodeInterface code. Once onPostExecute has run, the
 * outcome is also kept in returnCode and jsonResult for the getters.
 */
package com.brimevel.platform.server;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.account.Account;
import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CreateAccountTask sert à créer un compte et donc à enregistrer/stocker les différentes valeurs contenues dans l'objet Account sur la base de donnée distante
 * Celle-ci s'éxécute en arrière plan afin de ne pas bloquer l'application en attente de réponse du serveur
 *
 */

public class CreateAccountTask extends AsyncTask<Void, Void, String> {

  private static final String TAG = "CreateAccountTask";
  Account account;
  SignUpOrConnectInterface requester;
  SharedPreferences sp;
  /**
   * Name of the server service to call; the four-argument constructor replaces this default so the
   * same task can target another service name.
   */
  String serviceName = "createAccount";

  int returnCode;
  JSONObject jsonResult;


  public CreateAccountTask(SignUpOrConnectInterface requester, Account account, SharedPreferences sp) {
    this.requester = requester;
    this.account = account;
    this.sp = sp;
  }

  /**
   * Delegates to the three-argument constructor first, then overrides the default service name.
   */
  public CreateAccountTask(SignUpOrConnectInterface requester, Account account, SharedPreferences sp, String serviceName) {
    this(requester, account, sp);
    this.serviceName = serviceName;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();

  }

  @Override protected String doInBackground(Void... params) {
    String path = null;
    try {
      jsonResult = null;
      path = ConnectionConstants.urlCreateAccount(account, sp, serviceName);

      Log.e(TAG, serviceName);
      return Http.queryServer(path);

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any exception while building the URL or querying ends here, and onPostExecute reports the
    // null as ERROR_DISTANT_SERVER_DOWN.
    return null;

  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);
    try {
      if (result != null) {
        jsonResult = new JSONObject(result);
        // Provisional value; the error branch overwrites it before calling onError, so returnCode
        // matches the callback that fired.
        returnCode = ErrorCodeInterface.SUCCESS;

        String error = jsonResult.optString("error");
        if (error.equals("")) {
          requester.onCreateAccountSuccess(ErrorCodeInterface.SUCCESS, jsonResult);
        } else {
          // Both the "duplicateUser..." and short "duplicate..." spellings are accepted for email
          // and pseudo, so "duplicateEmail" and "duplicateUserEmail" both give
          // ERROR_DUPLICATE_EMAIL. Any unlisted string falls through to ERROR_UNDEFINED.
          if (error.equals("duplicateUserEmail") || error.equals("duplicateEmail")) {
            returnCode = ErrorCodeInterface.ERROR_DUPLICATE_EMAIL;
          } else if (error.equals("duplicateUserPseudo") || error.equals("duplicatePseudo")) {
            returnCode = ErrorCodeInterface.ERROR_DUPLICATE_PSEUDO;
          } else if (error.equals("duplicatePhone")) {
            returnCode = ErrorCodeInterface.ERROR_DUPLICATE_PHONE;
          } else if (error.equals("invalidCode")) {
            returnCode = ErrorCodeInterface.ERROR_INVALID_CODE;
          } else if (error.equals("alreadyUsedCode")) {
            returnCode = ErrorCodeInterface.ERROR_ALREADY_USED_CODE;
          } else if ("duplicateDeviceSerialNumber".equals(error)) {
            returnCode = ErrorCodeInterface.ERROR_DUPLICATE_DEVICE_SERIAL_NUMBER;
          } else {
            returnCode = ErrorCodeInterface.ERROR_UNDEFINED;
          }
          requester.onError(returnCode);
        }

        Log.e(TAG, result);
        Log.e(TAG, " returnCode : " + returnCode);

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
