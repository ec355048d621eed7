/*
 * Wraps one private SharedPreferences file holding a saved game string per mode and level, a count
 * of games played, and an institution type whose value "particular" marks a premium player. Writes
 * use apply(), so they reach memory at once and disk later.
 */
package com.teltano.sudoku.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state: a game in progress per mode and level, the games played and the premium flag.
 */
public class MySharedPreferences {
    private static final String PREFERENCES_NAME = "sudoku_preferences";
    private static final String GAME_INSTANCE = "game_instance_";
    private static final String GAMES_PLAYED = "games_played";
    private static final String INSTITUTION_TYPE = "institution_type";
    private static final String PARTICULAR = "particular";

    private final SharedPreferences sharedPreferences;

    public MySharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String gameKey(String gameMode, int level) {
        // Mode "m" at level 2 gives the key "game_instance_m_2", so each mode and level pair keeps
        // its own saved game.
        return GAME_INSTANCE + gameMode + "_" + level;
    }

    public boolean hasPreviousGameInstance(String gameMode, int level) {
        // Checks only that the key is present, not what the saved content is.
        return sharedPreferences.contains(gameKey(gameMode, level));
    }

    public String getPreviousGameInstance(String gameMode, int level) {
        // Null when no game is saved for this mode and level pair.
        return sharedPreferences.getString(gameKey(gameMode, level), null);
    }

    public void saveGameCurrentGameInstance(String gameMode, int level, String game) {
        sharedPreferences.edit().putString(gameKey(gameMode, level), game).apply();
    }

    public void resetGameCurrentGameInstance(String gameMode, int level) {
        // Removing the key makes hasPreviousGameInstance false again.
        sharedPreferences.edit().remove(gameKey(gameMode, level)).apply();
    }

    public void incrementGamePlayedCount() {
        // Reads the count, which defaults to 0, and stores one more, so the first call stores 1.
        sharedPreferences.edit().putInt(GAMES_PLAYED, getSharedPrefsGamesPlayed() + 1).apply();
    }

    public int getSharedPrefsGamesPlayed() {
        return sharedPreferences.getInt(GAMES_PLAYED, 0);
    }

    public void setInstitutionTypeParticular() {
        sharedPreferences.edit().putString(INSTITUTION_TYPE, PARTICULAR).apply();
    }

    public void resetInstitutionTypeParticular() {
        sharedPreferences.edit().remove(INSTITUTION_TYPE).apply();
    }

    public boolean isPremiumPlayer() {
        // Any other stored value, or none, means not premium; the constant comes first in equals,
        // so a missing value gives false rather than an exception.
        return PARTICULAR.equals(sharedPreferences.getString(INSTITUTION_TYPE, null));
    }
}
