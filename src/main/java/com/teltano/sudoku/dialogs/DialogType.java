/*
 * Names the game dialogs; SudokuDialog lowercases each name to find its texts.
 */
package com.teltano.sudoku.dialogs;

public enum DialogType {
    DIALOG_QUIT,
    DIALOG_QUIT_PARTY,
    DIALOG_WIN,
    DIALOG_RESTART,
    DIALOG_SAVE_GAME
}
