/*
 * Application subclass that runs once per process to set up shared services and then serves as a
 * static hub for the rest of the app. onCreate stores the application context in a static field
 * and reads feature flags and the dark-mode choice from the "NEKTAR" shared preferences. It also
 * opens the greenDAO session and the ObjectBox store, then registers itself as a process lifecycle
 * observer. Most static helpers for resources, preferences, sounds and databases dereference
 * mContext, so they only work after onCreate. The lifecycle callbacks start beacon monitoring when
 * location permission is granted and report foreground, background and termination to Intercom.
 */
package com.zenbeno.nektarapps.NektarApplicationController;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenbeno.nektarapps.BeaconController.BeaconController;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoMaster;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;
import com.zenbeno.nektarapps.Database.NektarOpenHelper;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox;
import com.zenbeno.nektarapps.LoginController.IntercomController;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;
import io.objectbox.BoxStore;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.jetbrains.annotations.NotNull;

public class NektarApplication extends MultiDexApplication implements DefaultLifecycleObserver, Thread.UncaughtExceptionHandler, OnMapsSdkInitializedCallback {
    private static final String TAG = NektarApplication.class.getName();

    /**
     * Application context assigned at the start of onCreate; static helpers that use it throw
     * NullPointerException if called before then.
     */
    protected static Context mContext;

    /**
     * Empty until onCreate fills it from setOsString, after which it holds either "qnx" or the
     * os.name property.
     */
    private static String osString = "";

    /**
     * One greenDAO session created in onCreate and shared through getDaoSession; null before that.
     */
    private static DaoSession daoSession;
    /**
     * True when the device reports any camera (FEATURE_CAMERA_ANY); set in onCreate.
     */
    public static boolean hasCameraFeature;
    /**
     * Set to BeaconController.INSTANCE by setupBeaconController and null until location permission
     * has allowed that.
     */
    private static BeaconController beaconController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the preference reads below, which all go through mContext.
        mContext = getApplicationContext();
        osString = setOsString();
        // Each flag is false when its key was never stored.
        UserConstants.isV2Enabled = getBooleanFromSharedPrefs("Beta_AssetTypesEnabled", false);
        UserConstants.isApiTestingEnabled = getBooleanFromSharedPrefs("API_TestingEnabled", false);
        UserConstants.isWebStagingEnabled = getBooleanFromSharedPrefs("Web_StagingEnabled", false);
        Intercom.initialize(this,
                "YOUR_INTERCOM_API_KEY",
                "YOUR_INTERCOM_APP_ID");
        Intercom.registerForLaterInitialisation(this); //to ensure the
        // singleton can be instantiated on any thread
        attachLifeCycleObserver();
        Log.initializeAppDir();

        // Opens the writable "nektar-db" database and keeps a single session for the whole
        // process.
        DaoMaster daoMaster = new DaoMaster(new NektarOpenHelper(this, "nektar-db").getWritableDb());
        daoSession = daoMaster.newSession();

        ObjectBox.INSTANCE.init(this);

        setupDaoLogging();

        setupMapsRenderer();
        boolean crashlyticsIsEnabled = true;
        // Crashlytics collection is switched on explicitly on every launch.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashlyticsIsEnabled);

        Intercom.initialize(this,
                getString(R.string.intercom_api_key),
                getString(R.string.intercom_app_id));

        hasCameraFeature = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY);


        // A stored General_DarkMode value wins; with none stored, the current system night mode is
        // the default, so with no key and a dark system theme this picks MODE_NIGHT_YES.
        if (getBooleanFromSharedPrefs("General_DarkMode", isDarkModeActive())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Observing ProcessLifecycleOwner makes the callbacks below follow the whole app rather than a
     * single activity.
     */
    private void attachLifeCycleObserver() {
        //Setting up lifecycle watchers.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        Log.i(TAG, "App is created");
        if (!hasRequiredPermissionsForBeacons())
            return;
        setupBeaconController();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // The beaconController != null check means Intercom is contacted only after beacon
        // monitoring has actually started, not merely when permission is granted.
        DefaultLifecycleObserver.super.onStart(owner);
        Log.i(TAG, "App is in foreground");
        if (hasRequiredPermissionsForBeacons() && beaconController != null) {
            IntercomController.Companion companion = IntercomController.Companion;
            companion.registerUserToIntercom(getApplicationContext());
            companion.logEvent("Android app is in foreground");
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        Log.i(TAG, "App was resumed from background");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        Log.i(TAG, "App has been paused and will likely go in the background");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // On going to background this updates the Intercom user, logs the event and posts the
        // beacon location, guarded by the same checks as onStart.
        DefaultLifecycleObserver.super.onStop(owner);
        Log.i(TAG, "App is in background");
        if (hasRequiredPermissionsForBeacons() && beaconController != null) {
            IntercomController.Companion companion = IntercomController.Companion;
            companion.updateUser(getApplicationContext());
            companion.logEvent("Android app entered background");
            beaconController.postBeaconLocation();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Same steps as onStop, with a termination event name.
        DefaultLifecycleObserver.super.onDestroy(owner);
        Log.i(TAG, "App is terminated");
        if (hasRequiredPermissionsForBeacons() && beaconController != null) {
            IntercomController.Companion companion = IntercomController.Companion;
            companion.updateUser(getApplicationContext());
            companion.logEvent("Android app is being terminated");
            beaconController.postBeaconLocation();
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static String getOsString() {
        return osString;
    }

    /**
     * Returns "qnx" when os.name equals qnx in any case, or when Google Play services reports
     * anything other than SUCCESS; otherwise returns os.name unchanged, e.g. "Linux" on a typical
     * device with Play services.
     */
    public String setOsString() {
        String oStype = System.getProperty("os.name");
        //test if Google Services are available
        int resultCode =
                GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(getApplicationContext());
        //if google play services are not accessible or os based on qnx, set qnx
        if (oStype.equalsIgnoreCase("qnx") || resultCode != ConnectionResult.SUCCESS) {
            return "qnx";
        }
        //else set default oStype
        return oStype;
    }

    public static int getResourceColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public static String getResourceString(int id) {
        return mContext.getString(id);
    }

    public static String getResourceString(int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }

    /**
     * When the key is missing and defValue is null the result is "" rather than null; when reading
     * throws, for example a ClassCastException because the key holds a non-string, defValue is
     * returned.
     */
    public static String getStringFromSharedPrefs(String key, String defValue) {
        try {
            String value = mContext.getSharedPreferences("NEKTAR", 0).getString(key, defValue);
            if (value == null)
                return "";
            return value;
        } catch (Exception ex) {
            return defValue;
        }
    }

    /**
     * No catch here, unlike the string getter: a key stored with another type throws
     * ClassCastException to the caller.
     */
    public static boolean getBooleanFromSharedPrefs(String key, boolean defValue) {
        return mContext.getSharedPreferences("NEKTAR", 0).getBoolean(key, defValue);
    }

    public static int getIntFromSharedPrefs(String key, int defValue) {
        return mContext.getSharedPreferences("NEKTAR", 0).getInt(key, defValue);
    }

    /**
     * The int default is widened to long for getLong.
     */
    public static long getLongFromSharedPrefs(String key, int defValue) {
        return mContext.getSharedPreferences("NEKTAR", 0).getLong(key, defValue);
    }

    /**
     * Every helper uses the same "NEKTAR" file opened with mode 0, which is MODE_PRIVATE.
     */
    public static SharedPreferences getMainSharedPreferences() {
        return mContext.getSharedPreferences("NEKTAR", 0);
    }

    /**
     * Writes synchronously with commit and returns whether it persisted. Only String, Boolean and
     * Integer are written, so a Long, for example, commits an unchanged editor and still returns
     * the commit result.
     */
    public static boolean updateMainSharePreferences(String key, Object preference) {
        boolean isCommitted = false;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("NEKTAR", 0).edit();
        if (preference instanceof String) {
            editor.putString(key, (String) preference);
        } else if (preference instanceof Boolean) {
            editor.putBoolean(key, (boolean) preference);
        } else if (preference instanceof Integer) {
            editor.putInt(key, (int) preference);
        }
        isCommitted = editor.commit();
        return isCommitted;
    }

    /**
     * Copies the stored user and client identifiers into Crashlytics; missing ids fall back to
     * "-1" and missing names to "Not Available".
     */
    public static void logUserOnCrashlytics() {
        Log.v(TAG, "Recording user info to Firebase Crashlytics...");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setUserId(getStringFromSharedPrefs("User_UserID", "-1"));
        crashlytics.setCustomKey("Username", getStringFromSharedPrefs("User_UserName", "Not Available"));
        crashlytics.setCustomKey("Client Name", getStringFromSharedPrefs("Client_ClientName", "Not Available"));
        crashlytics.setCustomKey("Client ID", getStringFromSharedPrefs("Client_ClientID", "-1"));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "*****An exception occurred and may have caused the application to crash*****", e);
    }

    /**
     * Method to play the fail sound and vibrate
     */
    public static synchronized void vibrateAndMakeFailSound() {
        try {
            // Each call creates its own MediaPlayer; the completion and error listeners stop and
            // release it once playback ends or fails.
            final MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    mp.stop();
                    mp.release();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    Log.v(TAG, "Failed to beep " + what + ", " + extra);
                    mp.stop();
                    mp.release();
                    return true;
                }
            });
            // The descriptor is closed in finally once setDataSource and prepare are done, because
            // the player no longer needs the caller's copy.
            AssetFileDescriptor afd = null;
            try {
                afd = mContext.getResources().openRawResourceFd(R.raw.fail_sound);
                try {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    mp.prepare();
                    mp.start();
                } finally {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException ex) {
                // An IOException from opening or preparing means playback never started, so the
                // player is released here instead of by a listener.
                Log.v(TAG, "An exception occurred while playing fail sound. The exception is as follows: " + ex, ex);
                mp.release();
            }
        } catch (Exception ex) {
            // Any other Exception or Error is only logged, so the vibration below still runs.
            Log.v(TAG, "An exception occurred while playing fail sound. The exception is as follows: " + ex, ex);
        } catch (Error ex) {
            Log.v(TAG, "An error occurred while playing fail sound. The exception is as follows: " + ex, ex);
        }
        // Vibration happens whether or not the sound played.
        startAlertVibration();
    }

    /**
     * Method to play the success sound and vibrate
     */
    public static synchronized void vibrateAndMakeSuccessSound() {
        // Same sequence as vibrateAndMakeFailSound, using the success_sound resource. The static
        // synchronized methods share the class lock, so concurrent callers set up players one at a
        // time, while playback continues after the lock is released.
        try {
            final MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    mp.stop();
                    mp.release();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    Log.v(TAG, "Failed to beep " + what + ", " + extra);
                    mp.stop();
                    mp.release();
                    return true;
                }
            });
            AssetFileDescriptor afd = null;
            try {
                afd = mContext.getResources().openRawResourceFd(R.raw.success_sound);
                try {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    mp.prepare();
                    mp.start();
                } finally {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException ex) {
                Log.v(TAG, "An exception occurred while playing success sound. The exception is as follows: " + ex, ex);
                mp.release();
            }
        } catch (Exception ex) {
            Log.v(TAG, "An exception occurred while playing success sound. The exception is as follows: " + ex, ex);
        } catch (Error ex) {
            Log.v(TAG, "An error occurred while playing success sound. The exception is as follows: " + ex, ex);
        }
        startAlertVibration();
    }

    /**
     * Method to vibrate the device for specified time
     */
    public static synchronized void startAlertVibration() {
        try {
            // getSystemService may return null, which is skipped; a 500 ms vibration is requested
            // otherwise, and any exception is logged and swallowed.
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null)
                vibrator.vibrate(500);
        } catch (Exception ex) {
            Log.v(TAG, "An exception occurred while starting alert vibration. The exception is as follows: " + ex, ex);
        }
    }

    public static void getAllSharedPrefsKeysAndValues() {
        // Writes every entry of the NEKTAR preferences to the log through Log.test; nothing is
        // returned.
        Map<String, ?> allEntries = getMainSharedPreferences().getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Log.test("SHARED PREFS>>>>>", "KEYS: " + entry.getKey() + ": " + entry.getValue());
        }
    }

    public static void deleteAllSharedPrefsKeysAndValues() {
        // Clears every key; apply writes asynchronously, unlike the commit used in
        // updateMainSharePreferences.
        SharedPreferences.Editor prefEditor = getMainSharedPreferences().edit().clear();
        prefEditor.apply();
    }

    private void setupPicassoLogging() {
        // Setup Picasso.
        Picasso picasso = Picasso.with(getApplicationContext());
        picasso.setLoggingEnabled(false);
        picasso.setIndicatorsEnabled(false);
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static void deleteAllDaos() {
        // detachAll empties each DAO's identity scope before its rows are deleted, so no cached
        // entity outlives its row; a failure on one DAO is printed and the loop moves on to the
        // rest.
        for (AbstractDao dao : getDaoSession().getAllDaos()) {
            try {
                dao.detachAll();
                dao.deleteAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void detachAllDaos() {
        for (AbstractDao dao : getDaoSession().getAllDaos()) {
            // Only drops cached entities; rows stay in the database.
            dao.detachAll();
        }
    }

    public static void deleteAllObjectBoxes() {
        //Unsubscribes all reactive queries and running, asynchronous transaction operations.
        //Further data access will throw exceptions
        BoxStore boxStore = ObjectBox.INSTANCE.getBoxStore();
        // The store is closed before deleteAllFiles, which needs a closed store; init then reopens
        // a fresh, empty store for later callers of ObjectBox.INSTANCE.
        boxStore.close();
        boxStore.deleteAllFiles();

        if (ObjectBox.INSTANCE.getBoxStore().isClosed()) {
            ObjectBox.INSTANCE.init(getAppContext());
        }

    }

    public static void clearDaoSession() {
        // Clears the session's cached entities when the session exists; database rows are
        // untouched.
        if (daoSession != null)
            daoSession.clear();
    }

    private void setupDaoLogging() {
        // Called from onCreate so greenDAO queries log neither SQL nor bound values.
        setDaoQueryBuilderLogSql(false);
        setDaoQueryBuilderLogValues(false);
    }

    public static void setDaoQueryBuilderLogSql(boolean state) {
        // LOG_SQL and LOG_VALUES are static on QueryBuilder, so they apply to every query in the
        // process.
        QueryBuilder.LOG_SQL = state;
    }

    public static void setDaoQueryBuilderLogValues(boolean state) {
        QueryBuilder.LOG_VALUES = state;
    }

    public static boolean isDarkModeActive() {
        // Masks uiMode down to its night bits; UI_MODE_NIGHT_UNDEFINED or any other value falls
        // through to false.
        int currentNightMode = getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                return true;
        }
        return false;
    }

    public static boolean shouldShowDarkMode() {
        // The four branches reduce to returning the stored preference: system dark with preference
        // false gives false, system light with preference true gives true. The system mode only
        // matters as the default when no preference is stored.
        boolean userDarkModePreference = getBooleanFromSharedPrefs("General_DarkMode", isDarkModeActive());
        if (isDarkModeActive() && userDarkModePreference)
            return true;
        else if (isDarkModeActive() && !userDarkModePreference)
            return false;
        else if (!isDarkModeActive() && userDarkModePreference)
            return true;
        else if (!isDarkModeActive() && !userDarkModePreference)
            return false;
        return false;
    }

    public static BeaconController getBeaconController() {
        // Returns null without location permission; otherwise monitoring starts on first use, so
        // callers must handle a null result.
        if (!hasRequiredPermissionsForBeacons())
            return null;
        if (beaconController == null)
            setupBeaconController();
        return beaconController;
    }

    public static boolean hasRequiredPermissionsForBeacons() {
        // API 29 and up need fine location, API 23 to 28 accept fine or coarse, and below 23
        // coarse alone is checked; on API 28 with only coarse granted this returns true, while on
        // API 30 it returns false.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return (ActivityCompat.checkSelfPermission(getAppContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) // API 29 and above
                    == PackageManager.PERMISSION_GRANTED);   //All good
        } else if (android.os.Build.VERSION.SDK_INT >= 23) {
            return (ActivityCompat.checkSelfPermission(getAppContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) // API 23 to 28
                    == PackageManager.PERMISSION_GRANTED)//All good or
                    || ActivityCompat.checkSelfPermission(getAppContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) //checking second permission
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ActivityCompat.checkSelfPermission(getAppContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) // below API 23
                    == PackageManager.PERMISSION_GRANTED;   //All good
        }
    }

    public static boolean hasRequiredBackgroundPermissionsForBeacons() {
        // Background location is checked only from API 29; below that, no separate check is made
        // and true is returned.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return (ActivityCompat.checkSelfPermission(getAppContext(),
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) // API 29 and above
                    == PackageManager.PERMISSION_GRANTED);   //All good
        }
        return true;
    }

    public static void setupBeaconController() {
        // A second call returns early, so enableMonitoring runs once per process.
        if (beaconController != null)
            return;
        beaconController = BeaconController.INSTANCE;
        beaconController.enableMonitoring();
    }

    public void setupMapsRenderer() {
        // Requests the LATEST renderer and passes this app as the callback that learns which
        // renderer was actually chosen.
        MapsInitializer.initialize(this.getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
    }

    @Override
    public void onMapsSdkInitialized(@NotNull MapsInitializer.Renderer renderer) {
        // Logs which renderer the Maps SDK reports; LEGACY can arrive even though LATEST was
        // requested.
        switch (renderer) {
            case LATEST:
                Log.d("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }
    }
}
