package com.brimevel.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.SaveSerialInterface;
import com.brimevel.platform.server.SaveSerialNumbersTask;
import com.example.dynseolibrary.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Cette classe contient des méthodes statiques utilitaires, pour différentes tâches pouvant être utiles à
 * plusieurs endroits du projet.
 */
public class Tools {

    //pour distinguer les deux sortes de fichiers download
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_IMAGE = 2;

    private static final String TAG = "Tools";

    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    );

    /**
     * Same labels as the "key:" prefixes written into the collected string in
     * buildSerialNumberRequest.
     */
    private static final String RIL= "ril.serialnumber:";
    private static final String SYS= "sys.serialnumber:";
    private static final String RO= "ro.serialno:";
    private static final String BOOT= "ro.boot.serialno:";

    /**
     * Reads serial properties in the order ril.serialnumber, sys.serialnumber, then ro.serialno
     * and ro.boot.serialno, stopping at the first value isSerialNumberValid accepts. The collected
     * values are sent through buildSerialNumberRequest only when both ril and sys are rejected.
     * The result is upper-cased, or "undefined".
     */
    public static String getManufacturerSerialNumber(SaveSerialInterface activityToCallBack) {
        String serialNumber2=null;
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", new Class[]{String.class, String.class});

                // SystemProperties.get is static, so the receiver passed to invoke is ignored. The
                // second argument is the default returned for an unset property, which is why
                // "undefined" is the sentinel tested everywhere below.
                serialNumber2 = (String) method.invoke(clazz, "ril.serialnumber",
                        "undefined");

                if (isSerialNumberValid(serialNumber2)) {
                    Log.i(TAG,"serial number from ril = "+serialNumber2);
                } else {
                    serialNumber2 = (String) method.invoke(clazz, "sys.serialnumber",
                            "undefined");
                    Log.i(TAG,"serial number from sys = "+serialNumber2);

                    if (!isSerialNumberValid(serialNumber2)) {

                        //On essaie le getserialno ensuite.
                        serialNumber2 = (String) method.invoke(clazz, "ro.serialno",
                                "undefined");
                        String ro = serialNumber2;
                        Log.i(TAG,"serial number from ro = "+ro);

                        serialNumber2 = (String) method.invoke(clazz, "ro.boot.serialno",
                                "undefined");

                        String secondSerial;
                        // Of ro.serialno and ro.boot.serialno, the boot value wins when it is
                        // accepted. secondSerial always holds the other of the two. When both are
                        // rejected, the result is "undefined" and secondSerial keeps the boot
                        // value.
                        if (!isSerialNumberValid(serialNumber2)) {
                            secondSerial = serialNumber2;
                            if (!isSerialNumberValid(ro)) {
                                serialNumber2="undefined";
                            } else {
                                Log.d(TAG,"Cas particulier : ro.serialno existe mais ro.boot.serialno non");
                                serialNumber2=ro;
                            }
                        }
                        else
                        {
                            secondSerial = (String) method.invoke(clazz, "ro.serialno",
                                    "undefined");
                        }

                        // on enregistre les valeurs lues via une tâche asynchrone
                        buildSerialNumberRequest(activityToCallBack, serialNumber2, secondSerial);
                    }
                }
            } catch (Exception e) {
                Log.i(TAG,"serial number from build = "+Build.SERIAL);
            }
        // serialNumber2 stays null only if an exception is thrown before the first read. If the
        // exception comes later, the last value read is returned. The comparison here is
        // case-sensitive, while isSerialNumberValid ignores case.
        if (serialNumber2 != null && !serialNumber2.equals("undefined"))
        {
            return serialNumber2.toUpperCase(Locale.FRENCH);
        }
        return "undefined";
    }

    /**
     * Builds a "+"-joined list of "key:value" pairs, e.g.
     * "ril.serialnumber:undefined+sys.serialnumber:undefined+ro.serialno:X1Y2+ro.boot.serialno:undefined".
     * The ro.serialno slot carries up_SerialNumber whichever property it came from.
     */
    public static void buildSerialNumberRequest(SaveSerialInterface activityToCallBack, String up_SerialNumber, String serialBootTemp)
    {
            String dataCollectedboot;
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", new Class[]{String.class, String.class});

                String serialNumber2 = (String) method.invoke(clazz, "ril.serialnumber",
                        "undefined");
                serialNumber2 = "ril.serialnumber:"+serialNumber2;
                serialNumber2 = serialNumber2+"+"+"sys.serialnumber:"
                        +(String) method.invoke(clazz, "sys.serialnumber", "undefined");
                serialNumber2=serialNumber2+"+"+ "ro.serialno:"+up_SerialNumber;

                dataCollectedboot =serialNumber2+"+"+"ro.boot.serialno:"+serialBootTemp;

            } catch (Exception e) {
                e.printStackTrace();//ril/sys illisibles : on ne garde que ro et boot
                dataCollectedboot = "ro.serialno:"+up_SerialNumber+"+"+"ro.boot.serialno:"+serialBootTemp;
            }

        SaveSerialNumbersTask upSerialNumberAndBoot= new SaveSerialNumbersTask(activityToCallBack,up_SerialNumber,serialBootTemp,dataCollectedboot);
        upSerialNumberAndBoot.execute();

    }

    /**
     * @param serialNumberToCheck est le numero de serie que l'on cherche à valider
     * @return true si le numero donné est un numero de série valide, false sinon
     */
    protected static boolean isSerialNumberValid(String serialNumberToCheck) {

        // Rejects null, "undefined" in any case, anything starting with six zeros, and anything
        // containing "123456" or "ABCDEF". The last two checks are case-sensitive: "00000012" and
        // "X123456Y" are rejected, but "abcdef12" passes.
        return serialNumberToCheck != null && !serialNumberToCheck.equalsIgnoreCase("undefined") && !serialNumberToCheck.startsWith("000000")
                && serialNumberToCheck.indexOf("123456") == -1 && serialNumberToCheck.indexOf("ABCDEF") == -1;
    }

    /**
     * Converti une chaine de caractère au format YYYY-MM-DD vers un objet Date
     * @param dateString: la chaine de caractère à convertir
     * @return un objet Date correspondant à la chaine de caractère donnée, ou null si cette donnée ne correspond pas au bon format
     */
    public static Date parseDate(String dateString){
        // SimpleDateFormat keeps mutable state, so a fresh instance per call avoids sharing one
        // between threads. Parsing is lenient and reads only a leading match: an out-of-range
        // month rolls into the next year, and trailing text is ignored rather than giving null.
        if(dateString != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return sdf.parse(dateString);
            }
            catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Converti une chaine de caractère au format YYYY-MM-DD HH:mm vers un objet Date
     * @param dateString: la chaine de caractère à convertir
     * @return un objet Date correspondant à la chaine de caractère donnée, ou null si cette donnée ne correspond pas au bon format
     */
    public static Date parseDateComplete(String dateString){
        if(dateString != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                return sdf.parse(dateString);
            }
            catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * @param date
     * @return une chaine de caractère au format YYYY-MM-dd HH:mm correspondant à l'objet Date donné
     */
    public static String dateTimeToString(Date date) {
        if(date != null) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            return df.format(date);
        } else return "";
    }

    /**
     * @param jsonDate une chaine de caractère au format 'YYYY-MM-dd'
     * @return la meme chaine de caractère au format selon DateFormat
     */
    public static String formattedAsDate(String jsonDate) {
        return  genericDateTimeFormatter(jsonDate, "yyyy-MM-dd", AppManager.getAppManager().getDateFormat());
    }

    /**
     * @param jsonDateTime une chaine de caractère au format 'YYYY-MM-dd HH:mm'
     * @return la meme chaine de caractère au format selon DateTimeFormat
     */
    public static String formattedAsDateTime(String jsonDateTime) {
        return  genericDateTimeFormatter(jsonDateTime, "yyyy-MM-dd HH:mm", AppManager.getAppManager().getDateTimeFormat());
    }

    /**
     * @param jsonDateTime une chaine de caractère au format 'YYYY-MM-dd HH:mm'
     * @return la meme chaine de caractère au format selon DateTimeWithoutYearFormat
     */
    public static String formattedAsDateTimeWithoutYear(String jsonDateTime) {
        return  genericDateTimeFormatter(jsonDateTime, "yyyy-MM-dd HH:mm", AppManager.getAppManager().getDateTimeWithoutYearFormat());
    }

    /**
     * @param jsonDate une chaine de caractère au format 'YYYY-MM-dd'
     * @param customFormat un format custom, à appliquer qui ne sera pas utilisé dans le reste du projet
     * @return la meme chaine de caractère au format selon customFormat
     */
    public static String formattedAsDate(String jsonDate, String customFormat) {
        return  genericDateTimeFormatter(jsonDate, "yyyy-MM-dd", customFormat);
    }

    /**
     * @param jsonDateTime une chaine de caractère au format 'YYYY-MM-dd HH:mm'
     * @param customFormat un format custom, à appliquer qui ne sera pas utilisé dans le reste du projet
     * @return la meme chaine de caractère au format selon customFormat
     */
    public static String formattedAsDateTime(String jsonDateTime, String customFormat) {
        return  genericDateTimeFormatter(jsonDateTime, "yyyy-MM-dd HH:mm", customFormat);
    }

    private static String genericDateTimeFormatter(String jsonDate, String fromFormat, String toFormat) {
        // A null toFormat throws here, outside the try. A null input, identical formats or any
        // parse failure return the input unchanged, so callers cannot tell failure from success.
        if (jsonDate != null && !toFormat.equals(fromFormat)){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(fromFormat, Locale.US);
                Date date = sdf.parse(jsonDate);
                // Output uses the default locale, so month or day names in toFormat come out
                // localized. Input parsing is fixed to Locale.US.
                jsonDate = new SimpleDateFormat(toFormat).format(date);
            } catch (Exception e) {
            }
        }
        return jsonDate;
    }

    /**
     * @param oldFormat
     * @param sqlDate
     * @param targetFormat
     * @return une chaine de caractère au format targetFormat correspondant à la chaine de caractère sqlDate, elle même au format oldFormat
     */
    public static String modifyFormatDate(String oldFormat, String sqlDate, String targetFormat) {

        // A null sqlDate throws outside the ParseException catch. A string that does not parse
        // comes back unchanged.
        SimpleDateFormat parser = new SimpleDateFormat(oldFormat);
        Date date = null;
        try {
            date = parser.parse(sqlDate);

            SimpleDateFormat formatter = new SimpleDateFormat(targetFormat);
            return  String.valueOf(formatter.format(date));
        } catch (ParseException e) {
            Log.d("ERROR", "parsing Date");
            return sqlDate;
        }
    }

    //GENERIC TOAST
    public static Toast showToastBackgroundWhite(Context context, CharSequence msg) {
        // Always LENGTH_LONG. The toast is returned so the caller can cancel it.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.background_round_white_half_transparent2);
        TextView textV = toast.getView().findViewById(android.R.id.message);
        textV.setGravity(Gravity.CENTER);
        textV.setTextColor(Color.BLACK);
        // getDimension already returns pixels, so the size is applied as PX. A scaled unit would
        // convert it a second time.
        textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_toast));
        textV.setTypeface(null, Typeface.BOLD);
        // Clears the default text shadow, which shows on the light background.
        textV.setShadowLayer(0, 0, 0, 0);
        toast.show();
        return toast;
    }

    public static Toast showToast(Context context, CharSequence msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.background_round_black);
        TextView textV = toast.getView().findViewById(android.R.id.message);
        textV.setGravity(Gravity.CENTER);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_toast));
        textV.setTypeface(null, Typeface.BOLD);
        toast.show();
        return toast;
    }

    public static Toast showToastLongBackgroundWhite(Context context, CharSequence msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.background_round_white_half_transparent2);
        TextView textV = toast.getView().findViewById(android.R.id.message);
        textV.setGravity(Gravity.CENTER);
        textV.setTextColor(Color.BLACK);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_toast));
        textV.setTypeface(null, Typeface.BOLD);
        textV.setShadowLayer(0, 0, 0, 0);
        toast.show();
        toast.show();
        return toast;
    }

    public static Toast showToastLong(Context context, CharSequence msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.background_round_black);
        TextView textV = toast.getView().findViewById(android.R.id.message);
        textV.setGravity(Gravity.CENTER);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_toast));
        textV.setTypeface(null, Typeface.BOLD);
        toast.show();
        toast.show();
        return toast;
    }

    public static Toast showToastBackgroundWhite(Context context, CharSequence msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        //begin toast customization
        toast.setGravity(gravity, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.background_round_white_half_transparent2);
        TextView textV = toast.getView().findViewById(android.R.id.message);
        textV.setGravity(Gravity.CENTER);
        textV.setTextColor(Color.BLACK);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_toast));
        textV.setTypeface(null, Typeface.BOLD);
        textV.setShadowLayer(0, 0, 0, 0);
        toast.show();
        return toast;
    }

    public static Toast showToast(Context context, CharSequence msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.background_round_black);
        TextView textV = toast.getView().findViewById(android.R.id.message);
        textV.setGravity(Gravity.CENTER);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_toast));
        textV.setTypeface(null, Typeface.BOLD);
        toast.show();
        return toast;
    }


    /*
     * @param id ressource @bool
     * @return boolean valeur de la ressource
     */
    public static boolean isResourceTrue(Context context, int resID){
        String res = context.getResources().getString(resID);
        // Anything other than "true", ignoring case, counts as false.
        return res != null && res.equalsIgnoreCase("true");
    }

    /*
     * @param id ressource @array_bool
     * @return array de boolean correspondant au tableau de la ressource
     */
    public static boolean[] booleanResourceArray(Context context, int resID){
        String res = context.getResources().getString(resID);
        if (res != null) {
            // Entries are not trimmed: "true,false, TRUE" gives {true, false, false}. An empty
            // string gives a single false.
            String[] rawArray = res.split(",");
            boolean[] booleanArray = new boolean[rawArray.length];
            for (int i = 0; i < rawArray.length; i++)
                booleanArray[i] = rawArray[i].equalsIgnoreCase("true");
            return booleanArray;
        }else
            return null;
    }

    /*
     * @param id ressource @array
     * @return array de int correspondant au tableau de la ressource
     */
    public static int[] intResourceArray(Context context, int resID){
        String res = context.getResources().getString(resID);
        if (res != null) {
            // Integer.parseInt does not trim, so "1, 2" throws NumberFormatException, as does an
            // empty string. "1,2,3" gives {1, 2, 3}.
            String[] rawArray = res.split(",");
            int[] intArray = new int[rawArray.length];
            for (int i = 0; i < rawArray.length; i++)
                intArray[i] = Integer.parseInt(rawArray[i]);
            return intArray;
        }else
            return null;
    }

    /**
     * @param emailToCheck l'adresse à verifier
     * @return true si l'adresse donnée est correctement formaté, false sinon
     */
    public static boolean isEmailValid(String emailToCheck) {
        return EMAIL_ADDRESS_PATTERN.matcher(emailToCheck).matches();

    }

    // Retour à l'écran d'accueil puis arrêt du processus
    public static void quitAppCompletely(Context contextForIntent) {
        // Brings the launcher forward first so the user lands on home when the process dies.
        // Nothing after this call runs.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        contextForIntent.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Ajoute un scrolling right/left selon l'orientation en paramètre, au clic et tant que le bouton reste appuyé.
     * @param scrollView concerné
     * @param button concerné
     * @param to_right true = clique vers la droite, false = vers la gauche
     */
    public static void scrollToOnButtonClick(final HorizontalScrollView scrollView, final Button button, final boolean to_right) {
        // Every handled event falls through to return false, so the click listener below still
        // fires. A tap scrolls one 100px step. Holding for 300 ms starts a repeat of 100px every
        // 100 ms until UP or CANCEL.
        button.setOnTouchListener(new View.OnTouchListener() {
            private Handler mHandler;
            private long mInitialDelay = 300;
            private long mRepeatDelay = 100;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second DOWN while a repeat is scheduled is consumed, so at most one
                        // mAction chain runs at a time.
                        if (mHandler != null) return true;
                        mHandler = new Handler();

                        mHandler.postDelayed(mAction, mInitialDelay);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mHandler == null) return true;
                        // Removing the callback before clearing mHandler stops the chain. mAction
                        // reads mHandler when it runs and reschedules itself through it.
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                }
                return false;
            }

            Runnable mAction = new Runnable() {
                @Override
                public void run() {
                    if (to_right)
                        scrollView.scrollTo(scrollView.getScrollX() + 100, scrollView.getScrollY());
                    else
                        scrollView.scrollTo(scrollView.getScrollX() - 100, scrollView.getScrollY());
                    mHandler.postDelayed(this, mRepeatDelay);
                }
            };
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (to_right)
                    scrollView.scrollTo(scrollView.getScrollX() + 100, scrollView.getScrollY());
                else
                    scrollView.scrollTo(scrollView.getScrollX() - 100, scrollView.getScrollY());
            }
        });
    }

    /**
     * Montre une popin avec une certaine temporisation
     * Careful, certains elements ne sont accessibles que dans le UiThread
     * @param popinBuilder popin en question
     * @param delay temporisation
     */
    public static void showDelayedDialog(final Dialog popinBuilder, final int delay) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread. Only the wait happens on the background thread;
        // show() is posted back to the caller's thread.
        final Handler handlerDelayedDialog = new Handler();
        Runnable runnableShowError = new Runnable() {
            @Override
            public void run() {
                try {
                    // delay is in milliseconds. An interrupt during the wait cancels the show
                    // entirely.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                handlerDelayedDialog.post(new Runnable() {
                    @Override
                    public void run() {
                        popinBuilder.show();
                    }
                });
            }
        };

        Thread threadShowDialog = new Thread(runnableShowError);
        threadShowDialog.start();
    }

    /**
     * Passe la fenêtre de l'activité en plein écran (cache la barre du haut)
     */
    public static void hideActionBar(Activity activity) {
        if (activity != null && activity.getWindow() != null)
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Cache la barre de navigation et la barre de statut
     * @param window context window activity
     */
    public static void hideButtonBar(Window window) {
        window.getDecorView().setSystemUiVisibility(
                // Hide nav bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Cache le composant principal de l'activité qui l'appelle le temps d'un délai (global chargement).
     * @param toHide
     * @param activity
     * @param delay
     */
    public static void hideMainView(final View toHide, final Activity activity, final int delay) {
        toHide.setVisibility(View.INVISIBLE);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(delay);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Inside finally, so the view becomes visible again even if the wait is
                    // interrupted. runOnUiThread is required because visibility may only change on
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toHide.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Check if each permissions have been granted
     * @param context   The application context
     * @param permissions  Permissions list asked
     * @return  'true' if all permissions are granded, false otherwise
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, permissions are granted at install, so true is returned. A null context,
        // null permissions or an empty list also give true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return true si build en mode debug, false sinon
     */
    public static boolean isDevelopmentMode(Context context) {
        int flags = 0;
        try {
            // The debuggable flag comes from the installed package's ApplicationInfo. Failing to
            // find our own package is turned into an unchecked exception.
            flags = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 at most three times with integer truncation, then inserts a comma every
     * three digits. 1536 gives "1KB", 5,000,000,000 gives "4GB", and 1023 gives "1,023" with no
     * suffix.
     */
    private static String formatSize(long sizeBytes) {
        String suffix = null;
        long size = sizeBytes;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }
        }

        StringBuilder resultBuilder = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuilder.length() - 3;
        while (commaOffset > 0) {
            resultBuilder.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuilder.append(suffix);
        return resultBuilder.toString();
    }

    private static long getAvailableExternalMemorySizeLong() {
        if (externalMemoryAvailable()) {
            // Only queried when the state is MEDIA_MOUNTED. Otherwise 0 is returned.
            StatFs stat = new StatFs(Environment
                    .getExternalStorageDirectory().getPath());
            // Both factors are cast to long before multiplying. 2,000,000 blocks of 4096 is
            // 8,192,000,000, which would overflow int.
            Log.d(TAG,"exists an external memory with : "+(long) stat.getAvailableBlocks()
                    * (long) stat.getBlockSize()+"bits of memory");
            return (long) stat.getAvailableBlocks()
                    * (long) stat.getBlockSize();
        } else {
            Log.d(TAG,"no external memory");
            return 0;
        }
    }

    private static long getAvailableInternalMemorySizeLong() {
        // Measures the partition holding the app's own data directory, derived from the package
        // name.
        StatFs stat = new StatFs("/data/data/"+AppManager.getAppManager().getPackageName());
        Log.d(TAG,"internal memory has : "+(long) stat.getAvailableBlocks()
                * (long) stat.getBlockSize() +"bits of memory");
        return (long) stat.getBlockSize()
                * (long) stat.getAvailableBlocks();
    }

    public static long getAvailableMemorySizeOnDeviceLong() {
        // Takes the larger of the two sizes; external counts as 0 when not mounted. Each side is
        // queried again for the returned value.
        return (getAvailableExternalMemorySizeLong() > getAvailableInternalMemorySizeLong())
                ? getAvailableExternalMemorySizeLong() : getAvailableInternalMemorySizeLong();
    }

    public static boolean isAvailableMemoryEnoughForDownload(int maxSizeToDownloadInBits) {
        Log.d(TAG,"Memory test: available test on phone :"+getAvailableMemorySizeOnDeviceLong());
        Log.d(TAG,"Memory test: limit fixed by code :"+maxSizeToDownloadInBits);
        // Strictly greater: equal sizes are refused. The int limit is widened and compared with
        // the value from getAvailableMemorySizeOnDeviceLong.
        return getAvailableMemorySizeOnDeviceLong() > maxSizeToDownloadInBits;
    }

    public static String getAvailableMemorySizeOnDevice() {
        return formatSize(getAvailableMemorySizeOnDeviceLong());
    }

}
