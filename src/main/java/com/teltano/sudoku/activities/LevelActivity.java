/*
 * Difficulty screen with five buttons labelled from very easy to very hard. Each button maps to a
 * value of Game.level from 1 to 5, stored statically so later screens can read it. The title uses
 * the current game's level title, and back closes the screen with a fade.
 */
package com.teltano.sudoku.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;

/**
 * The activity to select the level
 */
public class LevelActivity extends FiveChoicesActivity {

    private static final String TAG = "LevelActivity";

    /**
     * Context containing this activity.
     */
    protected Context context = this;

    // ================================================ MAIN METHODS =================================================

    /*----------------*
     *  On Create()   *
     *----------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Landscape is locked here after the parent's onCreate has built the buttons.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Set buttons text
        setButtonsText( getString(R.string.very_easy), getString(R.string.easy), getString(R.string.medium), getString(R.string.hard), getString(R.string.very_hard));
        title.setText(Game.currentGame.levelTitleTextId);
    }

    @Override
    protected void setChoice(int id) {

        // Buttons map in order to levels 1 through 5; for example, the third button sets level 3.
        // An id outside the five buttons leaves Game.level unchanged.
        if(id == R.id.first_choice) {
            Game.level = 1;
        } else if (id == R.id.second_choice) {
            Game.level = 2;
        } else if (id == R.id.third_choice) {
            Game.level = 3;
        } else if (id == R.id.four_choice) {
            Game.level = 4;
        } else if (id == R.id.five_choice) {
            Game.level = 5;
        }
    }

    /*----------------*
     *  onBackPressed *
     *----------------*/
    @Override
    public void onBackPressed() {
        // The platform fade animations are set before finish, so the screen closes with a fade
        // rather than the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /*--------------*
     *  onDestroy   *
     *--------------*/
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }



}
