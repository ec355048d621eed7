/*
 * Builds the app's fullscreen-styled alert dialogs from string and drawable resource ids, and
 * shows the offer dialog whose Buy button starts an in-app purchase through the billing manager
 * held statically by InstructionsActivity. The private builder makes every dialog non-cancelable,
 * so a caller that wants dismissal by the back key or an outside tap must turn that on again, as
 * displayVisitBuyDialog does.
 */
package com.teltano.sudoku.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.teltano.sudoku.R;
import com.teltano.sudoku.activities.InstructionsActivity;
import com.teltano.sudoku.utils.Tools;

public class DialogManager {
    public static final String TAG = "DialogManager";

    private Activity activity;
    private Context context;

    public DialogManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * The subtitle id becomes the dialog body through Tools.createSpannableString rather than
     * being set as a plain message.
     */
    private AlertDialog buildDialog(int titleId, int iconId, int subtitleId) {
        return new AlertDialog.Builder(context, R.style.DialogFullscreen)
                .setTitle(context.getResources().getString(titleId))
                .setIcon(ContextCompat.getDrawable(context, iconId))
                .setCancelable(false)
                .setView(Tools.createSpannableString(context, subtitleId)).create(); // Create a spannable string
    }

    public void displayVisitBuyDialog(final boolean backToMenu) {
        final AlertDialog alert = buildDialog(R.string.buy_or_visit_dialog_title, R.drawable.buy, R.string.subscription_text_display);
        // Overrides the builder's non-cancelable default, so the back key and the outside tap set
        // below both run the cancel listener.
        alert.setCancelable(true);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.buy_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // When click "Buy" button start the purchase flow
                InstructionsActivity.billingManager.initiatePurchaseFlow(null, "inapp");
            }
        });
        // cancel(), unlike dismiss(), runs the OnCancelListener, so the Cancel button, the back
        // key and an outside tap all share the backToMenu handling.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // When user cancel the dialog to buy
                alert.cancel();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (backToMenu) {
                    context.startActivity(new Intent(context, InstructionsActivity.class));
                }
            }
        });
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
