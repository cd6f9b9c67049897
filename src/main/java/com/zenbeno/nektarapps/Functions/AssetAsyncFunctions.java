package com.zenbeno.nektarapps.Functions;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

/**
 * Runs one lookup chosen by type and hands back an Object, so the caller must cast to the type
 * that lookup returns: a String for asset ID or identifier, an AssetExistence for the existence
 * check.
 */
public class AssetAsyncFunctions extends AsyncTask<Void, Void, Object>{
    /*Description
     * This is an asynchronous class used to execute asset related functions in the background
     * It also handles the push of results to the caller activity
     * An object is used to return result. This is to allow different types of data to be returned
     * */

    public static String TAG = AssetAsyncFunctions.class.getSimpleName();
    /**
     * TYPE_ASSET_NUMBER has no branch in doInBackground, so a task built with it always yields
     * null.
     */
    public static int TYPE_ASSET_ID = 0, TYPE_ASSET_IDENTIFIER = 1, TYPE_ASSET_NUMBER = 2, TYPE_ASSET_EXISTENCE = 3;
    private int type;
    private String value;
    private AsyncResponse asyncResponseListener;

    /**
     * Without a listener, onPostExecute publishes nothing, and the result is only reachable
     * through execute().get().
     */
    public AssetAsyncFunctions(int type, String value) {
        //for synchronous execution
        this.type = type;
        this.value = value;
    }

    public AssetAsyncFunctions(int type, String value, AssetAsyncFunctions.AsyncResponse asyncResponseListener) {
        this.type = type;
        this.value = value;
        this.asyncResponseListener = asyncResponseListener;
    }


    /**
     * Each type is handled only when value is non-null; a null value or an unmatched type returns
     * null, which onPostExecute never publishes.
     */
    @Override
    protected Object doInBackground(Void... params) {
        //check if caller is trying to fetch asset Id
        if (type == TYPE_ASSET_ID){
            //check if asset number is not null
            if (value != null){
                return fetchAssetIDByAssetNumber(value);
            }
        }

        //check if caller is trying to fetch asset identifier
        if (type == TYPE_ASSET_IDENTIFIER){
            //check if asset Id is not null
            if (value != null){
                return fetchAssetIdentifierByAssetId(value);
            }
        }

        //check if caller is trying to check asset validity
        if (type == TYPE_ASSET_EXISTENCE){
            //check if asset Id is not null
            if (value != null){
                return checkAssetValidity(value);
            }
        }
        return null;
    }


    /**
     * Blocks the calling thread until the background lookup finishes, so it must not be called
     * from the main thread, or that thread would wait on its own task. Any failure returns an
     * empty String, not null, so callers cannot tell an error apart from an empty lookup by a null
     * check.
     */
    public static Object executeAssetAsync(int type, String value){
        //executes asset functions synchronously
        try {
            AssetAsyncFunctions assetAsyncFunctions = new AssetAsyncFunctions(type, value);
            return assetAsyncFunctions.execute().get();
        }catch (Exception e){
            Log.e(TAG, "An error occurred while executing asset async for type "+String.valueOf(type)+". The exception is: "+e, e);
            return "";
        }
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result reaches no listener, so a caller waiting on publishResult gets no callback
        // at all when the lookup is skipped.
        if (result != null && asyncResponseListener != null){
            //send result to result listener
            asyncResponseListener.publishResult(result);
        }
    }

    public void setAsyncResponseListener(AsyncResponse asyncResponseListener) {
        this.asyncResponseListener = asyncResponseListener;
    }


    public interface AsyncResponse{
        /*Description
        * Implement this to receive result after async execution is completed
        * */
        void publishResult(Object result);
    }


    /**
     * Returns an empty String when the request fails, the response is null, or success is false;
     * it never returns null. A null assetNumber throws inside the try and also ends as an empty
     * String.
     */
    public static String fetchAssetIDByAssetNumber(String assetNumber){
        //fetches assetID by assetNumber
        Log.d(TAG, String.format("Getting asset ID for asset number: %s", assetNumber));
        String assetID = "";
        try {
            // Every occurrence of the prefix is removed, not just the leading one, because
            // replaceAll acts on the whole string.
            if (assetNumber.startsWith("QR0000ADFAB77")){
                //remove QR0000ADFAB77 from asset number
                assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
            }

            Uri.Builder fetchAssetIDURI = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname());
            // The route string resource depends on allowV2Functions; the asset number is formatted
            // into that resource to build the path.
            int routeID = UserConstants.allowV2Functions() ? R.string.fetch_asset_id_by_asset_number_t_get_beta :  R.string.fetch_asset_id_by_asset_number_get_beta;
            fetchAssetIDURI.appendPath(NektarApplication.getResourceString(routeID, assetNumber));

            // The second argument is true here but is not passed in fetchAssetIdentifierByAssetId,
            // so the two requests differ in that setting.
            JsonElement result = CoreDataFunctions.makeGetJsonRequest(fetchAssetIDURI.build().toString(), true);
            if (result != null){
                Gson gsonBuilder = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gsonBuilder.fromJson(result, NektarResult.class);

                if (nektarResult.success){
                    assetID = nektarResult.value.getAsString();
                }
            }
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while getting the assetID for the assetNumber. The exception is as follows: "+e, e);
        }
        return assetID;
    }


    /**
     * Starts from the literal "Failed" rather than an empty String, so callers must compare
     * against "Failed" to detect an unsuccessful lookup.
     */
    public static String fetchAssetIdentifierByAssetId(String assetId){
        //fetches assetIdentifier from the api
        Log.d(TAG, String.format("Getting asset Identifier for asset id: %s", assetId));
        String assetIdentifier = "Failed";
        try {
            Uri.Builder fetchAssetIDURI = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname());
            int routeID = UserConstants.allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta : R.string.fetch_asset_identifier_by_asset_id_get_beta;
            fetchAssetIDURI.appendPath(NektarApplication.getResourceString(routeID, String.valueOf(assetId)));

            JsonElement result = CoreDataFunctions.makeGetJsonRequest(fetchAssetIDURI.build().toString());
            if (result != null){
                Gson gsonBuilder = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gsonBuilder.fromJson(result, NektarResult.class);

                if (nektarResult.success){
                    assetIdentifier = nektarResult.value.getAsString();
                }
            }
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while getting the asset identifier for the assetId. The exception is as follows: "+e, e);
        }
        return assetIdentifier;
    }


    /**
     * Passes true to the scan check; the result comes straight from ScanFunctions with no handling
     * of its own.
     */
    public static AssetExistence checkAssetValidity(String assetID){
        //checks if asset represented by assetID exists on server
        return
                ScanFunctions.checkSingleAssetValidity(assetID, true);
    }
}
