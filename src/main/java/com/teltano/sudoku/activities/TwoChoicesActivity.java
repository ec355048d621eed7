/*
 * Base for full-screen landscape choice menus. onCreate loads the shared multi-choice layout,
 * styles the first two buttons from Game.currentGame, hides the third to fifth buttons and, when
 * both image ids are set, loads a background. A quit button is added and routed to back
 * navigation. A click calls the subclass's setChoice and then Game.goToNextActivity; back calls
 * Game.goToPreviousActivity and finishes. Loaded images are recycled in onDestroy.
 */
package com.teltano.sudoku.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;
import com.teltano.sudoku.utils.ScreenSize;
import com.brimevel.tools.ImageLoader;
import com.brimevel.tools.ui.QuitButton;

public abstract class  TwoChoicesActivity extends Activity {

	private static final String TAG = "TwoChoicesActivity";

	protected Button one, two;
	protected ImageView imageBackground;
	protected TextView title;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		// Window features must be requested before setContentView, which Android rejects
		// afterwards, so this call stays above the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        imageLoader = new ImageLoader(this, getPackageName() + "/resources");
		setContentView(R.layout.multiple_choices_activity_layout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (ScreenSize.buttonSize[0] * ScreenSize.screenSizeW),
                (int) (ScreenSize.buttonSize[1] * ScreenSize.screenSizeH));
        layoutParams.setMargins(
                (int) (Game.currentGame.levelButtonsMargin[0] * ScreenSize.screenSizeW),
                (int) (Game.currentGame.levelButtonsMargin[1] * ScreenSize.screenSizeH),
                0, 0);

        imageBackground = findViewById(R.id.two_choice_background_image);
		one = findViewById(R.id.first_choice);
		two = findViewById(R.id.second_choice);
		one.setBackgroundResource(Game.currentGame.buttonBackgroundId);
		two.setBackgroundResource(Game.currentGame.buttonBackgroundId);

		Button three = findViewById(R.id.third_choice);
		three.setVisibility(View.GONE);

		Button four = findViewById(R.id.four_choice);
		four.setVisibility(View.GONE);

		Button five = findViewById(R.id.five_choice);
		five.setVisibility(View.GONE);

		title = findViewById(R.id.two_choice_title);
		// The background loads only when both the level background and splash image ids are
		// non-zero.
		if(Game.currentGame.levelBackgroundImageId != 0 && Game.currentGame.splashImageId != 0) {
			imageLoader.loadNinePatchBackground(Game.currentGame.levelBackgroundImageId, imageBackground); // change image
		}

		addQuitButton();
	}

	protected void setButtonsText(String choice1, String choice2){
		one.setText(choice1);
        // Only the second label is parsed as HTML; the first is set as plain text.
        two.setText(Html.fromHtml(choice2));
	}

	/**
	 * The quit button goes into the first child of the content frame when one exists, otherwise
	 * into the frame itself. Its click follows the same path as the system back key.
	 */
	public void addQuitButton() {
		QuitButton quitButton = new QuitButton(this, Game.currentGame.buttonQuitDrawableId, QuitButton.QUIT_BUTTON_POSITION_LEFT_TOP);
		if(findViewById(android.R.id.content) instanceof ViewGroup){
			ViewGroup v = findViewById(android.R.id.content);
			if(v.getChildCount() != 0) {
				ViewGroup layout = (ViewGroup)v.getChildAt(0);
				layout.addView(quitButton);
			}
			else v.addView(quitButton);

			quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View view) {
                    onBackPressed();
				}
			});
		}

		quitButton.requestFocus();
	}

	/*
	 * Buttons
	 */

	public void onClick(View view) {
		// The subclass records the pressed button before Game moves on, so the next activity can
		// see the choice.
		setChoice(view.getId());
        Game.goToNextActivity(this);
	}

	/*
	 * Memory
	 */

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		imageLoader.recycleAllImages();
	}

	@Override
    public void onBackPressed(){
		// The fade transition is set before navigating and finishing so it applies to this exit.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Game.goToPreviousActivity(this);
        finish();
    }

	protected abstract void setChoice(int buttonId);
}
