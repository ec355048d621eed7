/*
 * Shows the game rules alongside the trial and purchase state, and creates the BillingManager that
 * is shared through a static field. onCreate builds the billing manager with an inner listener,
 * loads the optional background, fills three rule texts from a string array and draws the trial
 * views. The listener redraws those views whenever a purchase query or a consume completes.
 * nextPage goes to the game-type choice while trial access is not expired; otherwise it opens the
 * buy dialog.
 */
package com.teltano.sudoku.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.teltano.sudoku.R;
import com.teltano.sudoku.billing.BillingManager;
import com.teltano.sudoku.dialogs.DialogManager;
import com.teltano.sudoku.dialogs.DialogType;
import com.teltano.sudoku.dialogs.SudokuDialog;
import com.teltano.sudoku.models.Game;
import com.teltano.sudoku.utils.ScreenSize;
import com.brimevel.tools.ImageLoader;

import java.util.List;

/**
 * The activity explaining the game rules
 */
public class InstructionsActivity extends Activity {

    private final String TAG = "InstructionsActivity";
    /**
     * Static, so other code can reach it through the class. Each run of onCreate replaces it with
     * a new instance tied to that activity.
     */
    public static BillingManager billingManager;

    /**
     * Context containing this activity. Used for dialogs.
     */
    private Context context = this;

    protected ImageView imageBackground;

    /**
     * To manage dialogs
     */
    private DialogManager dialogManager;
    /**
     * ImageLoader object
     */
    private ImageLoader imageLoader;
    /**
     * Level Title Text
     */
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The screen is locked to landscape, following the sensor to pick either landscape
        // direction.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        //Initialize billingManager
        billingManager = new BillingManager(this, new InstructionsActivity.MyBillingUpdateListener());

        // Create the dialog manager
        dialogManager = new DialogManager(this, this);

        // Create image loader object
        imageLoader = new ImageLoader(this, getPackageName()+"/resources");

        // Init datas
        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams((int)(ScreenSize.buttonSize[0] * ScreenSize.screenSizeW),
                (int)(ScreenSize.buttonSize[1] * ScreenSize.screenSizeH));
        layoutParams.setMargins((int)(Game.currentGame.levelButtonsMargin[0] * ScreenSize.screenSizeW),
                                (int)(Game.currentGame.levelButtonsMargin[1]* ScreenSize.screenSizeH),
                                0, 0);

        imageBackground = findViewById(R.id.instructions_sudoku_background);

        // A zero resource id means no image, so the nine-patch background is loaded only when both
        // the level background id and the splash id are set.
        if (Game.currentGame.levelBackgroundImageId != 0 && Game.currentGame.splashImageId != 0) {
            imageLoader.loadNinePatchBackground(Game.currentGame.levelBackgroundImageId, imageBackground);
        }

        // Set title text
        title = findViewById(R.id.level_title);
        title.setText(getString(R.string.game_rules_title));

        // Set description texts
        String[] instructionsTextTable = getResources().getStringArray(R.array.sudoku_instructions);
        // Items 0, 1 and 2 of sudoku_instructions fill three views in order. The array needs at
        // least three entries, or indexing throws ArrayIndexOutOfBoundsException.
        TextView text = findViewById(R.id.description_game_sudoku_empty_slot);
        text.setText(instructionsTextTable[0]);

        text = findViewById(R.id.description_game_sudoku_click_element);
        text.setText(instructionsTextTable[1]);

        text = findViewById(R.id.description_game_one_value_per_lign);
        text.setText(instructionsTextTable[2]);

        // This call reads preferences through the static billingManager, so it must come after
        // that field is assigned earlier in onCreate.
        initExpiredTrialLockedViews();

        // Open the buy dialog directly when the intent asks for it
        if (getIntent().hasExtra("buyscreen")) {
            // Only the presence of the buyscreen extra is checked; its value is never read.
            dialogManager.displayVisitBuyDialog(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Redraws the games label and the two shop icons. With expired trial access, the label gets
     * the expired message in front of the count and the second icon is hidden. Otherwise the label
     * shows the plain count and both icons are hidden. The final check then shows the first icon
     * whenever no local purchase exists, which overrides the earlier hide.
     */
    private void initExpiredTrialLockedViews() {
        // Set number of games left
        TextView textNbTries = (TextView) findViewById(R.id.games_played);
        ImageView shopImage = (ImageView) findViewById(R.id.icon_shop);
        ImageView shopImageBis = (ImageView) findViewById(R.id.icon_shop_bis);


        int gameStartedNb = InstructionsActivity.billingManager.preferences.getSharedPrefsGamesPlayed();
        // getQuantityString picks the plural form from the stored played count and also inserts
        // that count into the text. For example, 1 selects the singular form and 3 selects the
        // plural form with 3 filled in.
        String gameLeft = getResources().getQuantityString(R.plurals.trial_game_left, gameStartedNb, gameStartedNb);

       if(InstructionsActivity.billingManager.hasExpiresTrialGamesAccess()) {

            textNbTries.setText(getString(R.string.expired_trial_game_access) + " " + gameLeft);

            shopImageBis.setVisibility(View.GONE);

        } else {

            try {
                int installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            textNbTries.setText(gameLeft);
            shopImage.setVisibility(View.GONE);
            shopImageBis.setVisibility(View.GONE);
        }

        // This check runs after both branches, so a missing local purchase shows the shop icon
        // even when the trial has not expired.
        if (!InstructionsActivity.billingManager.hasPurchaseInLocal()) {
            shopImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Button handler for moving on from the rules. Calling finish means pressing back on the
     * choice screen does not return here.
     */
    public void nextPage (View v) {
        if (!InstructionsActivity.billingManager.hasExpiresTrialGamesAccess()) {
            startActivity(new Intent(InstructionsActivity.this, ChooseSudokuGameActivity.class));
            finish();
        } else {
            dialogManager.displayVisitBuyDialog(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once. Only validating the quit dialog
        // finishes the activity; cancelling does nothing.
        new SudokuDialog(context, DialogType.DIALOG_QUIT)
        {
            @Override
            public void onValidate() {
                InstructionsActivity.this.finish();
            }

            @Override
            public void onUnvalidate() {}
        }.build();
    }

    public void onShop(View shopView) {
        Log.d(TAG, "Purchase");
        dialogManager.displayVisitBuyDialog(true);
    }

    /**
     * Sends a consume request through the shared billing manager. The listener's onConsumeFinished
     * then resets the stored institution type and redraws the trial views.
     */
    public void onConsume(View v) {
        Log.d(TAG, "Consume");
        billingManager.consume();
    }


    /**
     * An inner, non-static class, so its callbacks can call initExpiredTrialLockedViews on the
     * activity that created it. Each callback works through the static billingManager.
     */
    class MyBillingUpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            // Purchases are queried only after the billing client reports that setup has finished.
            InstructionsActivity.billingManager.queryPurchases();
        }

        @Override
        public void onConsumeFinished(String token, BillingResult result) {
            Log.d("BillingManager", "Item consumed !");
            InstructionsActivity.billingManager.preferences.resetInstitutionTypeParticular();
            initExpiredTrialLockedViews();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // The decision comes from hasPurchaseInGoogle, not from the purchases list argument. A
            // match marks the institution type as particular before the views are redrawn.
            if(InstructionsActivity.billingManager.hasPurchaseInGoogle()) {
                InstructionsActivity.billingManager.preferences.setInstitutionTypeParticular();
            }

            initExpiredTrialLockedViews();
        }
    }

}
