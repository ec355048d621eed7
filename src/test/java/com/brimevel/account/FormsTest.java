/*
 * Shows each library dialog in a Robolectric activity, fills its views, clicks its buttons and
 * checks which requester callbacks fire. Every requester callback appends its name and arguments
 * to one list. submitExpecting clears that list before each click, so every step checks exactly
 * the calls that click made. The sign-up test walks the validation errors in the order the form
 * reports them, then checks the built Account, its URL form and its stored copy; the other tests
 * cover the subscription states and the visit-mode dialog's buttons and back key.
 */
package com.brimevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.VisitModeInterface;
import com.brimevel.tools.ToolsTest;
import com.example.dynseolibrary.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's dialogs, shown by an embedding app's activity with its own requesters. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /** An embedding app whose resources say that a subscription needs a code. */
    public static class NeedsCodeActivity extends Activity {
        /**
         * The dialogs read the needsCode flag through the application context, so overriding it
         * here changes the answer only for dialogs hosted by this activity.
         */
        @Override
        public Context getApplicationContext() {
            return ToolsTest.withString(super.getApplicationContext(), R.string.needsCode, "true");
        }
    }

    /**
     * Recorded callbacks in call order, shared by every requester in a test.
     */
    private final List<String> calls = new ArrayList<>();
    private Account createdAccount;

    /**
     * For example, call("onError", 1) records "onError[1]" and call("onCreateAccountSuccess", 1,
     * null) records "onCreateAccountSuccess[1, null]"; calls without arguments record the bare
     * name.
     */
    private void call(String name, Object... args) {
        calls.add(name + (args.length == 0 ? "" : Arrays.toString(args)));
    }

    private Dialog show(DialogFragment fragment, Class<? extends Activity> host) {
        // setup runs the activity through its whole start-up, so its fragment manager can show a
        // dialog.
        Activity activity = Robolectric.buildActivity(host).setup().get();
        fragment.show(activity.getFragmentManager(), "form");
        // Runs the show transaction now; without it getDialog would still be null when the test
        // reads views.
        activity.getFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    private void set(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private void submitExpecting(Dialog dialog, String call) {
        calls.clear();
        // Confirm goes through the view's click listener, as a user tap would.
        dialog.findViewById(R.id.button_confirm).performClick();
        // Expects a list of exactly one entry: a second callback, or none at all, fails the test.
        assertEquals(Arrays.asList(call), calls);
    }

    @Test
    public void professionalSignUp() throws Exception {
        SignUpProfessionalFragment fragment = new SignUpProfessionalFragment(new SignUpOrConnectInterface() {
            public void createAccount(Account account) { createdAccount = account; call("createAccount"); }
            public void onCreateAccountSuccess(int code, JSONObject json) { call("onCreateAccountSuccess", code, json); }
            public void doSignUp(int typeUser) { call("doSignUp", typeUser); }
            public void doConnect(int typeUser) { call("doConnect", typeUser); }
            public void doVisit() { call("doVisit"); }
            public void doSelectTypeForSignUp(boolean isCare) { call("doSelectTypeForSignUp", isCare); }
            public void doSelectTypeForConnect() { call("doSelectTypeForConnect"); }
            public void logIn(String email, String password) { call("logIn", email, password); }
            public void onError(int codeError) { call("onError", codeError); }
            public void onReturn() { call("onReturn"); }
            public void onLoginSuccess(JSONObject json) { call("onLoginSuccess", json); }
            public void attachToInstitution(String fields, String gps, String code, String version) { call("attachToInstitution"); }
            public void onAttachInstitutionSuccess(int code, JSONObject data) { call("onAttachInstitutionSuccess", code); }
        }, null, false);
        Dialog dialog = show(fragment, Activity.class);

        // Errors come out one at a time in a fixed order, so each step fixes only the field the
        // previous error named; an empty form gives code 1.
        submitExpecting(dialog, "onError[1]"); // fields required
        set(dialog, R.id.input_sign_up_name, "Dupont");
        set(dialog, R.id.input_sign_up_firstname, "Jean");
        set(dialog, R.id.input_sign_up_email, "jean@ehpad");
        set(dialog, R.id.input_sign_up_establishment_name, "Les Tilleuls");
        set(dialog, R.id.input_sign_up_address, "2 rue Haute");
        set(dialog, R.id.input_sign_up_city, "Saint-Malo");
        set(dialog, R.id.input_sign_up_zip, "35400");
        set(dialog, R.id.input_sign_up_password, "secret1");
        set(dialog, R.id.input_sign_up_password_confirm, "secret2");
        submitExpecting(dialog, "onError[2]"); // passwords differ
        set(dialog, R.id.input_sign_up_password, "abc");
        set(dialog, R.id.input_sign_up_password_confirm, "abc");
        // Three-character passwords that match pass the equality check and are then rejected for
        // their length.
        submitExpecting(dialog, "onError[5]"); // password too short
        set(dialog, R.id.input_sign_up_password, "secret1");
        set(dialog, R.id.input_sign_up_password_confirm, "secret1 ");
        // The confirmation differs only by a trailing space, yet the next error is the email one
        // (3), not 2.
        submitExpecting(dialog, "onError[3]"); // email
        set(dialog, R.id.input_sign_up_email, "jean@ehpad.fr");
        submitExpecting(dialog, "onError[4]"); // CGU
        ((CheckBox) dialog.findViewById(R.id.input_sign_up_legal)).setChecked(true);
        // With every text field valid and the conditions box checked, only the institution type is
        // still missing.
        submitExpecting(dialog, "onError[6]"); // institution type

        Spinner types = (Spinner) dialog.findViewById(R.id.spinner_institution_type);
        // The spinner has six entries; position 2 is the one sent as HOSPITAL below.
        assertEquals(6, types.getCount());
        types.setSelection(2);
        submitExpecting(dialog, "createAccount");
        // Empty phone text still gives "&phone=" because only null fields are skipped, and no code
        // parameter appears because the form never sets one.
        assertEquals("&institutionType=HOSPITAL&name=Dupont&firstname=Jean&email=jean%40ehpad.fr&password=secret1"
                + "&institutionName=Les+Tilleuls&address=2+rue+Haute&city=Saint-Malo&zipCode=35400&phone=",
                createdAccount.toStringForUrl());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(dialog.getContext());
        createdAccount.saveInSP(sp); // kept without its password
        // The stored copy gives the same URL minus the password, which saveInSP never writes.
        assertEquals(createdAccount.toStringForUrl().replace("&password=secret1", ""), Account.getFromSP(sp).toStringForUrl());

        // Switches the dialog to its success view: the success text is shown, while the form
        // content and the cancel button are hidden.
        fragment.onSuccess();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.success_tvs).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_cancel).getVisibility());
        // After success, confirm reports code 1 with no JSON instead of validating the form again.
        submitExpecting(dialog, "onCreateAccountSuccess[1, null]");
    }

    private SubscriptionInterface subscriptionRequester() {
        return new SubscriptionInterface() {
            public void onError(int codeError) { call("onError", codeError); }
            public void onSubscriptionAccepted(int code, JSONObject json) { call("onSubscriptionAccepted", code, json); }
            public void onSubscriptionIgnored() { call("onSubscriptionIgnored"); }
        };
    }

    @Test
    public void subscription() {
        // The three strings become the title, the message and the confirm label, as the next
        // assertion reads them back.
        SubscriptionFragment fragment = new SubscriptionFragment(subscriptionRequester(), "Abonnez-vous", "Un mois offert", "Oui");
        Dialog dialog = show(fragment, Activity.class);
        assertEquals("Abonnez-vous|Un mois offert|Oui", ((TextView) dialog.findViewById(R.id.title_subscription)).getText()
                + "|" + ((TextView) dialog.findViewById(R.id.form_error_msg)).getText()
                + "|" + ((TextView) dialog.findViewById(R.id.button_confirm)).getText());
        // Confirm in an app that needs no code reports code 0.
        submitExpecting(dialog, "onSubscriptionAccepted[0, null]");

        calls.clear();
        // Cancel both reports the refusal and dismisses the dialog.
        dialog.findViewById(R.id.button_cancel).performClick();
        assertEquals(Arrays.asList("onSubscriptionIgnored"), calls);
        assertFalse(dialog.isShowing());

        fragment = new SubscriptionFragment(subscriptionRequester());
        // The same dialog with its default texts, in an app that needs a code: confirm reports 2
        // instead of 0.
        dialog = show(fragment, NeedsCodeActivity.class);
        submitExpecting(dialog, "onSubscriptionAccepted[2, null]");

        // After a result the dialog becomes a closing notice: the message is shown, cancel is
        // hidden, and confirm is relabelled and reports onSubscriptionIgnored.
        fragment.onSuccessOrFailure("Abonnement enregistré");
        assertEquals("Abonnement enregistré", ((TextView) dialog.findViewById(R.id.form_error_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_cancel).getVisibility());
        assertEquals("Fermer", ((TextView) dialog.findViewById(R.id.button_confirm)).getText().toString());
        submitExpecting(dialog, "onSubscriptionIgnored");

        // The terminal state shows its message and an icon whose click starts a store intent for
        // the package named in the expected URI.
        fragment.onTerminal("Fin de l'essai");
        assertEquals("Fin de l'essai", ((TextView) dialog.findViewById(R.id.form_error_msg)).getText().toString());
        View joe = dialog.findViewById(R.id.icon_Joe);
        assertEquals(View.VISIBLE, joe.getVisibility());
        joe.performClick();
        // Robolectric keeps started intents instead of running them, so the next one is the intent
        // from the icon's click.
        assertEquals("market://details?id=com.teltano.stimart.joe",
                shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void visitMode() {
        VisitModeFragment fragment = new VisitModeFragment(new VisitModeInterface() {
            public void onVisitModeQuitApp() { call("quit"); }
            public void onVisitModeBackToMenu() { call("menu"); }
        }, null, false);
        Dialog dialog = show(fragment, Activity.class);
        // Confirm on the visit-mode dialog asks to quit the app.
        submitExpecting(dialog, "quit");

        calls.clear();
        // Key events reach the dialog's key handling: an ordinary key is not consumed, while both
        // halves of a back press are.
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        dialog.findViewById(R.id.button_cancel).performClick();
        // One "menu" comes from the back press and one from cancel, so the press yields a single
        // call even though both of its events are consumed.
        assertEquals(Arrays.asList("menu", "menu"), calls);
        assertFalse(dialog.isShowing());
    }
}
