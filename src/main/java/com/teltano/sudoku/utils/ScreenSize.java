package com.teltano.sudoku.utils;

/**
 * Screen factors: sizes and margins are given for a reference screen of
 * REFERENCE_WIDTH x REFERENCE_HEIGHT pixels and scaled by screenSizeW / screenSizeH.
 */
public class ScreenSize {
    public static final float REFERENCE_WIDTH = 1280f;
    public static final float REFERENCE_HEIGHT = 800f;

    public static float screenSizeW = 1f;
    public static float screenSizeH = 1f;

    public static int[] buttonSize = {400, 110};

    public static int[][] splashTitleMarginModels = {{0, 80}, {0, 120}};
    public static int[][] levelButtonsMarginModels = {{440, 150}, {440, 200}, {440, 250}};
    public static int[][] levelTitleMarginModels = {{0, 40}};
    public static int[] instructionMarginTop1 = {0, 100};
}
