/*
 * Drives the app under Robolectric as a player would, starting from the package's launch intent
 * and following each Intent a screen starts: open builds the activity the Intent names, next takes
 * the one the current screen just started, and chooseGame chains those taps from the instructions
 * to the game. Inside a game, type focuses a cell and taps the matching key of the custom
 * KeyboardView with real touch events, answer works out the digit an empty cell needs from the
 * starting grid, and solve fills every empty cell to reach the win dialog. Dialogs are read back
 * with ShadowDialog.getLatestDialog after each step.
 */
package com.teltano.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.sudoku.R;
import com.teltano.sudoku.models.Game;
import com.teltano.sudoku.utils.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Locale;

/** The app's screens, run from the launcher as a player taps through them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    /**
     * The Robolectric application, used for resources, the package manager and each new
     * MySharedPreferences a check reads.
     */
    private Context context;

    @Before
    public void setUp() {
        // Every media data source gets an empty MediaInfo, so a MediaPlayer the screens create
        // accepts any source; without a provider Robolectric's ShadowMediaPlayer rejects sources
        // it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        context = RuntimeEnvironment.getApplication();
        // Game.currentGame and SudokuActivity.lastSudokuType are statics the screens read, so
        // before every test they are put back to the sudoku game, no string parameter and type 0,
        // whatever an earlier test left there.
        Game.currentGame = Game.SUDOKU;
        Game.currentGame.allPurposeDynamicStringParam = null;
        SudokuActivity.lastSudokuType = 0;
    }

    /** Runs the main looper, but not after a win: the win's confetti never stops. */
    private static void idle() {
        // A latest dialog holding an R.id.score view is taken as the win dialog; while it stays
        // the latest one, every later idle() skips the looper, so work posted after a win is left
        // unrun.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.findViewById(R.id.score) == null) shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the Intent's explicit component, so the Intent must name one;
        // setup() takes the activity through create, start and resume before idle() runs what
        // those posted.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Activity next(Activity activity) throws Exception {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each started screen
        // is opened once and a second call sees the next start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getClass().getSimpleName() + " opened nothing", intent);
        return open(intent);
    }

    private Activity launch() throws Exception {
        // Three seconds of main-looper time is what the splash needs to start its next screen;
        // launchShowsTheSplashThenTheInstructions checks that nothing starts before that.
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** Launcher -> instructions -> mode -> level: the screen that follows. */
    private Activity chooseGame(int modeButton, int levelButton) throws Exception {
        Activity instructions = launch();
        instructions.findViewById(R.id.next).performClick();
        Activity mode = next(instructions);
        mode.findViewById(modeButton).performClick();
        Activity level = next(mode);
        level.findViewById(levelButton).performClick();
        // With a saved game for that mode and level this is SavedOrNewActivity rather than the
        // game, as aQuitGameIsSavedAndOfferedAgain shows.
        return next(level);
    }

    private static EditText cell(SudokuActivity game, int position) {
        // Position counts cells row by row, as baseTable does, so on a 4x4 grid position 6 is row
        // 1, column 2; the grid's child at that index holds the cell's views.
        GridView grid = game.findViewById(R.id.sudoku_gridview);
        return ((ViewGroup) grid.getChildAt(position)).findViewById(R.id.digit);
    }

    private static ImageView image(SudokuActivity game, int position) {
        // Same lookup as cell, for the ImageView in which the shapes game draws a typed value.
        GridView grid = game.findViewById(R.id.sudoku_gridview);
        return ((ViewGroup) grid.getChildAt(position)).findViewById(R.id.digitImage);
    }

    /** Taps the cell, then the keyboard key of that code, as a finger does. */
    private static void type(SudokuActivity game, int keyboardId, int position, int code) {
        // Focusing the cell first makes it the target of the key press.
        cell(game, position).requestFocus();
        KeyboardView keyboardView = game.findViewById(keyboardId);
        // Matches on the first code of each key; the tests use code 0 as the key that clears a
        // cell.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] != code) continue;
            // Key x and y are measured inside the padding, so the padding is added to hit the
            // key's centre in view coordinates: padding 8, key x 120 and width 60 give x = 158.
            float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
            float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
            long now = SystemClock.uptimeMillis();
            // A down and then an up 50 ms later at the same point make one tap.
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
            return;
        }
        // Reached only when no key of the keyboard has that code.
        throw new AssertionError("no key " + code);
    }

    /** The digit that a given cell lacks: the one missing from its sub-square (one empty cell a square at level 1). */
    private static int answer(SudokuActivity game, int position) {
        // Reads the starting grid, not the cells typed since, so the result stays the same as the
        // test fills the grid.
        String base = game.sudoku.baseTable;
        int size = game.sudoku.squareSize, sub = game.sudoku.subSquareSize;
        // Row and column of the sub-square's top-left cell: on a 4x4 grid with 2x2 squares,
        // position 7 is row 1, column 3, which round down to row 0, column 2.
        int row = position / size - position / size % sub, col = position % size - position % size % sub;
        // Starts from 1 + 2 + ... + size, which is 10 for 4x4 and 45 for 9x9.
        int missing = size * (size + 1) / 2;
        // k walks the sub-square row by row (k / sub rows down, k % sub columns across) and
        // subtracts each digit, empty '0' cells taking off nothing; a square holding 1, 0, 3, 4
        // leaves 10 - 8 = 2, the missing digit only when the square has a single empty cell.
        for (int k = 0; k < size; k++) missing -= base.charAt((row + k / sub) * size + col + k % sub) - '0';
        return missing;
    }

    private static void solve(SudokuActivity game, int keyboardId) {
        // Every cell empty at the start is typed, including ones a test already filled, each with
        // the digit answer gives.
        for (int p = 0; p < game.sudoku.baseTable.length(); p++) {
            if (game.sudoku.baseTable.charAt(p) == '0') type(game, keyboardId, p, answer(game, p));
        }
    }

    private static int firstEmpty(SudokuActivity game) {
        // -1 when the starting grid has no empty cell.
        return game.sudoku.baseTable.indexOf('0');
    }

    @Test
    public void launchShowsTheSplashThenTheInstructions() throws Exception {
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        assertEquals(context.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.splash_title)).getText().toString());
        // Before the clock moves, the splash has started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(next(splash) instanceof InstructionsActivity);
    }

    @Test
    public void instructionsShowTheRulesAndTheGamesPlayedAndAskBeforeQuitting() throws Exception {
        Activity instructions = launch();
        String[] rules = context.getResources().getStringArray(R.array.sudoku_instructions);
        // The third entry of the rules array fills description_game_one_value_per_lign.
        assertEquals(rules[2], ((TextView) instructions.findViewById(R.id.description_game_one_value_per_lign)).getText().toString());
        // The played-games text for a count of 0, as nothing has been played in this test.
        assertEquals(context.getResources().getQuantityString(R.plurals.trial_game_left, 0, 0),
                ((TextView) instructions.findViewById(R.id.games_played)).getText().toString());

        // Back is pressed with Turkish as the default locale, so any case change made with the
        // default locale on that path gets the dotless letter, and the quit dialog is still
        // expected to open; finally puts the locale back even if onBackPressed throws, so later
        // code runs in the usual locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr")); // its lower case of 'I' is a dotless 'ı'
        try {
            instructions.onBackPressed();
        } finally {
            Locale.setDefault(locale);
        }
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_quit_title), ((TextView) quit.findViewById(R.id.title)).getText().toString());
        // Yes in the quit dialog finishes the instructions screen.
        quit.findViewById(R.id.yes_button).performClick();
        assertTrue(instructions.isFinishing());

        // A new launch after quitting still leads from the instructions to the mode choice.
        instructions = launch();
        instructions.findViewById(R.id.next).performClick();
        assertTrue(next(instructions) instanceof ChooseSudokuGameActivity);
    }

    @Test
    public void backFromAChoiceReturnsToTheScreenBefore() throws Exception {
        Activity instructions = launch();
        instructions.findViewById(R.id.next).performClick();
        Activity mode = next(instructions);
        // Back from the mode choice starts InstructionsActivity again; next asserts that a start
        // happened, not only a finish.
        mode.onBackPressed();
        assertTrue(next(mode) instanceof InstructionsActivity);
    }

    @Test
    public void numbersGameChecksEachDigitAndAWinOffersTheOtherGames() throws Exception {
        // First mode and first level give the numbers game on a 4x4 grid.
        SudokuActivity game = (SudokuActivity) chooseGame(R.id.first_choice, R.id.first_choice);
        assertFalse(game instanceof SudofunActivity);
        assertEquals(4, game.sudoku.squareSize);
        assertEquals(16, ((GridView) game.findViewById(R.id.sudoku_gridview)).getChildCount());
        // Four empty cells, one per 2x2 square at this level.
        assertEquals(4, game.sudoku.numberOf(0));

        int keyboard = R.id.custom_sudoku_keyboard;
        int position = firstEmpty(game);
        int wrong = 0;
        // The first non-zero digit of the same row, scanning from the row's first cell, is already
        // in that row, so typing it breaks the rule: a row starting at 4 with 0, 2, 1, 3 stops the
        // scan at 2. At this level a row crosses two squares and so has at most two empty cells,
        // and the loop always finds a digit.
        for (int k = position - position % 4; wrong == 0; k++) wrong = game.sudoku.baseTable.charAt(k) - '0';
        type(game, keyboard, position, wrong);
        assertEquals(String.valueOf(wrong), cell(game, position).getText().toString());
        // A wrong digit stays in the cell but shows in red.
        assertEquals(context.getColor(R.color.red), cell(game, position).getCurrentTextColor());
        // Key code 0 clears the cell in both the view and the model.
        type(game, keyboard, position, 0);
        assertEquals("", cell(game, position).getText().toString());
        assertTrue(game.sudoku.isCellEmpty(position));

        type(game, keyboard, position, answer(game, position));
        assertEquals(context.getColor(R.color.sudoku_correct_digit), cell(game, position).getCurrentTextColor());

        // Filling the last empty cell shows the win dialog.
        solve(game, keyboard);
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_win_title), ((TextView) win.findViewById(R.id.title)).getText().toString());
        // The score text ends with a time written as two digits, a colon and two digits.
        assertTrue(((TextView) win.findViewById(R.id.score)).getText().toString().matches(".*\\d\\d:\\d\\d"));
        // One entry for each name in games_ads_array.
        assertEquals(context.getResources().getStringArray(R.array.games_ads_array).length,
                ((GridView) win.findViewById(R.id.ads_list)).getAdapter().getCount());
        // The win counts one game in the shared preferences.
        assertEquals(1, new MySharedPreferences(context).getSharedPrefsGamesPlayed());
        // Typing again into the won grid opens no new dialog and counts no second game.
        type(game, keyboard, position, answer(game, position));
        assertSame(win, ShadowDialog.getLatestDialog());
        assertEquals(1, new MySharedPreferences(context).getSharedPrefsGamesPlayed());

        // Yes in the win dialog asks whether to restart; No there starts SplashActivity.
        win.findViewById(R.id.yes_button).performClick();
        Dialog restart = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_restart_title), ((TextView) restart.findViewById(R.id.title)).getText().toString());
        restart.findViewById(R.id.no_button).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shapesGameShowsTheShapesTyped() throws Exception {
        // The second mode opens SudofunActivity, the shapes game, which has its own keyboard.
        SudokuActivity game = (SudokuActivity) chooseGame(R.id.second_choice, R.id.first_choice);
        assertTrue(game instanceof SudofunActivity);

        int keyboard = R.id.custom_sudofun_keyboard_no_shadow;
        int position = firstEmpty(game);
        type(game, keyboard, position, answer(game, position));
        // The typed value shows as a bitmap in the cell's image, while the model keeps the digit.
        assertTrue(image(game, position).getDrawable() instanceof BitmapDrawable);
        assertEquals(answer(game, position), game.sudoku.lineariseTable()[position]);
        // Key 0 clears a shape cell as well.
        type(game, keyboard, position, 0);
        assertTrue(game.sudoku.isCellEmpty(position));

        solve(game, keyboard);
        assertEquals(context.getString(R.string.dialog_win_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aQuitGameIsSavedAndOfferedAgain() throws Exception {
        // The third level gives a 9x9 grid.
        SudokuActivity game = (SudokuActivity) chooseGame(R.id.first_choice, R.id.third_choice);
        assertEquals(9, game.sudoku.squareSize);
        int position = firstEmpty(game);
        // 5 is typed whether right or wrong; the saved game must keep it as typed.
        type(game, R.id.custom_sudoku_keyboard, position, 5);
        String grid = game.sudoku.toString();

        game.onBackPressed();
        // Back asks to quit; yes there then asks whether to save.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_save_game_title), ((TextView) save.findViewById(R.id.title)).getText().toString());
        save.findViewById(R.id.yes_button).performClick();
        // After saving, the app goes back to the splash.
        assertTrue(next(game) instanceof SplashActivity);

        // The same mode and level now lead to SavedOrNewActivity, whose first button is labelled
        // as the saved sudoku and resumes it.
        Activity savedOrNew = chooseGame(R.id.first_choice, R.id.third_choice);
        assertTrue(savedOrNew instanceof SavedOrNewActivity);
        assertEquals(context.getString(R.string.sudoku_saved), ((TextView) savedOrNew.findViewById(R.id.first_choice)).getText().toString());
        savedOrNew.findViewById(R.id.first_choice).performClick();
        SudokuActivity resumed = (SudokuActivity) next(savedOrNew);
        // The resumed grid matches the one left, the typed 5 included.
        assertEquals(grid, resumed.sudoku.toString());
        assertEquals("5", cell(resumed, position).getText().toString());
    }

    @Test
    public void aGameOfTheWinListOpensItsStorePage() throws Exception {
        SudokuActivity game = (SudokuActivity) chooseGame(R.id.first_choice, R.id.first_choice);
        solve(game, R.id.custom_sudoku_keyboard);
        GridView ads = ShadowDialog.getLatestDialog().findViewById(R.id.ads_list);
        // The first item's view is built straight from the adapter and clicked; performClick runs
        // that view's own click listener, not the grid's item-click callback.
        ads.getAdapter().getView(0, null, ads).performClick();

        Intent store = shadowOf(game).getNextStartedActivity();
        // A view Intent whose data is that game's store link.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        String first = context.getResources().getStringArray(R.array.games_ads_array)[0];
        // The link is the string resource named playstore_link_ followed by the first entry of
        // games_ads_array, looked up by name.
        assertEquals(context.getString(context.getResources().getIdentifier("playstore_link_" + first, "string", context.getPackageName())),
                store.getDataString());
    }
}
