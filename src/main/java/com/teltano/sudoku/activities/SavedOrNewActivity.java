/*
 * Two-button screen for resuming a saved game or starting a new one. Every string is looked up by
 * name from the current game's mnemonic, and the pick is stored as "saved" or "new" in the game's
 * shared string parameter.
 */
package com.teltano.sudoku.activities;

import android.os.Bundle;
import android.util.TypedValue;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;

/**
 * The activity to choose between a saved game and a new one
 */
public class SavedOrNewActivity extends TwoChoicesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Resource names come from the lowercased mnemonic; a mnemonic of ABC looks up abc_saved,
        // abc_new and abc_saved_or_new. A missing name makes getIdentifier return 0, and
        // getString(0) then throws Resources.NotFoundException.
        String prefix = Game.currentGame.mnemonic.toLowerCase();

        // Set buttons text
        setButtonsText(
                getString(getResources().getIdentifier(prefix + "_saved", "string", getPackageName())),
                getString(getResources().getIdentifier(prefix + "_new", "string", getPackageName()))
        );

        title.setText(getString(getResources().getIdentifier(prefix + "_saved_or_new", "string", getPackageName())));
        // The title size is read as a dimension in pixels and applied in pixel units, which
        // overrides the size set by the layout.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sudoku_save_selection_title));
    }

    @Override
    protected void setChoice(int id) {

        if (id == R.id.first_choice)
            Game.currentGame.allPurposeDynamicStringParam = "saved";
        else if (id == R.id.second_choice)
            Game.currentGame.allPurposeDynamicStringParam = "new";
    }
}
