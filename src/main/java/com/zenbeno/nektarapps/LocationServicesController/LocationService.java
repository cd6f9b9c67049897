/*
 * Tracks the device location through one of two back ends, chosen once in onCreate. When the OS
 * string is "qnx" it uses the platform LocationManager; otherwise it uses the fused provider
 * through GoogleApiClient, and each later method branches on whichever one was set. onStartCommand
 * starts updates, either directly or by connecting the client, after which onConnected requests
 * them. Fixes, provider changes, status changes and GNSS/GPS events are each published as a
 * "LOCATION_UPDATE" local broadcast with a TYPE_STATUS_ code. Bound callers reach the instance
 * through LocalBinder to switch between a 30-second and a 15-minute update rate, or to read the
 * latest location and time.
 */
package com.zenbeno.nektarapps.LocationServicesController;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener {
   

    /**
     * Values written to the "status" extra of each broadcast. The callbacks below map
     * LocationProvider states and GNSS/GPS events onto these codes.
     */
    public static final int TYPE_STATUS_STARTED = 0;
    public static final int TYPE_STATUS_STOPPED = 1;
    public static final int TYPE_STATUS_FIRST_FIX= 2;
    public static final int TYPE_STATUS_CONNECTING= 3;
    public static final int TYPE_STATUS_AVAILABLE= 4;
    public static final int TYPE_STATUS_OUT_OF_SERVICE= 5;
    public static final int TYPE_STATUS_TEMP_UNAVAILABLE= 6;
    
    private static final String TAG = LocationService.class.getName();

    private final IBinder mBinder = new LocalBinder();
    /**
     * Start guard for onStartCommand. It is cleared by stopLocationUpdates and by a failed
     * permission check.
     */
    private boolean currentlyProcessingLocation = false;
    /**
     * Latest fix from onLocationChanged. While it is null, broadcastLocationUpdate sends nothing
     * and getCurrentLocation falls back to other sources.
     */
    private Location currentLocation;

    // Location services
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    protected LocationManager mLocationManager;
    
    /**
     * Set true once updates have been requested; set false on suspension or connection failure.
     * Most broadcasts carry this value.
     */
    private boolean isLocationServiceActive = false;
    /**
     * Time the service received the latest fix, taken from the device clock rather than from the
     * fix's own timestamp.
     */
    public Date lastLocationUpdateDate;
    private Location lastDBLocation;
    /**
     * Only one of these two is registered, depending on the SDK level. Each is kept so onDestroy
     * can unregister it.
     */
    private GnssStatus.Callback mGnssStatusCallback;
    private GpsStatus.Listener mGpsStatusListener;

    @Override
    public void onCreate() {
        super.onCreate();

        if (NektarApplication.getOsString().equals("qnx")) {
            // QNX Local Location Services control
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } else {
            // The fused back end connects later, in onStartCommand; here the client is only built
            // with this service as its callbacks.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();

            // 30-second interval with a 1-second fastest interval; switchToForegroundMode rebuilds
            // the same request.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(30 * 1000)    // Get location updates every 30 seconds
                    .setFastestInterval(1000); // Get the fastest location every 1 second.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Location service started.");

        // Guards against repeat start commands registering listeners again; the flag is
        // reset when permission is missing or updates are stopped, so a later start begins again.
        if(!currentlyProcessingLocation){
            currentlyProcessingLocation=true;
            if(mLocationManager != null){
                Log.test(TAG, "LOCATION SERVICE MANAGER INITIALIZED");
                String bestProvider = getLocationProvider();
                // Neither fine nor coarse permission is granted. The flag is reset so a later
                // start can retry, and the service still reports START_STICKY.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    currentlyProcessingLocation=false;
                    return START_STICKY;
                }
                // A minimum time and distance of 0 deliver every update the provider produces,
                // until a switchTo*Mode call replaces the request with a 30-second or 15-minute
                // one.
                mLocationManager.requestLocationUpdates(bestProvider,0,0,this);
                isLocationServiceActive = true;
                // Needs fine permission, which setUpGpsStatusCheckListener checks on its own; with
                // coarse only, updates run but no GNSS/GPS status events are broadcast.
                setUpGpsStatusCheckListener();
            }else if(!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting())
                    mGoogleApiClient.connect();
        }

        // Asks the system to recreate the service after it is killed. The recreated service starts
        // with the guard flag cleared.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Updates are removed first, then the status listeners. For a connected client,
        // stopLocationUpdates already disconnects it before the branch below runs.
        stopLocationUpdates();
        if(mLocationManager != null){
            // GnssStatus.Callback exists only from API 24 (N), which is the same check used when
            // it is registered.
            if(mGnssStatusCallback != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
            if(mGpsStatusListener != null)
                mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        }else if(mGoogleApiClient != null){
            // Removes this service as a listener from the client before disconnecting, so the
            // client's callbacks no longer point at the destroyed service.
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
    
    /**
     * Replaces the current request with a slow one. LocationManager gets 900000 ms (15 × 60 × 1000
     * = 15 minutes); the fused provider gets a 15-minute interval and a 5-minute fastest interval.
     * Old updates are removed before the permission check, so missing permission leaves no updates
     * running at all.
     */
    public void switchToBackgroundMode(){
        Log.d(TAG, "Switch to background location services mode.");
        try{
            if(mLocationManager != null){
                Log.test(TAG, "USING NON GSM LOCATION BACKGROUND MODE");
                mLocationManager.removeUpdates(this);
                String bestProvider = getLocationProvider();
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Minimum distance 0, so only time limits the rate.
                mLocationManager.requestLocationUpdates(bestProvider, 900000, 0, this);
            }else{
                // Any exception from this or the calls below is caught and printed, leaving
                // whatever state had been reached at that point.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(15 * 60 * 1000)    // Get location updates every 15 minutes
                        .setFastestInterval(5 * 60 * 1000); // Get updates from other apps every 5 minutes.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Restores the 30-second rate. In the LocationManager branch permission is checked before
     * removal, so missing permission keeps the existing updates. The fused branch has no check,
     * and any exception there is caught below.
     */
    public void switchToForegroundMode(){
        Log.d(TAG, "Switch to foreground location services mode.");
        try{
            if(mLocationManager != null){
                Log.test(TAG, "USING NON GSM LOCATION FOREGROUND MODE");
               
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mLocationManager.removeUpdates(this);
                String bestProvider = getLocationProvider();
                // 30000 ms is 30 seconds, with minimum distance 0.
                mLocationManager.requestLocationUpdates(bestProvider, 30000, 0, this);
            }else{
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                // Same values as the request built in onCreate. It is used right away and by any
                // later onConnected.
                mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(30 * 1000)    // Get location updates every 30 seconds
                        .setFastestInterval(1000); // Get updates from other apps almost instantly.

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Immediately get current location (if possible)
     * else return last recorded location data
     * @return the last recorded location data with updated locationServiceStatus
     */
    public Location getCurrentLocation() {
        
        // A fix received by this service wins. For LocationManager, the next source is the cached
        // location of the best provider; for the fused back end, a 0,0 location is returned
        // without asking the client.
        if (currentLocation != null)
            return currentLocation;
        else if (mLocationManager != null){
            String locationProvider = getLocationProvider();
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return getNullLocation();
            }
            // Can be null when the provider holds no cached fix.
            return mLocationManager.getLastKnownLocation(locationProvider);
        } else
            return getNullLocation();
    }
    
    /**
     * Placeholder at latitude and longitude 0, returned instead of null when there is no
     * permission or no usable back end.
     */
    public Location getNullLocation(){
        Location location = new Location("");
        location.setLatitude(0D);
        location.setLongitude(0D);
        return location;
    }
    
    /**
     * Fused-only counterpart of getCurrentLocation. With the LocationManager back end the client
     * is null, so this always returns the 0,0 placeholder. The fused call may return null when no
     * fix is cached.
     */
    public Location getLastKnownLocation(){
        if(mGoogleApiClient == null)
            return getNullLocation();
        else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return getNullLocation();
        }else
            return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }
    
    /**
     * Prefers the time this service received its last fix. For LocationManager it falls back to
     * the timestamp of the provider's cached fix, and to the current time when permission is
     * missing. It returns null with the fused back end before any fix, and when the cached fix is
     * absent, because getTime on null throws and is caught.
     */
    public Date getLastLocationUpdate(){
        if(lastLocationUpdateDate != null)
            return lastLocationUpdateDate;
        else if(mLocationManager != null){
            String locationProvider = getLocationProvider();
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
            try{
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return new Date();
                }
                // getTime gives the fix's own epoch milliseconds, not the time it was read.
                return new Date(mLocationManager.getLastKnownLocation(locationProvider).getTime());
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }else
            return null;
    }

    public boolean isLocationServiceActive() {
        return isLocationServiceActive;
    }

    /**
     * Called after mGoogleApiClient.connect succeeds. It requests updates with whatever
     * mLocationRequest holds now, so a rate set by a switchTo*Mode call before connecting is kept.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connecting location services....");
        try{

            Log.d(TAG, "Location services connected.");

            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            // Set only after the request call returns; a thrown exception leaves it unchanged.
            isLocationServiceActive = true;
        } catch (Exception e) {
            Log.e(TAG, "Location Connection failed due to: " + e, e);
        }
        
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so they leave both the cached location and its time unchanged.
        if (location != null) {
            Log.v(TAG, "Received location position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());

            // Save current data
            currentLocation = location;
            lastLocationUpdateDate = new Date();
            // Every fix is sent with TYPE_STATUS_FIRST_FIX and active set to true, regardless of
            // the isLocationServiceActive field.
            broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_FIRST_FIX, true);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "Location Services status changed to " + status);
        // An unrecognised provider status is broadcast as -1.
        int StatusChanged = -1;
        if(status == LocationProvider.AVAILABLE){
            StatusChanged = TYPE_STATUS_AVAILABLE;
        }else if(status == LocationProvider.TEMPORARILY_UNAVAILABLE){
            StatusChanged = TYPE_STATUS_TEMP_UNAVAILABLE;
        }else if(status == LocationProvider.OUT_OF_SERVICE){
            StatusChanged = TYPE_STATUS_OUT_OF_SERVICE;
        }
        // Reuses the cached fix. Before a first fix this produces no broadcast.
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, StatusChanged, isLocationServiceActive);
    }

    @Override
    public void onProviderEnabled(String s) {
        // Platform LocationManager callback; like the status broadcasts, it is dropped before a
        // first fix.
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STARTED, isLocationServiceActive);
    }

    @Override
    public void onProviderDisabled(String s) {
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, isLocationServiceActive);
    }

    /**
     * Stops the location updates manually or when there's a connection failure from the location manager.
     */
    public void stopLocationUpdates() {
        Log.d(TAG, "Location services stopped.");
        // Cleared before the permission check, so a later onStartCommand can start again even if
        // the removal below is skipped.
        currentlyProcessingLocation = false;
        if(mLocationManager != null){
            // Without either permission the platform updates are left registered.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.removeUpdates(this);
        }else if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            // Removes the updates, then disconnects. A later onStartCommand reconnects, and
            // onConnected requests updates again.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Location services suspended.");
        isLocationServiceActive = false;
        // Sent with active false, as in onConnectionFailed; the client does not re-request updates
        // here.
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.e(TAG, "Location services connection failed with code: " + connectionResult.getErrorCode());
        // Toasts are shown only for the fused back end. Each listed error code shows its own
        // string resource, and any other code shows nothing.
        if(mLocationManager == null){
            switch (connectionResult.getErrorCode()) {
                case ConnectionResult.SERVICE_MISSING:
                    Toast.makeText(this, getString(R.string.service_missing_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    Toast.makeText(this, getString(R.string.service_version_update_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                    Toast.makeText(this, getString(R.string.service_disabled_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SIGN_IN_REQUIRED:
                    Toast.makeText(this, getString(R.string.sign_in_required_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.INVALID_ACCOUNT:
                    Toast.makeText(this, getString(R.string.invalid_account_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.NETWORK_ERROR:
                    Toast.makeText(this, getString(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.INTERNAL_ERROR:
                    Toast.makeText(this, getString(R.string.internal_error_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SERVICE_INVALID:
                    Toast.makeText(this, getString(R.string.service_invalid_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.DEVELOPER_ERROR:
                    Toast.makeText(this, getString(R.string.developer_error_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.TIMEOUT:
                    Toast.makeText(this, getString(R.string.timeout_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.API_UNAVAILABLE:
                    Toast.makeText(this, getString(R.string.api_unavailable_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SIGN_IN_FAILED:
                    Toast.makeText(this, getString(R.string.sign_in_failed_msg), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        // After any failure the service stops its updates and itself, then broadcasts STOPPED with
        // active false, provided a fix was ever cached.
        stopLocationUpdates();
        stopSelf();
        isLocationServiceActive = false;
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same LocalBinder is returned to every client; its getService gives this instance.
        return mBinder;
    }

    /**
     * Broadcasts out location updates to any listeners.
     *
     * @param location Location.
     */
    private void broadcastLocationUpdate(Location location, Date lastLocationUpdate, int serviceStatus, boolean isLocationServiceActive) {
        // Nothing is sent until a first fix exists. Every caller passes currentLocation with
        // lastLocationUpdateDate, and onLocationChanged sets both together, so the date is
        // non-null below.
        if(location == null)
            return;
        
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
        
        Bundle bundle = new Bundle();
        bundle.putString("latitude", String.valueOf(location.getLatitude()));
        bundle.putString("longitude", String.valueOf(location.getLongitude()));
        // Pattern gives the month and day without padding and a 12-hour clock with an English
        // AM/PM marker.
        bundle.putString("lastLocationUpdate", String.valueOf(dateFormat.format(lastLocationUpdate)));
        bundle.putBoolean("isLocationServiceActive", isLocationServiceActive);
        bundle.putFloat("locationAccuracy", location.getAccuracy());
        // One of the TYPE_STATUS_ codes, or -1 from onStatusChanged.
        bundle.putInt("status",serviceStatus);

        // Sent through LocalBroadcastManager, so only receivers in this app registered for the
        // "LOCATION_UPDATE" action get it.
        Intent intent = new Intent("LOCATION_UPDATE").putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    /**
     * Requires fine permission; coarse alone is not enough. From API 24 it registers a
     * GnssStatus.Callback, below that a GpsStatus.Listener, and keeps the registered object in its
     * field for onDestroy.
     */
    public void setUpGpsStatusCheckListener(){
        if(mLocationManager == null)
            return;
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            this.mLocationManager.registerGnssStatusCallback(mGnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STARTED, isLocationServiceActive);
                }
    
                @Override
                public void onStopped() {
                    super.onStopped();
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, isLocationServiceActive);
                }
    
                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_FIRST_FIX, isLocationServiceActive);
                }
    
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    // Satellite status reports are each sent as TYPE_STATUS_CONNECTING.
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_CONNECTING, isLocationServiceActive);
                }
            });
        else
            this.mLocationManager.addGpsStatusListener(mGpsStatusListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    Log.d(TAG, "GPS status changed to "+event);
                    // Events other than these four are logged but not broadcast.
                    if (event == GpsStatus.GPS_EVENT_STARTED) {
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STARTED, isLocationServiceActive);
                    } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, isLocationServiceActive);
                    } else if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_FIRST_FIX, isLocationServiceActive);
                    } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_CONNECTING, isLocationServiceActive);
                    }
                }
            });
    }
    
    /**
     * getBestProvider is called with enabledOnly false, so it can name a provider that is
     * currently switched off. Without LocationManager the network provider name is returned,
     * though no caller uses it then.
     */
    public String getLocationProvider(){
        if(mLocationManager != null){
            Criteria criteria = getLocationCriteria();
            return this.mLocationManager.getBestProvider(criteria, false);
        }else
            return LocationManager.NETWORK_PROVIDER;
    }
    
    /**
     * Criteria favour fine accuracy at medium power and need neither altitude nor bearing;
     * getBestProvider ranks providers against them.
     */
    public Criteria getLocationCriteria(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return criteria;
    }
    
    /**
     * Lets bound clients in the same process call this service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

}
