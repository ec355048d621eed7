/*
 * Holds one user's account fields and moves them between three forms: a JSON object (from the
 * server or from storage), a query-string fragment for server URLs, and a JSON string kept in
 * SharedPreferences under one key. saveInSP writes every field except the password. getFromSP
 * reads that string back through the JSON constructor, so a stored account comes back with a null
 * password and is sent without one. Fields left null are skipped both when stored and when put
 * into a URL.
 */
package com.brimevel.account;

import android.content.SharedPreferences;

import com.brimevel.platform.server.ConnectionConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compte d'un utilisateur : créé par le formulaire d'inscription ou lu dans une réponse du serveur,
 * envoyé au serveur par toStringForUrl et gardé dans les SharedPreferences en JSON, sans son mot de passe
 */
public class Account {
    /**
     * One SharedPreferences key holds the whole account as a JSON string, and getFromSP reads that
     * same key.
     */
    private static final String SP_ACCOUNT = "account";

    /**
     * The same key set serves for reading server JSON and for writing the stored JSON, which is
     * what lets getFromSP rebuild an account from saveInSP's output.
     */
    private static final String KEY_TYPE = ConnectionConstants.SHARED_PREFS_INSTITUTION_TYPE;
    private static final String KEY_NAME = ConnectionConstants.JSON_PARAM_NAME;
    private static final String KEY_FIRSTNAME = ConnectionConstants.JSON_PARAM_FIRSTNAME;
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ESTABLISHMENT = ConnectionConstants.SHARED_PREFS_INSTITUTION;
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CITY = "city";
    private static final String KEY_ZIP = "zipCode";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CODE = ConnectionConstants.SHARED_PREFS_CODE;

    private String type;
    private String name;
    private String firstname;
    private String email;
    private String password;
    private String establishment;
    private String address;
    private String city;
    private String zip;
    private String phone;
    private String code;

    /**
     * Missing keys become null rather than empty strings, so toStringForUrl later leaves those
     * parameters out.
     */
    public Account(JSONObject json) {
        type = json.optString(KEY_TYPE, null);
        name = json.optString(KEY_NAME, null);
        firstname = json.optString(KEY_FIRSTNAME, null);
        email = json.optString(KEY_EMAIL, null);
        password = json.optString(KEY_PASSWORD, null);
        establishment = json.optString(KEY_ESTABLISHMENT, null);
        address = json.optString(KEY_ADDRESS, null);
        city = json.optString(KEY_CITY, null);
        zip = json.optString(KEY_ZIP, null);
        phone = json.optString(KEY_PHONE, null);
        code = json.optString(KEY_CODE, null);
    }

    /**
     * The sign-up form builds accounts with this constructor; code is not a parameter and stays
     * null, so no code parameter is sent for them.
     */
    public Account(String type, String name, String firstname, String email, String password, String establishment,
                   String address, String city, String zip, String phone) {
        this.type = type;
        this.name = name;
        this.firstname = firstname;
        this.email = email;
        this.password = password;
        this.establishment = establishment;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.phone = phone;
    }

    public void saveInSP(SharedPreferences sp) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so absent fields are simply
            // missing from the stored JSON and read back as null.
            json.put(KEY_TYPE, type);
            json.put(KEY_NAME, name);
            json.put(KEY_FIRSTNAME, firstname);
            json.put(KEY_EMAIL, email);
            json.put(KEY_ESTABLISHMENT, establishment);
            json.put(KEY_ADDRESS, address);
            json.put(KEY_CITY, city);
            json.put(KEY_ZIP, zip);
            json.put(KEY_PHONE, phone);
            json.put(KEY_CODE, code);
        } catch (JSONException e) {
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getFromSP right after already sees the new string.
        sp.edit().putString(SP_ACCOUNT, json.toString()).apply();
    }

    /**
     * @return le compte gardé dans les SharedPreferences, null s'il n'y en a pas
     */
    public static Account getFromSP(SharedPreferences sp) {
        String jsonString = sp.getString(SP_ACCOUNT, null);
        // Nothing has been stored yet; a stored string that is not valid JSON also gives null in
        // the catch below.
        if (jsonString == null) return null;
        try {
            return new Account(new JSONObject(jsonString));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return les paramètres du compte pour une url du serveur (valeurs encodées), sans les champs absents
     */
    public String toStringForUrl() throws UnsupportedEncodingException {
        // Each parameter name is used as given before its value, so the separators come from the
        // constants; the tests expect fragments such as "&name=Dupont". A password reaches the URL
        // only for accounts built in memory with one.
        return param(ConnectionConstants.PARAM_INSTITUTION_TYPE, type)
                + param(ConnectionConstants.PARAM_NAME, name)
                + param(ConnectionConstants.PARAM_FIRSTNAME, firstname)
                + param(ConnectionConstants.PARAM_EMAIL, email)
                + param(ConnectionConstants.PARAM_PASSWORD, password)
                + param(ConnectionConstants.PARAM_INSTITUTION_NAME, establishment)
                + param(ConnectionConstants.PARAM_ADDRESS, address)
                + param(ConnectionConstants.PARAM_CITY, city)
                + param(ConnectionConstants.PARAM_ZIP, zip)
                + param(ConnectionConstants.PARAM_PHONE_NUMBER, phone)
                + param(ConnectionConstants.PARAM_CODE, code);
    }

    private static String param(String paramName, String value) throws UnsupportedEncodingException {
        // Only null is skipped: an empty string still gives the name with no value, as in the
        // tests' trailing "&phone=".
        if (value == null) return "";
        // URL encoding turns '@' into %40 and spaces into '+'; for example, "Les Tilleuls" gives
        // "Les+Tilleuls".
        return paramName + URLEncoder.encode(value, ConnectionConstants.UTF8);
    }
}
