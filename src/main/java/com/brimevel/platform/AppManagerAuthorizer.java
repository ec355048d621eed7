/*
 * Grants every request: both checks return true whatever id is given.
 */
package com.brimevel.platform;

public class AppManagerAuthorizer implements AppManagerSpecializationInterface {
    @Override
    public boolean authorizePlayGame(String idGame) {
        return true;
    }
    @Override
    public boolean authorizeSynchro(String idInstitution) {
        return true;
    }
}
