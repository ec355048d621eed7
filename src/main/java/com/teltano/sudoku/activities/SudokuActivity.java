/*
 * Runs one sudoku game screen. onCreate either generates a puzzle from the current level or
 * rebuilds the saved one from its "#"-separated string, then deletes that save, sizes the grid
 * from the static cell size and attaches the custom keyboard. The cell input methods share
 * modifiedValue: beforeDigitModified must record the old digit before onDigitEntered compares
 * against it, writes or removes the digit in the model and checks for a win. Quitting goes through
 * two nested dialogs that may write the save back. Winning opens a non-cancelable dialog with the
 * elapsed time, confetti and a sound.
 */
package com.teltano.sudoku.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltano.sudoku.R;
import com.teltano.sudoku.adapters.AdsAdapter;
import com.teltano.sudoku.adapters.SudokuAdapter;
import com.teltano.sudoku.dialogs.DialogManager;
import com.teltano.sudoku.dialogs.DialogType;
import com.teltano.sudoku.dialogs.SudokuDialog;
import com.teltano.sudoku.models.Game;
import com.teltano.sudoku.models.Sudoku;
import com.teltano.sudoku.models.SudokuProvider;
import com.teltano.sudoku.utils.MySharedPreferences;
import com.teltano.sudoku.utils.Score;
import com.brimevel.tools.CustomKeyboard;
import com.brimevel.tools.ImageLoader;
import com.brimevel.tools.Tools;
import com.github.jinatonic.confetti.CommonConfetti;

public class SudokuActivity extends Activity {

    private static final String TAG = "SudokuActivity";

    private GridView gridView;
    public SudokuAdapter sudokuAdapter;

    protected Sudoku sudoku;
    long previousGameTime;
    private Chronometer chrono;

    private Context context = this;

    private MediaPlayer good_cell_sound;
    private MediaPlayer bad_cell_sound;
    private MediaPlayer win_final_sound;

    boolean gameSavedByUser;
    private boolean isGameOver;

    private MySharedPreferences preferences;

    /**
     * Position of the most recent digit that actually changed the model; only onDigitEntered sets
     * it.
     */
    public int lastDigitEnteredPosition;
    CustomKeyboard customKeyboard;
    /**
     * Digit the cell held before the current edit, or editTextEmpty when it was empty; it decides
     * whether an edit changes the model.
     */
    int modifiedValue;
    /**
     * Pixel side of one cell. It is static, so a squareSize outside 2 to 4 keeps whatever value an
     * earlier instance left, or 0.
     */
    private static int UI_SQUARE_SIZE;

    int wrongDigitColor;
    int correctDigitColor;
    int beginDigitColor;
    int backgroundDifferenciationColor;
    public static int lastSudokuType;
    /**
     * Sentinel passed to beforeDigitModified for a cell with no digit; real digits are never
     * negative.
     */
    public static int editTextEmpty = -1;

    protected Score gameScore;
    private Activity activity;
    protected ImageLoader imageLoader;

    private DialogManager dialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_sudoku_activity);
        activity = this;
        gameScore = new Score();
        imageLoader = new ImageLoader(SudokuActivity.this, null);
        dialogManager = new DialogManager(this, activity);

        // onWin sets this parameter to "new", so a restart after a win always builds a fresh
        // puzzle rather than restoring a save.
        boolean isNewGame = Game.currentGame.allPurposeDynamicStringParam.equals("new");
        // Level 1 uses squareSize 2, which goes with the four-digit keyboard chosen in
        // setRightKeyboard; every other level uses 3.
        int squareSize = Game.level == 1 ? 2 : 3;
        int nbEmptyBoxes = Game.level;
        // Empty boxes come from the level number, plus two when the difficulty resource is true:
        // level 3 on difficult passes 5 to generate.
        if (Tools.isResourceTrue(this, R.string.sudoku_difficult)) nbEmptyBoxes += 2;

        chrono = new Chronometer(this);
        preferences = new MySharedPreferences(getApplicationContext());

        win_final_sound = MediaPlayer.create(getApplicationContext(), R.raw.sound_win_final);
        good_cell_sound = MediaPlayer.create(getApplicationContext(), R.raw.sound_correct);
        bad_cell_sound = MediaPlayer.create(getApplicationContext(), R.raw.sound_wrong);
        gameSavedByUser = false;
        isGameOver = false;

        wrongDigitColor = ContextCompat.getColor(context, R.color.red);
        correctDigitColor = ContextCompat.getColor(context, R.color.sudoku_correct_digit);
        beginDigitColor = ContextCompat.getColor(context, R.color.sudoku_digit_background);
        backgroundDifferenciationColor = ContextCompat.getColor(context, R.color.sudoku_background_extra_light);

        SudokuProvider provider = new SudokuProvider();
        if (isNewGame || !(preferences.hasPreviousGameInstance(Game.gameMode, Game.level))) {
            sudoku = provider.generate(squareSize, nbEmptyBoxes);
        } else {
            String previousGame = preferences.getPreviousGameInstance(Game.gameMode, Game.level);
            // The save string is "<current table>#<base table>", matching gameDescriptionToSave;
            // index 0 holds the player's grid and index 1 the givens.
            String[] sudokuStrings = previousGame.split("#");

            sudoku = new Sudoku(sudokuStrings[0], sudokuStrings[1]);
        }

        previousGameTime = 0;
        // The stored game is used up once loaded. Only choosing to save in quit writes it back, so
        // leaving any other way loses the restored progress.
        removeSavedGame();
        // This must run before initializeGridView, which reads UI_SQUARE_SIZE to size the grid.
        setParametersByLevel(squareSize);
        initializeGridView();
        initQuitButton();
        initialize();
        customKeyboard = setRightKeyboard(squareSize);
        customKeyboard.showCustomKeyboard(findViewById(android.R.id.content));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three players were created in onCreate and are freed here so their audio resources
        // are not held after the screen closes.
        win_final_sound.release();
        good_cell_sound.release();
        bad_cell_sound.release();
    }

    //region Initializations

    // Tout initiliser dans cette méthode
    protected void initialize() {
        gameScore.setType(1);
        gameScore.setScore4(0);
    }


    public CustomKeyboard setRightKeyboard(int squareSize) {
        KeyboardView keyboardView = findViewById(R.id.custom_sudoku_keyboard);
        CustomKeyboard keyboard;

        if (squareSize == 2) keyboard = new CustomKeyboard(this, keyboardView, R.xml.numeric_sudoku_four_digits);
        else keyboard = new CustomKeyboard(this, keyboardView, R.xml.numeric_sudoku);

        return keyboard;
    }

    private void initQuitButton() {
        ImageView quitButton = findViewById(R.id.quit_button);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    protected void quit() {
        // The first dialog confirms leaving, and declining it keeps the game running. Confirming
        // opens the save dialog, where both answers finish and return to the splash screen, but
        // only validation stores the game.
        new SudokuDialog(SudokuActivity.this.context, DialogType.DIALOG_QUIT_PARTY){

            @Override
            public void onValidate(){
                new SudokuDialog(SudokuActivity.this.context, DialogType.DIALOG_SAVE_GAME){

                    @Override
                    public void onValidate(){
                        finish();
                        SudokuActivity.this.context.startActivity(new Intent(SudokuActivity.this.context, SplashActivity.class));
                        saveCurrentGame();
                    }

                    @Override
                    public void onUnvalidate(){
                        finish();
                        SudokuActivity.this.context.startActivity(new Intent(SudokuActivity.this.context, SplashActivity.class));
                    }
                }.build();
            }

            @Override
            public void onUnvalidate(){
            }
        }.build();
    }

    public void saveCurrentGame(){
        // Elapsed play time since the chronometer's base; it is computed only for the log line
        // below.
        long timeToSave = SystemClock.elapsedRealtime() - chrono.getBase() + getPreviousGameTime();

        // Keyed by mode and level, so each mode/level pair keeps at most one saved game.
        preferences.saveGameCurrentGameInstance(Game.gameMode, Game.level, gameDescriptionToSave());

        Log.d("Time", Long.toString(timeToSave));
        Log.d(TAG, "Current game saved ! Mode : " + Game.gameMode + ", level : " + Game.level);
    }

    private long getPreviousGameTime(){
        return 0;
    }

    public void removeSavedGame(){
        preferences.resetGameCurrentGameInstance(Game.gameMode, Game.level);
        Log.d(TAG, "Current game saved reset ! Mode : " + Game.gameMode + ", level : " + Game.level);
    }

    protected String gameDescriptionToSave(){
        // Neither table string may contain "#", because onCreate splits the save on that
        // character.
        return sudoku.toString() + "#" + sudoku.baseTable;
    }

    //endregion

    //region GridView

    public void initializeGridView(){
        gridView = findViewById(R.id.sudoku_gridview);

        // The 5 dp gap is converted to pixels. Three gaps are added because
        // setCustomGriditemParams shifts cells by up to three margins. Example: density 2, cell
        // 100 px, squareSize 9 gives 900 + 30 = 930 px on each side.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        int allMargins = margin * 3;
        int gridLength = (sudoku.squareSize * UI_SQUARE_SIZE) + allMargins;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gridLength, gridLength);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        // This left offset is 30 raw pixels, not scaled by density like the margin above.
        layoutParams.setMargins(30, 0, 0, 0);

        gridView.setLayoutParams(layoutParams);
        gridView.setColumnWidth(UI_SQUARE_SIZE);
        gridView.setNumColumns(sudoku.squareSize);
        // Negative spacing overlaps neighbouring cells by one pixel so their borders merge into a
        // single line.
        gridView.setHorizontalSpacing(-1);
        gridView.setVerticalSpacing(-1);

        sudokuAdapter = new SudokuAdapter(this, sudoku);
        gridView.setAdapter(sudokuAdapter);

        gridView.setBackground(ContextCompat.getDrawable(context,R.drawable.sudoku_puzzle_background));
    }


    public void setParametersByLevel(int squareSize){
        switch(squareSize){
            case 2:
                UI_SQUARE_SIZE = (int) getResources().getDimension(R.dimen.sudoku_square_size_large);
                break;
            case 3:
                UI_SQUARE_SIZE = (int) getResources().getDimension(R.dimen.sudoku_square_size_medium);
                break;
            case 4:
                UI_SQUARE_SIZE = (int) getResources().getDimension(R.dimen.sudoku_square_size_small);
                break;
        }
    }


    /**
     * Each cell is shifted one margin, plus one more for each sub-square boundary it lies past.
     * With squareSize 9 and subSquareSize 3, position 40 (row 4, column 4) moves 2 margins on each
     * axis, and position 80 moves 3. This opens visible gaps between blocks. Only two boundaries
     * are checked, so larger grids still stop at three margins.
     */
    public void setCustomGriditemParams(View v, int position){
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        v.setLayoutParams(new AbsListView.LayoutParams(UI_SQUARE_SIZE, UI_SQUARE_SIZE));
        v.setTranslationX(margin);
        v.setTranslationY(margin);

        if((position % sudoku.squareSize) >= sudoku.subSquareSize) v.setTranslationX(margin * 2);
        if((position % sudoku.squareSize) >= sudoku.subSquareSize * 2) v.setTranslationX(margin * 3);

        if((position / sudoku.squareSize) >= sudoku.subSquareSize) v.setTranslationY(margin * 2);
        if((position / sudoku.squareSize) >= sudoku.subSquareSize * 2) v.setTranslationY(margin * 3);
    }

    //endregion

    //region Users inputs

    public void associateKeyboard(EditText editText){
        customKeyboard.registerEditText(editText);
    }


    /**
     * Non-empty text is written to the model only when it differs from modifiedValue, so
     * re-entering the same digit changes nothing. Empty text is passed to
     * onDigitEnteredOnEmptyCell. The win check runs after both paths; isGameOver stops a second
     * win dialog once the grid is full and solved.
     */
    public void onDigitEntered(Editable text, int position, EditText editTextWidget){
        Log.d(TAG, "" + text);

        if(text.length() > 0){
            int nb = Integer.parseInt(text.toString());

            if(modifiedValue != nb){
                sudoku.addDigitTable(position, nb);
                lastDigitEnteredPosition = position;
                sudokuAdapter.notifyDataSetChanged();
            }
        }

        else onDigitEnteredOnEmptyCell(position, editTextWidget);

        if(sudoku.numberOf(0) == 0 && sudoku.isSolved() && (!isGameOver)){
            onWin();
        }
    }


    /**
     * Focus is removed from the grid so no further input reaches the finished board.
     */
    private void onWin(){
        isGameOver = true;
        gridView.setFocusable(false);
        Game.currentGame.allPurposeDynamicStringParam = "new";

        // On validation, players without expired trial access get a restart dialog, which
        // relaunches this activity with the same intent or goes to the splash screen. Otherwise
        // the screen closes and InstructionsActivity opens with the buyscreen flag.
        final SudokuDialog winDialog = new SudokuDialog(context, DialogType.DIALOG_WIN){
            @Override
            public void onValidate() {
                if(!InstructionsActivity.billingManager.hasExpiresTrialGamesAccess()){
                    new SudokuDialog(SudokuActivity.this.context, DialogType.DIALOG_RESTART){
                        @Override
                        public void onValidate(){
                            startActivity(getIntent());
                            finish();
                        }

                        @Override
                        public void onUnvalidate() {
                            finish();
                            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                        }
                    }.build();
                }
                else{
                    finish();
                    Intent intent = new Intent(getApplicationContext(), InstructionsActivity.class);
                    intent.putExtra("buyscreen", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onUnvalidate(){
            }
        };
        // Not cancelable, so the dialog can only be closed through its buttons.
        winDialog.setCancelable(false);

        TextView scoreTextView = winDialog.findViewById(R.id.score);
        scoreTextView.setText(getString(R.string.dialog_win_score, getTime()));
        GridView adsGridView = winDialog.findViewById(R.id.ads_list);
        String[] adsName = getResources().getStringArray(R.array.games_ads_array);
        final AdsAdapter adsAdapter = new AdsAdapter(this, adsName);
        adsGridView.setAdapter(adsAdapter);

        winDialog.build();

        // The No button is wired after build and closes both the dialog and the game, then returns
        // to the splash screen.
        winDialog.getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winDialog.dismiss();
                finish();
                context.startActivity(new Intent(context, SplashActivity.class));
            }
        });

        int colors[] = new int[] {
                Color.parseColor("#E35D42"),
                Color.parseColor("#DCD121"),
                Color.parseColor("#82B3FF"),
                Color.parseColor("#8D5DA9"),
                Color.parseColor("#81DF87")
        };

        RelativeLayout confettiContainer = findViewById(R.id.root_sudoku);
        // Confetti rains without end over the game root; the second call below adds it over the
        // dialog's own layout as well.
        CommonConfetti.rainingConfetti(confettiContainer, colors)
                .infinite();

        ViewGroup viewGroup = winDialog.findViewById(R.id.game_dialog);
        if(viewGroup != null){
            makeConfettiRain(viewGroup);
        }

        win_final_sound.start();
        preferences.incrementGamePlayedCount();
    }

    /**
     * Measured from the chronometer's base, which is set when it is created in onCreate and never
     * reset, then formatted by the app's time helper.
     */
    public String getTime() {
        long timeInMilliSeconds = SystemClock.elapsedRealtime() - chrono.getBase();
        return com.teltano.sudoku.utils.Tools.timeToString(timeInMilliSeconds);
    }

    protected void makeConfettiRain(final ViewGroup viewGroup){
        if(viewGroup != null){
            // Confetti starts only after the dialog view has been laid out. The listener removes
            // itself first, so the effect starts only once even though layout passes repeat.
            viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int colors[] = new int[] {
                            Color.parseColor("#E35D42"),
                            Color.parseColor("#DCD121"),
                            Color.parseColor("#82B3FF"),
                            Color.parseColor("#8D5DA9"),
                            Color.parseColor("#81DF87")
                    };

                    CommonConfetti.rainingConfetti(viewGroup, colors)
                            .infinite();

                }
            });
        }
    }

    /**
     * If the cell held a digit before the edit, the digit is removed from the model and the grid
     * refreshed. If the cell was already empty, only its text colour is reset.
     */
    public void onDigitEnteredOnEmptyCell(int position, EditText editText){
        if(modifiedValue != editTextEmpty) {
            sudoku.removeDigitTable(position);
            sudokuAdapter.notifyDataSetChanged();
        }
        else{
            editText.setTextColor(correctDigitColor);
        }
    }

    //endregion

    //region Cells

    public void beforeDigitModified(int previousDigit){
        // Must be called before each edit, since onDigitEntered and onDigitEnteredOnEmptyCell
        // compare against this value.
        modifiedValue = previousDigit;
    }


    /**
     * The flat position is split into row and column: with squareSize 9, position 23 gives row 2
     * and column 5. Digit 0 clears the cell. Otherwise the model's validity check for that row and
     * column picks the colour and sound. Empty text is ignored.
     */
    public void updateCells(final EditText editText, int position, ImageView imageView){
        if(!editText.getText().toString().equals("")){
            int i = position / sudoku.squareSize;
            int j = position % sudoku.squareSize;
            int digit = Integer.parseInt(editText.getText().toString());

            // digit == 0 means removing the content of the cell
            if(digit == 0) digitDeleted(position, imageView, editText);

            else if(sudoku.isValid(i, j)) {
                correctOrWrongDigitEntered(position, digit, imageView, editText, true);
                good_cell_sound.start();
            }

            else {
                correctOrWrongDigitEntered(position, digit, imageView, editText, false);
                bad_cell_sound.start();
            }
        }
    }


    public void printCell(ImageView imageView, EditText editTextWidget, int position, int digit){
        // A non-'0' character in the base table marks a given cell. It becomes unfocusable and
        // gets a tinted background, while any other cell stays editable. Digit 0 shows as empty
        // text in both cases.
        char key = sudoku.baseTable.charAt(position);
        if(key != '0'){
            editTextWidget.setFocusable(false);

            if(digit != 0)editTextWidget.setText(String.valueOf(digit));
            else editTextWidget.setText("");

            editTextWidget.getBackground().setColorFilter(beginDigitColor, PorterDuff.Mode.MULTIPLY);
        }
        else{
            if(digit != 0)editTextWidget.setText(String.valueOf(digit));
            else editTextWidget.setText("");
        }
    }


    public void blink(EditText editText, boolean correct){

    }


    public void correctOrWrongDigitEntered(int position, int digitEntered, ImageView imageView, EditText editText, boolean found){
        int color;
        if(found) color = correctDigitColor;
        else color = wrongDigitColor;

        // Only the text colour signals the result; the position, digit and image arguments are not
        // used here.
        editText.setTextColor(color);
    }


    public void digitDeleted(int position, ImageView imageView, EditText editText){
        // Only the widget text is cleared; the model is not touched in this method.
        editText.setText("");
    }

    //endregion
}
