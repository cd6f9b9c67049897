/*
 * Fetches asset, link, task, photo and file data for one asset from the API over HTTPS and stores
 * it in local database tables, and sends delete and rotate requests for assets, tasks and images.
 * Every network method builds its URL the same way: a resource string, often chosen by
 * UserConstants flags, is formatted with ids and appended as a path under the API host. The
 * request goes through CoreDataFunctions, and the JSON reply is parsed into a NektarResult whose
 * success flag and value gate any further work. Each method that stores fetched rows first clears
 * its local data, so a failed fetch leaves it empty rather than stale. getAssetDetailsForAsset
 * keys element rows by currentAsset.id, so the asset passed in should carry the database id set by
 * createCurrentAssetForTagID. Exceptions in the request steps are caught and logged, and callers
 * see null, a default NektarResult or emptied tables.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFiles;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFilesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinks;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinksDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Has no instance fields; TAG, the class's fully qualified name, tags every log line written here.
 */
public class AssetSummaryClass {
    private final static String TAG = AssetSummaryClass.class.getName();

    /**
     * Clears every current working asset and its elements, then looks up the display identifier
     * for tagID and inserts a new WorkingAsset built from tagID, barcode, that identifier and
     * true. The delete sits outside the try, so it has already happened when a later failure makes
     * the method return null.
     */
    public static WorkingAsset createCurrentAssetForTagID(String tagID, String barcode) {

        //Delete the current WorkingAsset and its elements
        WorkingAsset.deleteAllCurrentWorkingAssetsAndElements();

        try {
            // The path is a resource string formatted with tagID, and allowV2Functions picks
            // between the _t variant and the plain one, the same choice
            // getAssetIdentifierByAssetId makes.
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString((UserConstants.allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta : R.string.fetch_asset_identifier_by_asset_id_get_beta), String.valueOf(tagID)))
                    .build();

            // Stays empty when makeGetJsonRequest returns null or the reply is unsuccessful, and
            // the asset is still created and inserted with that empty identifier.
            String identifier = "";

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                // Here value is checked for both a Java null and a JSON null. With serializeNulls,
                // an explicit JSON null may be read
                // differently from a missing field.
                if(nektarResult.success == true && nektarResult.value != null && !nektarResult.value.isJsonNull()) {
                    // getAsString needs a primitive value; a JSON object here throws, the catch
                    // below logs it, and the method returns null without inserting.
                    identifier = nektarResult.value.getAsString();
                }
            }

            //Set up the new WorkingAsset
            WorkingAsset newAsset = new WorkingAsset(tagID, barcode, identifier,true);

            //Insert the Asset into the DB
            WorkingAssetDao workingAssetDao = WorkingAsset.getWorkingAssetDaoInstance();
            // insert returns the new row id, and storing it on the object via setId keeps the
            // returned asset in step with its row, which getAssetDetailsForAsset relies on when it
            // keys element rows by id.
            long newAssetID = workingAssetDao.insert(newAsset);
            newAsset.setId(newAssetID);

            return newAsset;
        }
        catch (Exception ex){
            // Any failure after the initial delete ends here, so callers get null while the
            // previous current asset is already gone.
            Log.e(TAG, "An error occurred in AssetSummaryClass.createCurrentAssetForTagID. The error is as follows: " + ex, ex);
            return null;
        }
    }

    /**
     * Builds the avatar image URL locally without any request. The inner resource string is
     * formatted with assetID, the two "64" strings, the saved access token and the negated
     * allowV2Functions flag, and that result fills the outer placeholder string. With no saved
     * token, the lookup's default of "" is formatted in.
     */
    public static String getAssetPhotoURLByAssetID(String assetID) {
        String urlToUse = NektarApplication.getResourceString(R.string.api_placeholder_beta,
                NektarApplication.getResourceString(R.string.get_asset_avatar_image_get_beta,
                        assetID,
                        "64",
                        "64",
                        NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""),
                        !UserConstants.allowV2Functions())
        );
        return urlToUse;
    }

    /**
     * Returns the identifier from the API, or "Unknown" when there is no reply, success is false,
     * the value is JSON null, or an exception is thrown and logged.
     */
    public static String getAssetIdentifierByAssetId(String assetId) {
        String identifier = "Unknown";
        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString((UserConstants.allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta : R.string.fetch_asset_identifier_by_asset_id_get_beta) , assetId))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true && nektarResult.value.isJsonNull() == false) {
                    identifier = nektarResult.value.getAsString();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An exception occurred in AssetSummaryClass.getAssetIdentifierByAssetId. The error is as follows: " + ex, ex);
        }

        return identifier;
    }

    /**
     * Replaces the local link table with the links returned for assetId. The table is cleared for
     * every asset before the request, so an error or an unsuccessful reply leaves no links at all.
     */
    public static void getAssetLinks(String assetNumber, String assetId) {

        //Delete any existing WorkingAssetLinks
        WorkingAssetLinks.getWorkingAssetLinksDaoInstance().deleteAll();

        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_asset_links_get_beta, String.valueOf(assetId)))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                // Only a JSON array is parsed; any other successful value leaves the table empty.
                if(nektarResult.success == true && nektarResult.value.isJsonArray()) {
                    // The anonymous TypeToken subclass keeps the element type at run time, which
                    // Gson needs to build WorkingAssetLinks items; Gson fills a declared
                    // Collection with an ArrayList, so the ArrayList assignment holds at run time.
                    Type listType = new TypeToken<Collection<WorkingAssetLinks>>(){}.getType();
                    ArrayList<WorkingAssetLinks> parsedLinks = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.value, listType);

                    // Each link is stamped with the caller's assetId and assetNumber, overwriting
                    // whatever the parse set for those fields, so every stored row is tied to this
                    // asset.
                    for(WorkingAssetLinks link : parsedLinks) {
                        link.setAssetId(assetId);
                        link.setAssetNumber(assetNumber);
                    }

                    //Insert into the DB
                    WorkingAssetLinksDao assetLinksDao = WorkingAssetLinks.getWorkingAssetLinksDaoInstance();
                    // The table is cleared a second time just before the transactional insert, so
                    // it holds only this reply's links.
                    assetLinksDao.deleteAll();
                    assetLinksDao.insertInTx(parsedLinks);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getAssetLinks, while fetching asset links. The error is as follows: " + ex, ex);
        }
    }

    /**
     * Refreshes the element rows of currentAsset and, in the V2 path, the asset row itself.
     * Element rows for currentAsset.id are deleted first, outside the try. In the V2 path the
     * reply value is an object with asset fields plus an ElementValues array, while otherwise it
     * is the element array itself; both paths then share one parse and insert step.
     */
    public static void getAssetDetailsForAsset(final WorkingAsset currentAsset) {
        //Delete all current WorkingAssetElements
        WorkingAssetElement.deleteWorkingAssetElementsForAssetId(currentAsset.id);

        try {
            // ZONE_OFFSET is the raw offset in milliseconds without daylight saving, and dividing
            // by 3,600,000 as floats keeps half-hour zones: +19,800,000 ms becomes 5.5 rather than
            // 5.
            Calendar cal = new GregorianCalendar();

            //Get the number of HOURS by which our time zone is off GMT. For example, New York is -5 hours
            float timeZoneOffset = (float)cal.get(Calendar.ZONE_OFFSET) / (float) (1000 * 60 * 60);


            //Get current time zone, so we can check whether it observes DST(which is not reflected in the OFFSET quoted above)
            TimeZone timeZone = cal.getTimeZone();
            // useDaylightTime reports whether the zone has daylight saving rules at all, not
            // whether they apply at this moment, so a zone that observes DST sends true all year.
            boolean isInDST = timeZone.useDaylightTime();

            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString((UserConstants.allowV2Functions() ? R.string.fetch_asset_details_t_get_beta : R.string.fetch_asset_details_get_beta), currentAsset.assetId))
                    .appendQueryParameter("timezoneOffset", String.valueOf(timeZoneOffset))
                    .appendQueryParameter("timezoneUseDST", String.valueOf(isInDST))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true) {

                    // When the flag is on but the value is not an object, the value goes straight
                    // to the element parsing below with no asset update.
                    if(UserConstants.allowV2Functions() && nektarResult.value.isJsonObject()) {

                        //Make sure the asset element definitions table has been populated
                        if(AssetElementDefinition_T.getAssetElementDefinitionDaoInstance().count() == 0) {
                            CoreDataFunctions.FetchAssetElements_T();
                        }

                        //Create an instance creator for the WorkingAsset, so GSON populates the existing asset object
                        InstanceCreator<WorkingAsset> assetCreator = new InstanceCreator<WorkingAsset>() {
                            @Override
                            public WorkingAsset createInstance(Type type) {
                                // Returning the caller's object makes Gson write the parsed fields
                                // onto currentAsset instead of a new instance, so updatedAsset is
                                // that same object and fields absent from the JSON keep their
                                // current values.
                                return currentAsset;
                            }
                        };

                        // Kept as a variable because it is read twice: once for the asset fields
                        // and once for ElementValues.
                        JsonObject assetJsonObject = nektarResult.value.getAsJsonObject();

                        //Deserialise the JsonObject into an asset object
                        WorkingAsset updatedAsset = new GsonBuilder().serializeNulls().registerTypeAdapter(WorkingAsset.class, assetCreator).create().fromJson(assetJsonObject, WorkingAsset.class);

                        //Make sure all asset class, type and subtype are populated
                        com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T assetDefinition = AssetDefinition_T.getAssetDefinitionByDefId((int)updatedAsset.assetDefId);
                        // The definition looked up by assetDefId, narrowed to int, supplies class,
                        // type and subtype, overwriting any values the JSON set, before the asset
                        // row is updated.
                        updatedAsset.assetClass = assetDefinition.getAssetClass();
                        updatedAsset.assetType= assetDefinition.getAssetType();
                        updatedAsset.assetSubType = assetDefinition.getAssetSubType();

                        //Save the updated asset
                        WorkingAsset.getWorkingAssetDaoInstance().update(updatedAsset);

                        if(assetJsonObject.has("ElementValues")) {
                            // Swapping value for the ElementValues array lets the shared code
                            // below parse elements the same way for both API versions; without
                            // that key, value is still the asset object when it reaches the list
                            // parse.
                            nektarResult.value = assetJsonObject.get("ElementValues");
                        }
                    }

                    Type listType = new TypeToken<Collection<WorkingAssetElement>>(){}.getType();
                    // Gson builds a new ArrayList of WorkingAssetElement from whichever array
                    // value now holds.
                    ArrayList<WorkingAssetElement> parsedElements = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.value, listType);

                    if(UserConstants.allowV2Functions()) {

                        for(WorkingAssetElement element : parsedElements) {
                            // Each element's name, alias, caption, order, visibility and section
                            // come from the local definition for the asset's definition id and the
                            // element's definition id, which is why the definitions table is
                            // filled above when its count is zero.
                            AssetElementDefinition_T elementDef = AssetElementDefinition_T.getAssetElementsForAssetAndElementDefId((int)currentAsset.assetDefId, element.elementDefId);

                            // parentAssetId is the local row id, not the server assetId, matching
                            // the key used by the delete at the start of the method.
                            element.parentAssetId = currentAsset.id;
                            element.name = elementDef.getName();
                            element.alias = elementDef.getAlias();
                            element.caption = elementDef.getCaption();
                            element.order = elementDef.getOrder();
                            element.isVisible = elementDef.getIsVisible();
                            element.sectionDefId = elementDef.getSectionDefId();
                        }
                    } else {
                        //Set the parent asset for each element
                        for(WorkingAssetElement element : parsedElements) {
                            element.parentAssetId = currentAsset.id;
                        }
                    }

                    //Insert into the DB
                    WorkingAssetElement.getWorkingAssetElementDaoInstance().insertInTx(parsedElements);
                }
            }
        }
        catch (Exception ex) {
            // After this log the finally block still runs, so the search is recorded under
            // currentAsset.assetNumber with type "Asset" on success, on no reply and after a
            // failure.
            Log.e(TAG, "An error occurred in AssetSummaryClass.getAssetDetailsForAsset. The error is as follows: " + ex, ex);
        }
        finally {
            //Add this search to our previous searches
            PreviousAssets.insertNewQuery(currentAsset.assetNumber, "Asset");
        }
    }

    /**
     * Replaces all current task rows with the task header counts for currentAsset.assetId, tagging
     * every row with that asset id and marking it current. The delete runs outside the try, so it
     * happens even if the request fails.
     */
    public static void getTaskHeaderCountsForAsset(WorkingAsset currentAsset) {
        //Delete any current WorkingTasks and their elements
        WorkingTask.deleteAllCurrentWorkingTasksAndElements();

        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_task_data_header_counts_get_beta, String.valueOf(currentAsset.assetId)))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                // Any reply other than a successful array leaves the task rows empty, since the
                // delete already ran.
                if(nektarResult.success == true && nektarResult.value.isJsonArray()) {
                    Type listType = new TypeToken<Collection<WorkingTask>>(){}.getType();
                    ArrayList<WorkingTask> parsedTaskHeaders = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.value, listType);

                    for(WorkingTask taskHeaderCount : parsedTaskHeaders) {
                        taskHeaderCount.setTaskAssetId(currentAsset.assetId);
                        taskHeaderCount.setIsCurrentTask(true);
                    }

                    //Insert into the DB
                    WorkingTask.getWorkingTaskDaoInstance().insertInTx(parsedTaskHeaders);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getTaskHeaderCountsForAsset. The error is as follows: " + ex, ex);
        }
    }

    /**
     * Loads the task headers for one task definition of currentAsset, formatting both assetId and
     * taskDefID into the path. The time zone parameters are computed exactly as in
     * getAssetDetailsForAsset. Unlike getTaskHeaderCountsForAsset, no task asset id is set on the
     * rows.
     */
    public static void getTaskHeadersForTaskDefID(WorkingAsset currentAsset, Integer taskDefID, String taskName, String operationName) {
        //Delete the current tasks, keeping the task counts
        try {
            // Because this delete sits inside the try, a failure in it is logged and the request
            // is skipped.
            WorkingTask.deleteAllCurrentWorkingTasksAndElementsWithoutCount();

            Calendar cal = new GregorianCalendar();

            //Get the number of HOURS by which our time zone is off GMT. For example, New York is -5 hours
            float timeZoneOffset = (float)cal.get(Calendar.ZONE_OFFSET) / (float) (1000 * 60 * 60);

            //Get current time zone, so we can check whether it observes DST(which is not reflected in the OFFSET quoted above)
            TimeZone timeZone = cal.getTimeZone();
            boolean isInDST = timeZone.useDaylightTime();
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString((UserConstants.allowV2Functions() ? R.string.fetch_task_data_headers_by_task_def_id_t_get_beta : R.string.fetch_task_data_headers_by_task_def_id_get_beta), String.valueOf(currentAsset.assetId), String.valueOf(taskDefID)))
                    .appendQueryParameter("timezoneOffset", String.valueOf(timeZoneOffset))
                    .appendQueryParameter("timezoneUseDST", String.valueOf(isInDST))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true && nektarResult.value.isJsonArray()) {
                    Type listType = new TypeToken<Collection<WorkingTask>>(){}.getType();
                    ArrayList<WorkingTask> parsedTaskHeaders = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.value, listType);

                    for(WorkingTask taskHeaderCount : parsedTaskHeaders) {
                        taskHeaderCount.setTaskName(taskName);
                        taskHeaderCount.setOperationName(operationName);
                        // Overwrites any parsed count, so every header row from this call stores
                        // -1, while taskName and operationName come from the caller rather than
                        // the reply.
                        taskHeaderCount.setCount(-1);
                        taskHeaderCount.setIsCurrentTask(true);
                    }

                    //Insert into the DB
                    WorkingTask.getWorkingTaskDaoInstance().insertInTx(parsedTaskHeaders);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getTaskHeadersForTaskDefID. The error is as follows: " + ex, ex);
        }
    }

    /**
     * Replaces the gallery photo rows of one asset: assetIdLong keys the local delete and the
     * stored rows, and assetIdString goes into the request path. Only this asset's photos are
     * cleared, unlike the link and file loaders, which empty their whole tables. The delete is
     * inside the try, so a failing delete skips the request.
     */
    public static void getAssetPhotosForAsset(long assetIdLong, String assetIdString) {
        try
        {
            //Delete any existing asset photos for this asset
            WorkingAssetElementObject.deleteObjectForAssetId(assetIdLong);

            Log.v(TAG, "Fetching asset photos for assetId : " + assetIdString);

            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_asset_gallery_photos_get_beta, assetIdString))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true && nektarResult.value.isJsonArray()) {
                    Type listType = new TypeToken<Collection<WorkingAssetElementObject>>(){}.getType();
                    ArrayList<WorkingAssetElementObject> parsedAssetPhotos = new GsonBuilder().serializeNulls().create().fromJson(nektarResult.value, listType);

                    for(WorkingAssetElementObject assetElementObject : parsedAssetPhotos) {
                        assetElementObject.setAssetId(assetIdLong);
                    }

                    //Insert into the DB
                    WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().insertInTx(parsedAssetPhotos);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getAssetPhotosForAsset. The error is as follows: " + ex, ex);
        }
    }

    /**
     * Sends a DELETE with an empty JSON body for the asset. On success the current working asset
     * and its elements are also removed locally; on an unsuccessful reply local data stays and the
     * server's result, message included, is returned. No reply or an exception returns a default
     * NektarResult.
     */
    public static NektarResult deleteAsset(String assetID) {
        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(  ( UserConstants.allowV2Functions() ? R.string.delete_asset_by_asset_id_t_delete_beta : R.string.delete_asset_by_asset_id_delete_beta), String.valueOf(assetID)))
                    .build();

            String url = sourceUri.toString();
            JsonObject jsonObject = new JsonObject();
            JsonElement je = CoreDataFunctions.makeDeleteJsonRequest(url, jsonObject);
            // The raw reply is logged before parsing, and a missing reply logs as "null".
            Log.d(TAG, "Deleting Asset with assetID " + assetID + ".Response was: " + je);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true) {
                    Log.i(TAG, "Asset with asset ID '" + assetID + "' deleted successfully.");
                    //Delete all current WorkingAssets and WorkingAssetElements
                    WorkingAsset.deleteAllCurrentWorkingAssetsAndElements();
                }
                else {
                    Log.e(TAG, "An error occurred while deleting an asset with assetID '" + assetID + "'. The response message was: " + nektarResult.message);
                }
                return nektarResult;
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.deleteAsset. The error is as follows: " + ex, ex);
        }
        return new NektarResult() ;
    }

    /**
     * Sends a DELETE with an empty body for one gallery image of an asset and changes nothing
     * local. Returns the parsed reply, a default NektarResult after an exception, and null when no
     * reply arrives, so callers need a null check here that deleteTask and rotateTaskImage do not
     * require.
     */
    public static NektarResult deleteAssetImage(String assetID, String imageID) {
        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.delete_asset_gallery_photo_delete_beta, String.valueOf(assetID), String.valueOf(imageID)))
                    .build();

            String url = sourceUri.toString();
            JsonObject jsonObject = new JsonObject();
            JsonElement je = CoreDataFunctions.makeDeleteJsonRequest(url, jsonObject);
            Log.d(TAG, "Deleting Asset " + assetID + " with imageID " + imageID + ".Response was: " + je);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true) {
                    Log.i(TAG, "Asset " + assetID + " with image ID '" + imageID + "' deleted successfully.");
                }
                else {
                    Log.e(TAG, "An error occurred while deleting an asset " + assetID + " with imageID '" + imageID + "'. The response message was: " + nektarResult.message);
                }
                return nektarResult;
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.deleteAssetImage. The error is as follows: " + ex, ex);
            return new NektarResult();
        }
        return null;
    }

    /**
     * Asks the server to rotate one asset image with a PUT. Return values follow deleteAssetImage:
     * the parsed reply, a default result after an exception, and null with no reply.
     */
    public static NektarResult rotateAssetImage(String assetID, String imageID) {
        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.rotate_image_put_beta, String.valueOf(assetID), String.valueOf(imageID)))
                    .build();

            String url = sourceUri.toString();
            // The PUT body is an empty org.json JSONObject, not the Gson JsonObject used as the
            // body of the delete calls, as makePutJsonRequest is called with here.
            JSONObject jsonObject = new JSONObject();
            JsonElement je = CoreDataFunctions.makePutJsonRequest(url, jsonObject);
            Log.d(TAG, "Rotating Asset " + assetID + " with imageID " + imageID + ".Response was: " + je);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true) {
                    Log.i(TAG, "Asset " + assetID + " with image ID '" + imageID + "' rotated successfully.");
                }
                else {
                    Log.e(TAG, "An error occurred while rotating an asset " + assetID + " with imageID '" + imageID + "'. The response message was: " + nektarResult.message);
                }
                return nektarResult;
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.rotateAssetImage. The error is as follows: " + ex, ex);
            return new NektarResult();
        }
        return null;
    }

    /**
     * Sends a DELETE with an empty body for one task. Every path without a parsed reply returns a
     * default NektarResult, so this method never returns null.
     */
    public static NektarResult deleteTask(String taskID) {
        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.delete_task_by_task_id_delete_beta, String.valueOf(taskID)))
                    .build();

            String url = sourceUri.toString();
            JsonObject jsonObject = new JsonObject();
            JsonElement je = CoreDataFunctions.makeDeleteJsonRequest(url, jsonObject);
            Log.d(TAG, "Deleting Task with taskID " + taskID + ".Response was: " + je);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                // Uses isSuccess() where the other methods read the success field directly.
                if(nektarResult.isSuccess()) {
                    Log.i(TAG, "Task with task ID '" + taskID + "' deleted successfully.");
                }
                else {
                    Log.e(TAG, "An error occurred while deleting a task with taskID '" + taskID + "'. The response message was: " + nektarResult.message);
                }
                return nektarResult;
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.deleteTask. The error is as follows: " + ex, ex);
        }
        return new NektarResult();
    }

    /**
     * Uses the same rotate resource string as rotateAssetImage, with taskID where the asset id
     * goes there, so both requests share one path pattern. Without a parsed reply it returns a
     * default NektarResult rather than null.
     */
    public static NektarResult rotateTaskImage(String taskID, String imageID) {
        try {
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.rotate_image_put_beta, String.valueOf(taskID), String.valueOf(imageID)))
                    .build();

            String url = sourceUri.toString();
            JSONObject jsonObject = new JSONObject();
            JsonElement je = CoreDataFunctions.makePutJsonRequest(url, jsonObject);
            Log.d(TAG, "Rotating Task " + taskID + " with imageID " + imageID + ".Response was: " + je);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true) {
                    Log.i(TAG, "Task " + taskID + " with image ID '" + imageID + "' rotated successfully.");
                }
                else {
                    Log.e(TAG, "An error occurred while rotating an task " + taskID + " with imageID '" + imageID + "'. The response message was: " + nektarResult.message);
                }
                return nektarResult;
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.rotateTaskImage. The error is as follows: " + ex, ex);
        }
        return new NektarResult();
    }

    /**
     * Replaces the local file table with the folders and files at relativePath under the asset.
     * The whole table is cleared before the try, for every asset. The Folders and Files arrays of
     * the reply object are both stamped with the caller's assetId and assetNumber and go into the
     * same table, folders first. Any parsed reply is returned, even an unsuccessful one; only no
     * reply or an exception gives a default NektarResult.
     */
    public static NektarResult getFilesForAsset(String assetNumber, String assetId, String relativePath) {


        WorkingAssetFilesDao assetFilesDao = WorkingAssetFiles.getWorkingAssetFilesDaoInstance();

        //Delete any existing asset files and folders
        assetFilesDao.deleteAll();

        try
        {
            // The provider setting picks between two resource strings, each formatted with assetId
            // and relativePath; a null path is replaced by "" so that formatting does not insert
            // the text "null".
            Uri sourceUri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(UserConstants.fileManagerProvider.equals(ClientSettings.FILE_MANAGER_PROVIDER.EGNYTE) ? R.string.get_egnyte_asset_folder_get_beta : R.string.fetch_asset_folders_get_beta, assetId, (relativePath == null ? "" : relativePath)))
                    .build();

            String url = sourceUri.toString();
            JsonElement je = CoreDataFunctions.makeGetJsonRequest(url);
            if(je != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(je, NektarResult.class);
                if(nektarResult.success == true && nektarResult.value.isJsonObject()) {

                    JsonObject responseValue = nektarResult.value.getAsJsonObject();
                    // A missing or non-array Folders entry is skipped and does not stop the Files
                    // entry from being stored.
                    JsonElement assetFolders = responseValue.get("Folders");
                    if(assetFolders != null && assetFolders.isJsonArray()) {
                        Type listType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
                        ArrayList<WorkingAssetFiles> parsedAssetItems = new GsonBuilder().serializeNulls().create().fromJson(assetFolders, listType);

                        for(WorkingAssetFiles assetItem : parsedAssetItems) {
                            assetItem.setAssetId(assetId);
                            assetItem.setAssetNumber(assetNumber);
                        }

                        //Insert into the DB
                        assetFilesDao.insertInTx(parsedAssetItems);
                    }

                    JsonElement assetFiles = responseValue.get("Files");
                    if(assetFiles != null && assetFiles.isJsonArray()) {
                        Type listType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
                        ArrayList<WorkingAssetFiles> parsedAssetItems = new GsonBuilder().serializeNulls().create().fromJson(assetFiles, listType);

                        for(WorkingAssetFiles assetItem : parsedAssetItems) {
                            assetItem.setAssetId(assetId);
                            assetItem.setAssetNumber(assetNumber);
                        }

                        //Insert into the DB
                        assetFilesDao.insertInTx(parsedAssetItems);
                    }

                    //Clear the DAO's cached entities
                    assetFilesDao.detachAll();
                }

                // Returned even when success is false or the value is not an object, so callers
                // read the outcome from the result's own fields.
                return nektarResult;
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getFilesForAsset. The error is as follows: " + ex, ex);
        }

        return new NektarResult();
    }

    /**
     * Stores a Folders array with the same steps getFilesForAsset runs inline: parse into
     * WorkingAssetFiles, stamp assetId and assetNumber, then insert in one transaction; null or
     * non-array input does nothing. It is an instance method, so calling it needs an
     * AssetSummaryClass object.
     */
    private void insertFoldersForAsset(JsonElement assetFolders, WorkingAssetFilesDao assetFilesDao, String assetId, String assetNumber) {
        if(assetFolders != null && assetFolders.isJsonArray()) {
            Type listType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
            ArrayList<WorkingAssetFiles> parsedAssetItems = new GsonBuilder().serializeNulls().create().fromJson(assetFolders, listType);

            for(WorkingAssetFiles assetItem : parsedAssetItems) {
                assetItem.setAssetId(assetId);
                assetItem.setAssetNumber(assetNumber);
            }

            //Insert into the DB
            assetFilesDao.insertInTx(parsedAssetItems);
        }
    }

    /**
     * Same steps as insertFoldersForAsset, for a Files array.
     */
    private void insertFilesForAsset(JsonElement assetFiles, WorkingAssetFilesDao assetFilesDao, String assetId, String assetNumber) {
        if(assetFiles != null && assetFiles.isJsonArray()) {
            Type listType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
            ArrayList<WorkingAssetFiles> parsedAssetItems = new GsonBuilder().serializeNulls().create().fromJson(assetFiles, listType);

            for(WorkingAssetFiles assetItem : parsedAssetItems) {
                // Logs each file name through Log.test before the item is stamped, and
                // String.valueOf turns a null name into "null".
                Log.test("FILES FOR INSERTION>>>>>>>>>>", String.valueOf(assetItem.fileName));
                assetItem.setAssetId(assetId);
                assetItem.setAssetNumber(assetNumber);
            }

            //Insert into the DB
            assetFilesDao.insertInTx(parsedAssetItems);
        }
    }
}
