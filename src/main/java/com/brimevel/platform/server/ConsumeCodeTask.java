package com.brimevel.platform.server;

import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ConsumeCodeInterface;
import com.brimevel.platform.ErrorCodeInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task sending a code to the server to be consumed, optionally together with a password.
 */
public class ConsumeCodeTask extends AsyncTask<Void, Void, String> {

  public static final String TAG = "ConsumeCodeTask";
  
  protected ConsumeCodeInterface requester;
  protected String code;

  private String password;

  /**
   * password may be null, in which case getURL falls back to the code-only URL.
   */
  public ConsumeCodeTask(ConsumeCodeInterface requester, String code, String password){
    this(requester, code);
    this.password = password;
  }

  public ConsumeCodeTask(ConsumeCodeInterface requester, String code) {
    this.requester = requester;
    this.code = code;
  }

  /**
   * Construit la requête HTTP sous forme d'un String.
   * Envoie la requête au serveur et récupère le résultat de cette requête.
   * @return le résultat de la requête HTTP
   */
  @Override protected String doInBackground(Void... params) {
    Log.d(TAG, "doInBackground()");
    // Exceptions from the query itself are not caught here, unlike the other tasks.
    final String path = getURL();
    return Http.queryServer(path);
  }

  /**
   * @return the URL to call the good service with the right parameter
   */
  private String getURL() {
    try {
      // A non-null password selects the two-argument service. An exception while building either
      // URL makes getURL return null.
      if (this.password != null) {
        return ConnectionConstants.urlConsumeCode(code, this.password);
      } else {
        return ConnectionConstants.urlConsumeCode(code);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Après avoir lancé la requête au serveur et récupéré le résultat de cette requête, code exécuté sur le UI Thread.<br>
   * Traite le résultat et renvoie le controle à l'interface qui avait demandé l'éxécution de cette requête.<br>
   * Si l'éxécution réussie, code de succès et les données qui seront utilisées par la suite.<br>
   * Si perte de connexion au serveur, renvoie le code correspondant.<br>
   * Si l'éxécution sur le serveur a échoué, renvoie le code correspondant à l'erreur.
   */
  @Override protected void onPostExecute(String result) {
    Log.d(TAG, "onPostExecute()");
    // A null result means no reply and is reported as ERROR_DISTANT_SERVER_DOWN.
    if (result != null) {
      try {
        Log.d(TAG, "result is : " + result);
        final JSONObject json = new JSONObject(result);
        final String error = json.optString("error");
        // optString returns "" when the key is absent, so a reply without "error" counts as
        // success.
        if (!error.equals("")) {
          int returnCode;
          // Matching is exact and case-sensitive. Unlisted strings give ERROR_UNDEFINED, including
          // ones other tasks recognise, for example "duplicatePhone".
          switch (error) {
            case "invalidCode":
              returnCode = ErrorCodeInterface.ERROR_INVALID_CODE;
              break;
            case "alreadyUsedCode":
              returnCode = ErrorCodeInterface.ERROR_ALREADY_USED_CODE;
              break;
            case "alreadyUsedCodeByMe":
              returnCode = ErrorCodeInterface.ERROR_ALREADY_USED_CODE_BY_ME;
              break;
            case "duplicateUserEmail":
              returnCode = ErrorCodeInterface.ERROR_DUPLICATE_EMAIL;
              break;
            case "duplicateUserPseudo":
              returnCode = ErrorCodeInterface.ERROR_DUPLICATE_PSEUDO;
              break;
            case "createAccountFailed":
              returnCode = ErrorCodeInterface.ERROR_ACCOUNT_CREATION_FAILED;
              break;
            // A "serverDown" reply maps to the same code as no reply at all.
            case "serverDown":
              returnCode = ErrorCodeInterface.ERROR_DISTANT_SERVER_DOWN;
              break;

            default:
              returnCode = ErrorCodeInterface.ERROR_UNDEFINED;
          }

          requester.onError(returnCode);
        } else {
          requester.onConsumeCodeSuccess(json);
        }
      } catch (JSONException e) {
        Log.e(TAG, "instanciate json exception");
        requester.onError(ErrorCodeInterface.ERROR_UNDEFINED);
      }
    } else {
      requester.onError(ErrorCodeInterface.ERROR_DISTANT_SERVER_DOWN);
    }
  }
}
