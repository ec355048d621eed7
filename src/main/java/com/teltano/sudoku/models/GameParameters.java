/*
 * Holds the numbers identifying each game, the tables in which every Game registers itself by
 * number and by name, and a loader that overrides per-game settings from the game_parameters XML
 * resource. adaptGameParameters walks the parser events, remembering the game named by the latest
 * game start tag and the last text read, and applies that text on each closing tag whose name it
 * knows.
 */
package com.teltano.sudoku.models;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.teltano.sudoku.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class GameParameters {
    public final static int GAME_NUMBER_RELIBULLE = 1,
    GAME_NUMBER_PUZZLE = 2,
    GAME_NUMBER_QUIZZLE = 3,
    GAME_NUMBER_COLORMIND = 4,
    GAME_NUMBER_TEXTE = 5,
    GAME_NUMBER_POEME = 6,
    GAME_NUMBER_INTRUS = 7,
    GAME_NUMBER_SON = 8,
    GAME_NUMBER_INSTRUMENT = 9,
    GAME_NUMBER_QUIZZ_MUSICAL = 10,
    GAME_NUMBER_MOOD= 11,
    GAME_NUMBER_PROVERB = 12,
    GAME_NUMBER_BALL = 13,
    GAME_NUMBER_CASCADE = 14,
    GAME_NUMBER_TIMELINE = 15,
    GAME_NUMBER_EROS = 16,
    GAME_NUMBER_MEMORY = 17,
    GAME_NUMBER_TEXT = 19,
    GAME_NUMBER_GEO_LOCAL = 20,
    GAME_NUMBER_COOK = 21,
    GAME_NUMBER_CHESSBOARD = 23,
    GAME_NUMBER_LOST_POEM = 24,
    GAME_NUMBER_SUDOKU = 25,
    GAME_NUMBER_PONG = 26,
    GAME_NUMBER_CALCULUS = 27,
    GAME_NUMBER_SEQUENCE = 28,
    GAME_NUMBER_GEO_LOCAL_EU = 29,
    GAME_NUMBER_GEO_LOCAL_US = 30,
    GAME_NUMBER_COLORFORM = 31,
    GAME_NUMBER_SCROLLANDCATCH = 32,
    GAME_NUMBER_WALKER = 33,
    GAME_NUMBER_LETTERS = 35,
    GAME_NUMBER_SIMILI = 36,
    GAME_NUMBER_FURIOUS = 37,
    GAME_NUMBER_SOCCER = 38,
    GAME_NUMBER_PANURGE = 39;

    public static int visibleGames;
    /**
     * Filled by Game's constructor; Hashtable rejects null keys and values, so a Game with a null
     * mnemonic cannot register.
     */
    public static Hashtable<String, Game> allGamesByName = new Hashtable<>();
    /**
     * Maps game number to mnemonic; Game.getGameNameByNumber reads it.
     */
    public static Hashtable<Integer, String> allGames = new Hashtable<>();

    public static ArrayList<String> visibleGamesList = new ArrayList<>();


    public static void adaptGameParameters(Context context) {
        XmlResourceParser parser = null;
        int eventType;
        String currentGameName = null;
        String currentValueName;
        String currentValue = null;
        Game currentGame = null;

        try {
            parser = context.getResources().getXml(R.xml.game_parameters);
            eventType = parser.getEventType();

            while (eventType != XmlResourceParser.END_DOCUMENT) {
                currentValueName = parser.getName();

                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        if (currentValueName.equalsIgnoreCase("game")) {
                            currentGameName = parser.getAttributeValue(null, "name");
                            // An unknown name gives null, and the settings inside that game
                            // element are skipped until the next game tag.
                            currentGame = Game.getGameByName(currentGameName);
                        }
                        break;

                    case XmlResourceParser.TEXT:
                        // The text is held until the closing tag of its element uses it.
                        currentValue = parser.getText();
                        break;

                    case XmlResourceParser.END_TAG:
                        // The text read inside the closing tag is applied to the current game
                        if (currentGame!=null) {
                            // For example, an element levelButtonsMargin with text 2 inside the
                            // SUDOKU game ends here and calls setLevelButtonsMargin(2); any other
                            // closing tag, including the game tag itself, only clears the value.
                            if (currentValueName.equalsIgnoreCase("splashTitleMargin"))
                                currentGame.setSplashTitleMargin(Integer.parseInt(currentValue));
                            else if (currentValueName.equalsIgnoreCase("levelButtonsMargin"))
                                currentGame.setLevelButtonsMargin(Integer.parseInt(currentValue));
                            else if (currentValueName.equalsIgnoreCase("splashTitleColor"))
                                currentGame.setSplashTitleColor(currentValue, context);
                            else if (currentValueName.equalsIgnoreCase("allPurposeParameter"))
                                currentGame.setAllPurposeParameter(Integer.parseInt(currentValue));
                            currentValue = null;
                        }
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }

        } catch (Exception e) {
            // Any failure, such as a NumberFormatException from non-numeric text, stops the walk;
            // settings applied before it stay in effect.
            e.printStackTrace();
        } finally {
            // Closes the resource parser whether or not parsing succeeded.
            if (parser != null) parser.close();
        }



    }
}
