/*
 * Adds a third choice button to the two-choice screen. The parent's onCreate hides that button,
 * and it becomes visible only when the three-argument setButtonsText is called.
 */
package com.teltano.sudoku.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;

public abstract class ThreeChoicesActivity extends TwoChoicesActivity{


    public Button three;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        three = findViewById(R.id.third_choice);
        three.setBackgroundResource(Game.currentGame.buttonBackgroundId);
    }


    protected void setButtonsText(String firstChoiceText, String secondChoiceText, String thirdChoiceText){
        super.setButtonsText(firstChoiceText, secondChoiceText);

        // Like the second choice, this text is parsed as HTML, so markup in it is rendered.
        three.setText(Html.fromHtml(thirdChoiceText));
        three.setVisibility(View.VISIBLE);
    }

}
