/*
 * Callback for leaving visit mode, either by quitting the app or by returning to the menu.
 */
package com.brimevel.platform;

public interface VisitModeInterface {
    void onVisitModeQuitApp();
    void onVisitModeBackToMenu();
}
