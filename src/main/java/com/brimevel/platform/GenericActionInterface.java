/*
 * Callback contract for an action: a permission check, the action itself, and a string returned
 * when it ends.
 */
package com.brimevel.platform;

public interface GenericActionInterface {
    boolean authorizedAction();
    void doAction();
    String endOfAction();
}
