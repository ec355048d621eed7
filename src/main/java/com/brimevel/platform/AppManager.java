/*
 * A process-wide singleton that holds the app's identity and settings. On the first
 * getAppManager(context) call it reads them from resources, package info and the default
 * SharedPreferences, after first migrating old preference layouts. It also keeps runtime state
 * that setters change in memory only: mode, subscription validity, language override, freemium
 * name and serial numbers. authorizeSynchro and authorizePlayGame combine subscription, visit mode
 * and freemium rules unless a specializer is installed, in which case the specializer decides
 * alone. As a SaveSerialInterface it stores the saved serial number in preferences.
 */
package com.brimevel.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brimevel.account.Account;
import com.brimevel.tools.Tools;
import com.example.dynseolibrary.R;

import java.util.Locale;

import org.json.JSONObject;

public class AppManager implements SaveSerialInterface {
    private Context context;
    private static final String TAG="AppManager";
    public static final String KEY_CURRENT_VERSION_NAME = "current_version_name";
    /**
     * Compared with the stored "spVersion" in upgradedSharedPreferences; a stored value below it
     * triggers the migration steps.
     */
    private static int SP_VERSION=1; // <- if something has to change in the way VALUES are stored for a given key, otherwise, no need to change

    /**
     * Null until the first getAppManager(context) call.
     */
    private static AppManager appManager=null;

    private AppManagerSpecializationInterface appManagerSpecializer;
    private SharedPreferences sp;
    private String serialNumber;
    private String serialNumberGenerated;
    private String versionName;
    private String packageName;
    private String appName;
    private String appSubName;
    private String appSubTypeName;
    private String appSubDisplayName;
    private String appExtension;
    private String appUserRole;
    private String deviceFormat;
    private String freemiumName;
    private String dateFormat;
    private String dateTimeFormat;
    private String dateTimeFormatWithoutYear;
    private String lang;
    private String langAlter;
    private String mode;
    private String resourcesType;

    /**
     * Stays -1 when the package lookup fails.
     */
    private int versionCode=-1;
    private boolean isSubscriptionValid=false;
    private boolean needsCode;
    private boolean skipAccountConnection;
    /**
     * The class of the context passed at creation; the notification service uses it as the target
     * when a notification is tapped.
     */
    private Class rootClass;

    private AppManager(Context context){
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // An empty name rather than null, so getVersionNameAndCode and the version comparisons
            // still work.
            versionName="";
            Log.e(TAG, e.getMessage());
        }

        appName = context.getResources().getText(R.string.app_name).toString();
        appSubName = context.getResources().getText(R.string.app_sub_name).toString();
        appUserRole = context.getResources().getText(R.string.app_user_role).toString();
        deviceFormat = context.getResources().getText(R.string.device_format).toString();


        // getIdentifier returns 0 when no such resource exists, so each optional string stays
        // null. The R.string values, by contrast, must exist.
        int idSubTypeName=context.getResources().getIdentifier("app_sub_type_name" , "string", context.getPackageName());
        appSubTypeName = null;
        if(idSubTypeName!=0) appSubTypeName = context.getResources().getText(idSubTypeName).toString();

        int idAppExtension=context.getResources().getIdentifier("app_extension" , "string", context.getPackageName());
        appExtension = null;
        if(idAppExtension!=0) appExtension = context.getResources().getText(idAppExtension).toString();

        // Must run before the reads of subscriptionState and mode, since the migration may be what
        // writes them.
        sp = upgradedSharedPreferences(context);
        lang = context.getResources().getText(R.string.lang).toString();
        langAlter = sp.getString("lang_alter", null);
        packageName = context.getPackageName();
        int freemiumResource=context.getResources().getIdentifier("freemium_name" , "string", context.getPackageName());
        freemiumName = null;
        if(freemiumResource!=0) freemiumName = context.getResources().getText(freemiumResource).toString();
        resourcesType = context.getString(R.string.freemium_resources);

        int idSubAppDisplayName=context.getResources().getIdentifier("app_sub_display_name" , "string", context.getPackageName());
        appSubDisplayName = null;
        if(idSubAppDisplayName!=0) appSubDisplayName = context.getResources().getText(idSubAppDisplayName).toString();

        dateTimeFormatWithoutYear=context.getResources().getText(R.string.date_time_format_without_year).toString();
        dateTimeFormat = context.getResources().getText(R.string.date_time_format).toString();
        dateFormat = context.getResources().getText(R.string.date_format).toString();
        // Priority order is the stored generated serial, then the stored serial, then the
        // manufacturer serial from Tools. Tools receives this as the save callback, which is why
        // sp is set earlier. When a generated serial is found, serialNumber stays null and
        // getSerialNumber returns the generated one.
        if(sp.contains("serialNumberGenerated")) serialNumberGenerated = sp.getString("serialNumberGenerated", null);
         else if(sp.contains("serialNumber")) serialNumber=sp.getString("serialNumber", null);
        else serialNumber = Tools.getManufacturerSerialNumber(this);

        setIsSubscriptionValid(sp.getString("subscriptionState", null));
        mode = sp.getString("mode", null);

        needsCode = Tools.isResourceTrue(context, R.string.needsCode);
        skipAccountConnection = Tools.isResourceTrue(context, R.string.skip_account_connection);

        // Assigned last, but authorizeSynchro needs it to read preferences.
        this.context = context;
        rootClass=context.getClass();
        Log.d(TAG, "root class : " + rootClass.getName());
    }

    /**
     * The first call wins, and contexts passed later are ignored.
     */
    public static AppManager getAppManager(Context context){
        if(appManager==null) appManager=new AppManager(context);
        return appManager;
    }

    /**
     * Returns null until the context overload has run once.
     */
    public static AppManager getAppManager(){
        return appManager;
    }

    /**
     * Returns the saved version name only when it differs from the current one. For example, saved
     * "1.2" with current "1.3" gives "1.2", a matching name gives null, and nothing saved gives
     * "".
     */
    public String getSavedVersion(Context context){
        String shared_pref_value = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CURRENT_VERSION_NAME, "");
        return shared_pref_value.equals(versionName) ? null: shared_pref_value;
    }

    /**
     * A missing key reads as "", so a fresh install counts as new unless versionName itself is "".
     */
    public boolean isNewVersion(Context context){
        String saved_version = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CURRENT_VERSION_NAME, "");
        return !saved_version.equals(versionName);
    }

    public void setAppManagerSpecializer(AppManagerSpecializationInterface specializer){
        this.appManagerSpecializer=specializer;
    }

    /**
     * If a specializer is set, it decides on its own. Otherwise "resources" is allowed while no
     * synchroResDate is stored, so the first download can happen; after that a valid subscription
     * outside visit mode is required. For example, "resources" with no stored date in visit mode
     * gives true.
     */
    public boolean authorizeSynchro(String type){

        if(appManagerSpecializer!=null) return appManagerSpecializer.authorizeSynchro(type);

        // to let download resources for the first time
        boolean authorize=type.equals("resources")
                && PreferenceManager.getDefaultSharedPreferences(context).getString("synchroResDate", null)==null;
        // otherwise authorize if subscription is valid, but not if we are in visit mode
        authorize=authorize || (isSubscriptionValid() && !getMode().equals("visit"));
        return authorize;
    }

    /**
     * Passing checkForVisit false lets visit mode play. Otherwise a freemium name or a valid
     * subscription is enough, and the specializer path ignores checkForVisit.
     */
    public boolean authorizePlayGame(String game, boolean checkForVisit){
        if(appManagerSpecializer!=null) return appManagerSpecializer.authorizePlayGame(game);
        return !(getMode().equals("visit") && checkForVisit)
                && (getFreemiumName()!=null || isSubscriptionValid());
    }


    public void setIsSubscriptionValid(String subscriptionState){
        // Only the exact string "OK" counts as valid; null or anything else does not.
        isSubscriptionValid = subscriptionState!=null && subscriptionState.equals("OK");
    }

    public boolean isSubscriptionValid(){
        return isSubscriptionValid;
    }

    public int getVersionCode(){
        return versionCode;
    }

    public String getVersionName(){
        return versionName;
    }

    public String getVersionNameAndCode(){
        return versionName+" ("+versionCode+")";
    }

    public String getAppName(){
        return appName;
    }

    public String getAppSubName(){
        return appSubName;
    }

    public String getAppSubTypeName(){
        // Falls back to appSubName when no sub type name resource exists.
        return appSubTypeName==null? appSubName : appSubTypeName;
    }

    public String getAppExtension(){
        return appExtension;
    }

    /**
     * Returns appSubName only when a sub type name exists, otherwise null.
     */
    public String getAppSpecificName(){
        return appSubTypeName==null? null : appSubName;
    }

    public String getAppFullName(){
        return appName+" - "+appSubName;
    }

    public String getAppFullDisplayName(){
        // A display name of "" gives appName alone; with appName "A" and display "B" it gives "A -
        // B". With no display name resource, it uses getAppFullName.
        if(appSubDisplayName!=null) return appSubDisplayName.equals("")? appName : appName+" - "+appSubDisplayName;
        return getAppFullName();
    }

    public String getAppUserRole(){
        return appUserRole;
    }

    public String getLang(){
        return lang;
    }

    public String getLangAlter(){
        // An empty override counts as unset and falls back to the lang resource.
        return langAlter==null || langAlter.equals("")? lang : langAlter;
    }

    public void setLangAlter(String lang){
        this.langAlter=lang;
    }

    public String getPackageName(){
        return packageName;
    }

    public String getDateTimeFormat(){
        return dateTimeFormat;
    }

    public String getDateTimeWithoutYearFormat(){
        return dateTimeFormatWithoutYear;
    }

    public String getDateFormat(){
        return dateFormat;
    }

    public String getMode(){
        // Gives "" instead of null, so callers can call equals without a null check.
        return mode==null? "" : mode;
    }

    public void setMode(String mode){
        this.mode=mode;
    }

    public boolean needsCode(){
        return needsCode;
    }

    public boolean skipAccountConnection(){
        return skipAccountConnection;
    }


    public String getFreemiumName() {
        return freemiumName;
    }


    public void setFreemiumName(String freemiumName) {
        this.freemiumName=freemiumName;
    }

    public boolean isFreemiumActivated(){
        // Freemium counts as active only while there is no valid subscription.
        return freemiumName!=null && !isSubscriptionValid;
    }

    public void setSerialNumberGenerated(String serialNumberGenerated){
        this.serialNumberGenerated=serialNumberGenerated;
    }

    public String getSerialNumber(){
        // The generated serial takes priority over the stored or manufacturer one.
        return serialNumberGenerated!=null ? serialNumberGenerated : serialNumber ;
    }

    public void setSerialNumber(String number){
       this.serialNumber = number;
    }

    public String getDeviceFormat(){
        return deviceFormat;
    }

    private void buildSerialNumber(){
        serialNumber = serialNumberGenerated != null ? serialNumberGenerated : Tools.getManufacturerSerialNumber(this);
    }

    public String getResourcesType(){
        return resourcesType;
    }

    public void setResourcesType(String type){
        this.resourcesType=type;
    }

    /**
     * Reads the preferences passed in, not the field; migration writes "HOME" for accounts of type
     * "particulier".
     */
    public boolean isHome(SharedPreferences sp){
        String readerType = sp.getString("type", null);
        return readerType != null &&  readerType.equals("HOME");
    }


    /**
     * Each step is guarded by the stored version, and the new version is written only after all
     * steps succeed. If an exception occurs, it is logged and spVersion is not written, so the
     * migration runs again on the next start.
     */
    protected SharedPreferences upgradedSharedPreferences(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        try{
            int spVersion = sp.getInt("spVersion", -1);
            if(spVersion<SP_VERSION){

                if(spVersion<1) {
                    String account_jsonString = sp.getString("account", null);
                    if( account_jsonString != null ){
                        JSONObject account_json = new JSONObject(account_jsonString);
                        // on cherche la valeur de subscription state puis la clé testMode
                        String subState = account_json.optString("subscriptionState");
                        if(subState!= null){
                            sp.edit().putString("subscriptionState", subState).apply();
                        }
                        String testMode = account_json.optString("testMode");
                        // A test account is turned into visit mode.
                        if(testMode!= null && testMode.equals("Y")){
                            sp.edit().putString("mode", "visit").apply();
                        }
                        String accountType = account_json.optString("type");
                        if(accountType!= null && accountType.equals("particulier")){
                            sp.edit().putString("type", "HOME").apply();
                        }

                        // translating data into Account
                        Account account = new Account(account_json);
                        // The Account built from the same JSON is given the same preferences to
                        // save into.
                        account.saveInSP(sp);
                    }
                }
                // commit writes synchronously, so the version is on disk before the constructor
                // reads the migrated keys.
                sp.edit().putInt("spVersion", SP_VERSION).commit();
            }
        }catch(Exception e){
            Log.e(TAG, "upgrade of shared preferences failed", e);
        }

        return sp;
    }

    public Class getRootClass(){
        return rootClass;
    }

    public String getDeviceLang(){
        // The device locale's language, which does not depend on the lang resource.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void onSuccess(String s) {
        sp.edit().putString("serialNumber", s).apply();
    }

    @Override
    public void onError() {
        Log.d(TAG, "error saving serialNumber");
    }
}
