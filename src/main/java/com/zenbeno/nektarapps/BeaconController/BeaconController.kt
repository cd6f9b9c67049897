/*
 * Detects nearby beacons through the AltBeacon library and reports them to observers and a web
 * service. Monitoring is set up first (enableMonitoring initialises the manager, optionally starts
 * a foreground scanning service, then registers the regions). Entering a region starts ranging,
 * whose results are reduced to one best beacon per region in rangedBeacons. Exiting a region stops
 * ranging and uploads that map. Every event is also broadcast to java.util.Observable observers as
 * a BeaconObserverObject, and optional notifications show region entry and exit.
 */
package com.zenbeno.nektarapps.BeaconController

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.MenuController.MenuActivity
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R

import java.util.Observable

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.altbeacon.bluetooth.BluetoothMedic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A singleton that is the library's monitor and range callback, so the manager's state and
 * rangedBeacons are shared by every caller.
 */
object BeaconController : Observable(), MonitorNotifier, RangeNotifier {

    /**
     * Computed on each read from the class name, giving "BeaconController".
     */
    val TAG: String?
        get() = BeaconController::class.simpleName
    /**
     * Holds at most one NektarBeacon per region, the best one seen since the last successful
     * upload. Entries are removed only when an upload succeeds.
     */
    private val rangedBeacons = mutableMapOf<Region, NektarBeacon>()
    /**
     * True from the moment an upload is enqueued until its response or failure callback runs.
     */
    var isUploadingBeacons = false
    /**
     * Loaded from the "Beacon_HighFreqScan" preference by intialiseBeaconManager. When true,
     * setupScanningService starts the foreground scanning service.
     */
    var isInBackgroundScanMode = false
    var beaconManager: BeaconManager? = null

    /**
     * Payload sent to observers. nektarBeacon is null for region and status events and set only
     * for processed ranging results.
     */
    data class BeaconObserverObject(val message: String = "", val nektarBeacon: NektarBeacon?)

    /**
     * Configures the shared manager and returns it. Call this before setupScanningService so the
     * parser and scan periods are in place before monitoring starts.
     */
    fun intialiseBeaconManager(): BeaconManager? {
        applicationContext.let { context ->
            beaconManager = BeaconManager.getInstanceForApplication(context).apply {
                // Scan periods are in milliseconds: background scans of 5 s every 100 s, and
                // foreground scans of 1.1 s with 1.1 s gaps.
                setBackgroundMode(true)
                setBackgroundBetweenScanPeriod(100000)
                backgroundScanPeriod = 5000
                foregroundScanPeriod = 1100
                foregroundBetweenScanPeriod = 1100
                beaconParsers.apply {
                    // Clearing first leaves this single parser as the only layout the manager
                    // decodes.
                    clear()
                    add(BeaconParser().apply {
                        // Apple's manufacturer code (0x004C) for iBeacon hardware filtering
                        setHardwareAssistManufacturerCodes(intArrayOf(76))
                        setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24")
                    })
                }
            }
        }

        // bring back high frequency scanning
        isInBackgroundScanMode = NektarApplication.getBooleanFromSharedPrefs("Beacon_HighFreqScan", false)

        return beaconManager
    }

    /**
     * Asks the library to power-cycle the Bluetooth adapter when scanning fails and to run scan
     * and transmit tests periodically. The two test flags are combined into one bit mask by
     * addition.
     */
    fun runBluetoothMedic() {
        BluetoothMedic.getInstance().apply {
            enablePowerCycleOnFailures(applicationContext)
            // Test periodically
            enablePeriodicTests(applicationContext, BluetoothMedic.SCAN_TEST + BluetoothMedic.TRANSMIT_TEST)
        }
    }

    /**
     * Registers this object for monitor callbacks and restarts monitoring so that only the regions
     * from BeaconRegion are watched.
     */
    fun defineRegionsToBootstraps() {

        Log.bluetoothLog(TAG, "Setting up background monitoring for beacons and power saving", null)

        // A manager created here gets no parser or scan-period setup, which happens only in
        // intialiseBeaconManager.
        if (beaconManager == null) {
            beaconManager = BeaconManager.getInstanceForApplication(applicationContext)
        }
        beaconManager?.addMonitorNotifier(this)

        // Stop any active beacon monitoring
        beaconManager?.monitoredRegions?.forEach {
            beaconManager?.stopMonitoring(it)
        }

        BeaconRegion.getBeaconRegions().forEach {
            beaconManager?.startMonitoring(it)
            beaconManager?.getRegionViewModel(it)
        }
    }

    /**
     * The foreground service is enabled before monitoring starts, so scanning begins under that
     * service when the preference asks for it.
     */
    fun setupScanningService() {
        if (isInBackgroundScanMode) {
            enableForegroundServices()
        }
        defineRegionsToBootstraps()
    }

    /**
     * Full startup sequence. requestStateForRegion makes the library report each region's current
     * state through didDetermineStateForRegion, so a device that is already inside a region is
     * handled without waiting for an entry event.
     */
    fun enableMonitoring() {
        Log.bluetoothLog(TAG, "Enabling beacon monitoring", null)

        intialiseBeaconManager()
        setupScanningService()

        for (region in BeaconRegion.getBeaconRegions()) {
            beaconManager?.requestStateForRegion(region)
        }
    }

    /**
     * Only detaches the callbacks from the manager. Monitored and ranged regions are not stopped
     * here.
     */
    fun disableMonitoring() {

        Log.bluetoothLog(TAG, "Stopping beacon monitoring...", null)

        if (beaconManager != null) {

            beaconManager?.removeAllMonitorNotifiers()
            beaconManager?.removeAllRangeNotifiers()
        }
    }

    /**
     * An entry starts ranging, so distance readings for the region arrive in
     * didRangeBeaconsInRegion.
     */
    override fun didEnterRegion(region: Region) {
        Log.bluetoothLog(TAG, "Entered bootstrapped region " + region.uniqueId, null)
        onBeaconDetected(BeaconObserverObject("Entered region for beacon " + region.uniqueId, null))
        attachRangeNotifier(region)
        showEnterExitNotification("Entered beacon region", region)
    }

    /**
     * Ranging stops before the upload, so the map posted reflects readings up to the exit.
     */
    override fun didExitRegion(region: Region) {
        Log.bluetoothLog(TAG, "Exited bootstrapped region " + region.uniqueId, null)
        onBeaconDetected(BeaconObserverObject("Exited region for beacon " + region.uniqueId, null))
        stopRangingForRegion(region)
        postBeaconLocation()
        showEnterExitNotification("Exited beacon region", region)
    }

    /**
     * Re-runs the entry path only when the region is both listed and INSIDE and already has a
     * beacon in rangedBeacons. Otherwise only the status message is broadcast.
     */
    override fun didDetermineStateForRegion(state: Int, region: Region) {
        Log.bluetoothLog(TAG, "Bootstrapped region " + region.uniqueId + " is determined to be in state " + state, null)
        onBeaconDetected(BeaconObserverObject("Determining bluetooth beacon region state...", null))

        if (BeaconRegion.getBeaconRegions().contains(region) && state == MonitorNotifier.INSIDE) {
            if (rangedBeacons.containsKey(region)) {
                onBeaconDetected(BeaconObserverObject("Started within beacon range.", null))
                didEnterRegion(region)
            }
        }
    }

    /**
     * Null or empty batches are logged and ignored.
     */
    override fun didRangeBeaconsInRegion(beacons: Collection<Beacon>?, region: Region?) {

        if (beacons.isNullOrEmpty()) {

            Log.bluetoothLog(TAG, "No beacons were ranged for region " + region?.uniqueId, null)
            return
        }
        Log.bluetoothLog(TAG, "Beacon (" + beacons.size + ") ranged for region " + region?.uniqueId, null)

        // Processing runs from nearest to farthest, so the first beacon in a batch seeds an empty
        // region. Later beacons only replace it under the rules in processRangedBeacon.
        val sortedRangedBeacons = beacons.sortedBy { it.distance }
        sortedRangedBeacons.forEach {

            processRangedBeacon(constructNektarBeacon(it, region), region)
        }
    }

    private fun attachRangeNotifier(region: Region) {

        Log.bluetoothLog(TAG, "Attaching Beacon Range Notifier for region " + region.uniqueId, null)

        // Registers this object for range callbacks before ranging starts, so the first results
        // are not missed.
        beaconManager?.addRangeNotifier(this)

        // A failure to start ranging is logged and swallowed, so the region entry still completes.
        try {

            beaconManager?.startRangingBeacons(region)
        } catch (ex: Exception) {

            Log.e(TAG, "An exception occurred while ranging for beacons. The exception was ", ex)
        }
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first, and it clears
     * that flag afterwards. With no observers, nothing is sent.
     */
    private fun onBeaconDetected(beaconDetected: BeaconObserverObject) {

        Log.bluetoothLog(TAG, "Broadcasting beacon to observers. The observer count is " + countObservers(), null)

        if (countObservers() > 0) {

            setChanged()
            notifyObservers(beaconDetected)
        }
    }

    /**
     * No-op when the manager has not been created or the region is null.
     */
    fun stopRangingForRegion(region: Region?) {
        if (beaconManager != null && region != null) {
            beaconManager?.stopRangingBeacons(region)
        }
    }

    /**
     * Does nothing unless the "Beacon_ShowNotification" preference is true (default false).
     */
    fun showEnterExitNotification(title: String, region: Region) {

        if (!NektarApplication.getBooleanFromSharedPrefs("Beacon_ShowNotification", false))
            return

        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder: NotificationCompat.Builder
        // Inside this block the local title shadows the parameter. It names the channel, while
        // setContentTitle below still uses the parameter once the block ends.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //Only call on Android O and above

            val title = "Beacon State Notifications"
            val description = "Beacon State"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The channel id is its name string, so every call targets the same channel. Creating
            // an existing channel again does not make a duplicate.
            val notificationChannel = NotificationChannel(title, description, importance)

            // Configure the notification channel.
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)

            builder = NotificationCompat.Builder(applicationContext, notificationChannel.id)
        } else {

            builder = NotificationCompat.Builder(applicationContext)
            builder.priority = NotificationCompat.PRIORITY_DEFAULT
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.app_icon))
        builder.setSmallIcon(R.drawable.app_notification_icon)
        builder.setContentTitle(title)
        builder.setContentText(region.uniqueId)

        val notification = builder.build()
        // The fixed id 1 means each new entry or exit notification replaces the previous one.
        notificationManager.notify(1, notification)
    }

    /**
     * Turns signal strength into a distance-like score from the ratio of rssi to the transmit
     * power. Example: rssi -50 and power -59 give a ratio of 0.847 and a score of 0.847^10 ≈ 0.19.
     * Example: rssi -70 gives a ratio of 1.186 and a score of 0.89976 × 1.186^7.7095 + 0.111 ≈
     * 3.46. Lower means closer.
     */
    private fun estimateBeaconAccuracy(rssi: Int, measuredPower: Int): Double {
        // An rssi of 0 returns -1.0. processRangedBeacon skips beacons with rssi 0, so that value
        // never reaches rangedBeacons.
        if (rssi == 0) {

            return -1.0
        }

        val ratio = rssi * (1.0 / measuredPower)

        return if (ratio < 1.0) {

            Math.pow(ratio, 10.0)
        } else {

            0.89976 * Math.pow(ratio, 7.7095) + 0.111
        }
    }

    /**
     * Keeps the region's stored beacon unless the new reading has a lower accuracy score or a
     * location more than 100 from the stored one. Each reading is broadcast either way. When
     * nothing is replaced, its message stays at whatever NektarBeacon holds by default.
     */
    private fun processRangedBeacon(nektarBeacon: NektarBeacon, region: Region?) {

        if (region == null || nektarBeacon.rssi == 0)
            return

        if (rangedBeacons.containsKey(region)) {

            val lastRangedBeacon = rangedBeacons[region]
            lastRangedBeacon?.also { rangedBeacon ->

                if (nektarBeacon.accuracy < rangedBeacon.accuracy) {

                    nektarBeacon.message = "++++ REPLACED FOR ACCURACY ++++"
                    // Map.replace is used only from API 24 (N). Older versions remove and
                    // reinsert, which has the same effect here.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                        rangedBeacons.replace(region, nektarBeacon)
                    } else {

                        rangedBeacons.remove(region)
                        rangedBeacons[region] = nektarBeacon
                    }

                } else if (nektarBeacon.getBeaconLocation().distanceTo(rangedBeacon.getBeaconLocation()) > 100) {

                    // The beacon must have moved a significant distance
                    nektarBeacon.message = "++++ REPLACED FOR LOCATION ++++"
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                        rangedBeacons.replace(region, nektarBeacon)
                    } else {
                        rangedBeacons.remove(region)
                        rangedBeacons[region] = nektarBeacon
                    }
                }
            }
        } else {

            nektarBeacon.message = "++++ ADDED INITIAL INTERACTION ++++"
            rangedBeacons[region] = nektarBeacon
        }

        Log.bluetoothLog(TAG, "Processing ranged beacon for region " + region.uniqueId + "\n" + nektarBeacon.message, null)
        onBeaconDetected(BeaconObserverObject(nektarBeacon.message, nektarBeacon))
    }

    /**
     * Location is taken from the device's current position, not from the beacon. So the "moved"
     * test in processRangedBeacon compares where the device was at each reading.
     */
    private fun constructNektarBeacon(beacon: Beacon, region: Region?): NektarBeacon {

        val currentLocation = MenuActivity.getCurrentLocation()
        return NektarBeacon(
            uuid = beacon.id1.toString(),
            major = beacon.id2.toInt(),
            minor = beacon.id3.toInt(),
            distance = beacon.distance,
            name = region?.uniqueId.toString(),
            rssi = beacon.rssi,
            latitude = currentLocation.latitude,
            longitude = currentLocation.longitude,
            accuracy = estimateBeaconAccuracy(beacon.rssi, beacon.txPower),
            dateTime = DateTimeNow.getFormattedDateTime()
        )
    }

    /**
     * Sends every stored beacon in one request and returns early when the map is empty, leaving
     * isUploadingBeacons unchanged. rangedBeacons.values is a live view, so removing from it
     * removes the map entries.
     */
    fun postBeaconLocation() {
        Log.bluetoothLog(TAG, "Attempting to upload " + rangedBeacons.size + " ranged beacons", null)

        rangedBeacons.values.let { nektarBeacons ->

            if (nektarBeacons.isEmpty()) {
                return
            }
            onBeaconDetected(BeaconObserverObject(">>>> Uploading " + nektarBeacons.size + " Beacon Interactions <<<<", null))
            val url = applicationContext.getString(R.string.post_beacon_asset_location)
            isUploadingBeacons = true
            // This snapshot fixes which beacons count as uploaded. The identity check in
            // onResponse compares against it.
            val uploadedBeacons = nektarBeacons.toTypedArray()
            BeaconApiOperations.sendBeaconLocation(url, AssetBeaconLocation(uploadedBeacons))
                .enqueue(object : Callback<NektarResult> {
                    override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                        val updateUserAssetResponse = response.body()

                        if (updateUserAssetResponse?.isSuccess == true) {

                            BeaconApiOperations.TAG.let { tag ->
                                Log.v(tag, "Call to " + url + " returned a successful result.")
                            }

                            // Removes only the beacons that were sent, so any ranged while the
                            // request was in flight stay for the next upload. On
                            // failure or an unsuccessful result the map is kept and the next exit
                            // or unbind resends it.
                            nektarBeacons.removeAll { beacon -> uploadedBeacons.any { it === beacon } }
                        } else {

                            BeaconApiOperations.TAG.let { tag ->
                                Log.v(tag, "Call to " + url + " returned an unsuccessful result. The message was " + updateUserAssetResponse?.message)
                            }
                        }
                        // Cleared on both the success and unsuccessful paths, as well as in
                        // onFailure, so the flag does not stay set.
                        isUploadingBeacons = false
                    }

                    override fun onFailure(call: Call<NektarResult>, t: Throwable) {

                        BeaconApiOperations.TAG.let { tag ->
                            Log.v(tag, "Call to " + url + " failed. Check http log for more info.")
                        }
                        isUploadingBeacons = false
                    }
                })
        }
    }

    /**
     * Request body for an upload. The beacons array is serialised as "Beacons", and the database
     * id as "DatabaseID".
     */
    data class AssetBeaconLocation(

        @SerializedName("Beacons")
        val beacons: Array<NektarBeacon>
    ) {

        /**
         * The id is read from UserConstants when the object is built. The alternate name
         * "ProductID" is also accepted when deserialising.
         */
        @SerializedName("DatabaseID", alternate = ["ProductID"])
        val databaseId = UserConstants.databaseId

        /**
         * Overridden because a data class compares array properties by reference. This compares
         * the array contents and the database id instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AssetBeaconLocation

            if (!beacons.contentEquals(other.beacons)) return false
            if (databaseId != other.databaseId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = beacons.contentHashCode()
            result = 31 * result + databaseId
            return result
        }
    }

    /**
     * Runs scanning inside a foreground service with a minimal, silent, lock-screen-hidden
     * notification that uses id 456. Scheduled scan jobs are turned off so that the service does
     * the scanning. Any exception is logged and swallowed, so callers continue without the
     * service.
     */
    fun enableForegroundServices() {
        Log.bluetoothLog(TAG, "Switching to foreground scanning service", null)
        try {

            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val title = "Beacon Service Notification"
                val description = "Beacon Service"
                val importance = NotificationManager.IMPORTANCE_MIN
                val notificationChannel = NotificationChannel(title, description, importance).apply {
                    // Configure the notification channel.
                    enableLights(false)
                    enableVibration(false)
                    lockscreenVisibility = Notification.VISIBILITY_SECRET
                }
                notificationManager.createNotificationChannel(notificationChannel)
                builder = NotificationCompat.Builder(applicationContext, notificationChannel.id)

            } else {
                builder = NotificationCompat.Builder(applicationContext).apply {
                    priority = Notification.PRIORITY_MIN
                }
            }

            builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.app_icon))
            builder.setSmallIcon(R.drawable.app_notification_icon)
            builder.setContentTitle(applicationContext.getString(R.string.scanning_for_beacons_title))
            beaconManager?.enableForegroundServiceScanning(builder.build(), 456)
            beaconManager?.setEnableScheduledScanJobs(false)
        } catch (ex: Exception) {

            Log.bluetoothLog(TAG, "An exception occurred while enabling foreground service.", ex)
        }
    }

    /**
     * Read from NektarApplication on every access rather than stored in the singleton.
     */
    val applicationContext: Context
        get() = NektarApplication.getAppContext()

    /**
     * A gap of zero between 1.1 s background scans makes background scanning continuous.
     * updateScanPeriods applies the new values to scanning that is already running.
     */
    fun enableBackgroundServices() {
        Log.bluetoothLog(TAG, "Switching to background scanning service", null)
        beaconManager?.apply {
            setEnableScheduledScanJobs(true)
            setBackgroundMode(true)
            setBackgroundBetweenScanPeriod(0)
            backgroundScanPeriod = 1100
            updateScanPeriods()
        }
    }

    /**
     * Only stops the foreground service. Scan periods and scheduled-job settings are left as they
     * were.
     */
    fun disableForegroundServices() {
        Log.bluetoothLog(TAG, "Disabling foreground services", null)
        beaconManager?.apply {
            disableForegroundServiceScanning()
        }
    }

    /**
     * Despite the log text, this only uploads the stored beacons, using the same path as a region
     * exit.
     */
    fun disableBoundedBootstrap() {
        Log.bluetoothLog(TAG, "Disabling consumer binding", null)
        postBeaconLocation()
    }
}
