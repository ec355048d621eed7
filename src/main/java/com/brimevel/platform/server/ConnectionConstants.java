/*
 * Builds the GET query URLs the app sends to its server, and applies a server response to local
 * state. Every builder starts from the mutable BASE_URL, which already holds a query string, so
 * each appended parameter is an ampersand-prefixed name followed by its value. Device, app and
 * language values are read from the AppManager singleton at call time. setBaseUrl swaps the base
 * for every URL built after it. setSubscriptionDates reads a parsed JSON response, writes synchro
 * dates, the generated serial, account, mode and subscription state into SharedPreferences, and
 * mirrors several of them into AppManager.
 */
package com.brimevel.platform.server;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionConstants {
	
	/**
	 * Already ends in a query parameter, which is why every PARAM_ constant begins with & rather
	 * than ?.
	 */
	public static final String DEFAULT_BASE_URL = "https://www.stimart.com/app?newPilotSession=true";
	public static final String DEFAULT_BASE_URL_POST = "https://www.stimart.com/pilot?service=";
	public static final int DEFAULT_SUBSCRIPTION_DURATION = 3;
	
	/**
	 * Mutable base read by every builder at call time. It starts at the default and changes
	 * through setBaseUrl or by direct assignment, since the field is public.
	 */
	public static String BASE_URL = DEFAULT_BASE_URL;
	public static String BASE_URL_POST = DEFAULT_BASE_URL_POST;

	/**
	 * Replaces both bases together. URLs built earlier keep the old base; only later calls see the
	 * new one. No check is made, so the new BASE_URL must itself already contain a query for the
	 * ampersand-prefixed parameters to form a valid URL.
	 */
	public static void setBaseUrl(String baseUrl, String baseUrlPost) {
		BASE_URL = baseUrl;
		BASE_URL_POST = baseUrlPost;
	}

	/**
	 * Screen size in pixels, used by toWidthRate and toHeightRate. Both stay at the int default of
	 * 0 until some caller assigns them, and the rate methods return 0 before that.
	 */
	public static int height, width;

	public static final String UTF8 = "UTF-8";

	/**
	 * Error identifiers. ERROR and JSON_PARAM_ERROR hold the same text.
	 */
	public static final String INDENTIFICATION_ERROR = "identification_error";
	public static final String SUBSCRIPTION_ERROR = "subscription_error";
	public static final String ERROR = "error";

	/**
	 * Keys for server JSON responses. Of these, only JSON_PARAM_ERROR is read in this class, by
	 * isDeviceValid.
	 */
	public static final String JSON_PARAM_NEW_APP_VERSION = "versionNumber";
	public static final String JSON_PARAM_ERROR = "error";
	public static final String JSON_PARAM_SUBSCRIPTION_DURATION = "subscription";
	public static final String JSON_PARAM_BEGIN_SUBSCRIPTION = "beginDate";
	public static final String JSON_PARAM_DEVICE_NOT_EXISTS = "deviceNotExists";
	public static final String JSON_PARAM_ACTIVE = "active";
	public static final String JSON_PARAM_BIRTHDATE = "birthdate";
	public static final String JSON_PARAM_CONFLICT_ID = "conflictId";
	public static final String JSON_PARAM_FIRSTNAME = "firstname";
	public static final String JSON_PARAM_NAME = "name";
	public static final String JSON_PARAM_PERSON_ID = "personId";
	public static final String JSON_PARAM_PERSON_ROLE = "role";
	public static final String JSON_PARAM_RESULT_ID = "resultId";
	public static final String JSON_PARAM_SERVER_ID = "serverId";
	public static final String JSON_PARAM_SEX = "sex";
	public static final String JSON_PARAM_SOLVED = "solved";
	public static final String JSON_PARAM_STATUS = "status";
	public static final String JSON_PARAM_UPDATE_NEEDED = "updateNeeded";

	// sharedPreferences
	public static final String SHARED_PREFS_DATE_FIRST_LAUNCH = "date_firstlaunch";
	/**
	 * Launch-tracking preference keys; none of them is read or written by the methods in this
	 * class.
	 */
	public static final String SHARED_PREFS_LAUNCH_COUNT = "launch_count";
	public static final String SHARED_PREFS_FIRST_LAUNCH = "firstLaunch";
	public static final String SHARED_PREFS_DONT_SHOW_AGAIN = "dontshowagain";

	/**
	 * setSubscriptionDates uses these names both as keys in the server JSON and as
	 * SharedPreferences keys. Renaming one therefore changes both the response field that is read
	 * and the stored entry.
	 */
	public static final String SHARED_PREFS_END_SUBSCRIPTION = "endSubscription";
	public static final String SHARED_PREFS_BEGIN_SUBSCRIPTION = "beginSubscription";
	public static final String SHARED_PREFS_MODE = "mode";
	public static final String SHARED_PREFS_STATE_SUBSCRIPTION = "subscriptionState";

	/**
	 * synchroDate and synchroResDate are copied from a response whenever present;
	 * updateResourcesDate isn't touched here.
	 */
	public static final String SHARED_PREFS_SYNCHRO_DATE = "synchroDate";
	public static final String SHARED_PREFS_SYNCHRO_RES_DATE = "synchroResDate";
	public static final String SHARED_PREFS_UPDATE_RESOURCES_DATE = "updateResourcesDate";

	/**
	 * Also read from the response under the same names by setSubscriptionDates, but only when it
	 * is asked to set the account.
	 */
	public static final String SHARED_PREFS_INSTITUTION_TYPE = "type";
	public static final String SHARED_PREFS_INSTITUTION = "institution";
	public static final String SHARED_PREFS_CODE = "code";
	public static final String SHARED_PREFS_APP_TOKEN = "app_token";

	public static final String SHARED_PREFS_USER_ID = "userId";

	public static final String SHARED_PREFS_LANG_ALTER = "lang_alter";

	// APP
	public final static int RESULT_CODE_VISIT_MODE = 1;

	// pro or particular
	public static int PROFESSIONAL = 1;
	public static int PARTICULAR = 0;
	public static int INSTITUTION = 2;

	// URL parameters
	public static final String PARAM_SERVICE = "&service=";
	/**
	 * Each parameter constant carries its leading & and trailing =, so builders append the value
	 * right after it.
	 */
	public static final String PARAM_SERIAL_NUMBER = "&serialNumber=";
	public static final String PARAM_APP = "&app=";
	public static final String PARAM_APP_LANG_TYPE = "&langType=";
	public static final String PARAM_APP_LANG = "&lang=";
	public static final String PARAM_APP_TYPE = "&appType=";
	public static final String PARAM_APP_EXTENSION = "&appExtension=";
	public static final String PARAM_APP_VERSION = "&appVersion=";
	public static final String PARAM_APP_VERSION_CODE = "&versionCode=";
	public static final String PARAM_APP_MODE = "&mode=";
	public static final String PARAM_DEVICE_LANG = "&deviceLang=";
	/**
	 * Unlike most parameters, this one already includes its value (the same text as
	 * VAL_DEVICE_TYPE), so nothing is appended after it.
	 */
	public static final String PARAM_DEVICE_TYPE = "&deviceType=A";

	public static final String PARAM_GAME = "&game=";
	public static final String PARAM_CONFLICT = "&conflictId=";
	public static final String PARAM_DATE = "&date=";

	public static final String PARAM_FIRST_SERIAL = "&firstSerial=";
	public static final String PARAM_SECOND_SERIAL = "&secondSerial=";
	public static final String PARAM_ALL_SERIALS = "&allSerials=";
	public static final String PARAM_DEVICE_FORMAT = "&deviceFormat=";
	public static final String PARAM_OS_VERSION = "&osVersion=";
	
	public static final String PARAM_INSTITUTION_TYPE = "&institutionType=";
	public static final String PARAM_CODE = "&code=";
	public static final String PARAM_EMAIL = "&email=";
	public static final String PARAM_EXTRA_DATA = "&extraData=";	
	public static final String PARAM_ID = "&id=";	

	public static final String PARAM_BIRTHDATE = "&birthdate=";
	public static final String PARAM_FIRSTNAME = "&firstname=";
	public static final String PARAM_SEX = "&sex=";
	public static final String PARAM_NAME = "&name=";
	public static final String PARAM_CITY = "&city=";
	public static final String PARAM_INSTITUTION_NAME = "&institutionName=";
	public static final String PARAM_FORCE_TO_ROLE = "&forceToRole=";
	public static final String PARAM_MESSAGE = "&message=";
	public static final String PARAM_TOKEN = "&token=";
	public static final String PARAM_NOTIFICATION_TOKEN = "&notificationToken=";
	public static final String PARAM_PSEUDO = "&pseudo=";
	public static final String PARAM_PHONE_NUMBER = "&phone=";
	public static final String PARAM_PASSWORD = "&password=";
	public static final String PARAM_CONTACT_NAME = "&contactName=";
	public static final String PARAM_ADDRESS = "&address=";
	public static final String PARAM_ZIP = "&zipCode=";
	public static final String PARAM_MODEL = "&model=";
	public static final String PARAM_BRAND = "&brand=";
	/**
	 * Complete with its value; adds formatOutput=json to the query.
	 */
	public static final String PARAM_FORMAT_OUTPUT_JSON = "&formatOutput=json";
	public static final String PARAM_ACTIVE = "&active=";
	public static final String PARAM_SERVERID = "&serverId=";

	public static final String PARAM_TARGET_VERSION = "&targetVersion=";
	public static final String PARAM_CURRENT_VERSION = "&currentVersion=";
	public static final String PARAM_TYPE = "&type=";
	public static final String PARAM_SYNCHRO_DATE = "&synchroDate=";
	/**
	 * Also complete with its value. urlSynchroEnd appends it when the synchronization isn't an app
	 * update.
	 */
	public static final String PARAM_TYPE_RESOURCES = "&type=resources";
	public static final String PARAM_VISIT_MODE = "&visitMode=";
	/**
	 * These two consume flags are what separates urlConsumeCode from urlRenewCode, apart from the
	 * optional password.
	 */
	public static final String PARAM_CONSUME_RENEW = "&consume=renew";
	public static final String PARAM_CONSUME_TRUE = "&consume=true";
	
	public static final String PARAM_FORCE_DOWNLOAD_PHOTOS_PAINTINGS = "&forceDownloadPhotosPaintings=true";
	public static final String PARAM_FORCE_DOWNLOAD_MAPS = "&forceDownloadMaps=true";

	public static final String PARAM_DURATION = "&duration=";

	public static final String PARAM_ONLINE_GAME_ID = "&onlineGameId=";

	public static final String PARAM_EXIST_LOCAL = "&existLocal=";
	
	// database
	
	public final static String PERSON_UPDATED = "U";
	public final static String PERSON_DELETED = "D";
	
	public final static String VAL_ACTIVE_ACCOUNT = "A";
	public final static String VAL_INACTIVE_ACCOUNT = "I";

	/**
	 * Service names, placed right after PARAM_SERVICE. Each builder hard-codes one of them, except
	 * urlCreateAccount, which takes the service name as an argument.
	 */
	private static final String VAL_CHECK_OR_SET_DEVICE = "checkOrSetDevice";
	private static final String VAL_CHECK_OR_CONSUME_CODE = "checkOrConsumeCode";
	private static final String VAL_CHECK_RES_UPDATE = "checkResourcesUpdate";
	private static final String VAL_CHECK_UPDATE = "checkAppUpdate";
	private static final String VAL_DOWNLOAD_RES_UPDATE = "downloadResources";
	private static final String VAL_DOWNLOAD_UPDATE = "downloadUpdate";
	private static final String VAL_LOG_IN = "login";
	private static final String VAL_LOG_IN_APP_USER = "loginAppUser";
	private static final String VAL_RETRIEVE_CODE = "retrieveCode";
	private static final String VAL_ATTACH_INSTITUTION = "attachToInstitution";
	private static final String VAL_SYNCHRO_END = "synchroEnd";
	private static final String VAL_GET_USER_ID = "getUserId";
	public static final String VAL_DEVICE_TYPE = "A";
	protected final static String VAL_CREATE_ACCOUNT = "createAccount";
	private static final String VAL_SUBSCRIPTION = "askForPayment";
	private static final String VAL_SEARCH_ONLINE_PLAYER = "searchOnlinePlayer";
	private static final String VAL_START_GAME = "startGame";
	
	private static final String VAL_ADD_NOTIFICATION_DEVICE = "addNotificationDevice";
	private final static String VAL_GET_RES_FOR_APP = "getResourcesForApp";
	private final static String VAL_SAVE_SERIALS = "saveSerials";
	
	private final static String VAL_ACTIVATE_SUBSCRIPTION = "activateSubscription";

	/**
	 * Extends the checkOrSetDevice URL with the app version name and code, the device format and
	 * the OS release string. The mode and subscription parameters from urlCheckDevice come before
	 * these.
	 */
	public static String urlCheckAndSetDevice(SharedPreferences sharedPrefs) throws UnsupportedEncodingException {
		
		return urlCheckDevice(sharedPrefs) + PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName()
				+ PARAM_APP_VERSION_CODE
				+ AppManager.getAppManager().getVersionCode()
				+ PARAM_DEVICE_FORMAT
				+ AppManager.getAppManager().getDeviceFormat()
				+ PARAM_OS_VERSION + Build.VERSION.RELEASE;
	}

	public static String urlCheckDevice(SharedPreferences sharedPrefs) throws UnsupportedEncodingException {

		// Model and manufacturer go through URLEncoder because device names can contain spaces.
		// Serial number, app sub-name and language are appended exactly as AppManager returns
		// them.
		String url = BASE_URL + PARAM_SERVICE + VAL_CHECK_OR_SET_DEVICE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_MODEL
				+ URLEncoder.encode(Build.MODEL, UTF8)
				+ PARAM_BRAND
				+ URLEncoder.encode(Build.MANUFACTURER, UTF8);

		// Mode selection: a non-null freemium name wins. Otherwise the stored mode is sent, with
		// an empty mode replaced by firstLaunch.
		String freemium = AppManager.getAppManager().getFreemiumName();

		if (freemium != null) {
			url += PARAM_APP_MODE + freemium;
		} else {
			String mode = AppManager.getAppManager().getMode();
			// getMode is dereferenced directly, so this branch needs a non-null mode from
			// AppManager. An empty mode yields &mode=firstLaunch.
			if (mode.equals("")) {
				url += PARAM_APP_MODE + "firstLaunch";
			} else {
				url += PARAM_APP_MODE + mode;
				// Only visit mode adds the stored subscription window. Missing preferences give
				// empty values, as in &beginSubscription=&endSubscription=.
				if (mode.equals("visit")) {
					url += "&beginSubscription=" + sharedPrefs.getString(SHARED_PREFS_BEGIN_SUBSCRIPTION, "");
					url += "&endSubscription=" + sharedPrefs.getString(SHARED_PREFS_END_SUBSCRIPTION, "");
				}
			}
		}

		return url;
		
	}
	/**
	 * Passes a null password, so the two-argument overload leaves out the password parameter.
	 */
	public static String urlConsumeCode(String code) throws UnsupportedEncodingException{
		return urlConsumeCode(code, null);
	}
	
	/**
	 * Builds the checkOrConsumeCode request with consume=true. The code is appended without
	 * encoding; only the password goes through URLEncoder.
	 */
	public static String urlConsumeCode(String code, String password) throws UnsupportedEncodingException{
		
		String url = BASE_URL
				+ PARAM_SERVICE + VAL_CHECK_OR_CONSUME_CODE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName()
				+ PARAM_APP_VERSION_CODE
				+ AppManager.getAppManager().getVersionCode()
				+ PARAM_DEVICE_TYPE
				+ PARAM_CODE + code
				+ PARAM_FORMAT_OUTPUT_JSON
				+ PARAM_CONSUME_TRUE;
		
		// Both a null and an empty password leave the parameter out, so the server receives no
		// password field rather than an empty one.
		if(password != null && !password.equals("")){
			url += PARAM_PASSWORD + URLEncoder.encode(password, UTF8);
		}
				
		return url;
	}
	
	/**
	 * Same query as urlConsumeCode, except that consume=renew replaces consume=true and no
	 * password can be added.
	 */
	public static String urlRenewCode(String code) throws UnsupportedEncodingException{
		
		String url = BASE_URL
				+ PARAM_SERVICE + VAL_CHECK_OR_CONSUME_CODE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName()
				+ PARAM_APP_VERSION_CODE
				+ AppManager.getAppManager().getVersionCode()
				+ PARAM_DEVICE_TYPE
				+ PARAM_CODE + code
				+ PARAM_FORMAT_OUTPUT_JSON
				+ PARAM_CONSUME_RENEW;
		
		return url;
	}
	
	/**
	 * Email and extra data are both URL-encoded and both are required; the query also carries
	 * version name, version code and device type.
	 */
	public static String urlRetrieveCode(String email, String extraData) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + VAL_RETRIEVE_CODE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName()
				+ PARAM_APP_VERSION_CODE
				+ AppManager.getAppManager().getVersionCode()
				+ PARAM_DEVICE_TYPE
				+ PARAM_EMAIL + URLEncoder.encode(email, UTF8)
				+ PARAM_EXTRA_DATA + URLEncoder.encode(extraData, UTF8)
				+ PARAM_FORMAT_OUTPUT_JSON;

		return url;
	}
	
	/**
	 * Unlike most builders, this one sends no app version or device type. The institution is
	 * appended as given, while the email is encoded.
	 */
	public static String urlgetUserId(String email, String institution) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + VAL_GET_USER_ID
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_INSTITUTION_TYPE + institution
				+ PARAM_EMAIL + URLEncoder.encode(email, UTF8)
				+ PARAM_FORMAT_OUTPUT_JSON;

		return url;
	}

	/**
	 * requestName becomes the service value, so one builder serves whichever account service the
	 * caller names. acc.toStringForUrl() is inserted verbatim between deviceType and formatOutput.
	 */
	public static String urlCreateAccount(Account acc, SharedPreferences sharedPrefs, String requestName) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + requestName
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName()
				+ PARAM_DEVICE_TYPE
				+ acc.toStringForUrl()
				+ PARAM_FORMAT_OUTPUT_JSON
				;
		
		// Logs only the service name, not the built query.
		Log.d("log", requestName);
		
		// The freemium name is sent only when one is set. Unlike urlCheckDevice, there is no
		// fallback to the stored mode here.
		String freemiumName = AppManager.getAppManager().getFreemiumName();
		
		if(freemiumName != null){
			url += PARAM_APP_MODE + freemiumName;
		}
		
		// The subscription window is always appended here, even outside visit mode. Absent
		// preferences send empty values.
		url += "&beginSubscription=" + sharedPrefs.getString(SHARED_PREFS_BEGIN_SUBSCRIPTION, "");
		url += "&endSubscription=" + sharedPrefs.getString(SHARED_PREFS_END_SUBSCRIPTION, "");
			
		return url;
	}
	
	/**
	 * Both credentials are URL-encoded, so characters such as & or = in a password can't split the
	 * query.
	 */
	public static String urlLogIn(String email, String password) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + VAL_LOG_IN
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName()
				+ PARAM_DEVICE_TYPE
				+ PARAM_EMAIL + URLEncoder.encode(email, UTF8)
				+ PARAM_PASSWORD + URLEncoder.encode(password, UTF8)
				+ PARAM_FORMAT_OUTPUT_JSON;

		return url;
	}
	

	/**
	 * Sends no serial number. The serverId argument is carried under the token parameter, and the
	 * token argument under notificationToken.
	 */
	public static String urlLogInForAppUser(String pseudo, String password, String serverId, String token) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + VAL_LOG_IN_APP_USER
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_DEVICE_TYPE
				+ PARAM_PSEUDO + URLEncoder.encode(pseudo, UTF8)
				+ PARAM_PASSWORD + URLEncoder.encode(password, UTF8)
				+ PARAM_TOKEN + serverId
				+ PARAM_NOTIFICATION_TOKEN + token
				+ PARAM_FORMAT_OUTPUT_JSON;


		return url;
	}

	/**
	 * Email, name and city are required and encoded. The message is optional and appended only
	 * when it is non-null.
	 */
	public static String urlAttachToInstitution(String email, String name, String city, String message) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + VAL_ATTACH_INSTITUTION
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_DEVICE_TYPE
				+ PARAM_EMAIL + URLEncoder.encode(email, UTF8)
				+ PARAM_NAME + URLEncoder.encode(name, UTF8)
				+ PARAM_CITY + URLEncoder.encode(city, UTF8)
				;
		
		if(message != null){
			url += PARAM_MESSAGE + URLEncoder.encode(message, UTF8);
		}

		return url;
	}	

	/**
	 * Uses the askForPayment service with the email encoded. No version, device type or JSON
	 * output flag is added.
	 */
	public static String urlSubscription(String email) throws UnsupportedEncodingException{

		String url = BASE_URL
				+ PARAM_SERVICE + VAL_SUBSCRIPTION
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber()
				+ PARAM_APP
				+ AppManager.getAppManager().getAppSubName()
				+ PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_EMAIL + URLEncoder.encode(email, UTF8);

		return url;
	}

	/**
	 * get the url to check the update
	 * 
	 * @return the URL
	 */
	public static String urlCheckAppUpdate() {
		// Reads the version name and code fresh from AppManager on each call, so the query always
		// reflects the running build.
		return BASE_URL + PARAM_SERVICE + VAL_CHECK_UPDATE + PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_APP_VERSION + AppManager.getAppManager().getVersionName()
				+ PARAM_APP_VERSION_CODE + AppManager.getAppManager().getVersionCode()
				+ PARAM_DEVICE_TYPE;
	}
	
	/**
	 * get the url to download the update
	 * @param appVersion : the new version of app
	 * @return the URL
	 */
	public static String urlDownloadAppUpdate(String appVersion) {
		// appVersion comes from the caller, not from AppManager, and is appended without encoding.
		return BASE_URL + PARAM_SERVICE + VAL_DOWNLOAD_UPDATE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang() + PARAM_APP_VERSION + appVersion + PARAM_DEVICE_TYPE;
	}
	
	/**
	 * get the url to check the update of contents
	 * @param currentVersion : the current version of contents (MAJ)
	 * @param mode 
	 * @return the URL
	 */
	public static String urlCheckResourcesUpdate(String currentVersion, String mode) {

		// targetVersion is the installed app's version name. A null currentVersion drops the
		// currentVersion parameter.
		String url = BASE_URL + PARAM_SERVICE + VAL_CHECK_RES_UPDATE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_TARGET_VERSION + AppManager.getAppManager().getVersionName();

		if (currentVersion != null){
			url += PARAM_CURRENT_VERSION + currentVersion;
		}
		
		// mode must be non-null. visit mode is sent as it is and overrides any freemium name. Any
		// other mode sends the freemium name if one is set, or no mode at all; for example, mode
		// "standard" with no freemium name adds nothing.
		if(mode.equals("visit")) {
			url += PARAM_APP_MODE + mode;
		} else {
			String freemium = AppManager.getAppManager().getFreemiumName();
			if (freemium != null) {
				url += PARAM_APP_MODE + freemium;
			} 
		}

		return url;
	}

	/**
	 * get the url to download the update of contents
	 * @param currentVersion : the current version of contents (MAJ)
	 * @param mode 
	 * @return the URL
	 */
	public static String urlDownloadResourcesUpdate(String currentVersion, String mode) {

		// Built exactly like urlCheckResourcesUpdate except for the service name; keep the two in
		// step when changing either.
		String url = BASE_URL + PARAM_SERVICE + VAL_DOWNLOAD_RES_UPDATE
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang()
				+ PARAM_TARGET_VERSION + AppManager.getAppManager().getVersionName();

		if (currentVersion != null){
			url += PARAM_CURRENT_VERSION + currentVersion;
		}
		
		if(mode.equals("visit")) {
			url += PARAM_APP_MODE + mode;
		} else {
			String freemium = AppManager.getAppManager().getFreemiumName();
			if(freemium != null){
				url += PARAM_APP_MODE + freemium;
			}
		}
		
		return url;
	}

	/**
	 * get the url to download the requested resources
	 * @param forceToRole 
	 * @return the URL
	 */
	public static String urlGetResourcesForApp(boolean forceToRole, String role) {
		// Defaults both force-download flags to false.
		return urlGetResourcesForApp(forceToRole, role, false, false);
	}

	public static String urlGetResourcesForApp(boolean forceToRole, String role, boolean forceDownloadPhotosPaintings, boolean forceDownloadMaps) {

		// Unlike the other builders, this one sends no version fields but adds the language type
		// and the app sub-type.
		AppManager appManager = AppManager.getAppManager();
		
		String url = BASE_URL + PARAM_SERVICE + VAL_GET_RES_FOR_APP
				+ PARAM_DEVICE_TYPE
				+ PARAM_APP + appManager.getAppSubName()
				+ PARAM_APP_LANG + appManager.getLang()
				+ PARAM_APP_LANG_TYPE + appManager.getLangAlter()
				+ PARAM_APP_TYPE + appManager.getAppSubTypeName();

		// The extension parameter appears only when getAppExtension returns non-null.
		if(appManager.getAppExtension() != null){
			url += PARAM_APP_EXTENSION + appManager.getAppExtension();
		}
		
		// With forceToRole, the role replaces the serial number and is sent as code=role.
		// Otherwise the device serial identifies the request.
		if (forceToRole){
			url += PARAM_CODE + role;
		} else {
			url += PARAM_SERIAL_NUMBER
					+ AppManager.getAppManager().getSerialNumber();
		}
		
		// The stored mode is appended as it is, even when empty, giving &mode=.
		url += PARAM_APP_MODE + AppManager.getAppManager().getMode();
		
		// Each flag adds a complete parameter whose value is true; a false flag adds nothing.
		if (forceDownloadPhotosPaintings) {
			url += PARAM_FORCE_DOWNLOAD_PHOTOS_PAINTINGS;
		}
		
		if (forceDownloadMaps) {
			url += PARAM_FORCE_DOWNLOAD_MAPS;
		}

		return url;
	}

	/**
	 * get the url to declare the end of synchronization
	 * @param isAppUpdateAction when false, the synchronization concerns the resources
	 * @param forceToRole 
	 * @return the URL
	 */
	public static String urlSynchroEnd(boolean isAppUpdateAction, boolean forceToRole, String role) {
		// The version name and code are sent for both kinds of synchronization.
		String url = BASE_URL + PARAM_SERVICE + VAL_SYNCHRO_END + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_VERSION
				+ AppManager.getAppManager().getVersionName() + PARAM_APP_VERSION_CODE
				+ AppManager.getAppManager().getVersionCode() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang();
		
		// Only resource synchronizations add type=resources; an app update sends no type
		// parameter.
		if (!isAppUpdateAction){
			url += PARAM_TYPE_RESOURCES;
		}

		// Same identity choice as urlGetResourcesForApp: the role sent as code, or the device
		// serial.
		if (forceToRole){
			url += PARAM_CODE + role;
		} else {
			url += PARAM_SERIAL_NUMBER
					+ AppManager.getAppManager().getSerialNumber();
		}
		
		url += PARAM_APP_MODE + AppManager.getAppManager().getMode();


		return url;
	}
	

	/**
	 * get the url to activate the subscription
	 * 
	 * @return the URL
	 */
	public static String urlActivateSubscription() {
		
		// The mode comes only from the freemium name; with none set, the URL carries no mode.
		String url = BASE_URL + PARAM_SERVICE + VAL_ACTIVATE_SUBSCRIPTION
				+ PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang();
		
		String freemium = AppManager.getAppManager().getFreemiumName();
		
		if(freemium != null){
			url += PARAM_APP_MODE + freemium;
		}
		
		return url;
	}

	
	/**
	 * register the android device for notification
	 * @param token the token
	 * @return the URL
	 */
	public static String urlSendRegistrationToken(String token) {
		// The token is appended without encoding, after the JSON output flag. The device language
		// is read separately from the app language.
		String url = BASE_URL + PARAM_SERVICE + VAL_ADD_NOTIFICATION_DEVICE + PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang() + PARAM_DEVICE_LANG
				+ AppManager.getAppManager().getDeviceLang() + PARAM_DEVICE_TYPE
				+ PARAM_FORMAT_OUTPUT_JSON + PARAM_NOTIFICATION_TOKEN + token;
		
		return url;
	}
	
	/**
	 * save the serials of device in serveur database
	 * @param firstSerial the first serial to save
	 * @param secondSerial the second serial to save
	 * @return the URL
	 */
	public static String urlSaveSerials(String firstSerial, String secondSerial, String allSerials) {
		// The three serial arguments are appended without encoding, after the device's own serial
		// number. The finished URL is then logged in full at debug level.
		String url = BASE_URL + PARAM_SERVICE + VAL_SAVE_SERIALS + PARAM_SERIAL_NUMBER
				+ AppManager.getAppManager().getSerialNumber() + PARAM_APP
				+ AppManager.getAppManager().getAppSubName() + PARAM_APP_LANG
				+ AppManager.getAppManager().getLang() + PARAM_DEVICE_LANG
				+ AppManager.getAppManager().getDeviceLang() + PARAM_FIRST_SERIAL + firstSerial
				+ PARAM_SECOND_SERIAL + secondSerial + PARAM_ALL_SERIALS + allSerials + PARAM_DEVICE_TYPE;
		
		Log.d("Built urlSaveSerials", "built URL : " + url);
		return url;
	}

	/**
	 * Returns false only when the error field equals wrongSerialNumber or invalidDevice. A missing
	 * error, or any other error value, counts as valid; for example, {"error":"expired"} returns
	 * true.
	 */
	public static boolean isDeviceValid(JSONObject jsonMessageBoard) {
		String error = jsonMessageBoard.optString(JSON_PARAM_ERROR, null);

		if (error != null && (error.equals("wrongSerialNumber") || error.equals("invalidDevice")))
			return false;

		return true;
	}
	
	/**
	 * Each value is written only when the response carries it, so absent fields keep their stored
	 * values. Every write uses apply, which updates the in-memory preferences at once and persists
	 * them in the background, so the closing log already reads the new values.
	 */
	public static void setSubscriptionDates(JSONObject jsonMessageBoard, SharedPreferences sharedPrefs, boolean setAccount) throws JSONException {

		// The SHARED_PREFS_ names double as response keys, and the null fallback turns a missing
		// key into null.
		String subscriptionState = jsonMessageBoard.optString(SHARED_PREFS_STATE_SUBSCRIPTION, null);
		String begin = jsonMessageBoard.optString(SHARED_PREFS_BEGIN_SUBSCRIPTION, null);
		String end = jsonMessageBoard.optString(SHARED_PREFS_END_SUBSCRIPTION, null);
		String synchroDate = jsonMessageBoard.optString(SHARED_PREFS_SYNCHRO_DATE, null);
		if (synchroDate != null) {
			sharedPrefs.edit().putString(SHARED_PREFS_SYNCHRO_DATE, synchroDate).apply();
		}
		String synchroResDate = jsonMessageBoard.optString(SHARED_PREFS_SYNCHRO_RES_DATE, null);
		if (synchroResDate != null) {
			sharedPrefs.edit().putString(SHARED_PREFS_SYNCHRO_RES_DATE, synchroResDate).apply();
		}
		// Read without a fallback, so a missing key gives an empty string and leaves the stored
		// serial unchanged. A non-empty value goes both to the preferences and to AppManager.
		String serialNumberGenerated = jsonMessageBoard.optString("serialNumberGenerated");
		if (!serialNumberGenerated.equals("")) {
			sharedPrefs.edit().putString("serialNumberGenerated", serialNumberGenerated).apply();
			AppManager.getAppManager().setSerialNumberGenerated(serialNumberGenerated);
		}
		String mode = jsonMessageBoard.optString(SHARED_PREFS_MODE, null);
		
		// With setAccount false, any account and institution data in the response is ignored.
		if (setAccount) {
			String institutionType = jsonMessageBoard.optString(SHARED_PREFS_INSTITUTION_TYPE, null);
			String institution = jsonMessageBoard.optString(SHARED_PREFS_INSTITUTION, null);
			
			Log.d("institutionType", "institutionType : " + institutionType);
			
			// && binds tighter than ||, so this reads as (type is HOME) or needsCode(). When
			// needsCode is true, the institution type isn't checked at all.
			if (institutionType != null && institutionType.equals("HOME") || AppManager.getAppManager().needsCode()) {
				
				// Saves an Account built from the response in two cases: when none is stored yet
				// and an email is present, or whenever a non-empty code is present, even if an
				// account is already stored.
				if ((Account.getFromSP(sharedPrefs) == null && !jsonMessageBoard.optString("email").equals("")) || !jsonMessageBoard.optString(SHARED_PREFS_CODE).equals("")){
					new Account(jsonMessageBoard).saveInSP(sharedPrefs);
				}
			}

			// Written even when null. SharedPreferences treats putString with a null value as
			// removing the key, so a response without these fields clears them.
			sharedPrefs.edit().putString(SHARED_PREFS_INSTITUTION, institution).putString(
					SHARED_PREFS_INSTITUTION_TYPE, institutionType).apply();
		}

		Log.d("mode", "mode : " + mode);
		
		// Any non-null mode is stored and passed to AppManager. A mode starting with freemium also
		// becomes the freemium name, which several URL builders prefer over the stored mode. This
		// method doesn't reset the freemium name for other modes.
		if (mode != null) {
			
			Log.d("mode", "sharedPrefs : " + sharedPrefs);
			
			sharedPrefs.edit().putString(SHARED_PREFS_MODE, mode).apply();
			AppManager.getAppManager().setMode(mode);

			if (mode.startsWith("freemium")) {
				AppManager.getAppManager().setFreemiumName(mode);
			}
		}

		// The subscription is updated as a whole. State, begin and end must all be present;
		// otherwise none of them is written and AppManager's validity is left as it is.
		if (subscriptionState != null && begin != null && end != null) {
		
			AppManager.getAppManager().setIsSubscriptionValid(subscriptionState);
			
			sharedPrefs
			.edit()
			.putString(SHARED_PREFS_STATE_SUBSCRIPTION, subscriptionState)
			.putString(SHARED_PREFS_BEGIN_SUBSCRIPTION, begin)
			.putString(SHARED_PREFS_END_SUBSCRIPTION, end).apply();
		}

		Log.d("setSubscriptionDates", "Mode : " + sharedPrefs.getString(SHARED_PREFS_MODE, null) + ", End : " + sharedPrefs.getString(SHARED_PREFS_END_SUBSCRIPTION, null));
	}

	/**
	 * longueur en pixels d'un pourcentage de la largeur de l'écran
	 * 
	 * @param percent
	 *            pourcentage de la largeur
	 * @return longueur en pixels
	 */
	public static int toWidthRate(int percent) {
		// Multiplies before dividing in int arithmetic, so fractions are truncated: 33 percent of
		// a 1080 width gives 35640 / 100 = 356.
		return (percent * width) / 100;
	}

	/**
	 * hauteur en pixels d'un pourcentage de la hauteur de l'écran
	 * 
	 * @param percent
	 *            pourcentage de la hauteur
	 * @return hauteur en pixels
	 */
	public static int toHeightRate(int percent) {
		// Truncates the same way as toWidthRate: 50 percent of a 1921 height gives 96050 / 100 =
		// 960.
		return (percent * height) / 100;
	}

}
