/*
 * Links the app's stored login to the Intercom SDK and passes events, logout, help and messenger
 * requests straight to Intercom.client(). The user id and email are read from preferences again on
 * every access, so registration and attribute updates always use the values saved most recently.
 * registerUserToIntercom registers the user first and then calls updateUser, so the attributes go
 * to a user Intercom already knows. Both methods stop without calling Intercom while no user id is
 * stored.
 */
package com.zenbeno.nektarapps.LoginController

import android.content.Context
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

/**
 * Ties the signed-in user to Intercom and opens its help center and messenger. The user is read
 * from the values login stores in the main shared preferences, so these calls also work after
 * the process was restarted.
 */
class IntercomController {
    companion object {
        private val TAG = IntercomController::class.java.name

        /**
         * This is a getter, not a stored value, so each use reads the preferences again. A missing
         * id comes back as the empty default, which the isNullOrEmpty guards treat the same as
         * null.
         */
        private val userId get() = NektarApplication.getStringFromSharedPrefs("User_UserID", "")
        private val userEmail get() = NektarApplication.getStringFromSharedPrefs("User_UserEmail", "")

        /**
         * Registers the stored user, then sends the user's attributes. Does nothing before a
         * user id has been stored by login.
         */
        fun registerUserToIntercom(context: Context) {
            if (userId.isNullOrEmpty()) {
                Log.w(TAG, "No user id is stored yet, so the user was not registered with Intercom")
                return
            }
            // Binds the Intercom session to this id and email; the updateUser call that follows
            // then attaches the name and client details to that user.
            Intercom.client().registerIdentifiedUser(Registration.create().withUserId(userId).withEmail(userEmail))
            updateUser(context)
        }

        /**
         * Sends the name, the email, the client id and name, and this app's package name. Any
         * preference that is missing is passed as an empty string.
         */
        fun updateUser(context: Context) {
            if (userId.isNullOrEmpty()) return
            val attributes = UserAttributes.Builder()
                    .withName(NektarApplication.getStringFromSharedPrefs("User_UserName", ""))
                    .withEmail(userEmail)
                    .withCustomAttribute("client_id", NektarApplication.getStringFromSharedPrefs("User_ClientID", ""))
                    .withCustomAttribute("client_name", NektarApplication.getStringFromSharedPrefs("Client_ClientName", ""))
                    .withCustomAttribute("app_package", context.packageName)
                    .build()
            Intercom.client().updateUser(attributes)
        }

        @JvmOverloads
        fun logEvent(eventName: String, metaData: Map<String, Any?> = HashMap()) {
            Intercom.client().logEvent(eventName, metaData)
        }

        /**
         * Ends the Intercom user session; the login values stored in preferences are left
         * untouched.
         */
        fun logoutIntercom() {
            Intercom.client().logout()
        }

        fun showHelp(context: Context) {
            Intercom.client().displayHelpCenter()
        }

        /**
         * Opens the messenger, or its composer prefilled with the initial message (the bug-report
         * prompt) when one is given.
         */
        @JvmOverloads
        fun showMessenger(context: Context, initialMessage: String? = null) {
            // Only null opens the plain messenger; any other string, even an empty one, opens the
            // composer with that text.
            if (initialMessage == null) Intercom.client().displayMessenger()
            else Intercom.client().displayMessageComposer(initialMessage)
        }
    }
}
