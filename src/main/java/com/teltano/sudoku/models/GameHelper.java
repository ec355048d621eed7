/*
 * Redirects the standard forward step so Sudoku play skips screens that do not apply: with no
 * saved game for the current mode and level it goes straight to play, and after a saved game is
 * chosen it skips the game-type screen. SudokuActivity.lastSudokuType selects between
 * SudokuActivity and SudofunActivity.
 */
package com.teltano.sudoku.models;

import android.content.Context;
import android.util.Log;

import com.teltano.sudoku.activities.ChooseSudokuGameActivity;
import com.teltano.sudoku.activities.SavedOrNewActivity;
import com.teltano.sudoku.activities.SudofunActivity;
import com.teltano.sudoku.activities.SudokuActivity;
import com.teltano.sudoku.utils.MySharedPreferences;

public class GameHelper implements GameHelperInterface {
    MySharedPreferences preferences;
    public GameHelper(Context context) {
        preferences = new MySharedPreferences(context);
    }

    public Class changeStandardActivitySequence(Class stdActivity) {
        // Checked first: marks the game "new" and returns the play activity, lastSudokuType 0
        // meaning SudokuActivity and any other value SudofunActivity.
        if(Game.currentGame.mnemonic.equals(Game.SUDOKU.mnemonic)
                && stdActivity == SavedOrNewActivity.class
                && !preferences.hasPreviousGameInstance(Game.gameMode, Game.level)) {

            Log.d("gameHelper", "newgame()");
            Game.currentGame.allPurposeDynamicStringParam = "new";
            if(SudokuActivity.lastSudokuType == 0) {
                return SudokuActivity.class;
            } else {
                return SudofunActivity.class;
            }
        }
        if (stdActivity == ChooseSudokuGameActivity.class && Game.currentGame.allPurposeDynamicStringParam.equals("saved")) {
            if(SudokuActivity.lastSudokuType == 0) {
                return SudokuActivity.class;
            } else {
                return SudofunActivity.class;
            }
        }
        // A plain step to SudokuActivity is swapped only when lastSudokuType is exactly 1.
        if (stdActivity == SudokuActivity.class && SudokuActivity.lastSudokuType == 1){
            return SudofunActivity.class;
        }


        return stdActivity;
    }
}
