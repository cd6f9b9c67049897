/*
 * Runs a background sync as a WorkManager coroutine worker that shows its progress in a foreground
 * notification and in shared companion fields. doWork calls initialize to build the notification
 * objects and register this worker as the listener on SynchronizeOperations, then promotes itself
 * to foreground and calls checkForSync. When a sync is needed, the controller is set up and
 * syncAtLogin runs while the started and completed callbacks move a progress bar. On success the
 * worker records the sync time in shared preferences, resets the flags and cancels notification
 * 555; initialize must run first because every lateinit field is set there.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.SyncInfo
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.SyncStatus
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.SyncType
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.SyncType.*
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class SyncWorker(val context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters), SynchronizeOperations.OnSyncEventListener{
    private lateinit var synchronizeOperations: SynchronizeOperations
    private lateinit var notificationBuilder: NotificationCompat.Builder
    private lateinit var notificationManager: NotificationManagerCompat

    companion object{
        val TAG = SyncWorker::class.simpleName.toString()
        /**
         * Last progress position posted to the notification, readable from outside the worker;
         * dismissNotification sets it to 100 when the worker finishes.
         */
        var syncProgress = 0
        /**
         * Starts true; it becomes false only on the failure path in doWork or at the end of
         * dismissNotification.
         */
        var isSyncInProgress = true
    }

    /**
     * Upper bound for completion updates: the bar moves only while the completed count is below
     * this, so the 8th completion posts nothing. It is set to 1 when no sync is needed.
     */
    private var totalSyncItems = 8
    /**
     * Atomic, so increments from callbacks on different threads are not lost.
     */
    private var processedSyncItems = AtomicInteger(0)

    override suspend fun doWork(): Result {
        try {
            initialize()
            // Must follow initialize, because createForegroundInfo reads notificationBuilder.
            setForeground(createForegroundInfo())

            Log.i(TAG, "Starting work for background sync")
            checkForSync()

            return Result.success()
        } catch (ex: Throwable) {
            // Any Throwable, including the one rethrown by checkForSync, ends the work as a
            // failure with the in-progress flag cleared.
            Log.e(TAG, "An error occurred while syncing in the background. The error was ${ex}", ex)
            isSyncInProgress = false
            return Result.failure()
        }
    }

    /**
     * Returns this so calls can be chained. Registering as listener routes onActionStarted and
     * onActionCompleted events to this worker.
     */
    fun initialize(): SyncWorker {
        notificationManager = NotificationManagerCompat.from(context)
        notificationBuilder = createNotification()
        synchronizeOperations = SynchronizeOperations
        synchronizeOperations.setOnSyncEventListenerVar(this)

        return this
    }

    private fun createForegroundInfo(): ForegroundInfo{
        val notification = notificationBuilder.build()
        // ID 555 is shared by the foreground info, the progress updates and both cancel calls, so
        // they all act on the same notification.
        return ForegroundInfo(555, notification)
    }

    @Throws(IOException::class)
    suspend fun checkForSync() {
        isSyncInProgress = true

        if(synchronizeOperations.isSyncRequired(context)) {
            Log.i(TAG, "One or more items are out of date. Commencing full sync.")

            val msg = context.getString(R.string.sync_in_progress_operation_unavailable_msg)
            showSyncingToast(msg)

            try {
                synchronizeOperations.initializeSyncController()
                syncAtLogin(context)
            } catch (ex: Throwable) {
                // Removes the ongoing notification before rethrowing. dismissNotification is not
                // reached on this path, so the shared preferences are not updated.
                notificationManager.cancel(555)
                throw ex
            }
        }
        else{
            Log.i(TAG, "All sync items are up to date. No further actions needed.")
            totalSyncItems = 1
        }

        dismissNotification()
    }

    /**
     * Check events are ignored. Example: the third counted completion posts 3 * 12 = 36, and
     * completions 1 to 7 post 12 through 84.
     */
    override fun onActionCompleted(syncType: SyncType, syncStatus: SyncStatus, syncInfo: SyncInfo?) {
        if(syncType == SyncType.Check)
            return

        val completedItems = processedSyncItems.incrementAndGet()
        if(completedItems < totalSyncItems)
            updateNotificationProgress(null, (completedItems * 12))
    }
    /**
     * Uses the completed count times 11 and shows the item's title as ticker. Example: after two
     * completions, a starting item posts 22.
     */
    override fun onActionStarted(syncType: SyncType, syncStatus: SyncStatus, syncInfo: SyncInfo?) {
        if(syncType == SyncType.Check)
            return

        updateNotificationProgress(syncType, (processedSyncItems.get() * 11))
    }

    private fun createNotification(): NotificationCompat.Builder {
        // The channel ID must match the one created in createNotificationChannel.
        val builder = NotificationCompat.Builder(context, "Sync Notification")
            .setSmallIcon(R.drawable.app_notification_icon)
            .setContentTitle(context.getString(R.string.synchronize_title_text))
            .setContentText(context.getString(R.string.syncing_definitions_title_text))
            .setSound(null)
            .setOngoing(true)
            .setProgress(100, 0, false)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(false)

        // Notification channels exist only from API 26 (O) onward, so the channel is created here
        // on those versions only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        return builder
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): NotificationChannel {
        val channel = NotificationChannel("Sync Notification", "Sync", NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(channel)
        return channel
    }

    private fun updateNotificationProgress(type: SyncType?, position: Int) {
        // Serializes edits to the shared builder so each build posts a matching title and
        // progress.
        synchronized(notificationBuilder) {
            notificationBuilder.setSilent(true)
            // A null type falls through to the empty title.
            notificationBuilder.setTicker(getSyncItemTitle(type))
            notificationBuilder.setProgress(100, position, false)
            notificationManager.notify(555, notificationBuilder.build())
        }
        syncProgress = position
    }

    /**
     * Reached only after checkForSync succeeds, on both the sync and no-sync branches.
     */
    private fun dismissNotification(){
        Log.v(TAG, "Sync Worker finished syncing")
        updateInitialSyncSharedPref()
        isSyncInProgress = false
        syncProgress = 100
        showSyncingToast("Sync Complete")

        notificationManager.cancel(555)
    }

    private fun showSyncingToast(text: String){
        // Posts to the main thread after a one-second delay, because the worker itself does not
        // run its toast on a Looper thread.
        Handler(Looper.getMainLooper()).postDelayed({
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }, 1000)
    }

    private fun getSyncItemTitle(type: SyncType?): String {
        var title = ""

        when (type) {
            Assets -> title = context.getString(R.string.assets_title_text)
            Check -> title = context.getString(R.string.checking_definitions_msg)
            ContactCompanies -> title = context.getString(R.string.contact_companies_title_text)
            ContactTypes -> title = context.getString(R.string.contact_types_title_text)
            Contacts -> title = context.getString(R.string.contacts_title_text)
            Lists -> title = context.getString(R.string.lists_title_text)
            Permissions -> title = context.getString(R.string.permissions_title_text)
            ProjectContacts -> title = context.getString(R.string.contact_projects_title_text)
            Projects -> title = context.getString(R.string.projects_title_text)
            Tasks -> title = context.getString(R.string.tasks_title_text)
            SyncType.All -> title = context.getString(R.string.sync_all_title)
            else -> {}
        }

        return title
    }

    /**
     * commit writes synchronously; the keys record the last sync time in UTC and that an initial
     * sync has happened.
     */
    fun updateInitialSyncSharedPref() {
        val prefsEditor = NektarApplication.getMainSharedPreferences().edit()
        prefsEditor.putString("Sync_LastSyncOccurred", DateTimeNow.getFormattedDateTimeUTC())
        prefsEditor.putBoolean("Sync_InitialSyncOccurred", true)
        prefsEditor.commit()
    }
}
