/*
 * Runs a synchronization supplied by a SynchroInterface on the background thread and reports the
 * JSON outcome to it, then to a SynchroFinishInterface on success. doInBackground either only adds
 * results or, if authorizeSynchro allows it, runs the full synchro; in both cases endOfSynchro
 * supplies the string that onPostExecute parses. When synchro is not authorized, the null result
 * is reported as ERROR_DISTANT_SERVER_DOWN.
 */
package com.brimevel.platform.server;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SynchronizationTask récupère de manière générique les données locales et distantes afin que les deux soient synchronisées
 */
public class SynchronizationTask extends AsyncTask<Void, Void, String> {

  private static final String TAG = "SynchronizationTask";
  private SynchroFinishInterface requesterUI;
  SynchroInterface requester;
  SharedPreferences sp;
  int returnCode;
  JSONObject jsonResult;

  /**
   * Set by the four-argument constructor; when true, authorizeSynchro is not consulted at all.
   */
  private boolean onlyResult = false;

  public SynchronizationTask(SynchroInterface requester, SynchroFinishInterface activity, SharedPreferences sp) {
    this.requesterUI = activity;
    this.requester = requester;
    this.sp = sp;
  }

  /**
   * @param result
   *          specify if the synchronization is only about adding results
   */ public SynchronizationTask(SynchroInterface requester, SynchroFinishInterface activity, SharedPreferences sp, boolean result) {
    this(requester, activity, sp);
    this.onlyResult = result;
  }

  @Override protected String doInBackground(Void... params) {
    Log.d(TAG, "doInBackground()");
    if (onlyResult) {
      Log.d(TAG, "doAddResult");
      // doAddResult, doSynchro and endOfSynchro all run on the background thread, so their
      // implementations cannot touch Android views.
      requester.doAddResult();
      return requester.endOfSynchro();
    } else if (requester.authorizeSynchro()) {
      Log.d(TAG, "doSynchro");
      requester.doSynchro();
      return requester.endOfSynchro();
    }
    return null;
  }

  @Override public void onPreExecute() {
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);

    if (result != null) {
      try {
        Log.e(TAG, "resultV : " + result);
        jsonResult = new JSONObject(result);
        returnCode = ErrorCodeInterface.SUCCESS;

        String error = jsonResult.optString("error");
        if (error.equals("")) {
          // The requester is told first, then the UI callback; requesterUI is notified only on
          // this success path, never on an error.
          requester.onSynchroSuccess(ErrorCodeInterface.SUCCESS);
          requesterUI.onSynchroFinish();
        } else {
          if (error.equals("synchroFailed")) {
            // Only "synchroFailed" is mapped to a specific code, ERROR_SYNCHRO_FAILED.
            returnCode = ErrorCodeInterface.ERROR_SYNCHRO_FAILED;
          }
          requester.onError(returnCode);
        }

        Log.e(TAG, " returnCode : " + returnCode);

      } catch (JSONException e) {
        e.printStackTrace();
        requester.onError(ErrorCodeInterface.ERROR_UNDEFINED);
      }
    } else {
      requester.onError(ErrorCodeInterface.ERROR_DISTANT_SERVER_DOWN);
    }
  }
}
