/*
 * Gets the device's FCM token and registers it with an Azure Notification Hub, tagged with the
 * user name, user ID and client ID read from the "NEKTAR" shared preferences. onHandleIntent asks
 * Firebase for the token asynchronously. On success, the token goes to a SendTokenToHub AsyncTask,
 * which runs the hub registration on the thread pool rather than in the completion listener. The
 * hub call is skipped when a registration ID is already stored and the stored token matches;
 * otherwise the new token and registration ID are saved after the register call returns. The
 * REGISTRATION_COMPLETE local broadcast goes out once the token request has been started, not when
 * the hub registration ends.
 */
package com.zenbeno.nektarapps.GCMPushNotifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.R;

import java.util.Objects;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = RegistrationIntentService.class.getName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken returns a Task whose listener fires later, so onHandleIntent can return and
            // send the broadcast below before any token arrives.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            sendTokenInfoToAzureHub(task.getResult());
                        } else {
                            // On failure nothing is stored and no hub registration is attempted
                            // for this intent.
                            Log.e(TAG,
                                    "FCM registration failed. Cannot process token registration on NotificationHub",
                                    task.getException());
                        }
                    });

        } catch (Exception e) {
            // An error occurred while requesting the token.
            Log.e(TAG, "Failed to complete token refresh", e);
        }

        // Notify listeners that the registration step has finished.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent whether or not the token request succeeds, so receivers cannot treat it as proof
        // that the hub registration happened.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendTokenInfoToAzureHub(String token) {
        Log.i(TAG, "Initiating NotificationHub registration process with FCM token " + token);
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue; failures inside doInBackground are caught in
            // registerTokenOnNotificationHub, not here.
            new SendTokenToHub(token,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            Log.e(TAG, "Failed to send token to notification hub", e);
        }
    }

    /**
     * @param token The new token.
     */
    private void sendRegistrationToNotificationHub(String token) {
        SharedPreferences prefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        String regID = prefs.getString("NotificationHub_RegistrationID", null);
        // A missing stored token defaults to "", so it never equals a real FCM token and forces
        // registration.
        String storedToken = prefs.getString("pushToken", "");

        // Both conditions must hold to skip the hub call. A stored ID with a changed token
        // re-registers, and so does a matching token with no stored ID.
        if (regID != null && storedToken.equals(token)) {
            Log.i(TAG, "Already registered - RegId : "+regID);
        } else {
            registerTokenOnNotificationHub(prefs, token, regID);
        }
    }

    private void registerTokenOnNotificationHub(SharedPreferences prefs, String token, String regID) {
        try {
            NotificationHub hub = new NotificationHub(
                    getString(R.string.hub_name),
                    getString(R.string.hub_listen_connection_string), this);
            Log.i(TAG, "Attempting to register to "+hub.getNotificationHubPath()+" with token : " + token);
            // Tags are built from stored login values. If the user has not logged in, each tag is
            // just its prefix with nothing after the colon.
            Registration registration = hub.register(
                    token,
                    "userName:" + prefs.getString("Login_userName", ""),
                    "userID:" + prefs.getString("Login_userID", ""),
                    "clientID:" + prefs.getString("Login_clientID", ""),
                    "platform:Android"
            );
            // The parameter is overwritten with the ID the hub assigned; the old stored ID is not
            // used in the call.
            regID = registration.getRegistrationId();
            Log.test("AZURE REGISTRATION URI>>>>>>>>>>", "<<<<<<<<<<"+registration.getURI()+">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            Log.test("AZURE REGISTRATION HUB PATH>>>>>>>>>>", "<<<<<<<<<<"+registration.getNotificationHubPath()+">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // Only reached when register returned without throwing. The token and ID are then
            // saved together, and that pair lets the next run skip re-registration.
            Log.i(TAG, "New NotificationHub registered successfully. The regId is : " + regID);

            // Save the registration ID and token
            prefs.edit()
                    .putString("pushToken", token)
                    .putString("NotificationHub_RegistrationID", regID)
                    .apply();
        } catch (Exception e) {
            // An error occurred while registering on the notification hub.
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Being static, the task holds no hidden reference to the service. Its explicit reference is
     * cleared when the task finishes or is cancelled.
     */
    private static class SendTokenToHub extends AsyncTask<Void, Void, Void> {
        String token;
        RegistrationIntentService service;

        public SendTokenToHub(String token, RegistrationIntentService service) {
            this.token = token;
            this.service = service;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a pool thread. requireNonNull turns a cleared service reference into an
            // exception here instead of a later null dereference.
            Objects.requireNonNull(service).sendRegistrationToNotificationHub(token);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Drops the service reference once the work is done, so the finished task does not
            // keep the service alive.
            service = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            service = null;
        }
    }

}
