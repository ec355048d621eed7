/*
 * Builds the visit-mode dialog through the inherited setDialog with its own layout. Confirm asks
 * the requester to quit the app, while cancel and the back key both send the user back to the
 * menu. submitButton and formDialog are inherited and are only usable after setDialog has run.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brimevel.platform.VisitModeInterface;
import com.example.dynseolibrary.R;

public class VisitModeFragment extends GenericFormFragment {
    VisitModeInterface requester;

    Button cancelButton;

    public VisitModeFragment() {}
    /**
     * Hands the typeface and the tablet flag to the parent form fragment.
     */
    public VisitModeFragment(VisitModeInterface requester, Typeface face, boolean isTabletSize){
        super(face, isTabletSize);

        this.requester=requester;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must come first, because it creates formDialog and submitButton, which are used below.
        setDialog(savedInstanceState, R.layout.dialog_visit_mode, R.id.button_confirm );

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requester.onVisitModeQuitApp();
            }
        });

        cancelButton = formDialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog itself before notifying the requester; the back-key
                // path only notifies.
                formDialog.dismiss();
                requester.onVisitModeBackToMenu();
            }
        });

        return formDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // let the user click back button in order to go back to the menu
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {

                // Back is consumed on both key down and key up, so the dialog's default cancel
                // never runs. The requester is told only on ACTION_UP, so one press triggers it
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) requester.onVisitModeBackToMenu();
                    return true;
                }else{
                    // Other keys keep their default handling.
                    return false;
                }
            }
        });

    }

}
