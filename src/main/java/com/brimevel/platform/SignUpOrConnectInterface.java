/*
 * Contract between the sign-up or login forms and their host: forms call actions such as
 * createAccount, logIn and attachToInstitution, report validation failures through onError with
 * ErrorCodeInterface codes, and get results through the success callbacks. The professional
 * sign-up form uses createAccount, onError and onCreateAccountSuccess.
 */
package com.brimevel.platform;

import com.brimevel.account.Account;

import org.json.JSONObject;

public interface SignUpOrConnectInterface {
    void createAccount(Account account);
    void onCreateAccountSuccess(int code, JSONObject json);
    void doSignUp(int typeUser);
    void doConnect(int typeUser);
    void doVisit();
    void doSelectTypeForSignUp(boolean isCare);
    void doSelectTypeForConnect();
    void logIn(String email, String password);
    void onError(int codeError);
    void onReturn();
    void onLoginSuccess(JSONObject json);
    void attachToInstitution(String fields, String gps, String codeInstitution, String appVersion);
    void onAttachInstitutionSuccess(int codeInstitution, JSONObject institutionData);
}
