/*
 * Checks how the count of games played gates the instructions screen's Next button, and how a
 * purchase changes that, using the BillingClient under stubs, which holds only what PurchaseStore
 * is given and ends every billing flow cancelled. Each test sets the count in MySharedPreferences
 * first and only then calls start(), so the screen is built with that count. The tests sit on
 * either side of the trial limit: one game below it keeps access, and reaching it ends access.
 */
package com.teltano.sudoku.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseStore;
import com.teltano.sudoku.R;
import com.teltano.sudoku.activities.ChooseSudokuGameActivity;
import com.teltano.sudoku.activities.InstructionsActivity;
import com.teltano.sudoku.activities.SplashActivity;
import com.teltano.sudoku.utils.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrialAndPurchaseTest {

    private MySharedPreferences prefs;
    /**
     * The trial's length in games, from R.integer.no_subscription_trial_game.
     */
    private int trial;

    @Before
    public void setUp() {
        // PurchaseStore is static, so a purchase added by one test would otherwise be seen by the
        // next.
        PurchaseStore.clear();
        prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        trial = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.no_subscription_trial_game);
    }

    /** Starts the app from its splash and opens the screen the splash moves on to. */
    private InstructionsActivity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds let the splash start its next screen, whose Intent then builds
        // InstructionsActivity directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        InstructionsActivity activity = Robolectric.buildActivity(InstructionsActivity.class, next).setup().get();
        // Runs what the BillingClient posted to the main thread, its setup result first, so
        // purchases are known before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void playGames(int count) {
        // Raises the stored count without playing a game.
        for (int i = 0; i < count; i++) prefs.incrementGamePlayedCount();
    }

    private String gamesPlayedText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.games_played)).getText().toString();
    }

    private void clickNext(Activity activity) {
        // performClick returns true only when a click listener ran.
        assertTrue(activity.findViewById(R.id.next).performClick());
    }

    @Test
    public void trialOpensGameChoiceUntilUsedUpThenBuyDialog() {
        playGames(trial - 1);
        InstructionsActivity activity = start();
        // With one game left the screen shows the count and not the expired notice, and Next opens
        // the game choice with no dialog.
        assertTrue(gamesPlayedText(activity).contains(String.valueOf(trial - 1)));
        assertFalse(gamesPlayedText(activity).contains(activity.getString(R.string.expired_trial_game_access)));
        clickNext(activity);
        assertEquals(ChooseSudokuGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // One more game reaches the limit: the text now starts with the expired notice, and Next
        // starts nothing and shows the buy dialog instead.
        playGames(1);
        activity = start();
        assertTrue(gamesPlayedText(activity).startsWith(activity.getString(R.string.expired_trial_game_access)));
        clickNext(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void buyingEndsUnpaidAndStaysLocked() {
        playGames(trial);
        InstructionsActivity activity = start();
        // The shop icon shows a buy dialog, whose positive button launches a billing flow.
        assertTrue(activity.findViewById(R.id.icon_shop).performClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // The cancelled result is posted, so the looper must run before the log and the flags are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream()
                .anyMatch(log -> log.msg.contains("user cancelled")));
        // A cancelled flow leaves access expired and the player not premium.
        assertTrue(InstructionsActivity.billingManager.hasExpiresTrialGamesAccess());
        assertFalse(prefs.isPremiumPlayer());
    }

    @Test
    public void heldPurchaseUnlocksUntilConsumed() {
        playGames(trial);
        // A held in-app purchase of the unlock product, returned by the purchase query during
        // start().
        PurchaseStore.add(BillingClient.ProductType.INAPP, "com.teltano.sudoku.unlockapp");
        InstructionsActivity activity = start();
        assertTrue(prefs.isPremiumPlayer());
        assertFalse(InstructionsActivity.billingManager.hasExpiresTrialGamesAccess());
        assertFalse(gamesPlayedText(activity).contains(activity.getString(R.string.expired_trial_game_access)));

        // Consuming removes the purchase from PurchaseStore; once the looper runs, premium is
        // dropped and the expired notice is back.
        activity.onConsume(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isPremiumPlayer());
        assertTrue(InstructionsActivity.billingManager.hasExpiresTrialGamesAccess());
        assertTrue(gamesPlayedText(activity).startsWith(activity.getString(R.string.expired_trial_game_access)));
    }
}
