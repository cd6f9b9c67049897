/*
 * Runs a chain of checks before beacon work can start: app location permission, then background
 * location, the device location setting, Bluetooth permissions, the Bluetooth adapter state, and
 * finally the subclass hook processPostPermissionVerification. Each check either shows a dialog or
 * permission request and returns false to pause the chain, or calls the next check and returns
 * true. A paused chain resumes from onRequestPermissionsResult, from the two activity-result
 * launchers, or from a dialog button. A true result only means that step passed, not that the
 * whole chain has finished.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationManagerCompat

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

abstract class NektarBeaconDialogFragment() : NektarDialogFragment() {

    //Define global request codes to track return and processing as required
    val permissionGeneralLocationRequest = 1
    val permissionBackgroundLocationRequest = 2
    val permissionBluetoothPermissionRequest = 3
    val permissionLocationStatusRequest = 4
    val permissionBluetoothStatusRequest = 5

    /**
     * Both launchers are registered as field initializers, which meets the AndroidX rule that
     * registration happens before the fragment is created. On RESULT_OK this one moves on to
     * Bluetooth permissions; otherwise it re-runs the location check, which prompts again while
     * location stays off.
     */
    val registerForLocationResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        if (resultCode == RESULT_OK) {
            checkAppBluetoothPermissions()
        } else {
            checkDeviceLocationStatus()
        }
    }
    /**
     * On RESULT_OK the chain ends in the hook; otherwise the adapter check runs again and
     * re-prompts while Bluetooth remains disabled.
     */
    val registerForBluetoothResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        if (resultCode == RESULT_OK) {
            processPostPermissionVerification()
        } else {
            checkDeviceBluetoothStatus()
        }
    }

    /**
     * Reached only once an adapter exists and is enabled, either from checkDeviceBluetoothStatus
     * or from the Bluetooth launcher callback.
     */
    abstract fun processPostPermissionVerification()

    /**
     * The rationale dialog appears only when the system says a rationale should be shown.
     * Otherwise the permissions are requested directly and false is still returned. The loop can
     * open one dialog per permission, so up to two dialogs.
     */
    fun checkAppLocationPermissions(): Boolean {

        // Fine and coarse are requested together under request code 1, and
        // onRequestPermissionsResult handles the answer.
        val permissionsManifest = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

        //Add the required permissions here and check if there is any missing
        if (!NektarApplication.hasRequiredPermissionsForBeacons()){
            for (permission in permissionsManifest){
                if (this.shouldShowRequestPermissionRationale(permission)) {
                    showSimpleAlertDialog(requireContext(),
                        "Permission required",
                        "Beacon detection requires location access to be granted. Would you like to allow location access?",
                        getString(R.string.yes_button_text),
                        { _, _ -> this.requestPermissions(permissionsManifest, permissionGeneralLocationRequest) },
                        getString(R.string.negative_button_text),
                        null)
                }
            }
            // The request goes out at once only when neither permission expects a rationale, as on
            // a first request; otherwise the user must tap yes in a dialog.
            if (permissionsManifest.none { this.shouldShowRequestPermissionRationale(it) }) {
                this.requestPermissions(permissionsManifest, permissionGeneralLocationRequest)
            }
            // False pauses the chain until onRequestPermissionsResult receives request code 1.
            return false

        } else {
            // The background check's return value is ignored; it continues the chain itself.
            checkAppBackgroundLocationPermission()
        }
        return true
    }
    /**
     * The dialog appears only when background access is missing and a rationale is expected. In
     * every other case, including a missing permission with no rationale, the chain goes straight
     * on to the device location check.
     */
    fun checkAppBackgroundLocationPermission(): Boolean {

        //Verify that all required permissions are granted by the user
        if (!NektarApplication.hasRequiredBackgroundPermissionsForBeacons()
            && this.shouldShowRequestPermissionRationale(ACCESS_BACKGROUND_LOCATION)){

            showSimpleAlertDialog(requireContext(),
                "Limited functionality",
                "Beacon detection is limited due to background location access not being granted. Location information may be collected to update beacon location while the app is not in use. Would you like to allow background location access for background scanning?",
                getString(R.string.yes_button_text),
                { _, _ ->
                    ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(ACCESS_BACKGROUND_LOCATION), permissionBackgroundLocationRequest)
                    // The request goes through ActivityCompat on the activity, so its result is
                    // not delivered to this fragment's onRequestPermissionsResult. The chain does
                    // not wait for it and moves on at once.
                    checkDeviceLocationStatus()},
                getString(R.string.negative_button_text),
                { _, _ -> checkDeviceLocationStatus()})
            return false

        } else {
            checkDeviceLocationStatus()
        }
        return true
    }
    fun checkDeviceLocationStatus(): Boolean {

        // Requires the fragment to be attached, because the service is cast straight to
        // LocationManager.
        val locationService = context?.getSystemService(Context.LOCATION_SERVICE)
        if (!LocationManagerCompat.isLocationEnabled(locationService as LocationManager)){

            showSimpleAlertDialog(requireContext(),
                "Location Disabled",
                "Location needs to be turned ON for beacon detection to function. Would you like to proceed to location manager?",
                getString(R.string.yes_button_text),
                { _, _ ->
                    val settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Whatever the user does in settings, registerForLocationResult decides the
                    // next step.
                    registerForLocationResult.launch(settingsIntent)
                },
                getString(R.string.negative_button_text),
                null)
            return false
        } else {
            checkAppBluetoothPermissions()
        }
        return true
    }
    fun checkAppBluetoothPermissions(): Boolean {

        // BLUETOOTH is requested on every release; S and later add the connect and scan
        // permissions.
        val allPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(BLUETOOTH, BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        } else {
            arrayOf(BLUETOOTH)
        }

        // Each rationale flag is true only when the permission is missing and a rationale is expected.
        var flagMissingBT = ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), BLUETOOTH) != PackageManager.PERMISSION_GRANTED
        // Before S, this flag is true only when BLUETOOTH is missing and a rationale is expected.
        var flagProceedWithRequest = flagMissingBT
                && this.shouldShowRequestPermissionRationale(BLUETOOTH)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val missingScanBT =
                ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
            val missingConnectBT =
                ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            val flagScanBT = missingScanBT
                        && this.shouldShowRequestPermissionRationale(BLUETOOTH_SCAN)
            val flagConnectBT = missingConnectBT
                        && this.shouldShowRequestPermissionRationale(BLUETOOTH_CONNECT)

            // On S and later only the scan and connect permissions decide. The dialog shows when
            // any missing one needs a rationale.
            flagMissingBT = missingScanBT || missingConnectBT
            // Example on S: scan is missing with a rationale and connect is granted, so
            // flagMissingBT is true and flagProceedWithRequest is true, and the dialog shows.
            flagProceedWithRequest = flagScanBT || flagConnectBT
        }

        if (flagProceedWithRequest){
            showSimpleAlertDialog(requireContext(),
                "Permission required",
                "Beacons cannot be detected without bluetooth permissions being granted. Would you like to allow bluetooth access?",
                getString(R.string.yes_button_text),
                { _, _ ->
                    this.requestPermissions(allPermissions, permissionBluetoothPermissionRequest)},
                getString(R.string.negative_button_text),
                null)

            return false

        } else if (flagMissingBT) {
            // A permission is missing but no rationale is expected, so the request is made without
            // a dialog.
            this.requestPermissions(allPermissions, permissionBluetoothPermissionRequest)
            return false
        } else {
            // This point is reached only when the required permissions are granted.
            checkDeviceBluetoothStatus()
        }
        return true

    }
    fun checkDeviceBluetoothStatus(): Boolean {

        // A null adapter means the device has no Bluetooth, and the chain stops with a toast.
        val bluetoothAdapter : BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            //Device doesn't support Bluetooth
            Toast.makeText(requireContext(), "This device does not support beacon detection.", Toast.LENGTH_LONG).show()
            return false
        } else if (!bluetoothAdapter.isEnabled){
            showSimpleAlertDialog(requireContext(),
                "Bluetooth Disabled",
                "Bluetooth needs to be turned ON for beacon detection to function. Would you like to proceed to bluetooth manager?",
                getString(R.string.yes_button_text),
                { _, _ ->
                    val settingsIntent = Intent(ACTION_REQUEST_ENABLE)
                    // The system enable prompt answers through registerForBluetoothResult.
                    registerForBluetoothResult.launch(settingsIntent)
                },
                getString(R.string.negative_button_text),
                null)
            return false
        } else {
            processPostPermissionVerification()
        }
        return true
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The chain moves on to beacon setup and the background check whatever the grant results
        // were.
        if (requestCode == permissionGeneralLocationRequest){
            //User has received priority notification regarding locations permissions. Verify granted and run beacon scanner if permitted
            NektarApplication.setupBeaconController()
            checkAppBackgroundLocationPermission()

        } else if (requestCode == permissionBluetoothPermissionRequest){

            // On S and later the scan and connect results are checked; older releases check BLUETOOTH.
            val requiredBT = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) listOf(BLUETOOTH_CONNECT, BLUETOOTH_SCAN) else listOf(BLUETOOTH)
            // Only the required permissions are checked. Example on S: permissions [BLUETOOTH,
            // BLUETOOTH_CONNECT, BLUETOOTH_SCAN] with grants [DENIED, GRANTED, GRANTED] pass,
            // because BLUETOOTH is skipped. An empty grantResults, as from an interrupted request,
            // leads to the toast.
            if ((grantResults.isNotEmpty() && permissions.indices.all { permissions[it] !in requiredBT || grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED })) {
                    checkDeviceBluetoothStatus()
            } else {
                //Permission not granted by user for bluetooth. Notify them about beacon scanning requiring bluetooth access
                Toast.makeText(requireContext(), "Bluetooth permissions not granted. Beacons cannot be detected without bluetooth permissions", Toast.LENGTH_LONG).show()
            }
        }
    }

    @Suppress("DEPRECATION")
    @Deprecated("Mar 24, 2022. Use inline result callback")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes 4 and 5 follow the same branching as the two launcher callbacks: location
        // on leads to Bluetooth permissions, and Bluetooth on leads to the hook.
        if (requestCode == permissionLocationStatusRequest) {
            if (resultCode == RESULT_OK) {
                checkAppBluetoothPermissions()
            } else {
                checkDeviceLocationStatus()
            }

        } else if (requestCode == permissionBluetoothStatusRequest) {
            if (resultCode == RESULT_OK) {
                processPostPermissionVerification()
            } else {
                checkDeviceBluetoothStatus()
            }
        }
    }
}
