/*
 * Yes-or-no checks on playing a game and synchronizing an institution.
 */
package com.brimevel.platform;

public interface AppManagerSpecializationInterface {
    boolean authorizePlayGame(String idTeltanoGame);
    boolean authorizeSynchro(String idInstitution);
}
