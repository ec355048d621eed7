/*
 * Shows a KeyboardView inside the activity and keeps the system keyboard from appearing. The
 * constructor loads the key layout and wires key presses to whichever EditText has focus;
 * registerEditText makes a field open this keyboard when clicked instead of the system one. Key
 * presses go to the view focused at press time, so the keyboard serves any focused EditText,
 * registered or not.
 */
package com.brimevel.tools;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An on-screen keyboard drawn in the activity itself: each key writes its code into
 * the focused cell (code 0 being the eraser), in place of the system keyboard.
 */
public class CustomKeyboard {
    private final Activity hostActivity;
    private final KeyboardView keyboardView;

    public CustomKeyboard(Activity host, KeyboardView keyboardView, int keyboardXml) {
        this.hostActivity = host;
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(host, keyboardXml));
        // Key previews are turned off, so pressing a key shows no enlarged popup.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // The target is looked up on each press rather than stored, so moving focus
                // between cells redirects input with no extra bookkeeping.
                View focused = hostActivity.getWindow().getCurrentFocus();
                // The cell's whole text is replaced by the key's code in decimal, so a key with
                // code 7 leaves "7"; focus on a view that is not an EditText ignores the press.
                if (focused instanceof EditText) {
                    ((EditText) focused).setText(String.valueOf(primaryCode));
                }
            }

            @Override public void onPress(int primaryCode) {}
            @Override public void onRelease(int primaryCode) {}
            @Override public void onText(CharSequence text) {}
            @Override public void swipeLeft() {}
            @Override public void swipeRight() {}
            @Override public void swipeDown() {}
            @Override public void swipeUp() {}
        });
        // Keeps the system keyboard hidden when the window gains focus.
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void registerEditText(EditText editText) {
        // Focusing the field no longer opens the system keyboard; the click listener below shows
        // this keyboard instead.
        editText.setShowSoftInputOnFocus(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
    }

    public void showCustomKeyboard(View view) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        // A null view only skips hiding the system keyboard; the custom one is still shown.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
