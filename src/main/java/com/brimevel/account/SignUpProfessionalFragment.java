/*
 * Shows a dialog form for signing up a professional account, checks the entries locally and hands
 * either an error code or a new Account to the requester given at construction. onCreateDialog
 * builds the dialog, finds the views, fills the institution-type spinner and wires the confirm and
 * cancel buttons. onSuccess replaces the form with a success view and sets isFinished, so the next
 * confirm tap reports success instead of validating again. onSuccess depends on onCreateDialog
 * having run first, because it uses formDialog and cancelButton.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.tools.SpinnerAdapter;
import com.brimevel.tools.Tools;
import com.example.dynseolibrary.R;

public class SignUpProfessionalFragment extends SignUpOrConnectFormFragment {
    EditText signUpName, signUpFirstname, signUpEmail, signUpPassword, signUpPasswordConfirm, signUpEstablishment, signUpAddress,
    signUpCity, signUpZip, signUpPhoneNumber;
    CheckBox signUpCheckBoxCGU;
    TextView signUpLinkCGU;
    Spinner spinnerInstitutionType;
    /**
     * Fields handed to setTextFields; this set changes depending on whether the app defines an
     * input_sign_up_code id.
     */
    EditText[] formEditTexts;
    Button cancelButton;
    /**
     * Starts false and becomes true only in onSuccess; it switches the confirm button from
     * submitting the form to closing the flow.
     */
    boolean isFinished;

    /**
     * With this constructor no requester is passed on, and isFinished keeps the Java default of
     * false.
     */
    public SignUpProfessionalFragment() {}

    public SignUpProfessionalFragment(SignUpOrConnectInterface requester, Typeface teltanoFont, boolean isAppStimart) {
        super(requester, teltanoFont, isAppStimart);
        isFinished = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the lookups below, since every one of them reads formDialog.
        setDialog(savedInstanceState, R.layout.dialog_sign_up_professional, R.id.button_confirm);

        signUpName = formDialog.findViewById(R.id.input_sign_up_name);
        signUpFirstname = formDialog.findViewById(R.id.input_sign_up_firstname);
        signUpEmail = formDialog.findViewById(R.id.input_sign_up_email);
        signUpPassword = formDialog.findViewById(R.id.input_sign_up_password);
        signUpPasswordConfirm = formDialog.findViewById(R.id.input_sign_up_password_confirm);
        signUpEstablishment = formDialog.findViewById(R.id.input_sign_up_establishment_name);
        signUpAddress = formDialog.findViewById(R.id.input_sign_up_address);
        signUpCity = formDialog.findViewById(R.id.input_sign_up_city);
        signUpZip = formDialog.findViewById(R.id.input_sign_up_zip);
        signUpPhoneNumber = formDialog.findViewById(R.id.input_sign_up_phone_number);
        signUpCheckBoxCGU = formDialog.findViewById(R.id.input_sign_up_legal);
        signUpLinkCGU = formDialog.findViewById(R.id.cgu_link);
        formErrorTv = formDialog.findViewById(R.id.form_error_msg);

        // Makes the links inside the terms text clickable.
        signUpLinkCGU.setMovementMethod(LinkMovementMethod.getInstance());

        spinnerInstitutionType = formDialog.findViewById(R.id.spinner_institution_type);
        //get string array and set adapter, with a placeholder entry first
        String[] typesFromList = getActivity().getResources().getStringArray(R.array.institution_type_pro_table);
        // Adds one slot for the placeholder at position 0, so 4 resource entries give 5 spinner
        // items and every real type sits one index higher.
        String[] types = new String[typesFromList.length+1];
        types[0] = "Type d'\u00e9tablissement";
        for(int i=0;i<typesFromList.length;i++) types[i+1] = typesFromList[i];
        spinnerInstitutionType.setAdapter(new SpinnerAdapter(getActivity(), R.layout.spinner_sheet_activity, types, spinnerInstitutionType));

        formEditTexts = new EditText[]{signUpName, signUpFirstname, signUpEmail, signUpPassword, signUpPasswordConfirm, signUpEstablishment, signUpCity, signUpZip};
        // getIdentifier returns 0 when no such id exists; in that case the eight-field list above
        // is kept, otherwise address and phone are added for ten fields.
        int fieldCode = getResources().getIdentifier("input_sign_up_code","id", getActivity().getPackageName());
        if(fieldCode != 0) {
            formEditTexts = new EditText[]{signUpName, signUpFirstname, signUpEmail, signUpPassword, signUpPasswordConfirm, signUpEstablishment,
                signUpAddress, signUpCity, signUpZip, signUpPhoneNumber};
        }

        setTextFields(formEditTexts);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After onSuccess, a tap reports code 1 with null JSON and does not re-read the
                // fields.
                if(isFinished) requester.onCreateAccountSuccess(1, null);
                else {
                    String name = signUpName.getText().toString().trim();
                    String firstname = signUpFirstname.getText().toString().trim();
                    String email = signUpEmail.getText().toString().trim();
                    String password = signUpPassword.getText().toString().trim();
                    String passwordConfirm = signUpPasswordConfirm.getText().toString().trim();
                    String address = signUpAddress.getText().toString().trim();
                    String city = signUpCity.getText().toString().trim();
                    String zip = signUpZip.getText().toString().trim();
                    String phoneNumber = signUpPhoneNumber.getText().toString().trim();
                    String establishment = signUpEstablishment.getText().toString().trim();

                    // Phone number is the one field not required; values are trimmed first, so
                    // input made only of spaces counts as empty.
                    if (!name.equals("") && !firstname.equals("") && !email.equals("") && !password.equals("") && !passwordConfirm.equals("") &&
                            !address.equals("") && !city.equals("") && !zip.equals("") && !establishment.equals("")) {
                        // The checks run in order and only the first failure is reported, for
                        // example mismatched passwords hide a short password; 5 characters fail
                        // the minimum of 6.
                        if (!password.equals(passwordConfirm))
                            requester.onError(ErrorCodeInterface.ERROR_NOT_IDENTICAL_PASSWORD);
                        else if (password.length() < 6)
                            requester.onError(ErrorCodeInterface.ERROR_PASSWORD_WEEK);
                        else if (!Tools.isEmailValid(email))
                            requester.onError(ErrorCodeInterface.ERROR_EMAIL_FORMAT);
                        else if (!signUpCheckBoxCGU.isChecked())
                            requester.onError(ErrorCodeInterface.ERROR_ACCEPT_CGU);
                        else if(spinnerInstitutionType.getSelectedItemPosition() == 0)
                            requester.onError(ErrorCodeInterface.ERROR_INSTITUTION_TYPE);
                        else {
                            String[] typesServer = getActivity().getResources().getStringArray(R.array.institution_type_pro_server_table);
                            // Subtracts 1 to undo the placeholder offset: spinner position 2 maps
                            // to server table entry 1, and position 0 was already rejected above.
                            Account account = new Account(typesServer[spinnerInstitutionType.getSelectedItemPosition()-1],
                                                            name, firstname, email, password, establishment, address, city, zip, phoneNumber);
                            requester.createAccount(account);
                        }
                    } else requester.onError(ErrorCodeInterface.ERROR_FIELD_REQUIRED);
                }
            }
        });

        cancelButton = formDialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without telling the requester.
                formDialog.dismiss();
            }
        });

        return formDialog;
    }

    /**
     * Hides the form content and cancel button and shows the success views; cancelButton is only
     * set in onCreateDialog, so calling this earlier throws a NullPointerException.
     */
    public void onSuccess() {
        formDialog.findViewById(R.id.content).setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        formDialog.findViewById(R.id.success_tvs).setVisibility(View.VISIBLE);
        isFinished = true;
    }
}
