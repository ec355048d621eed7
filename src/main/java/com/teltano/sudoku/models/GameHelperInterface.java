package com.teltano.sudoku.models;

/**
 * Returns the activity to open instead of stdActivity, or stdActivity itself.
 */
public interface GameHelperInterface {
    // Behaviour for activities switch
    public Class changeStandardActivitySequence(Class stdActivity);
}
