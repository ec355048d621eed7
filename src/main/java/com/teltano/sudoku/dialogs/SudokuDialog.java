/*
 * Base class for two-button game dialogs. The constructor picks a layout by DialogType, fills the
 * title and subtitle from string resources whose names come from the type, and keeps the yes and
 * no buttons. Nothing is wired or shown until build() is called, which attaches click handlers
 * that dismiss the dialog and then call the subclass's onValidate or onUnvalidate.
 */
package com.teltano.sudoku.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.sudoku.R;

import java.util.Locale;

public abstract class SudokuDialog extends Dialog {
    private final String TITLE_SUFFIX = "title";
    private final String SUBTITLE_SUFFIX = "subtitle";
    private final String STRING = "string";
    private Context context;
    private Button yesButton, noButton;
    private Resources resources;
    private String dialogName;

    public SudokuDialog(Context context, DialogType type) {
        super(context, R.style.DialogFullscreen);
        // Only DIALOG_WIN gets the win layout; both layouts need the title, subtitle, yes and no
        // ids, or findViewById yields null and the setText calls below fail.
        if(type.equals(DialogType.DIALOG_WIN)) {
            setContentView(R.layout.win_game_dialog);
        } else {
            setContentView(R.layout.game_dialog);
        }
        this.context = context;
        // For example DIALOG_QUIT_PARTY becomes dialog_quit_party, so its texts are the strings
        // dialog_quit_party_title and dialog_quit_party_subtitle.
        this.dialogName = type.name().toLowerCase(Locale.ROOT);
        resources = context.getResources();
        TextView title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);
        title.setText(resources.getString(getDialogValue(TITLE_SUFFIX)));
        subtitle.setText(resources.getString(getDialogValue(SUBTITLE_SUFFIX)));
        yesButton = findViewById(R.id.yes_button);
        noButton = findViewById(R.id.no_button);
    }

    public int getDialogValue(String name) {
        // getIdentifier returns 0 when no string of that name exists, and getString(0) in the
        // constructor then throws Resources.NotFoundException.
        return resources.getIdentifier(this.dialogName + "_" + name, STRING, context.getPackageName());
    }

    public Button getNoButton() {
        return noButton;
    }

    public View getYesButton() {
        return yesButton;
    }

    public void build() {
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onValidate();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onUnvalidate();
            }
        });
        show();
    }

    public abstract void onValidate();

    public abstract void onUnvalidate();
}
