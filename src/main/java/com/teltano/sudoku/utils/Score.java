package com.teltano.sudoku.utils;

/**
 * The score of a game: its type and its fourth score value (0 for numbers, 1 for shapes).
 */
public class Score {
    private int type;
    private int score4;

    public void setType(int type) {
        this.type = type;
    }

    public void setScore4(int score4) {
        this.score4 = score4;
    }
}
