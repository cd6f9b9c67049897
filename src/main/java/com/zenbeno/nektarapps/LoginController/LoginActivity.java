/*
 * Drives the sign-in screen. It fills or clears the username and password fields from stored
 * preferences and credential stores, then authenticates either online on a worker thread or
 * offline against stored temporary credentials. After a successful login it loads user, client and
 * permission data before opening MenuActivity. A biometric prompt can replace typing when stored
 * biometric credentials exist, and a two-factor dialog re-enters processLogin with the entered
 * code. The private "NEKTAR" preferences carry Remember Me, the last user and client, the device
 * UDID and the minimum version between runs. Intent actions from notifications, the shortcut
 * widget or client emulation are read in onStart and trigger an automatic login click, and a
 * background task validates the app version and gates processLogin through isMinimumVersion.
 */
package com.zenbeno.nektarapps.LoginController;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.AppValidation;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TwoFactorAuthDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.GCMPushNotifications.FirebaseService;
import com.zenbeno.nektarapps.GCMPushNotifications.RegistrationIntentService;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;

/**
 * Activity whose fields are shared between the UI thread and the plain worker thread started by
 * processOnlineLogin. processPostAuth runs on that worker, so several of its UI steps are posted
 * through runOnUiThread.
 */
public class LoginActivity extends AppCompatActivity {

    //region Variables
    private static final String TAG = LoginActivity.class.getName();
    /**
     * Set by triggerTransitionForAction for message, widget and offline cache actions. When true,
     * startMenuActivity and the offline path forward the launch intent's extras and action to
     * MenuActivity and clear the task. getBundleParameters resets it at each start.
     */
    private boolean isTransitioningView = false;
    /**
     * True while logging in on behalf of another client through ACTION_EMULATE_CLIENT. It makes
     * processLogin keep the stored client details and sends processPostAuth into its emulation
     * branch, which resets it to false.
     */
    private boolean isEmulating = false;
    private Button loginButton;
    /**
     * Handle to the private "NEKTAR" preferences, opened in onCreate; setLoginSuccess and
     * getLoginSuccess reopen it if it is still null when they run.
     */
    SharedPreferences sharedPrefs;
    /**
     * True when NektarApplication reports the OS string "qnx", compared case-insensitively. It
     * makes checkPlayServices return false and picks the market link scheme in
     * showUpdateNotification.
     */
    boolean blackBerryOrNoGooglePlay;
    /**
     * Holds the result of BiometricManager.canAuthenticate after initialiseBiometricDialog runs in
     * onCreate, replacing the starting value. startMenuActivity passes it to MenuActivity as the
     * "biometricsAuthStatus" extra on transitions.
     */
    int biometricsStatus = 1;
    /**
     * Cached result of isBiometricsAvailable, taken once in initialiseBiometricDialog when the
     * hardware check succeeds.
     */
    boolean isBiometricsAuthAvailable = false;
    private BiometricPrompt biometricPrompt;
    /**
     * Registered for "registrationComplete" in onResume and unregistered in onPause, in each case
     * only when it is non-null.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Guards the biometric success callback: while true, another success does not start a second
     * login. processBiometricAuth sets it, and processLogin clears it once the online worker has
     * been started or the offline check has run.
     */
    boolean isAuthenticating = false;
    /**
     * When true, loginClicked shows the biometric prompt instead of reading the typed fields. The
     * text watcher in setUpViews and updateLoginButton switch it.
     */
    boolean isInBiometricsAuthMode = false;
    /**
     * Mirror of the Login_RememberMe preference, refreshed by setUpViews and changed by
     * updateRememberMeDefaults; when set, saved credentials are filled in and biometric mode is
     * turned off.
     */
    boolean shouldRememberUser = false;
    /**
     * Starts true so logging in is allowed until CheckMinimumVersionAsync finishes and stores its
     * result; processLogin shows the update dialog instead of logging in while it is false.
     */
    boolean isMinimumVersion = true;
    /**
     * Filled by checkMinimumVersion together with currentVersion; both are written into the log
     * line of showUpdateNotification and stay null until that check runs.
     */
    String latestPublishedVersion = null;
    String currentVersion = null;
    //endregion

    //region Activity Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The preference keys this screen reads and writes live in this private file, and it is
        // opened first because the steps below read it.
        sharedPrefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);

        // Computed before the steps below because checkPlayServices, showUpdateNotification and
        // the barcode check all read it.
        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equalsIgnoreCase("qnx");

        setupForcedMethods();

        // Asks for missing runtime permissions at start-up; see displayPermissionSummary for the
        // explanation dialog and the request.
        displayPermissionSummary();

        // processPostAuth writes Login_clientID when a user logs in for the first time or a
        // different user logs in, so null here means no login has stored a client yet.
        String clientId = sharedPrefs.getString("Login_clientID", null);
        // On qnx devices with no stored client, a barcode detector is built up front to see
        // whether it is operational; its return value is ignored here and the message is logged
        // either way.
        if (blackBerryOrNoGooglePlay && clientId == null) {
            buildBarcodeReader();
            Log.i(TAG, "This device is having trouble downloading Android Vision libs. If the problems continues, it will just fallback to ZXing");
        }

        // Shows the installed package version, not the value getVersionNumber returns to the
        // server calls.
        setVersionNumberLabel();

        // Runs the version validation on the thread pool rather than the UI thread, because it
        // makes a network request; until it finishes, isMinimumVersion keeps its initial true.
        new CheckMinimumVersionAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Must run before setUpViews, because isBiometricsAvailable, called from setUpViews, reads
        // the status that this call stores in LoginCredentials.
        initialiseBiometricDialog();

        setUpViews();

        // The persistent shortcut notification is posted only when the
        // Input_NotificationWidgetEnabled preference is on; it defaults to off.
        if (sharedPrefs.getBoolean("Input_NotificationWidgetEnabled", false)) {
            setUpNotificationWidget();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replays any pending intent action, which may click the login button automatically; this
        // relies on setUpViews in onCreate having already found loginButton.
        getBundleParameters();

        // Removes the loading image once the form is ready; INVISIBLE keeps its layout space so
        // the form does not shift.
        hideSplashScreen();
    }

    @Override
    public void onResume() {
        // Re-reads Remember Me and refills or relabels the form on every return, so the screen
        // matches the current preference and saved credentials.
        setUpViews();
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
        }

        // Re-enables the button and hides the spinner in case a login left them disabled when the
        // activity went to the background.
        if (loginButton != null) {
            enableDisableLogin(true);
        }

        // Without Remember Me, typed credentials are wiped on return. When biometrics are
        // available, emptying both fields also lets the text watcher switch the button to
        // biometric mode.
        boolean rememberMe = sharedPrefs.getBoolean("Login_RememberMe", false);
        if (!rememberMe) {
            clearLoginCreds();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the action stops onStart from replaying the same notification or widget
        // transition, and its automatic login click, when the activity comes back.
        if (getIntent() != null) {
            getIntent().setAction(null);
        }

        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the button and prompt; enableDisableLogin checks loginButton for
        // null, so late worker callbacks do not touch a released button.
        super.onDestroy();

        loginButton = null;
        biometricPrompt = null;
    }
    //endregion

    //region Internal Methods
    public void getBundleParameters() {
        //Get bundle objects and parameters
        Intent launchIntent = getIntent();

        // Reset before reading the intent, so only an action in the current intent can set the
        // transition flag again.
        isTransitioningView = false;

        if (launchIntent != null) {
            String action = launchIntent.getAction();

            if (action != null) {
                // Only a non-null action is dispatched; triggerTransitionForAction ignores actions
                // it does not list.
                triggerTransitionForAction(action);
            }
        }
    }

    public void setUpViews() {
        // Looked up again on each call because setUpViews also runs from onResume.
        loginButton = findViewById(R.id.login_button);

        shouldRememberUser = sharedPrefs.getBoolean("Login_RememberMe", false);
        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);
        // Pressing enter on the password field (IME GO, DONE, or a hardware enter reported as
        // IME_NULL) submits the form by clicking the login button; other editor actions are left
        // to the default handling.
        passwordEditText.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (loginButton != null && (id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL)) {
                loginButton.performClick();
                return true;
            }
            return false;
        });

        // With Remember Me on, both fields are filled from the credentials LoginCredentials saved,
        // and biometric mode is turned off so a login click uses the typed path.
        if (shouldRememberUser) {
            isInBiometricsAuthMode = false;
            LoginCredentials.AuthCredentials authCredentials = LoginCredentials.INSTANCE.getAuthCredentials(getApplicationContext());

            if (usernameEditText != null) {
                usernameEditText.setText(authCredentials.getUsername());
            }

            if (passwordEditText != null) {
                passwordEditText.setText(authCredentials.getPassword());
            }

            //Try to hide the keyboard if it is visible
            try {
                // A failure while hiding the keyboard is ignored because it has no effect on
                // logging in.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } catch (Exception | Error ex) {
                //Do nothing
            }
        } else {
            // Biometric mode is offered only when Remember Me is off, the biometric status
            // reported success and a biometric user is registered; the label is set here, and the
            // watcher below switches the mode flag.
            if (isBiometricsAvailable()) {
                loginButton.setText(getString(R.string.login_with_biometrics_title));

                TextWatcher credentialsWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        //Not Needed
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        //Not Needed
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The watcher stays attached after Remember Me is turned on, so it must
                        // stop relabelling the button in that case.
                        if (shouldRememberUser) {
                            //Don't make changes if this preference is changed
                            return;
                        }

                        // Typing a password, or typing a username while in biometric mode,
                        // switches to password sign-in; emptying both fields switches back.
                        // Example: in biometric mode, typing "j" as the username switches to
                        // sign-in; with username "j" and an empty password neither branch runs and
                        // the label stays.
                        if (((isInBiometricsAuthMode && usernameEditText.length() > 0) ||
                                passwordEditText.length() > 0)) {
                            isInBiometricsAuthMode = false;
                            loginButton.setText(getString(R.string.title_sign_in));
                        } else if (!isInBiometricsAuthMode && usernameEditText.length() == 0 && passwordEditText.length() == 0) {
                            isInBiometricsAuthMode = true;
                            loginButton.setText(getString(R.string.login_with_biometrics_title));
                        }
                    }
                };
                if (usernameEditText != null) {
                    usernameEditText.addTextChangedListener(credentialsWatcher);
                }

                if (passwordEditText != null) {
                    passwordEditText.addTextChangedListener(credentialsWatcher);
                }
            } else {
                // Without biometrics the button is always a plain sign-in button for this setup
                // pass.
                loginButton.setText(getString(R.string.title_sign_in));
            }
        }

        TextView switchLabel = findViewById(R.id.title_text_view);
        if (switchLabel != null) {
            switchLabel.setText(getString(R.string.remember_me_text));
            switchLabel.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
        }

        FontAwesomeSwitch switchButton = findViewById(R.id.toggle_switch);
        if (switchButton != null) {
            // The switch shows the stored preference, and each later change goes through
            // updateRememberMeDefaults, which saves it.
            switchButton.setChecked(shouldRememberUser);

            switchButton.setOnCheckedChangeListener((compoundButton, b) -> updateRememberMeDefaults());
        }
    }

    /**
     * Empties both credential fields; a missing field is skipped rather than failing.
     */
    private void clearLoginCreds() {
        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        if (usernameEditText != null) {
            usernameEditText.setText("");
        }

        if (passwordEditText != null) {
            passwordEditText.setText("");
        }
    }

    /**
     * Hides the loading image only if it is still visible, so repeated onStart calls are harmless.
     */
    private void hideSplashScreen() {
        ImageView loadingImageView = findViewById(R.id.loading_image_view);
        if (loadingImageView != null && loadingImageView.getVisibility() == View.VISIBLE) {
            loadingImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts RegistrationIntentService only when checkPlayServices passes; the notification
     * channel setup in FirebaseService runs either way.
     */
    public void registerWithNotificationHubs() {
        Log.i(TAG, " Registering with Notification Hub");

        if (checkPlayServices()) {
            Intent pushNotificationServiceIntent = new Intent(this, RegistrationIntentService.class);
            startService(pushNotificationServiceIntent);
        }

        FirebaseService.Companion.createChannelAndHandleNotifications(getApplicationContext());
    }

    /**
     * Called on the login worker thread with the typed credentials and the two-factor code, which
     * is null on a first attempt, using the "password" grant type. Empty fields get an error hint
     * and an empty Auth is returned without calling the server.
     */
    public Auth fetchOAuthToken(String token) {
        Log.d(TAG, "Fetching OAuth token...");

        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        if (usernameEditText != null && passwordEditText != null) {
            String usernameText = usernameEditText.getText().toString();
            String passwordText = passwordEditText.getText().toString();

            if (!usernameText.isEmpty() && !passwordText.isEmpty()) {
                // isEmulating is passed through so the server call can treat a client emulation
                // login differently from a normal one.
                return CoreDataFunctions.authenticateUser(usernameText, passwordText, "password", token, isEmulating);
            } else {
                if (usernameText.isEmpty()) {
                    usernameEditText.setError(getString(R.string.required_field_msg));
                }

                if (passwordText.isEmpty()) {
                    passwordEditText.setError(getString(R.string.required_field_msg));
                }

                // An empty Auth is returned instead of null so callers can query it without a null
                // check.
                return new Auth();
            }
        } else {
            return new Auth();
        }
    }

    /**
     * Runs on the worker thread after processOnlineLogin obtained a token. Emulation keeps the
     * chosen client and goes back to the menu. Otherwise it loads user details, resets per-user
     * data on a user change, registers the device for push, checks that this app is authorized,
     * fetches settings, permissions and message counts, reports the device, and opens the menu if
     * the menu permission check passes.
     */
    public void processPostAuth(boolean authenticatedSuccessfully, Auth authObject) {
        if (authenticatedSuccessfully) {
            //If proxy then retain the selected client info
            if (isEmulating) {
                // In emulation the client ID comes from the new token, while the display names
                // come from the client selected before the emulation started.
                ClientDetails selectedClient = ClientDetails.getSelectedClient();

                if (selectedClient != null) {
                    // The names are stored only when a selected client exists; the sync tables are
                    // cleared and the menu opened regardless.
                    sharedPrefs.edit()
                            .putString("Client_ClientID", String.valueOf(authObject.getClientId()))
                            .putString("Client_ClientName", selectedClient.getClientName())
                            .putString("Client_ClientShortName", selectedClient.getClientShortName())
                            .apply();
                }

                //Clear all relevant tables after a successful swap to allow for data refreshes and pulls from server
                CoreDataFunctions.clearAllSyncRelatedDataTables();
                // Reset before leaving, so the next login from this instance is a normal one.
                isEmulating = false;

                startMenuActivity();

                return;
            }

            CoreDataFunctions.FetchUserDetails();

            // An empty or missing User_UserID after fetching user details takes the error branch
            // below, even though authentication itself succeeded.
            String userId = sharedPrefs.getString("User_UserID", "");
            String clientId = sharedPrefs.getString("User_ClientID", "");

            if (userId != null && !userId.isEmpty()) {
                SharedPreferences.Editor sharedPreferenceEditor = sharedPrefs.edit();
                // A different user from the last login, or the first login on this device,
                // rewrites the stored login identity and clears client-specific data so nothing
                // from the previous user's client is kept.
                if (checkForUserChange(userId)) {
                    //Reset all records as per new user
                    sharedPreferenceEditor.putString("Login_userName", authObject.getUserName());
                    sharedPreferenceEditor.putString("Login_userID", userId);
                    sharedPreferenceEditor.putString("Login_clientID", clientId);
                    sharedPreferenceEditor.putBoolean("User_HasProfilePic", false);

                    CoreDataFunctions.clearAllClientSpecificDataEntities();
                }

                // The UDID is derived from ANDROID_ID, upper-cased, the first time only; later
                // logins reuse the stored value.
                if (!sharedPrefs.contains("Device_UDID")) {
                    String deviceUdid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
                    sharedPreferenceEditor.putString("Device_UDID", deviceUdid);
                }

                // commit writes to disk synchronously on this worker thread, before the network
                // steps below run.
                sharedPreferenceEditor.commit();

                // Push registration needs a known user, so it runs only after the user ID check
                // above.
                registerWithNotificationHubs();

                CoreDataFunctions.FetchClientDetails();

                // A false result means a dialog pointing to another app has already been posted
                // and the button re-enabled, so the rest of the login stops here.
                boolean userIsAuthorizedForApp = authorizeClientForApp();
                if (!userIsAuthorizedForApp) {
                    return;
                }

                // Settings and permissions are fetched only after authorization passed; the menu
                // check below reads these permissions.
                CoreDataFunctions.FetchClientSettings();
                CoreDataFunctions.FetchMobilePermissions();

                MessageFunctions.FetchUnreadMessageCounts();

                // Sent with the user ID read above; its failures do not stop the login.
                notifyServerOfDevice(userId);

                //Register User with Intercom
                IntercomController.Companion.registerUserToIntercom(getApplicationContext());

                //Try to prefetch message items in background
                MessageOperations.Companion.prefetchMessageItems(this);

                // Uses the two permission IDs from string resources; when hasMenuPermissions
                // returns false the login is refused even though authentication succeeded.
                if (!Permission.hasMenuPermissions(getString(R.string.menu_permission_id), getString(R.string.view_all_menu_permission_id))) {
                    Log.e(TAG, "User has no menu permissions. Blocking user from logging in and providing an error message.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableDisableLogin(true);

                            showAlertDialog(getString(R.string.login_failed_alert_text), getString(R.string.unable_login_bad_perms_msg));
                        }
                    });
                } else {
                    Log.v(TAG, "User has menu permissions. Launching the menu and default content screen.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Login_Success is stored before navigating, so getLoginSuccess can
                            // later route notification and widget intents straight to
                            // MenuActivity.
                            setLoginSuccess(true);

                            startMenuActivity();
                        }
                    });
                }
            } else {
                // A successful token without user details leaves the user on this screen with an
                // error.
                Log.e(TAG, "An error occurred getting details for the user. The user was authenticated successfully but no details were received.");
                // Called from the background thread, so the dialog is posted to the main thread.
                runOnUiThread(() -> {
                    enableDisableLogin(true);

                    showAlertDialog(getString(R.string.auth_failed_alert_text), getString(R.string.user_details_retrieving_err_msg));
                });
            }
        } else {
            // Authentication failed: CoreDataFunctions.authError supplies the server message when
            // it is set and non-empty; otherwise a generic user details error is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enableDisableLogin(true);

                    String loginError = CoreDataFunctions.authError;
                    if (loginError == null || loginError.isEmpty()) {
                        showAlertDialog(getString(R.string.auth_failed_alert_text), getString(R.string.user_details_retrieving_err_msg));
                    } else {
                        showAlertDialog(getString(R.string.auth_failed_alert_text), loginError);
                    }
                }
            });
        }
    }

    /**
     * Opens MenuActivity. For a transition from a notification or widget, the original extras,
     * action and biometrics status are forwarded and the task is cleared so MenuActivity becomes
     * its new root.
     */
    public void startMenuActivity() {
        //Go to main application view
        Intent intent = new Intent(this, MenuActivity.class);

        if (isTransitioningView) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }

            intent.putExtra("biometricsAuthStatus", biometricsStatus);
            // CLEAR_TASK together with NEW_TASK removes every activity of the task before
            // MenuActivity starts, and NO_HISTORY keeps that launch off the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(getIntent().getAction());
        }

        // finish removes this screen, so pressing back in the menu does not return to the login
        // form.
        finish();
        startActivity(intent);
    }
    //endregion

    //<editor-fold desc="Auth Methods">
    public void loginClicked(View view) {
        // A prompt exists only when initialiseBiometricDialog saw BIOMETRIC_SUCCESS; its success
        // callback fills the fields and calls processLogin. Without a prompt the typed credentials
        // are used directly.
        if (isInBiometricsAuthMode && biometricPrompt != null) {
            biometricPrompt.authenticate(BiometricPromptUtils.INSTANCE.createPromptInfo(this));
        } else {
            processLogin(null);
        }
    }

    /**
     * Entry point for the login paths shown here: the button, the biometric callback and the
     * two-factor dialog, which passes its code as token. It validates input, then chooses online
     * or offline login.
     */
    public void processLogin(String token) {
        // The button is disabled and Login_Success cleared first, so a failed attempt does not
        // leave an earlier success flag stored.
        enableDisableLogin(false);
        setLoginSuccess(false);

        // Client details are wiped on a normal login but kept while emulating, because
        // processPostAuth reads the selected client.
        if (!isEmulating) {
            ClientDetails.deleteAllClientDetails();
        }

        // isMinimumVersion comes from CheckMinimumVersionAsync; when it is false the update dialog
        // is shown instead of logging in.
        if (isMinimumVersion) {
            Log.d(TAG, isEmulating ? "Emulating Client Login..." : "Logging in...");
            TextInputEditText usernameEditText = findViewById(R.id.login_username);
            TextInputEditText passwordEditText = findViewById(R.id.login_password);

            if (usernameEditText != null && passwordEditText != null) {
                String usernameText = usernameEditText.getText().toString();
                String passwordText = passwordEditText.getText().toString();

                if (!usernameText.isEmpty() && !passwordText.isEmpty()) {
                    // The reachability message doubles as the text of the offline failure alert.
                    String networkMessage = NetworkStatus.getNetworkReachabilityMessage();
                    boolean isOnline = NetworkStatus.isNetworkReachable(networkMessage);

                    // Online logins go to the server on a worker thread; offline logins compare
                    // against the temporary credentials stored earlier.
                    if (isOnline) {
                        processOnlineLogin(token);
                    } else {
                        processOfflineLogin(usernameText, passwordText, networkMessage);
                    }

                    // The biometric guard is cleared as soon as the online worker has been
                    // started, not when it finishes.
                    isAuthenticating = false;
                } else {
                    if (usernameText.isEmpty()) {
                        usernameEditText.setError(getString(R.string.required_field_msg));
                    }

                    if (passwordText.isEmpty()) {
                        passwordEditText.setError(getString(R.string.required_field_msg));
                    }

                    // Empty fields end the attempt here, so the button is re-enabled straight
                    // away.
                    enableDisableLogin(true);
                    isAuthenticating = false;
                }
            }
        } else {
            // The update dialog's button opens this app's store page; the login button is
            // re-enabled so the user can try again.
            showUpdateAlertDialog(getString(R.string.error_text), getString(R.string.minimum_version_requirement_error_msg, getAppName()));
            enableDisableLogin(true);
        }
    }

    /**
     * Runs the network request and the post-auth data loading on a new plain Thread so the UI
     * thread is not blocked; results reach the UI through runOnUiThread.
     */
    private void processOnlineLogin(String token) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Auth authObject = fetchOAuthToken(token);

                    // A phone-related two-factor error ends in an alert with the server's
                    // description rather than the code dialog, and is checked before the general
                    // two-factor case.
                    if (authObject.wasTwoFactorAuthPhoneError()) {
                        Log.d(TAG, "A 2fa_phone error occurred while authenticating user. The error is as follows: " + authObject.getError());

                        runOnUiThread(() -> {
                            enableDisableLogin(true);

                            showAlertDialog(getString(R.string.auth_failed_alert_text), authObject.getErrorDescription());
                        });
                    } else if (authObject.wasTwoFactorAuthError()) {
                        Log.d(TAG, "A 2fa error occurred while authenticating user. The error is as follows: " + authObject.getError());

                        // The code dialog re-enters processLogin with the entered code. When this
                        // attempt already carried a code, the same error means that code was
                        // rejected, so an invalid-code alert is also shown.
                        showTwoFactorAuthDialog();

                        if (token != null) {
                            runOnUiThread(() -> showAlertDialog(getString(R.string.invalid_code), getString(R.string.invalid_code_msg)));
                        }
                    } else if (authObject.hasError()) {
                        Log.d(TAG, "An error occurred while authenticating user. The error is as follows: " + authObject.getError());

                        // The button stays disabled here; the alert's OK button re-enables it
                        // through the two-argument showAlertDialog.
                        runOnUiThread(() -> showAlertDialog(getString(R.string.login_failed_alert_text), authObject.getErrorDescription()));
                    } else {
                        // Only an Auth without any error flag reaches the post-auth steps.
                        processPostAuth(true, authObject);
                    }
                } catch (Exception ex) {
                    // The nested try covers a failure while logging or posting the first alert,
                    // falling back to a generic unknown-error alert.
                    try {
                        Log.e(TAG, "An exception occurred while logging in. The errors is: " + ex, ex);

                        runOnUiThread(() -> {
                            enableDisableLogin(true);

                            showAlertDialog(getString(R.string.auth_failed_alert_text), getString(R.string.user_details_retrieving_err_msg));
                        });
                    } catch (Exception exExp) {
                        runOnUiThread(() -> {
                            enableDisableLogin(true);
                            showAlertDialog(getString(R.string.unknown_error_text), getString(R.string.unknown_error_msg));
                        });

                        Log.e(TAG, "An error occurred while logging in. The errors is: " + exExp, exExp);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread when no network is reachable. The typed username and password must
     * equal the temporary credentials LoginCredentials stored earlier; then the menu permission
     * check decides whether MenuActivity opens.
     */
    private void processOfflineLogin(String usernameText, String passwordText, String networkMessage) {
        NektarApplication.logUserOnCrashlytics();

        LoginCredentials.AuthCredentials tempAuthCredentials = LoginCredentials.INSTANCE.getTempAuthCredentials(getApplicationContext());
        String tempUsername = tempAuthCredentials.getUsername();
        String tempPassword = tempAuthCredentials.getPassword();

        // String.equals is exact and case-sensitive; a null stored value does not match because
        // the typed text is never null.
        if (usernameText.equals(tempUsername) && passwordText.equals(tempPassword)) {
            if (!Permission.hasMenuPermissions(getString(R.string.menu_permission_id), getString(R.string.view_all_menu_permission_id))) {
                Log.d(TAG, "User has no menu permissions. Blocking user from logging in and providing an error message.");

                // Already on the UI thread here, so runOnUiThread runs the block immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableDisableLogin(true);

                        showAlertDialog(getString(R.string.login_failed_alert_text), getString(R.string.unable_login_bad_perms_msg));
                    }
                });
            } else {
                // Unlike startMenuActivity, this path does not finish this activity or pass the
                // biometrics status extra.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoginSuccess(true);

                        //Go to main application view
                        Intent launchIntent = new Intent(LoginActivity.this, MenuActivity.class);

                        if (isTransitioningView) {
                            if (getIntent().getExtras() != null) {
                                launchIntent.putExtras(getIntent().getExtras());
                            }

                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            launchIntent.setAction(getIntent().getAction());
                        }

                        startActivity(launchIntent);
                    }
                });
            }
        } else {
            // A mismatch, or no stored temporary credentials, shows the reachability message as
            // the reason.
            enableDisableLogin(true);
            showAlertDialog(getString(R.string.unable_to_connect_text), networkMessage);
        }
    }

    /**
     * Shows the installed versionName with a "v. " prefix, so versionName 3.2 gives "v. 3.2"; if
     * the package is not found, the label keeps its layout text.
     */
    public void setVersionNumberLabel() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            final String version = "v. " + pInfo.versionName;

            TextView viersionNumberLabel = findViewById(R.id.version_label);
            viersionNumberLabel.setText(String.format("%s", version));
        } catch (PackageManager.NameNotFoundException ex) {
            //Do nothing
        }
    }
    //</editor-fold>

    //<editor-fold desc="Display Methods">
    public void updateRememberMeDefaults() {
        // Called by the switch listener: saves the new Remember Me state, resets
        // Login_BiometricLoginEnabled to -1 and puts the button back to password sign-in.
        FontAwesomeSwitch switchButton = findViewById(R.id.toggle_switch);

        if (switchButton != null) {
            shouldRememberUser = switchButton.isChecked();

            updateLoginButton();

            sharedPrefs.edit()
                    .putBoolean("Login_RememberMe", shouldRememberUser)
                    .putInt("Login_BiometricLoginEnabled", -1)
                    .apply();
        }
    }

    private void updateLoginButton() {
        // Leaves biometric mode whenever Remember Me is toggled; while Remember Me is on, the text
        // watcher does not bring it back.
        isInBiometricsAuthMode = false;

        if (loginButton != null) {
            loginButton.setText(getString(R.string.title_sign_in));
        }
    }

    @Deprecated
    public void startNewFeaturesDialog() {
        // Marked deprecated; shows NewFeaturesFragment under the tag "NewFeatures".
        NewFeaturesFragment dialog = NewFeaturesFragment.newInstance();
        dialog.show(getSupportFragmentManager(), "NewFeatures");
    }

    public void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog dialog = TwoFactorAuthDialog.newInstance();

        // The dialog's result is the two-factor code, sent back through processLogin as the token
        // for a new server attempt.
        dialog.setOnFinishedListener(result -> processLogin(result));

        // Dismissing the dialog without a code re-enables the login button, which processLogin had
        // disabled.
        dialog.setOnDismissListener(() -> enableDisableLogin(true));

        dialog.show(getSupportFragmentManager(), "TwoFactorAuth");
    }

    public void showForgotPasswordDialog(View view) {
        // Opens the password reset page with the typed username prefilled, or an empty one when
        // the field is missing.
        String username = "";

        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        if (usernameEditText != null) {
            username = usernameEditText.getText().toString();
        }

        // The path depends on allowV2Functions. Uri.Builder percent-encodes query values, so a
        // username "a b" is sent as user_name=a%20b.
        Uri forgotPasswordUri = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getWebHostname())
                .appendPath(getString(UserConstants.allowV2Functions() ? R.string.account_forgot_password_beta : R.string.account_forgot_password))
                .appendQueryParameter("forgot_password", "true")
                .appendQueryParameter("user_name", username)
                .build();

        // Opens a custom tab when possible, otherwise the fallback that NektarBrowserFragment
        // provides.
        NektarBrowserFragment.openCustomTabsOrFallback(getApplicationContext(), getSupportFragmentManager(), forgotPasswordUri, TAG);
    }

    public boolean checkForUserChange(String userId) {
        // Compares with Login_userID from the last successful login. With no stored ID, this one
        // is recorded and a change is reported, so the first login on a device also clears client
        // data. Example: stored "12" and userId "15" return true.
        String previousUserID = sharedPrefs.getString("Login_userID", null);

        if (previousUserID != null) {
            return !userId.equals(previousUserID);
        } else {
            sharedPrefs.edit().putString("Login_userID", userId).apply();
            return true;
        }
    }

    public void updateUserDetails(String userId, String userEmail, String clientId) {
        // Saves the user and client IDs; the profile picture flag is reset only when a different
        // user replaces a stored one, not on the first save.
        String previousUserId = sharedPrefs.getString("User_UserID", null);

        SharedPreferences.Editor sharedPreferenceEditor = sharedPrefs.edit();
        sharedPreferenceEditor.putString("User_UserID", userId);
        sharedPreferenceEditor.putString("User_UserEmail", userEmail);
        sharedPreferenceEditor.putString("User_ClientID", clientId);

        if (previousUserId != null && !previousUserId.equals(userId)) {
            sharedPreferenceEditor.putBoolean("User_HasProfilePic", false);
        }

        sharedPreferenceEditor.apply();
    }

    public void setLoginSuccess(boolean loginSuccess) {
        // Reopens the preferences if it runs before onCreate assigned them.
        if (sharedPrefs == null) {
            sharedPrefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        }

        boolean rememberMe = sharedPrefs.getBoolean("Login_RememberMe", false);

        SharedPreferences.Editor sharedPreferenceEditor = sharedPrefs.edit();
        // Stored as true only when Remember Me is on; with Remember Me off, even a successful
        // login records false.
        sharedPreferenceEditor.putBoolean("Login_Success", loginSuccess && rememberMe);
        sharedPreferenceEditor.apply();
    }

    public boolean getLoginSuccess() {
        if (sharedPrefs == null) {
            sharedPrefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        }

        boolean rememberMe = sharedPrefs.getBoolean("Login_RememberMe", false);
        boolean previousLoginValue = sharedPrefs.getBoolean("Login_Success", false);

        // True only when both Remember Me and the stored success flag are set; notification and
        // widget intents use it to target MenuActivity instead of this screen.
        return rememberMe && previousLoginValue;
    }

    public void notifyServerOfDevice(String loginUserID) {
        // Reports the device to the API with a JSON POST. A null response is ignored, a response
        // with success false shows an alert, and exceptions are swallowed so the login continues.
        final String DEVICE_UDID = "UDID";
        // "N/A" is sent if no UDID was ever stored.
        String device_UDID = sharedPrefs.getString("Device_UDID", "N/A");

        // The platform value comes from the same qnx check that sets blackBerryOrNoGooglePlay.
        String platform = NektarApplication.getOsString().equalsIgnoreCase("qnx") ? "BlackBerry" : "Android";

        try {
            JsonObject postObject = new JsonObject();
            postObject.addProperty(DEVICE_UDID, device_UDID);
            postObject.addProperty("Platform", platform);
            postObject.addProperty("Model", getPhoneModel());
            postObject.addProperty("OSVersion", getPhoneOSVersion());
            // The Bluetooth name is UTF-8 encoded by HelperFunctions before sending; it is empty
            // when no adapter or name is available.
            postObject.addProperty("DeviceName", HelperFunctions.UTF8Encode(getPhoneName()));
            postObject.addProperty("AppVersion", getVersionNumber());
            postObject.addProperty("LastUserID", loginUserID);
            postObject.addProperty("ProductName", getAppName());

            String apiEndpoint = getString(R.string.notify_server_of_device_post_beta);

            Uri serverUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(apiEndpoint).build();

            // The response is parsed as a NektarResult below; only its success flag is read.
            JsonElement uploadResult = CoreDataFunctions.makePostJsonRequest(serverUri.toString(), postObject);

            if (uploadResult == null) {
                return;
            }

            //Convert the json object returned to a NektarResult
            NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(uploadResult, NektarResult.class);
            if (!nektarResult.success) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_server_notified_msg));
            }
        } catch (Exception ex) {
            //Do nothing
        }
    }

    public boolean isAppVersionValid() {
        // Asks the API whether this platform, product name and version are accepted. A valid
        // answer returns true. An out-of-date answer posts the update notification and still
        // returns true. Any other answer shows a non-cancelable dialog with the server's title and
        // message, posts the notification and returns false. A missing, unparsed or unsuccessful
        // response shows an error and returns false.
        try {
            Uri appMinVersion = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.validate_app_version_get_beta))
                    .appendQueryParameter("platform", "Android")
                    .appendQueryParameter("productName", getAppName())
                    .appendQueryParameter("appVersion", getVersionNumber()).build();

            JsonElement result = CoreDataFunctions.makeGetJsonRequest(appMinVersion.toString(), false);
            if (result == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));
                return false;
            }

            //Convert the json object returned to a NektarResult
            NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(result, NektarResult.class);

            if (nektarResult == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));
                return false;
            }

            if (!nektarResult.isSuccess()) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));
                return false;
            }

            // The payload inside NektarResult.value is parsed a second time, into AppValidation.
            AppValidation appValidationResult = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.value, AppValidation.class);

            if (appValidationResult == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));
                return false;
            }

            if (appValidationResult.isAppValid()) {
                Log.v(TAG, "Version is valid");
            } else if (appValidationResult.isAppOutOfDate()) {
                Log.v(TAG, "Version is out of date");

                showUpdateNotification();
            } else {
                Log.v(TAG, "Version is not valid");

                // Non-cancelable, so the user cannot dismiss the invalid-version message without
                // its own controls.
                TextViewerDialog textViewerDialog = TextViewerDialog.newInstance();
                textViewerDialog.setElementLabel(appValidationResult.title)
                        .setValue(appValidationResult.getDisplayMessage())
                        .setIsCancelable(false)
                        .show(getSupportFragmentManager(), "TextViewerDialog");

                showUpdateNotification();

                return false;
            }

            return true;
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred while validating app version. The error is as follows: " + ex, ex);

            //If there is a server error of an error on a server then just let the app continue
            return true;
        }
    }

    public boolean checkMinimumVersion() {
        // Fetches the minimum and latest published versions for Android and compares the minimum
        // with getVersionNumber. The server's MinimumVersion is used first, then a stored one,
        // then "0.0", and the chosen value is saved. It returns false on a missing response, an
        // unsuccessful result, a lower version or an exception.
        try {
            Uri appMinVersion = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.check_minimum_requirement_get_beta))
                    .appendQueryParameter("platform", "Android").build();

            JsonElement result = CoreDataFunctions.makeGetJsonRequest(appMinVersion.toString());
            if (result == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));
                return false;
            }

            //Convert the json object returned to a NektarResult
            NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(result, NektarResult.class);

            // A successful result without a value counts as a failed check.
            if (!nektarResult.isSuccess() || nektarResult.value == null) {
                return false;
            }

            JsonObject minimumVersionObject = nektarResult.value.getAsJsonObject();
            currentVersion = getVersionNumber();
            // Defaults to the current version, so checkUpdateAvailable reports no update when the
            // server omits CurrentVersion.
            latestPublishedVersion = currentVersion;
            String minimumVersion = "0.0";

            if (minimumVersionObject.has("MinimumVersion")) {
                minimumVersion = minimumVersionObject.get("MinimumVersion").getAsString();
            } else if (sharedPrefs.contains("MinimumVersion")) {
                minimumVersion = sharedPrefs.getString("MinimumVersion", "0.0");
            }

            if (minimumVersionObject.has("CurrentVersion")) {
                latestPublishedVersion = minimumVersionObject.get("CurrentVersion").getAsString();
            }

            // Versions are compared by removing the dots and parsing the digits as a number.
            // Example: current "9.0.92" becomes 9092 and a minimum "9.0.90" becomes 9090; 9092 <
            // 9090 is false, so the check passes.
            String processedMinVersionString = minimumVersion.replaceAll("\\.", "");
            String processedCurrVersionString = currentVersion.replaceAll("\\.", "");
            Log.d(TAG, "Minimum version received, is: " + minimumVersion + "(" + processedMinVersionString + ") Current version is: " + currentVersion + "(" + processedCurrVersionString + ")");

            //Update the min version for future checks
            sharedPrefs.edit().putString("MinimumVersion", minimumVersion).apply();

            //Beta builds and unknown versions skip the comparison
            if (!currentVersion.contains("beta") && !minimumVersion.equals("0.0") && !currentVersion.equals("0.0")) {
                //Parse the values
                float versionNumber = Float.parseFloat(processedCurrVersionString);
                float requiredMinVersion = Float.parseFloat(processedMinVersionString);

                if (versionNumber < requiredMinVersion) {
                    Log.d(TAG, "Current version is less than the minimum required version. Prevented user from logging in.");

                    return false;
                }
            }

            return true;
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred while checking for minimum version. The error is as follows: " + ex, ex);

            return false;
        }
    }

    /**
     * Example: latest "9.0.93" and current "9.0.92" give true; equal strings, or null on either
     * side, give false.
     */
    public boolean checkUpdateAvailable(String latestVersion, String currentVersion) {
        //Return true if the versions don't match. If not null and if not natched then there is an update available
        return currentVersion != null && latestVersion != null && !latestVersion.equals(currentVersion);
    }

    public void enableDisableLogin(boolean enable) {
        //Hide the loading circle
        View loadingIconLayout = findViewById(R.id.progress_bar_layout);
        // Disabled shows the spinner, greys the button and blocks clicks; enabled hides the
        // spinner and restores the app button background. Views may be changed only on the UI
        // thread, which is why worker code wraps this call in runOnUiThread.
        loadingIconLayout.setVisibility(!enable ? View.VISIBLE : View.INVISIBLE);

        if (loginButton != null) {
            loginButton.setEnabled(enable);
            loginButton.setBackgroundResource(enable ? R.drawable.button_app_specific : R.drawable.button_gray);
        }
    }

    public boolean authorizeClientForApp() {
        // Passes when V2 is off or this app is V2-enabled. Otherwise it posts a dialog offering to
        // install the other app from the store and returns false. It is called from the worker
        // thread, so the dialog goes through runOnUiThread.
        if (!UserConstants.isV2Enabled() || UserConstants.isAppV2Enabled()) {
            return true;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableDisableLogin(true);

                showAlertDialog(
                        getString(R.string.download_required_alert_text),
                        getString(R.string.invalid_nektar_app_msg, getString(R.string.app_name)),
                        "Install Nektar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToNektarAppPage();
                            }
                        }
                );
            }
        });

        return false;
    }

    /**
     * Default variant: its OK button re-enables login, which is how error paths that leave the
     * button disabled recover.
     */
    public void showAlertDialog(String title, String message) {
        try {
            showAlertDialog(title, message, getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    enableDisableLogin(true);
                }
            });
        } catch (Exception ex) {
            //Crash gracefully
        }
    }

    /**
     * Non-cancelable, so the user has to press the button; exceptions while building or showing
     * the dialog are swallowed.
     */
    public void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, positiveButtonListener);

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            //Crash gracefully
        }
    }

    /**
     * Same as the variant above, with an added negative button.
     */
    public void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener,
                                String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, positiveButtonListener)
                    .setNegativeButton(negativeButtonText, negativeButtonListener);

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            //Crash gracefully
        }
    }

    /**
     * Non-cancelable dialog whose single button opens this app's store page through goToAppPage.
     */
    public void showUpdateAlertDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.update_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToAppPage();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            //Crash gracefully
        }
    }

    /**
     * Returns true only when Play services report SUCCESS and the OS is not qnx. A resolvable
     * error shows the services error dialog on the UI thread and asks for them to be made
     * available; an unresolvable one finishes this activity.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // This check comes after the availability query, so the query still runs on qnx devices.
        if (blackBerryOrNoGooglePlay) {
            return false;
        }

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                runOnUiThread(() -> {
                    try {
                        // Showing the dialog and then requesting availability both happen inside
                        // the posted block; a failure is logged instead of thrown.
                        apiAvailability.getErrorDialog(this, resultCode, 9000).show();

                        apiAvailability.makeGooglePlayServicesAvailable(this);
                    } catch (Exception exception) {
                        String message = "GooglePlayServices unavailable. Trying to make them available failed.";
                        Log.e(TAG, message, exception);
                    }
                });
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            // Both error branches return false, so registration is skipped until a later call
            // succeeds.
            return false;
        }
        return true;
    }

    /**
     * Builds a barcode detector and returns whether it reports itself operational.
     */
    private boolean buildBarcodeReader() {
        BarcodeDetector detector = new BarcodeDetector.Builder(this).build();

        return detector.isOperational();
    }

    /**
     * Returns a fixed version built from the two parts below: "9.0" and "92" give "9.0.92". It
     * does not read the package's versionName, which is what the on-screen label shows.
     */
    public String getVersionNumber() {
        String result = "0.0";

        final String majorVersionNumber = "9.0";
        final String minorVersionNumber = "92";
        final String version = String.format(Locale.ENGLISH, "%s.%s", majorVersionNumber, minorVersionNumber);

        try {
            result = version;
        } catch (Exception ex) {
            final String message = "Error encountered while getting version number. The error is as follows: " + ex;
            Log.e(TAG, message, ex);
        }

        return result;
    }

    /**
     * Uses the Bluetooth adapter name. A device without an adapter throws inside the try, and that
     * case or a null name yields an empty string.
     */
    public String getPhoneName() {
        String myPhoneName = "";
        try {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            myPhoneName = myDevice.getName();

        } catch (Exception e) {
            //Do nothing.. will already have an empty string if any issues with the above
        }

        if (myPhoneName == null || myPhoneName.isEmpty()) {
            myPhoneName = "";
        }

        return myPhoneName;
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it, using a
     * case-sensitive check. Example: manufacturer "acme" with model "acme x1" gives "Acme X1";
     * with model "X1" it gives "Acme X1" too.
     */
    public String getPhoneModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Example: release "13" on API level 33 gives "13(33)".
     */
    public String getPhoneOSVersion() {
        String version = "";

        int apiLevelNumber = Build.VERSION.SDK_INT;

        version += Build.VERSION.RELEASE;
        version += "(" + String.valueOf(apiLevelNumber) + ")";

        return version;
    }

    /**
     * Upper-cases the first letter at the start and after any whitespace. Non-letters are kept,
     * and a pending capital carries to the next letter, so "my phone" gives "My Phone" and "v 2a"
     * gives "V 2A". Null and empty input are returned unchanged.
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Application label with "Beta" removed, so beta and release builds report the same product
     * name: "Field App Beta" gives "Field App". If the package is not found, an empty string is
     * returned.
     */
    public String getAppName() {
        String applicationName = "";

        PackageManager packageManager = this.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            applicationName = applicationName.replaceAll(" Beta|Beta", "");
        } catch (PackageManager.NameNotFoundException ex) {
            final String message = "Error encountered while getting version number. The error is as follows: " + ex;
            Log.e(TAG, message, ex);
        }

        return applicationName;
    }

    public void goToAppPage() {
        final String appPackageName = getPackageName();
        try {
            //Try desired results first if not then fall back and show whatever we get!
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

        } catch (Exception ex) {
            //Crash gracefully
        }
    }

    /**
     * Same pattern for the separate package named below, which the dialog in authorizeClientForApp
     * points users to.
     */
    public void goToNektarAppPage() {
        final String appPackageName = "com.nektar.nektarandroid";
        try {
            //Try desired results first if not then fall back and show whatever we get!
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (Exception ex) {
            //Crash gracefully
        }
    }

    /**
     * Posts the update notice under ID 500, the same ID triggerTransitionForAction cancels for
     * ACTION_UPDATE_VIEW. With items in the offline cache, the notice opens the offline cache view
     * (in the menu after a remembered login, otherwise here); with none, it opens the store page.
     */
    public void showUpdateNotification() {
        int notificationId = 500;

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_portal_id))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.red))
                .setContentTitle(getString(R.string.update_available_msg, getString(R.string.app_name)))
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setSound(soundUri)
                .setVibrate(new long[]{1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setDefaults(Notification.DEFAULT_ALL)
                .setShowWhen(false);

        // An exception while filling in the text is ignored and leaves the notification with its
        // title only; it is still posted below.
        try {
            int cachedCount = (int) WorkingCache.getCacheCount();
            if (cachedCount > 0) {
                //If the cache count surpasses 0 then display the update and offline cache message
                Intent viewIntent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
                viewIntent.setAction("ACTION_OFFLINE_CACHE_VIEW");

                // The request code reuses the notification ID; FLAG_CANCEL_CURRENT replaces an
                // earlier matching pending intent with this one.
                PendingIntent viewPendingIntent = PendingIntent.getActivity(this, notificationId, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                notificationBuilder.setContentText(getString(R.string.offline_cache_items_update_msg, String.valueOf(cachedCount)))
                        .setSubText(getString(R.string.items_in_offline_cache_msg))
                        .setNumber(cachedCount)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(getString(R.string.offline_cache_items_update_msg, String.valueOf(cachedCount)))
                                .setSummaryText(getString(R.string.items_in_offline_cache_msg)))
                        .addAction(0, getString(R.string.click_to_open_offline_cache_msg), viewPendingIntent)
                        .setContentIntent(viewPendingIntent);
            } else {
                //Check if the number of cached items is 0 then display a generic cached message
                String marketLink = "market://details?id=";
                if (!blackBerryOrNoGooglePlay) {
                    marketLink = "https://play.google.com/store/apps/details?id=";
                }

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink + getPackageName()));
                PendingIntent viewPendingIntent = PendingIntent.getActivity(this, notificationId, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                notificationBuilder.setContentText(getString(R.string.offline_cache_app_update_msg))
                        .setSubText(getString(R.string.click_to_initiate_update_msg))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.offline_cache_app_update_msg)))
                        .addAction(R.drawable.app_notification_icon, String.format("%s %s", getString(R.string.click_to_update_msg), getString(R.string.app_name)), viewPendingIntent)
                        .setContentIntent(viewPendingIntent);
            }
        } catch (Exception ex) {
            //Do nothing
        }

        Log.d(TAG, "Current version is: " + currentVersion + " and latest version is: " + latestPublishedVersion + ". Presenting user with update notification");

        if (mNotifyMgr != null) {
            // Android 8.0 (API 26) and later need a channel before posting; creating a channel
            // that already exists is allowed, so repeated calls are harmless.
            if (Build.VERSION.SDK_INT >= 26) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                // Create a notification channel
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_portal_id), getString(R.string.app_name), importance);

                // Create the channel
                mNotifyMgr.createNotificationChannel(mChannel);
            }

            // Notify user
            mNotifyMgr.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Posts an ongoing, minimum-priority notification under ID 1 whose collapsed and expanded
     * layouts hold shortcut buttons; it uses the same channel ID as the update notice.
     */
    public void setUpNotificationWidget() {
        int notificationId = 1;

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_portal_id))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.lightGray))
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setAutoCancel(false)
                .setCustomContentView(setupSmallWidgetRemoteViews())
                .setCustomBigContentView(setupBigWidgetRemoteViews())
                .setShowWhen(false);

        if (mNotifyMgr != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                // Create a notification channel
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_portal_id), getString(R.string.app_name), importance);

                // Create the channel
                mNotifyMgr.createNotificationChannel(mChannel);
            }

            // Notify user
            mNotifyMgr.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Builds the collapsed layout with four icon buttons drawn from icon-font glyphs. Each button
     * launches MenuActivity after a remembered login, or this screen, with an action that
     * triggerTransitionForAction recognizes. The request codes are equal, but the distinct actions
     * keep the pending intents apart, because intent matching compares actions.
     */
    public RemoteViews setupSmallWidgetRemoteViews() {
        RemoteViews notificationWidgetRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_widget_layout);

        Bitmap bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.create_asset_fab, bitMap);

        //Record Task
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_clipboard), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.record_task_fab, bitMap);

        //View Asset
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.view_asset_fab, bitMap);

        //Assets Near Me
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_globe), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.assets_near_me_fab, bitMap);

        // The target class is fixed when the widget is built, so a later change in the login state
        // only shows once the widget is rebuilt.
        Intent intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_CREATE_ASSET_VIEW");
        // CLEAR_TOP brings an existing instance of the target forward instead of stacking another
        // copy; NEW_TASK is needed to start from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23 (M); older versions get the mutable form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.create_asset_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_RECORD_TASK_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.record_task_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        // This action string must stay identical to the one triggerTransitionForAction compares
        // against, or the button will not trigger a transition.
        intent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.view_asset_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab, pendingIntent);

        return notificationWidgetRemoteViews;
    }

    /**
     * Expanded layout: the four collapsed buttons plus settings, message center and compose
     * message, wired the same way with their own actions.
     */
    public RemoteViews setupBigWidgetRemoteViews() {
        RemoteViews notificationWidgetRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_widget_big_layout);

        Bitmap bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.create_asset_fab, bitMap);

        //Record Task
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_clipboard), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.record_task_fab, bitMap);

        //View Asset
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.view_asset_fab, bitMap);

        //Assets Near Me
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_globe), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.assets_near_me_fab, bitMap);

        //App Settings
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_gears), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.app_settings, bitMap);

        //View Messages
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_inbox), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.view_messages_fab, bitMap);

        //Compose Messages
        bitMap = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_pencil_square_o), 18f).convertToBitmap();
        notificationWidgetRemoteViews.setImageViewBitmap(R.id.compose_msg_fab, bitMap);

        Intent intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_CREATE_ASSET_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.create_asset_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_RECORD_TASK_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.record_task_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.view_asset_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_SETTINGS_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.app_settings, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_MESSAGE_CENTER_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.view_messages_fab, pendingIntent);

        intent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);
        intent.setAction("ACTION_COMPOSE_MESSAGE_VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationWidgetRemoteViews.setOnClickPendingIntent(R.id.compose_msg_fab, pendingIntent);

        return notificationWidgetRemoteViews;
    }

    /**
     * Static so code without an activity instance can remove a notification by ID, such as the
     * message ID 0 or the update notice's 500 used below.
     */
    public static void cancelStatusNotification(Context context, final int notificationId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(ns);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(notificationId);
        }
    }
    //</editor-fold>

    //region Navigation Methods
    public void triggerTransitionForAction(String action) {
        // Maps a launch action to an automatic login. Emulation sets isEmulating and clears the
        // action so it runs once. Message actions also remove the message notification. Widget and
        // offline cache actions set isTransitioningView so MenuActivity receives the action.
        // ACTION_UPDATE_VIEW removes the update notice and opens the store. Other actions are
        // ignored.
        if (action.equals("ACTION_EMULATE_CLIENT")) {
            isEmulating = true;
            getIntent().setAction(null);
            // Clicking the button reuses the normal login flow with whatever credentials are
            // filled in at that moment.
            loginButton.performClick();
        } else if (action.equals("ACTION_MESSAGE_VIEW") || action.equals("ACTION_MESSAGE_REPLY")) {
            isTransitioningView = true;
            int messageNotificationID = 0;

            cancelStatusNotification(getApplicationContext(), messageNotificationID);
            loginButton.performClick();
        } else if (action.equals("ACTION_CREATE_ASSET_VIEW") || action.equals("ACTION_RECORD_TASK_VIEW") ||
                action.equals("ACTION_VEW_ASSET_DATA_VIEW") || action.equals("ACTION_ASSET_NEAR_ME_VIEW") ||
                action.equals("ACTION_SETTINGS_VIEW") || action.equals("ACTION_OFFLINE_CACHE_VIEW") ||
                action.equals("ACTION_MESSAGE_CENTER_VIEW") || action.equals("ACTION_COMPOSE_MESSAGE_VIEW")) {
            isTransitioningView = true;
            loginButton.performClick();
        } else if (action.equals("ACTION_UPDATE_VIEW")) {
            // Cancels the update notice posted by showUpdateNotification, which uses this same ID.
            cancelStatusNotification(getApplicationContext(), 500);
            goToAppPage();
        }
    }
    //endregion

    //region System Permission Methods
    public void getAllNeededSystemPermissions(List<String> neededPermissions) {
        // Requests the listed permissions in one system prompt; 124 is the request code passed
        // back to the permission result callback.
        ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 124);
    }

    public List<String> checkAllSystemPermissions() {
        // Returns the permissions from the fixed list below that are not yet granted, in list
        // order; an empty list means there is nothing to ask for.
        List<String> permissionsNeeded = new ArrayList<>();
        String[] permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.VIBRATE,
                Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.FOREGROUND_SERVICE
        };

        for (String permission : permissions) {
            boolean hasPermission = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                Log.v(TAG, permission + " permission not granted.");
                permissionsNeeded.add(permission);
            }
        }

        return permissionsNeeded;
    }

    /**
     * Explains the permissions with HTML from a raw resource before the system prompt, which
     * starts when the user presses OK. If the dialog cannot be built or shown, the permissions are
     * requested directly.
     */
    public void displayPermissionSummary() {
        List<String> permissionsNeeded = checkAllSystemPermissions();
        if (!permissionsNeeded.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            try {
                // The flags overload of Html.fromHtml exists from API 24; 0 is
                // FROM_HTML_MODE_LEGACY.
                if (Build.VERSION.SDK_INT >= 24) {
                    alertDialog.setMessage(Html.fromHtml(readFile(getResources().openRawResource(R.raw.android_required_permissions)), 0));
                } else {
                    alertDialog.setMessage(Html.fromHtml(readFile(getResources().openRawResource(R.raw.android_required_permissions))));
                }

                // Cancelable, so dismissing it without pressing OK skips the request until the
                // next onCreate.
                alertDialog.setCancelable(true)
                        .setPositiveButton(getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getAllNeededSystemPermissions(permissionsNeeded);
                            }
                        }).show();
            } catch (Exception ex) {
                Log.e(TAG, "An error occurred while displaying permissions summary dialog. The error is as follows: " + ex, ex);
                getAllNeededSystemPermissions(permissionsNeeded);
            }
        }
    }

    /**
     * Reads the whole stream as text with IOUtils, decoding with the platform default charset, and
     * closes it. A failure returns the literal "Error", which would then be shown as the dialog
     * message.
     */
    public static String readFile(InputStream inputStream) {
        String result = "Error";
        try {
            result = IOUtils.toString(inputStream);
            inputStream.close();
        } catch (Exception | Error ex) {
            result = "Error";
        }

        return result;
    }
    //endregion

    //region Helper Methods
    private void forceZXingScanner(boolean isDeviceBlackBerry) {
        // Stores the fixed scanning framework value below; the boolean argument does not change
        // what is stored.
        sharedPrefs.edit().putString("Input_ScanningFramework", "ZXing").apply();
    }

    /**
     * Before Lollipop, updates the security provider asynchronously through Play services, then
     * creates a TLSv1.2 SSLContext with default managers; failures are printed and otherwise
     * ignored. On newer versions it does nothing.
     */
    protected void checkTls() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        try {
                            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                            sslContext.init(null, null, null);
                            sslContext.createSSLEngine();
                        } catch (NoSuchAlgorithmException nae) {
                            nae.printStackTrace();
                        } catch (KeyManagementException kme) {
                            kme.printStackTrace();
                        }
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                    }
                });
            } catch (Exception ge) {
                ge.printStackTrace();
            }
        }
    }
    //endregion

    public void initialiseBiometricDialog() {
        // Stores canAuthenticate's result both here and in LoginCredentials, where
        // isBiometricsAvailable reads it. A prompt is created only on BIOMETRIC_SUCCESS, and its
        // success callback starts processBiometricAuth unless a login is already being set up.
        Context context = getApplicationContext();

        biometricsStatus = BiometricManager.from(context).canAuthenticate();
        LoginCredentials.INSTANCE.setBiometricsStatus(biometricsStatus);

        if (biometricsStatus == BiometricManager.BIOMETRIC_SUCCESS) {
            isBiometricsAuthAvailable = isBiometricsAvailable();

            biometricPrompt = BiometricPromptUtils.INSTANCE.createBiometricPrompt(LoginActivity.this, result -> {
                if (!isAuthenticating) {
                    processBiometricAuth();
                }

                // The callback type expects a return value, so the lambda returns null.
                return null;
            });
        }
    }

    /**
     * Sets isAuthenticating first so repeated prompt callbacks are ignored, then fills the fields
     * with the credentials LoginCredentials saved for biometric login and runs processLogin with
     * no two-factor code. When the text watcher is attached, the filled password also switches the
     * button out of biometric mode.
     */
    public void processBiometricAuth() {
        isAuthenticating = true;

        Log.i(TAG, "User chose biometric login and was verified. Processing auth");
        LoginCredentials.AuthCredentials authCredentials = LoginCredentials.INSTANCE.getBiometricAuthCredentials(getApplicationContext());

        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        if (usernameEditText != null) {
            usernameEditText.setText(authCredentials.getUsername());
        }

        if (passwordEditText != null) {
            passwordEditText.setText(authCredentials.getPassword());
        }

        processLogin(null);
    }

    /**
     * Reads shouldRememberUser, so it must run after that field is refreshed, as setUpViews does
     * before calling it.
     */
    private boolean isBiometricsAvailable() {
        LoginCredentials credentials = LoginCredentials.INSTANCE;
        return !shouldRememberUser &&
                credentials.getBiometricsStatus() == BiometricManager.BIOMETRIC_SUCCESS &&
                credentials.isABiometricUserRegistered(getApplicationContext());
    }

    private void setupForcedMethods() {
    }

    /**
     * Runs isAppVersionValid on the thread pool. When the network is down it returns true, so
     * offline logins remain possible. onPostExecute stores the result in isMinimumVersion on the
     * UI thread, where processLogin reads it.
     */
    public class CheckMinimumVersionAsync extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!NetworkStatus.getNetworkStatus(TAG)) {
                return true;
            }

            return isAppVersionValid();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Log.test("MINIMUM VERSION NUMBER", result.toString());

            // A login started before this point still sees the initial true.
            isMinimumVersion = result;
        }
    }
}
