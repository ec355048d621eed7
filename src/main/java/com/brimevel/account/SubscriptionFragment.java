/*
 * Shows a fullscreen subscription dialog whose title, message and button text can be set before or
 * after the dialog exists. The confirm button reports acceptance to the requester with code 2 or
 * 0, depending on the needsCode resource. The cancel button closes the dialog and reports that the
 * offer was ignored. Once an outcome is known, onSuccessOrFailure turns the dialog into a
 * close-only message, and onTerminal also shows an icon that opens a store page. Both of those
 * need onCreateDialog to have run first.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.tools.Tools;
import com.example.dynseolibrary.R;

public class SubscriptionFragment extends DialogFragment {

    SubscriptionInterface requester;
    String theTitle;
    String theMessage;
    String theButton;
    Button submitButton;
    Button cancelButton;
    Dialog dialog;

    /**
     * Leaves requester and all texts null, so the layout's own texts stay in place.
     */
    public SubscriptionFragment() {}
    public SubscriptionFragment(SubscriptionInterface requester){
        this.requester=requester;
    }

    /**
     * Chains to the single-argument constructor so the requester is set before the texts.
     */
    public SubscriptionFragment(SubscriptionInterface requester, String theTitle, String theMessage, String theButton){
        this(requester);
        this.theTitle=theTitle;
        this.theMessage=theMessage;
        this.theButton=theButton;
    }

    public void setTexts(String theTitle, String theMessage, String theButton){
        this.theTitle=theTitle;
        this.theMessage=theMessage;
        this.theButton=theButton;

        // Before the dialog is built, the values are only stored, and setDialog applies them when
        // it creates the views.
        if(dialog!=null) {
            if (this.theTitle != null) ((TextView) dialog.findViewById(R.id.title_subscription)).setText(theTitle);
            if (this.theMessage != null)
                ((TextView) dialog.findViewById(R.id.form_error_msg)).setText(theMessage);
            if (this.theButton != null) submitButton.setText(theButton);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses can pass their own layout and button id, but the layout must hold
     * title_subscription and form_error_msg views whenever the matching text is non-null.
     */
    protected void setDialog(Bundle savedInstanceState, int contentView, int buttonId){
        dialog = new Dialog(getActivity(), R.style.DialogFullscreen);
        dialog.setContentView(contentView);
        // Touching outside does not close the dialog, so the user leaves it through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        submitButton = dialog.findViewById(buttonId);
        if(theTitle != null) ((TextView) dialog.findViewById(R.id.title_subscription)).setText(theTitle);
        if(theMessage!=null) ((TextView) dialog.findViewById(R.id.form_error_msg)).setText(theMessage);
        if(theButton != null) submitButton.setText(theButton);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setDialog(savedInstanceState, R.layout.dialog_subscribe, R.id.button_confirm);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends code 2 when the needsCode resource is true, otherwise 0; the second
                // argument is always null here.
                if(Tools.isResourceTrue(getActivity().getApplicationContext(), R.string.needsCode)){
                    requester.onSubscriptionAccepted(2, null);
                }else {
                    requester.onSubscriptionAccepted(0, null);
                }

            }
        });

        cancelButton = dialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) dialog.dismiss();
                if(requester != null) requester.onSubscriptionIgnored();
            }
        });

        return dialog;
    }

    /**
     * Must be called only after onCreateDialog, since it reads dialog and cancelButton. It
     * replaces the confirm listener, so the same button now reports "ignored" instead of
     * acceptance, and it does not dismiss the dialog itself.
     */
    public void onSuccessOrFailure(String msg){
        ((TextView) dialog.findViewById(R.id.form_error_msg)).setText(msg);
        cancelButton.setVisibility(View.GONE);

        submitButton.setText(getString(R.string.close));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requester.onSubscriptionIgnored();
            }
        });
    }

    public void onTerminal(String msg){
        onSuccessOrFailure(msg);
        ImageView joeView = dialog.findViewById(R.id.icon_Joe);
        joeView.setVisibility(View.VISIBLE);
        joeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.teltano.stimart.joe"));
                Log.d("go to second App", ""+intent);
                startActivity(intent);
            }
        });
    }
}
