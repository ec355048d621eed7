/*
 * Offers a two-button choice between number and shape puzzles, and stores the pick in static
 * fields on SudokuActivity and Game that other screens read.
 */
package com.teltano.sudoku.activities;

import android.os.Bundle;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;

public class ChooseSudokuGameActivity extends TwoChoicesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setButtonsText(getString(R.string.numbers), getString(R.string.shapes));
        title.setText(Game.currentGame.levelTitleTextId);
    }

    @Override
    protected void setChoice(int id) {

        // The first button pairs sudoku type 0 with digit mode, and the second pairs type 1 with
        // shape mode. Any other id leaves both fields at their previous values.
        if (id == R.id.first_choice)
        {
            SudokuActivity.lastSudokuType = 0;
            Game.gameMode = Game.DIGIT_GAME_MODE;
        }
        else if (id == R.id.second_choice)
        {
            SudokuActivity.lastSudokuType = 1;
            Game.gameMode = Game.SHAPE_GAME_MODE;
        }
      }
}
