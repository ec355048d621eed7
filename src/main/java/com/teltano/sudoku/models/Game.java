/*
 * Describes a game of the app, the order of activities it moves through and the resource ids its
 * screens use, and moves the user between those activities. Every constructor ends by registering
 * the Game by number and name in GameParameters' tables, and the static SUDOKU instance also
 * becomes currentGame when the class loads. The static navigation methods read currentGame, find
 * the running activity's position in its navClasses, let the GameHelperInterface set by
 * setSequenceManager redirect a forward step, then start the target and finish the current
 * activity.
 */
package com.teltano.sudoku.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltano.sudoku.R;
import com.teltano.sudoku.activities.ChooseSudokuGameActivity;
import com.teltano.sudoku.activities.InstructionsActivity;
import com.teltano.sudoku.activities.LevelActivity;
import com.teltano.sudoku.activities.SavedOrNewActivity;
import com.teltano.sudoku.activities.SplashActivity;
import com.teltano.sudoku.activities.SudokuActivity;
import com.teltano.sudoku.utils.NavigationClass;
import com.teltano.sudoku.utils.ScreenSize;

public class Game {
    public static Game currentGame;
    public static final String SHAPE_GAME_MODE = "shape";
    public static final String DIGIT_GAME_MODE = "digit";
    /**
     * Builds the Sudoku game and assigns it to currentGame in the same expression; each array
     * follows the constructor's slot order, starting with the six activity classes in navigation
     * order.
     */
    public static Game SUDOKU = currentGame = new Game(false, "SUDOKU", GameParameters.GAME_NUMBER_SUDOKU ,
            new Object[]{SplashActivity.class, InstructionsActivity.class, ChooseSudokuGameActivity.class, LevelActivity.class, SavedOrNewActivity.class, SudokuActivity.class},
            new int[]{R.drawable.background_button_sudoku, R.drawable.background_button_quit_sudoku, R.drawable.background_button_sudoku, R.color.sudoku_background_light, R.color.sudoku_background, R.drawable.background_dialog_sudoku},
            new Object[]{R.drawable.sudoku_splashscreen,ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_sudoku,ScreenSize.levelButtonsMarginModels[2],ScreenSize.levelTitleMarginModels[0],0,R.string.title_game_sudoku,R.string.description_game_sudoku},
            new Object[]{R.array.sudoku_instructions, R.array.sudoku_instructions_images,ScreenSize.instructionMarginTop1},
            0);

    public final boolean needsConnection;
    public String mnemonic;
    public int gameNumber;
    public NavigationClass[] navClasses;

    public final int buttonDrawableId;
    public int buttonQuitDrawableId;
    public int buttonBackgroundId;
    public int colorGameBackgroundLightId;
    public int colorGameBackgroundId;
    public int dialogBackgroundId;
    /**
     * Free-form string that GameHelper compares with "saved" and sets to "new".
     */
    public String allPurposeDynamicStringParam;

    public final int splashImageId;
    public int[] splashTitleMargin;
    public int splashTitleColorId;

    public final int levelBackgroundImageId;
    public int[] levelButtonsMargin;
    public final int[] levelTitleMargin;
    public final int levelTitleColorId;
    public final int levelTitleTextId;
    public int descriptionId;

    public final int arrayInstructionId;
    public final int arrayInstructionImagesId;
    public final int[] instructionMarginTop;

    public int introSoundId;

    public int allPurposeParameter;
    /**
     * Static, so shared by every Game; GameHelper reads level and gameMode to look up a saved
     * game.
     */
    public static int level;
    public int dialogQuitMessage;
    public static String gameMode;

    /**
     * Static redirect hook used by getNextActivity; it must be set with setSequenceManager before
     * any forward step, or that call fails on null.
     */
    protected static GameHelperInterface gameHelper;

    protected Game(boolean needsConnection, String mnemonic, int gameNumber, Object[] navClasses,
                   int[] colors, Object[] splashScreen, Object[] levelScreen, Object[] instructionsScreen, int allPurposeParameter) {
        this.needsConnection = needsConnection;
        this.mnemonic = mnemonic;
        this.gameNumber = gameNumber;
        // The raw Object[] definitions are turned into NavigationClass entries, whose
        // activityClass the navigation methods compare with the running activity's class.
        this.navClasses = NavigationClass.build(navClasses);

        // colors slots: 0 button, 1 quit button, 2 button background, 3 light and 4 normal game
        // background, 5 dialog background; a null array leaves all six ids at 0.
        if(colors != null) {
            buttonDrawableId = colors[0];
            buttonQuitDrawableId = colors[1];
            buttonBackgroundId = colors[2];
            colorGameBackgroundLightId = colors[3];
            colorGameBackgroundId = colors[4];
            dialogBackgroundId = colors[5];
        } else {
            buttonDrawableId = 0;
            buttonQuitDrawableId = 0;
            buttonBackgroundId = 0;
            colorGameBackgroundLightId = 0;
            colorGameBackgroundId = 0;
            dialogBackgroundId = 0;
        }

        if(splashScreen != null) {
            // Each screen array is positional, and its entries must be Integer or int[] exactly as
            // cast here, or a ClassCastException aborts construction.
            splashImageId = (Integer) splashScreen[0];
            splashTitleMargin = (int[]) splashScreen[1];
        } else {
            splashImageId = 0;
            splashTitleMargin = null;
        }

        if(levelScreen != null) {
            levelBackgroundImageId = (Integer) levelScreen[0];
            levelButtonsMargin = (int[]) levelScreen[1];
            levelTitleMargin = (int[]) levelScreen[2];
            levelTitleColorId = (Integer) levelScreen[3];
            levelTitleTextId = (Integer) levelScreen[4];
            // descriptionId is only set when levelScreen is given; otherwise it keeps the field
            // default 0.
            descriptionId = (Integer) levelScreen[5];
        } else {
            levelBackgroundImageId = 0;
            levelButtonsMargin = null;
            levelTitleMargin = null;
            levelTitleColorId = 0;
            levelTitleTextId = 0;
        }

        if(instructionsScreen != null) {
            arrayInstructionId = (Integer) instructionsScreen[0];
            arrayInstructionImagesId = (Integer) instructionsScreen[1];
            instructionMarginTop = (int[]) instructionsScreen[2];
        } else {
            arrayInstructionId = 0;
            arrayInstructionImagesId = 0;
            instructionMarginTop = null;
        }

        introSoundId = 0;
        this.allPurposeParameter = allPurposeParameter;
        // Default quit message; the ten-argument constructor overwrites it after this constructor
        // returns.
        this.dialogQuitMessage = R.string.dialog_quit_message;

        // Registration comes last, once gameNumber and mnemonic are set; a later Game with the
        // same number or name replaces the earlier table entry.
        addToAllGames(this);
    }

    protected Game(boolean needsConnection, String mnemonic, int gameNumber, Object[] navClasses,
                   int[] colors, Object[] splashScreen, Object[] levelScreen, Object[] instructionsScreen, int dialogQuitMessage, int allPurposeParameter) {
        this(needsConnection, mnemonic, gameNumber, navClasses, colors, splashScreen, levelScreen, instructionsScreen, allPurposeParameter);
        this.dialogQuitMessage = dialogQuitMessage;
    }

    protected Game(String mnemonic, int gameNumber) {
        // Minimal game without screens: every resource id is 0 and every margin array is null.
        this(false, mnemonic, gameNumber, null, null,
                null, null, null, 0);
    }

    private static void addToAllGames(Game game) {
        GameParameters.allGames.put(game.gameNumber, game.mnemonic);
        GameParameters.allGamesByName.put(game.mnemonic, game);
    }

    @Override
    public String toString() {
        return mnemonic;
    }

    public void setSplashTitleMargin(int marginModelIndex) {
        // An index outside the ScreenSize model table is ignored and the current margin kept, so
        // -1 or an index equal to the table length changes nothing.
        if(marginModelIndex>=0 && marginModelIndex<ScreenSize.splashTitleMarginModels.length)
            this.splashTitleMargin = ScreenSize.splashTitleMarginModels[marginModelIndex];
    }

    public void setLevelButtonsMargin(int marginModelIndex) {
        if(marginModelIndex>=0 && marginModelIndex<ScreenSize.levelButtonsMarginModels.length)
            this.levelButtonsMargin = ScreenSize.levelButtonsMarginModels[marginModelIndex];
    }

    public void setSplashTitleColor(String colorString, Context context) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no color resource has that name, so an unknown name sets
        // splashTitleColorId to 0.
        this.splashTitleColorId = context.getResources().getIdentifier(colorString, "color", packageName);
    }

    public void setAllPurposeParameter(int allPurposeParameter) {
        this.allPurposeParameter = allPurposeParameter;
    }

    // LOOKUP METHODS

    public static Game getGameByName(String name) {
        return GameParameters.allGamesByName.get(name);
    }

    public static String getGameNameByNumber(int gameNumber) {
        // Returns the mnemonic stored for the number, or null for an unregistered number.
        if (GameParameters.allGames.get(gameNumber)!=null)
            return GameParameters.allGames.get(gameNumber).toString();
        else
            return null;
    }

    // SETTERS

    public void setNumberAndMnemonic(int newGameNumber, String newMnemonic) {
        // Only the fields change; the GameParameters tables still hold this game under its old
        // number and name.
        this.gameNumber = newGameNumber;
        this.mnemonic = newMnemonic;
    }

    public void setNavigationClasses(Object[] navClassDef) {
        this.navClasses = NavigationClass.build(navClassDef);
    }

    // Behaviour for activities switch
    public static void setSequenceManager(GameHelperInterface gameHelper) {
        Game.gameHelper = gameHelper;
    }

    public Class getFirstActivity() throws ClassNotFoundException {
        // The first navClasses entry is where the game's flow starts.
        return NavigationClass.getAtIndex(navClasses, 0);
    }

    public Class getNextActivity(Class currentActivityClass) throws ClassNotFoundException {
        Class result = null;

        // Get the next activity (if current one is not last)
        for (int i=0; i<navClasses.length-1; i++) {
            // The loop stops one short of the end, so the last activity, or one not in the list,
            // yields null; with six entries, a match at index 3 returns entry 4 as adjusted by
            // gameHelper.
            if (navClasses[i].activityClass == currentActivityClass) {
                result = NavigationClass.getAtIndex(navClasses, i+1);
                return gameHelper.changeStandardActivitySequence(result);
            }
        }

        return result;
    }

    public static void goToNextActivity(Activity currentActivity) {
        goToNextActivityWithZoomAnimationAndData(currentActivity, false, null, 0);
    }

    public static void goToNextActivityWithZoomAnimation(Activity currentActivity, boolean zoomAnim) {
        goToNextActivityWithZoomAnimationAndData(currentActivity, zoomAnim, null, 0);
    }

    /**
     * A non-null paramString is the extra key under which paramInt is sent; with a null key no
     * extra is added.
     */
    public static void goToNextActivityWithZoomAnimationAndData(Activity currentActivity, boolean zoomAnim, String paramString, int paramInt) {

        try
        {
            Log.d("Game", "currentGame : " + Game.currentGame.toString());
            Log.d("Game", "currentActivity : " + currentActivity.toString());

            Class nextActivityClass = Game.currentGame.getNextActivity(currentActivity.getClass());
            // With no next activity nothing happens and the current activity stays open.
            if(nextActivityClass!=null) {
                Intent nextActivityIntent = new Intent(currentActivity, nextActivityClass);
                if(paramString != null) {
                    nextActivityIntent.putExtra(paramString, paramInt);
                }
                currentActivity.startActivity(nextActivityIntent);
                // The transition override follows startActivity and finish, which is when Android
                // applies it to this switch.
                currentActivity.finish();
                if(zoomAnim) {
                    currentActivity.overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
                } else {
                    currentActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // A failure resolving the class is only logged, leaving the user on the current
            // screen.
            e.printStackTrace();
        }
    }

    public Class getPreviousActivity(Class currentActivityClass) throws ClassNotFoundException
    {
        Class result = null;

        // Get the previous activity (if current one is not first)
        for (int i=1; i<navClasses.length; i++) {
            // Starts at index 1, so the first activity has no previous one and yields null; unlike
            // forward steps, no gameHelper redirect is applied.
            if (navClasses[i].activityClass == currentActivityClass) {
                result = NavigationClass.getAtIndex(navClasses, i-1);
                break;
            }
        }

        return result;
    }

    public static void goToPreviousActivity(Activity currentActivity) {
        try
        {
            // Backward steps fade and pass no extras.
            Class previousActivityClass = Game.currentGame.getPreviousActivity(currentActivity.getClass());
            if(previousActivityClass != null) {
                Intent previousActivityIntent = new Intent(currentActivity, previousActivityClass);
                currentActivity.startActivity(previousActivityIntent);
                currentActivity.finish();
                currentActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
