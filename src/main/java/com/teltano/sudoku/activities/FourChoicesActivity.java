package com.teltano.sudoku.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;

/**
 * The activity containing the 4 choices
 *
 */
public abstract class FourChoicesActivity extends ThreeChoicesActivity {

    public Button four;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        four = findViewById(R.id.four_choice);
        // Set background
        four.setBackgroundResource(Game.currentGame.buttonBackgroundId);
    }

    /**
     * Set the buttons text
     * @param text1 string to set on button 1
     * @param text2 string to set on button 2
     * @param text3 string to set on button 3
     * @param text4 string to set on button 4
     * */
    protected void setButtonsText(String text1, String text2, String text3, String text4)
    {
        // The parent fills the first three buttons, then button four gets its text and is made
        // visible. The five-button subclass chains through here the same way.
        super.setButtonsText(text1, text2, text3);
        four.setText(Html.fromHtml(text4));
        four.setVisibility(View.VISIBLE);
    }

}
