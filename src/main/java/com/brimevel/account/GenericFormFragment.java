/*
 * Base for full-screen form dialogs: setDialog builds the dialog from a layout and finds its
 * submit button, and setTextFields applies the optional typeface to the form's fields. Subclasses
 * in the package read these fields directly, so setDialog must run before submitButton or
 * formDialog is used.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dynseolibrary.R;

/**
 * Base des formulaires affichés en dialogue plein écran : le dialogue, son bouton de validation et son message d'erreur
 */
public class GenericFormFragment extends DialogFragment {
    /**
     * When null, the submit button and the text fields keep their default typeface.
     */
    Typeface face;
    boolean isTabletSize;

    Dialog formDialog;
    Button submitButton;
    TextView formErrorTv;

    public GenericFormFragment() {}

    public GenericFormFragment(Typeface face, boolean isTabletSize) {
        this.face = face;
        this.isTabletSize = isTabletSize;
    }

    protected void setDialog(Bundle savedInstanceState, int contentView, int buttonId) {
        formDialog = new Dialog(getActivity(), R.style.DialogFullscreen);
        formDialog.setContentView(contentView);
        // A tap outside the dialog does not close it, so the form stays open until it is dismissed
        // another way.
        formDialog.setCanceledOnTouchOutside(false);
        submitButton = (Button) formDialog.findViewById(buttonId);
        if(face != null) submitButton.setTypeface(face);
    }

    protected void setTextFields(EditText[] textFields) {
        if(face != null) {
            for(EditText textField : textFields) textField.setTypeface(face);
        }
    }
}
