/*
 * Adds a fifth button to the four-button choice screen and gives it the current game's button
 * background. The five-text setter fills the first four buttons through the parent chain, then
 * sets and reveals the fifth.
 */
package com.teltano.sudoku.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;

/**
 * The activity containing the 5 choices
 *
 */
public abstract class FiveChoicesActivity extends FourChoicesActivity {

    public Button five;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        five = findViewById(R.id.five_choice);
        // Set background
        five.setBackgroundResource(Game.currentGame.buttonBackgroundId);
    }

    /**
     * Each text is passed through Html.fromHtml, so the strings may carry simple HTML markup. The
     * fifth button is made visible here, after the parent calls have set the other four.
     */
    protected void setButtonsText(String text1, String text2, String text3, String text4, String text5)
    {
        super.setButtonsText(text1, text2, text3, text4);
        five.setText(Html.fromHtml(text5));
        five.setVisibility(View.VISIBLE);
    }
}
