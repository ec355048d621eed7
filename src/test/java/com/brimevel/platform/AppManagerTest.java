/*
 * Checks the AppManager singleton: the identity it reads from resources, how subscription,
 * freemium, mode and an authorizer decide play and synchro rights, the upgrade of preferences
 * written in an older layout, and version tracking. Each test starts from freshAppManager, which
 * drops the static singleton by reflection and rewrites the default preferences before creating a
 * new manager, so results do not depend on an earlier test. The helpers are public so the
 * notification tests can reuse the same reset.
 */
package com.brimevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brimevel.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /** forgets the AppManager, as a new process of the app has none */
    public static void forgetAppManager() throws Exception {
        // The field is private and static, so reflection clears it, and setting it needs no
        // instance; with it null, the next getAppManager(context) builds a new manager.
        Field field = AppManager.class.getDeclaredField("appManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The embedding app's first call, on a device whose serial number was already saved
     * (so no serial number goes to the server). The singleton from an earlier test is dropped first.
     */
    public static AppManager freshAppManager(Context context, String oldAccountJson) throws Exception {
        forgetAppManager();
        // clear drops every preference a previous test left, such as synchro dates, saved versions
        // and subscription state.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear();
        editor.putString("serialNumber", "SN42");
        // Uses the same "account" key that Account stores under, to stand for an account saved in
        // an older layout.
        if (oldAccountJson != null) editor.putString("account", oldAccountJson);
        // commit writes synchronously, so the manager created next reads these values.
        editor.commit();
        return AppManager.getAppManager(context);
    }

    @Test
    public void identityFromResourcesAndAuthorizations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppManager manager = freshAppManager(context, null);
        // The no-argument getter returns the instance that the context call created.
        assertSame(manager, AppManager.getAppManager());
        assertEquals("Sudoku - sudoku|player|phone|fr|freemium|dd/MM/yyyy|dd/MM/yyyy HH:mm|dd/MM HH:mm|SN42|com.teltano.sudoku",
                manager.getAppFullDisplayName() + "|" + manager.getAppUserRole() + "|" + manager.getDeviceFormat()
                        + "|" + manager.getLangAlter() + "|" + manager.getResourcesType() + "|" + manager.getDateFormat()
                        + "|" + manager.getDateTimeFormat() + "|" + manager.getDateTimeWithoutYearFormat()
                        + "|" + manager.getSerialNumber() + "|" + manager.getPackageName());
        assertFalse(manager.needsCode() || manager.skipAccountConnection());

        // no subscription, no freemium: nothing but the first download of the resources
        assertFalse(manager.authorizePlayGame("sudoku", true));
        assertTrue(manager.authorizeSynchro("resources"));
        assertFalse(manager.authorizeSynchro("results"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("synchroResDate", "2024-01-01").commit();
        assertFalse(manager.authorizeSynchro("resources"));

        // A valid subscription opens both games and results synchro, while freemium stays off.
        manager.setIsSubscriptionValid("OK");
        assertTrue(manager.authorizePlayGame("sudoku", true));
        assertTrue(manager.authorizeSynchro("results"));
        assertFalse(manager.isFreemiumActivated());

        // visit mode: games only where the visit is not checked, no synchro
        manager.setMode("visit");
        assertFalse(manager.authorizePlayGame("sudoku", true));
        assertTrue(manager.authorizePlayGame("sudoku", false));
        assertFalse(manager.authorizeSynchro("results"));

        manager.setMode(null);
        manager.setIsSubscriptionValid("KO");
        // Freemium lets games run without a subscription but still refuses results synchro.
        manager.setFreemiumName("free");
        assertTrue(manager.isFreemiumActivated());
        assertTrue(manager.authorizePlayGame("sudoku", true));
        assertFalse(manager.authorizeSynchro("results"));

        // an authorizer, once set, decides
        manager.setMode("visit");
        // With an authorizer set, visit mode no longer blocks either right.
        manager.setAppManagerSpecializer(new AppManagerAuthorizer());
        assertTrue(manager.authorizePlayGame("sudoku", true));
        assertTrue(manager.authorizeSynchro("results"));
    }

    @Test
    public void oldPreferencesUpgraded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An older account JSON that also carried subscriptionState and testMode.
        AppManager manager = freshAppManager(context, "{\"subscriptionState\":\"OK\",\"testMode\":\"Y\","
                + "\"type\":\"particulier\",\"name\":\"Dupont\",\"firstname\":\"Jean\",\"email\":\"jean@home.fr\"}");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The upgrade moves subscriptionState to its own preference, turns testMode Y into visit
        // mode, marks the type particulier as home and records preference version 1.
        assertEquals("OK", sp.getString("subscriptionState", null));
        assertTrue(manager.isSubscriptionValid());
        assertEquals("visit", manager.getMode());
        assertTrue(manager.isHome(sp));
        assertEquals(1, sp.getInt("spVersion", -1));
        // The stored account still gives its four account fields in URL form.
        assertEquals("&institutionType=particulier&name=Dupont&firstname=Jean&email=jean%40home.fr",
                Account.getFromSP(sp).toStringForUrl());
    }

    @Test
    public void newVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppManager manager = freshAppManager(context, null);
        // With no saved version the app counts as new, and getSavedVersion returns an empty
        // string.
        assertTrue(manager.isNewVersion(context));
        assertEquals("", manager.getSavedVersion(context));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(AppManager.KEY_CURRENT_VERSION_NAME, "0.9").commit();
        // A different saved name still counts as new and is returned; once it equals the running
        // version name, isNewVersion is false and getSavedVersion returns null.
        assertTrue(manager.isNewVersion(context));
        assertEquals("0.9", manager.getSavedVersion(context));
        sp.edit().putString(AppManager.KEY_CURRENT_VERSION_NAME, manager.getVersionName()).commit();
        assertFalse(manager.isNewVersion(context));
        assertNull(manager.getSavedVersion(context));
        assertEquals("1.0 (1)", manager.getVersionNameAndCode());
    }
}
