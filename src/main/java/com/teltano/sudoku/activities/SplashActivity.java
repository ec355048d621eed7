/*
 * Startup screen: it prepares the game parameters and the navigation helper, computes the screen
 * scale factors, styles the splash from Game.currentGame, and after two seconds hands off to the
 * next activity. The delayed hand-off runs on a main-thread Handler and is cancelled in onDestroy,
 * so a splash destroyed before the delay ends does not launch the next screen.
 */
package com.teltano.sudoku.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;
import com.teltano.sudoku.models.GameHelper;
import com.teltano.sudoku.models.GameParameters;
import com.teltano.sudoku.utils.ScreenSize;

/**
 * The app's start: shows the game's splash, sets the game up, then moves on to the instructions.
 */
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before moving on.
     */
    private static final long SPLASH_DURATION = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that onDestroy can cancel this exact Runnable.
     */
    private final Runnable goToNext = new Runnable() {
        @Override
        public void run() {
            Game.goToNextActivity(SplashActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.splash_layout);

        GameParameters.adaptGameParameters(this);
        Game.setSequenceManager(new GameHelper(this));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Max and min take the long and short sides whatever the current orientation: a 1920x1080
        // screen gives screenSizeW 1920/1280 = 1.5 and screenSizeH 1080/800 = 1.35.
        ScreenSize.screenSizeW = Math.max(metrics.widthPixels, metrics.heightPixels) / ScreenSize.REFERENCE_WIDTH;
        ScreenSize.screenSizeH = Math.min(metrics.widthPixels, metrics.heightPixels) / ScreenSize.REFERENCE_HEIGHT;

        ImageView background = findViewById(R.id.splash_background_image);
        background.setImageResource(Game.currentGame.splashImageId);

        TextView title = findViewById(R.id.splash_title);
        title.setText(R.string.app_name);
        // A color id of 0 keeps the layout's own title color.
        if (Game.currentGame.splashTitleColorId != 0) {
            title.setTextColor(getResources().getColor(Game.currentGame.splashTitleColorId, getTheme()));
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // Margins are given for the reference screen and scaled per axis: a top margin of 80
        // becomes 80 x 1.35 = 108 pixels on the screen above, truncated to int.
        params.setMargins((int) (Game.currentGame.splashTitleMargin[0] * ScreenSize.screenSizeW),
                (int) (Game.currentGame.splashTitleMargin[1] * ScreenSize.screenSizeH), 0, 0);
        title.setLayoutParams(params);

        handler.postDelayed(goToNext, SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the pending Runnable would still fire after the activity is gone.
        handler.removeCallbacks(goToNext);
    }
}
