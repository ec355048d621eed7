/*
 * Runs an action supplied by a GenericActionInterface on a background thread and shows a toast
 * describing its outcome. doInBackground calls doAction only when authorizedAction allows it and
 * returns the string from endOfAction. onPostExecute compares that string with known result
 * strings and shows the matching message from the resources of context.
 */
package com.brimevel.platform.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.GenericActionInterface;
import com.brimevel.tools.Tools;
import com.example.dynseolibrary.R;

/**
 * Exécute en arrière-plan une action sur une personne et affiche le résultat dans un toast
 */
public class UpdatePersonTask extends AsyncTask<Void, Void, String> {
 
	private static final String TAG = "UpdatePersonTask";

	GenericActionInterface requester;
  Context context;

  public UpdatePersonTask(Context context, GenericActionInterface requester) {
		this.requester = requester;
    this.context = context;
	}

	@Override protected String doInBackground(Void... params) {
		Log.d(TAG, "doInBackground");

		if (requester.authorizedAction()) {
			Log.d(TAG, "authorizedAction");
			requester.doAction();
			return requester.endOfAction();
		}
		// This null, returned when the action is not authorized, matches none of the cases in
		// onPostExecute and so shows the undefined-error toast.
		return null;
	}

	@Override protected void onPostExecute(String result) {
		super.onPostExecute(result);

    // A success result is the SUCCESS code followed by a ConnectionConstants suffix, as one
    // string; an error result is the bare code as text. equals is called on the built constant, so
    // a null result falls through without an exception.
    if ((String.valueOf(ErrorCodeInterface.SUCCESS) + ConnectionConstants.PERSON_UPDATED).equals(result)) {
      Tools.showToast(context, context.getResources().getString(R.string.person_modif));
    } else if ((String.valueOf(ErrorCodeInterface.SUCCESS) + ConnectionConstants.PERSON_DELETED).equals(result)) {
      Tools.showToast(context, context.getResources().getString(R.string.person_deleted));
    } else if (String.valueOf(ErrorCodeInterface.ERROR_DUPLICATE_PERSON).equals(result)) {
      Tools.showToast(context, context.getResources().getString(R.string.error_duplicate_person));
    } else if (String.valueOf(ErrorCodeInterface.ERROR_PERSON_DELETED).equals(result)) {
      Tools.showToast(context, context.getResources().getString(R.string.error_person_deleted_from_server));
    } else {
      Tools.showToast(context, context.getResources().getString(R.string.error_undefined));
    }
  }
}
