/*
 * Form fragment for signing up or connecting, holding the requester that receives the user's
 * choice and a flag for the Stimart app, and passing the typeface up to the base form.
 */
package com.brimevel.account;

import android.graphics.Typeface;

import com.brimevel.platform.SignUpOrConnectInterface;

/**
 * Formulaire d'inscription ou de connexion : ses choix vont au requester
 */
public class SignUpOrConnectFormFragment extends GenericFormFragment {
    SignUpOrConnectInterface requester;
    boolean isAppStimart;

    public SignUpOrConnectFormFragment() {}

    public SignUpOrConnectFormFragment(SignUpOrConnectInterface requester, Typeface face, boolean isAppStimart) {
        // This form is laid out as non-tablet: isTabletSize is fixed to false.
        super(face, false);
        this.requester = requester;
        this.isAppStimart = isAppStimart;
    }
}
