/*
 * Prepares notification display at login: the channel that pushed messages are posted to exists
 * from this call on, and a disabled notification setting is only logged.
 */
package com.zenbeno.nektarapps.GCMPushNotifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.zenbeno.nektarapps.CustomUtils.Log

/**
 * Push notification setup done at login. This is a plain class: it prepares the channel that
 * pushed messages are shown on (the messaging token itself is registered with the notification hub
 * by RegistrationIntentService).
 */
class FirebaseService {
    companion object {
        private val TAG = FirebaseService::class.java.name
        /**
         * Serves as the channel's id; notifications must be posted with this same id to appear on
         * the channel.
         */
        const val CHANNEL_ID = "Push Notifications"

        /**
         * Creates the push channel (API 26 and up; creating an existing channel changes nothing)
         * and logs when the user has turned the app's notifications off.
         */
        fun createChannelAndHandleNotifications(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_HIGH lets messages on this channel show as heads-up; once the channel
                // exists, the user's settings win over this value.
                val channel = NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
            // Runs on every API level and only writes a warning; it does not ask the user to turn
            // notifications back on.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled())
                Log.w(TAG, "Notifications are turned off for this app, so pushed messages will not be shown")
        }
    }
}
