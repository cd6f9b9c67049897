package com.zenbeno.nektarapps.LocationServicesController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Toast;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * Class to listen to location service changes and to get the current status of location services.
 */
public class GpsLocationReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String action = intent.getAction();
            // matches() treats the action as a regular expression; the dots match any character. A
            // null action throws and is swallowed below.
            if(action.matches("android.location.PROVIDERS_CHANGED")){
                Toast.makeText(context, "Location provider changed", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ignored){}
    }
    
    /**
     * Checks to see if location services is switched on or not.
     * @return true if enabled, false otherwise
     */
    public static boolean isLocationServicesEnabled(){
        LocationManager locationManager = (LocationManager) NektarApplication.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGpseabled = false, isNetEnabled = false;
        
        if(locationManager!=null){
            try{
                isGpseabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }catch (Exception ignored){}
        }
        
        if(locationManager!=null){
            try{
                isNetEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }catch (Exception ignored){}
        }
        
        return isGpseabled || isNetEnabled;
   
        
    }
    
}
