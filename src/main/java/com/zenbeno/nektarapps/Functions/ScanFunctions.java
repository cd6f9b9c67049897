package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.MapController.LocationFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class ScanFunctions {
    private static final String TAG = ScanFunctions.class.getCanonicalName();

    /**
     * This overload plays the error sound on failure by passing true.
     */
    @Deprecated
    public static String fetchAssetTagIDByAssetNumber(String assetNumber) {
        return fetchAssetTagIDByAssetNumber(assetNumber, true);
    }

    @Deprecated
    public static String fetchAssetTagIDByAssetNumber(String assetNumber, boolean vibrateAndBeepIfError) {
        // "Failed" is returned for no response, a failed result, or an exception. Only a
        // successful result with a value replaces it.
        String tagID = "Failed";

        Log.d(TAG, String.format("Getting tag ID for asset number: %s", assetNumber));

        try {
            // Form URL
            String apiMethod = NektarApplication.getResourceString(R.string.fetch_asset_identifier_by_tag_id_get,
                    assetNumber);

            Uri builtUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(apiMethod)
                    .build();

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(builtUri.toString());
            // A null or JSON-null response returns "Failed" silently, without the error sound.
            if(response != null && !response.isJsonNull()) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(response, NektarResult.class);
                if (result != null && result.isSuccess() && result.value != null) {
                    tagID = result.value.getAsString();
                } else {
                    if (vibrateAndBeepIfError) {
                        NektarApplication.vibrateAndMakeFailSound();
                    }
                    Log.d(TAG, String.format("An error occurred in [ScanFunctions fetchAssetTagIDByAssetNumber]. Response was: %s", response));
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"An exception occurred while getting the tagID for the assetNumber. The exception is as follows: " + e, e);
        }

        return tagID;
    }

    @Deprecated
    public static AssetExistence checkToSeeIfAssetExistsWithAssetNumber(String assetNumber, boolean returnValidTaskDefIDs) {
        Log.d(TAG, "Checking if tag already exists: " + assetNumber);

        try {
            //Form API to check if tag exists
            String theCheckForAssetAPI;

            // Remove 'QR0000ADFAB77' if it exists in the assetNumber
            if(assetNumber != null) {
                // The prefix is checked only at the start, but replaceAll removes every occurrence
                // in the number.
                if(assetNumber.startsWith("QR0000ADFAB77")) {
                    assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
                }
            }

            // The V2 setting picks the endpoint; the stripped number fills the resource template.
            if(UserConstants.allowV2Functions()) {
                theCheckForAssetAPI = NektarApplication.getResourceString(R.string.check_for_asset_t_validity_get_beta, String.valueOf(assetNumber));
            } else {
                theCheckForAssetAPI = NektarApplication.getResourceString(R.string.check_for_asset_get_beta, String.valueOf(assetNumber));
            }

            Uri.Builder builder =  new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(theCheckForAssetAPI);

            if(returnValidTaskDefIDs) {
                builder = builder.appendQueryParameter("returnValidTaskDefIDs", Boolean.toString(true));
            }

            Uri uri = builder.build();

            //Execute API check if tag exists
            JsonElement assetResponseJson = CoreDataFunctions.makeGetJsonRequest(uri.toString());

            if(assetResponseJson == null) {
                Log.e(TAG, "An error occurred while checkToSeeIfAssetExistsWithAssetNumber for tagID: " +
                        assetNumber + ". The response was null.");
                // A missing response gives a new AssetExistence rather than null, so callers can
                // always read existence.
                return new AssetExistence();
            }

            //Store response into Gson result and then check to see if assetExists was false vs. true and return result
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult assetResponseResult = gson.fromJson(assetResponseJson, NektarResult.class);

            int assetExistenceFlag;
            AssetExistence fetchedExistence = new AssetExistence();

            if (assetResponseResult.success) {
                JsonObject assetExistObj = assetResponseResult.value.getAsJsonObject();
                if(assetExistObj != null) {
                    fetchedExistence = new GsonBuilder().serializeNulls().create().fromJson(assetExistObj, AssetExistence.class);
                    fetchedExistence.assetNumber = assetNumber;
                    assetExistenceFlag = fetchedExistence.existence;

                    // Only numbers whose existence is not 1 are recorded in history. A failure to
                    // record is logged and does not affect the result.
                    if(assetExistenceFlag != 1) {
                        try {
                            PreviousAssets.insertNewQuery(assetNumber, "Asset");
                        } catch (Exception e) {
                            Log.v(TAG, "Exception occurred while inserting asset to Asset History. The exception was: " + e, e);
                        }
                    }
                }
            }

            Log.d(TAG, "Tag check response for + " + assetNumber + " is : " + String.valueOf(fetchedExistence.existence));

            return fetchedExistence;
        } catch (Exception e) {

            Log.e(TAG,"Exception occurred while checkToSeeIfAssetExistsWithAssetNumber for tagID: " +
                    assetNumber + ". The exception is as follows: " + e, e);
        }

        return new AssetExistence();
    }

    public static ArrayList<AssetExistence> checkMultiAssetValidity(Set<String> assetNumbers, boolean returnValidTaskDefIDs) {

        Log.d(TAG, "Checking if tag already exists: " + TextUtils.join(",", assetNumbers));

        try {
            JsonArray assetNumbersArray = new JsonArray();

            //Remove 'QR0000ADFAB77' if it exists in the assetNumbers
            if (assetNumbers != null && !assetNumbers.isEmpty()) {
                for (String assetNumber : assetNumbers) {
                    // The prefix is checked only at the start, but replaceAll then removes every
                    // occurrence in the number. The stripped numbers are added to a JSON array, so
                    // two inputs that strip to the same number are both sent.
                    if (assetNumber.startsWith("QR0000ADFAB77"))
                        assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
                    assetNumbersArray.add(assetNumber);
                }
            }

            //Form API to check if tag exists
            String theCheckForAssetAPI = NektarApplication.getResourceString(
                    R.string.check_for_asset_t_validity_v6_get_beta);

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(theCheckForAssetAPI)
                    .appendQueryParameter("isLegacy", Boolean.toString(!UserConstants.allowV2Functions()));

            if (returnValidTaskDefIDs) {
                builder = builder.appendQueryParameter("returnValidTaskDefIDs", Boolean.toString(true));
            }

            Uri uri = builder.build();
            JsonObject assetMapObj = new JsonObject();

            assetMapObj.add("AssetNumbers", assetNumbersArray);

            //Execute API check if tag exists
            JsonElement assetResponseJson = CoreDataFunctions.makePostJsonRequest(uri.toString(), assetMapObj);

            if (assetResponseJson == null) {
                Log.e(TAG, "An error occurred while checkToSeeIfAssetExistsWithAssetNumber for tagID: " +
                        TextUtils.join(",", assetNumbers) + ". The response was null.");
                // Returns null when there is no response or an exception occurs. It returns an
                // empty list when the server reports failure or when success carries no array.
                return null;
            }

            //Store response into Gson result and then check to see if assetExists was false vs. true and return result
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult assetResponseResult = gson.fromJson(assetResponseJson, NektarResult.class);

            ArrayList<AssetExistence> fetchedExistenceList = new ArrayList<>();

            if (assetResponseResult.success) {
                JsonArray assetExistObj = assetResponseResult.value.getAsJsonArray();
                if (assetExistObj != null) {
                    // Gson builds the list from the array in the order the server returned it.
                    fetchedExistenceList = new GsonBuilder().serializeNulls().create().fromJson(assetExistObj, new TypeToken<Collection<AssetExistence>>(){}.getType());
                    try {
                        // The whole set, with the numbers as given, is written to history after
                        // any successful check.
                        PreviousAssets.insertNewQuery(assetNumbers, "Asset");
                    } catch (Exception e) {
                        Log.v(TAG, "Exception occurred while inserting asset to Asset History. The exception was: " + e, e);
                    }
                }
            }

            return fetchedExistenceList;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while checkToSeeIfAssetExistsWithAssetNumber. The exception is as follows: " + e, e);
        }

        return null;
    }

    public static AssetExistence checkSingleAssetValidity(String assetNumber, boolean returnValidTaskDefIDs) {
        // Remove 'QR0000ADFAB77' if it exists in the assetNumber
        if(assetNumber != null) {
            if(assetNumber.startsWith("QR0000ADFAB77")) {
                assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
            }
        }
        // A one-element set goes through the batch check, so single and multiple checks share one
        // endpoint.
        HashSet<String> assetNumbers = new HashSet<>(Collections.singletonList(assetNumber));

        ArrayList<AssetExistence> assetExistences = checkMultiAssetValidity(assetNumbers, returnValidTaskDefIDs);
        AssetExistence singleAssetExistence = new AssetExistence();

        if(assetExistences != null && !assetExistences.isEmpty()) {
            // Only the first returned entry is used. A null or empty result leaves a new
            // AssetExistence in place.
            singleAssetExistence = assetExistences.get(0);
        }

        return singleAssetExistence;
    }

    public static String activateAssetWithAssetNumber(WorkingAsset workingAsset, final String assetNumber, String spatial, boolean cachedAsset) {
        String resultMessage = "";
        // Only an existence value of 1 lets activation go ahead. Any other value, including
        // whatever a new AssetExistence holds when the check fails or returns nothing, ends in
        // "Tag already exists". The check runs before the try block, so its own failures are
        // handled inside checkMultiAssetValidity.
        int internalAssetExistence = checkSingleAssetValidity(assetNumber, false).existence;
        try {

            // check to make sure the tag doesn't already exist in system
            if(internalAssetExistence == 1) {

                Log.d(TAG,"Activating asset for number: " + assetNumber);

                //Form activate tag JSON Dictionary//
                JsonObject activateTagJSONObj = new JsonObject();

                // Client and user IDs come from the main shared preferences
                SharedPreferences prefs = NektarApplication.getMainSharedPreferences();
                String clientID = prefs.getString("Client_ClientID","");
                String currentUserID = prefs.getString("User_UserID", "");

                // The TAG_RFID field is the asset number prefixed with 'QR0000ADFAB77'
                activateTagJSONObj.addProperty("TAG_RFID", "QR0000ADFAB77" + assetNumber);
                activateTagJSONObj.addProperty("TAG_SEAL", assetNumber);

                activateTagJSONObj.addProperty("CLIENT_ID", clientID);
                activateTagJSONObj.addProperty("CREATED_BY", currentUserID);

                // if the asset is cached asset, then the created date of the cached occurrence will be stored.
                String createdDate;
                // A cached asset keeps the date it was captured offline, so the server records
                // when it was really created.
                if(workingAsset.isCached) {
                    createdDate = workingAsset.createdDate;
                } else {
                    createdDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
                }

                activateTagJSONObj.addProperty("ACTIVE_DATE", createdDate);
                activateTagJSONObj.addProperty("SPATIAL",spatial);
                activateTagJSONObj.addProperty("CREATED_OFFLINE", cachedAsset);

                // get the working asset elements from the created working asset
                List<WorkingAssetElement> workingAssetElementList = WorkingAssetElement.getWorkingAssetElements(workingAsset.id);

                // loop through the working asset elements and prepare them for tag activation http post
                for(WorkingAssetElement workingAssetElement: workingAssetElementList) {
                    // If the property already exists in the JSON,
                    // append the new value to the existing one with a delimiter ||
                    if(activateTagJSONObj.has(workingAssetElement.name)) {
                        String existingValue = activateTagJSONObj.get(workingAssetElement.name).getAsString();
                        String trimmedElementValue = HelperFunctions.UTF8Encode(workingAssetElement.getValue()).trim();
                        if (trimmedElementValue != null && !trimmedElementValue.isEmpty() && !workingAssetElement.name.equals("PROJECT_ID")) {
                            String newValue = existingValue + "||" + trimmedElementValue;
                            activateTagJSONObj.addProperty(HelperFunctions.UTF8Encode(workingAssetElement.name), newValue);
                        }
                        else if (workingAssetElement.name.equals("PROJECT_ID")) {
                            activateTagJSONObj.addProperty(HelperFunctions.UTF8Encode(workingAssetElement.name), (trimmedElementValue != null && !trimmedElementValue.isEmpty()) ? workingAssetElement.getValue() : "");
                        }
                    } else {
                        String trimmedElementValue = HelperFunctions.UTF8Encode(workingAssetElement.getValue()).trim();
                        if (trimmedElementValue != null && !trimmedElementValue.isEmpty())
                            activateTagJSONObj.addProperty(HelperFunctions.UTF8Encode(workingAssetElement.name), HelperFunctions.UTF8Encode(workingAssetElement.getValue()));
                    }
                }

                // If the selected project isn't found, the project is cleared and the user is notified
                if (activateTagJSONObj.has("PROJECT_ID")) {
                    // At this point PROJECT_ID holds an identifier. It is swapped for the
                    // projectId of the first matching project, or blanked when none matches, which
                    // also adds a note to the returned message.
                    List<Project> projectResultFromTitle = Project.getProjectsByIdentifier(activateTagJSONObj.get("PROJECT_ID").getAsString());
                    if(!projectResultFromTitle.isEmpty()) {
                        activateTagJSONObj.addProperty("PROJECT_ID", projectResultFromTitle.get(0).projectId);
                    } else {
                        activateTagJSONObj.addProperty("PROJECT_ID", "");
                        resultMessage = "The asset was not attached to a project. A project folder may have been mistakenly selected or an error occurred finding the project.";
                    }
                }

                Calendar calendar = new GregorianCalendar();
                // ZONE_OFFSET is the raw zone offset in milliseconds without daylight saving. For
                // example, -18000000 / 3600000 gives -5. Daylight saving is sent separately as a
                // flag.
                float timezoneOffset = calendar.get(Calendar.ZONE_OFFSET) / (1000f * 60 * 60); // hours
                TimeZone timeZone = calendar.getTimeZone();

                // useDaylightTime reports whether the zone observes daylight saving at all, not
                // whether it is in effect right now.
                boolean isDaylightSavings = timeZone.useDaylightTime();

                JsonObject timezoneObj = new JsonObject();
                // The element map is nested under "AssetElements", and the offset fields sit
                // beside it at the top level.
                timezoneObj.add("AssetElements", activateTagJSONObj);
                timezoneObj.addProperty("timezoneOffset", timezoneOffset);
                timezoneObj.addProperty("timezoneUseDST", isDaylightSavings);
                ////////////////////////////////////
                // WRITE the JSON string & Upload //

                Log.d("Asset Dictionary JSON", activateTagJSONObj.toString());

                String method = NektarApplication.getResourceString(R.string.insert_new_asset_post_beta);
                Uri builtUri = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(method)
                        .build();

                //Create post request to API
                JsonElement activateTagResponse = CoreDataFunctions.makePostJsonRequest(builtUri.toString(), timezoneObj);

                // ERROR: activate tag post response was null
                if(activateTagResponse == null) {
                    Log.e(TAG, "An error occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. The response was null");
                    return "Error creating asset.";
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult activateTagResult = gson.fromJson(activateTagResponse, NektarResult.class);

                // ERROR: creating the asset.
                if(!activateTagResult.isSuccess()) {
                    return activateTagResult.message;
                }

                // SUCCESS: asset created. Now attach photos and return result.
                else if(activateTagResult.isSuccess()){

                    boolean appendPhotoResponse;
                    // Gallery photos need the server asset ID, so they can only be attached after
                    // the asset is created.
                    String assetIDToPhotoAppend = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber);
                    appendPhotoResponse = uploadAllAssetImages(assetIDToPhotoAppend, workingAsset.id);

                    if(appendPhotoResponse) {
                        return "Asset created successfully. " + resultMessage + "Photo(s) appended successfully. ";
                    }

                    return "Asset created successfully. " + resultMessage + "Error attaching some photo(s) to asset.";
                }

                Log.e(TAG, "An error occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. The response was : " + activateTagResponse);
                return "Error creating asset.";
            }

            Log.e(TAG, "An error occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. Tag already exists. The response is as follows: " + internalAssetExistence);
            return "Error creating asset. Tag already exists.";
        } catch (Exception e) {

            Log.e(TAG, "An exception occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. The error is as follows " + e, e);
        }

        return "Error creating asset.";
    }

    /**
     * This overload marks the asset as not created offline.
     */
    public static String activateAssetWithAssetNumber(WorkingAsset workingAsset, final String assetNumber, String spatial) {
        return activateAssetWithAssetNumber(workingAsset, assetNumber, spatial, false);
    }

    public static String activateAssetTWithAssetNumber(WorkingAsset workingAsset, final String assetNumber, boolean cachedAsset) {
        boolean shouldAutoClearAssetItems = false;
        // Same rule as the other activation path: only existence 1 continues. Every other value,
        // including the value of an empty AssetExistence after a failed check, is reported as an
        // existing tag.
        int internalAssetExistence = checkSingleAssetValidity(assetNumber, false).existence;
        try {
            String resultMessage = "";

            // check to make sure the tag doesn't already exist in system
            if(internalAssetExistence == 1) {

                Log.d(TAG, "Activating asset_T for number: " + assetNumber);

                //Form activate tag JSON Dictionary//
                JsonObject activateTagJSONObj = new JsonObject();

                // Client and user IDs come from the main shared preferences
                SharedPreferences prefs = NektarApplication.getMainSharedPreferences();
                String clientID = prefs.getString("Client_ClientID","");
                String currentUserID = prefs.getString("User_UserID", "");

                activateTagJSONObj.addProperty("AssetDefID", workingAsset.getAssetDefId());
                activateTagJSONObj.addProperty("AssetNumber", assetNumber);

                activateTagJSONObj.addProperty("ClientID", clientID);
                activateTagJSONObj.addProperty("CreatedBy", currentUserID);

                // if the asset is cached asset, then the created date of the cached occurrence will be stored.
                String createdDate;
                // A cached asset keeps its original capture date; a live asset is stamped now.
                if(workingAsset.isCached) {
                    createdDate = workingAsset.createdDate;
                } else {
                    createdDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
                }

                activateTagJSONObj.addProperty("CreatedDate", createdDate);
                activateTagJSONObj.addProperty("Spatial", LocationFunctions.getSpatialString(workingAsset.getSpatialString()));
                activateTagJSONObj.addProperty("ProjectID", workingAsset.getProjectId());
                activateTagJSONObj.addProperty("CreatedOffline", cachedAsset);

                // get the working asset elements from the created working asset
                List<WorkingAssetElement> workingAssetElementList = WorkingAssetElement.getWorkingAssetElements(workingAsset.id);
                JsonObject assetElementValue;
                JsonArray assetElementValues = new JsonArray();

                List<Long> assetElementDefs = new ArrayList<>();

                // If photo fails at any point. Need to delete all previous attempted appended photos.
                // Set to hold the image IDs of the successful images that were appended
                List<ImageData> uploadedTaskImagesIDs = new ArrayList<>();

                // loop through the working asset elements and prepare them for tag activation http post
                for(WorkingAssetElement workingAssetElement: workingAssetElementList) {

                    assetElementValue = new JsonObject();

                    assetElementValue.addProperty("ElementDefID", String.valueOf(workingAssetElement.elementDefId));

                    // Once any element asks for auto clear, the flag stays true for the rest of
                    // the loop.
                    if(!shouldAutoClearAssetItems) {
                        shouldAutoClearAssetItems = workingAssetElement.shouldAutoClear;
                    }

                    // Handle image elements
                    if (ElementTypes.isImageElement(workingAssetElement.type)) {

                        NektarResult photoResult;

                        ImageData imageData;

                        // Quickly check to see if the string of the selected photo is a numeric (only have digits).
                        // If it is, then we know this field has a linked object to a photo.
                        if(workingAssetElement.value != null && HelperFunctions.isNumeric(workingAssetElement.value)) {
                            WorkingAssetElementObject workingAssetElementObject = WorkingAssetElementObject.getObjectById(Integer.parseInt(workingAssetElement.value));

                            if(workingAssetElementObject != null) {
                                // First, append each photo and get their image IDs, if fail, then delete each photo if the image ID wasn't null.
                                String currentElementTypeString = ElementTypes.getElementType(workingAssetElement.type);
                                imageData = new ImageData(currentElementTypeString, "", workingAssetElementObject.data);
                                uploadedTaskImagesIDs.add(imageData);

                                photoResult = uploadImage(imageData);

                                if(!photoResult.success) {
                                    Log.d(TAG, "Failed to upload photo in asset_T. Terminating rest of the upload process");
                                    deleteImages(uploadedTaskImagesIDs);
                                    return "Photo Fail";
                                }

                                // The entry is removed and added again after its ID is set, so the
                                // list only ever holds photos the server has accepted, each with
                                // its server image ID. If a later photo fails, deleteImages can
                                // then remove every photo already uploaded for this asset.
                                uploadedTaskImagesIDs.remove(imageData);

                                // Everything was successful. Put image ID with the image ID array & continue through the process
                                imageData.imageID = photoResult.value.getAsString();
                                uploadedTaskImagesIDs.add(imageData);

                                assetElementValue.addProperty("Value", photoResult.value.getAsString());
                            } else {
                                // The field has a linked object in the working asset element object table
                                // But there isn't an image in the table with that ID.
                                assetElementValue.addProperty("Value", "");
                            }
                        } else {
                            // The field doesn't contain any data
                            assetElementValue.addProperty("Value", "");
                        }
                    } else if(workingAssetElement.type == ElementTypes.ElementType_T.Date && !workingAssetElement.wasUserEdited) {
                        // If element is of type Date and hasn't been edited by the user, check attributes for default as today
                        int defaultDateToday = AssetElementAttribute_T.getIntAttributeValueForElementId((int)workingAssetElement.elementDefId, AttributeTypes.AttributeType.DefaultValueToday);
                        // Element is of type Date and is set to default to today
                        if (defaultDateToday == 1) {
                            assetElementValue.addProperty("Value", DateTimeNow.getDateToday());
                        } else {
                            assetElementValue.addProperty("Value", workingAssetElement.getValue());
                        }
                    } else if(workingAssetElement.type == ElementTypes.ElementType_T.Time && !workingAssetElement.wasUserEdited) {
                        // If element is of type Time and hasn't been edited by the user, check attributes for default as now
                        int defaultTimeNow = AssetElementAttribute_T.getIntAttributeValueForElementId((int)workingAssetElement.elementDefId, AttributeTypes.AttributeType.DefaultValueNow);
                        // Element is of type Time and is set to default to now
                        if (defaultTimeNow == 1) {
                            assetElementValue.addProperty("Value", DateTimeNow.getTimeNow());
                        } else {
                            assetElementValue.addProperty("Value", workingAssetElement.getValue());
                        }
                    } else if(workingAssetElement.type == ElementTypes.ElementType_T.CheckBox) {
                        // If element is a checkbox, grab the boolean value as either true or false
                        assetElementValue.addProperty("Value", HelperFunctions.getBooleanValue(workingAssetElement.getValue()));
                    } else {
                        assetElementValue.addProperty("Value", workingAssetElement.getValue());
                    }

                    // Only the first element for each definition ID is sent; later elements with
                    // the same elementDefId are built but dropped. Because the list is checked
                    // before adding, the order of the working elements decides which value wins.
                    if(!assetElementDefs.contains(workingAssetElement.elementDefId)){
                        assetElementValues.add(assetElementValue);
                        assetElementDefs.add(workingAssetElement.elementDefId);
                    }
                }

                activateTagJSONObj.add("ElementValues", assetElementValues);

                Log.d("Asset_T Dictionary JSON", activateTagJSONObj.toString());

                String method = NektarApplication.getResourceString(R.string.insert_new_asset_t_post_beta);
                Uri builtUri = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(method)
                        .build();

                //Create post request to API
                JsonElement activateTagResponse = CoreDataFunctions.makePostJsonRequest(builtUri.toString(), activateTagJSONObj);

                Log.d("Asset append response", String.valueOf(activateTagResponse));

                NektarResult activateTagResult = new NektarResult();

                // Parse the response if there was one
                if(activateTagResponse != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    activateTagResult = gson.fromJson(activateTagResponse, NektarResult.class);
                }

                // SUCCESS: asset_T created. Now attach photos and return result.
                if(activateTagResult.isSuccess()){

                    // Gallery photos need the server asset ID, so they are uploaded only after
                    // creation succeeds, using a lookup by asset number.
                    String assetIDToPhotoAppend = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber);
                    boolean photoSuccess = uploadAllAssetImages(assetIDToPhotoAppend, workingAsset.id);
                    if(photoSuccess) {
                        resultMessage = "Photo(s) appended successfully. ";
                    } else {
                        resultMessage = "Error attaching some photo(s) to asset.";
                    }

                    // Only clear asset items if the asset was NOT cached
                    if(!workingAsset.isCached) {
                        // Asset items are cleared either entirely (auto clear on the asset definition)
                        // or per element (auto clear on individual elements)
                        AssetDefinition_T assetDefinition = AssetDefinition_T.getAssetDefinitionByDefId(workingAsset.assetDefId);
                        if(assetDefinition != null) {
                            Log.v(TAG, "Checking if asset items should be cleared. " + assetDefinition.assetSubType);

                            // Clearing at the definition level takes priority. Element-level
                            // clearing runs only when the definition does not clear everything and
                            // at least one element was flagged in the loop above.
                            if(assetDefinition.shouldAutoClear) {
                                Log.v(TAG, "Clearing all asset items.");
                                WorkingAssetElement.clearAllAssetValues(workingAsset.id, assetDefinition.assetDefId);
                            } else if(shouldAutoClearAssetItems) {
                                Log.v(TAG, "Clearing individual asset items.");
                                WorkingAssetElement.autoClearElements(workingAsset.id);
                            }
                        }
                    }

                    return "Asset created successfully. " + resultMessage;
                }

                Log.e(TAG, "An error occurred creating an asset_T in [ScanFunctions activateAssetTWithAssetNumber]. The response was : " + activateTagResponse);
                return "Error creating asset.";
            }

            Log.e(TAG, "An error occurred creating an asset_T in [ScanFunctions activateAssetTWithAssetNumber]. Tag already exists. The response is as follows: " + internalAssetExistence);
            return "Error creating asset. Tag already exists.";
        } catch (Exception e) {

            Log.e(TAG, "An exception occurred creating an asset_T in [ScanFunctions activateAssetTWithAssetNumber]. The error is as follows " + e, e);
        }

        return "Error creating asset.";
    }

    /**
     * This overload marks the asset as not created offline.
     */
    public static String activateAssetTWithAssetNumber(WorkingAsset workingAsset, final String assetNumber) {
        return activateAssetTWithAssetNumber(workingAsset, assetNumber,false);
    }

    // Saves a cached occurrence to the local database and returns its ID (0 on failure)
    public static Integer appendCachedOccurrences(String assetNumber, String assetIdentifier, String assetResponse) {

        int assetID;

        try {
            WorkingCache workingAssetCacheObject = new WorkingCache(assetNumber,assetIdentifier,assetResponse,DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian());

            // The long row ID from insertOrReplace is narrowed to int for callers.
            assetID = (int) WorkingCache.getWorkingCacheDaoInstance().insertOrReplace(workingAssetCacheObject);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while adding cached occurrence. The exception is as follows: " + e, e);
            NektarApplication.vibrateAndMakeFailSound();
            // 0 marks failure to callers. The history insert below is skipped on this path.
            return 0;
        }

        // History failures are ignored so they never undo a saved cache entry.
        try {
            // Record the asset in the asset history
            PreviousAssets.insertNewQuery(assetNumber, "Asset");
        } catch (Exception e) { }

        return assetID;
    }

    public static String appendCachedTasks(List<WorkingTask> cachedTaskList, Integer assetID) {

        // cached task entry intake//
        try {
            for (WorkingTask workingTaskEntry : cachedTaskList) {
                //Create Task_Entry row in database
                long cachedErrorTaskReference = WorkingTask.getWorkingTaskDaoInstance().insert(
                        new WorkingTask(workingTaskEntry.taskDefId, workingTaskEntry.taskId, workingTaskEntry.taskAssetId, workingTaskEntry.getTaskName(),
                                workingTaskEntry.getOperationName(), workingTaskEntry.taskDescription, workingTaskEntry.notificationComment, workingTaskEntry.workOrderId,
                                workingTaskEntry.lineItemId, workingTaskEntry.count, LocationFunctions.getPinOrCurrentLatitude(workingTaskEntry.latitude), LocationFunctions.getPinOrCurrentLongitude(workingTaskEntry.longitude), workingTaskEntry.user, workingTaskEntry.userId,
                                DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), false, false, true, workingTaskEntry.isTaskRef, workingTaskEntry.parenTaskId, assetID.intValue(), ""));

                // Get the task section rows based on previous cached Task_Entry id
                List<WorkingTaskSection> workingTaskSectionList =
                        WorkingTaskSection.getTaskSectionsByTaskId(workingTaskEntry.id.intValue());
                // loop through the task sections being cached and copy them to persistent table from working table
                for (WorkingTaskSection workingTaskSection : workingTaskSectionList) {
                    //Create Task_Entry_Section row in database
                    WorkingTaskSection.getWorkingTaskSectionDaoInstance().insert(new WorkingTaskSection(cachedErrorTaskReference, workingTaskSection.sectionId, workingTaskEntry.taskDefId, workingTaskSection.sectionName, workingTaskSection.sectionDescription, workingTaskSection.sectionOrder, workingTaskSection.isCollapsedByDefault));
                }
                // Get the task elements based on saved Task_Entry id (current scope)
                List<WorkingTaskElement> workingTaskElementList = WorkingTaskElement.getElementsByTaskId(workingTaskEntry.id);
                // loop through the task elements
                for (WorkingTaskElement workingTaskElementCopy : workingTaskElementList) {
                    //Create Task_Entry_Info row in database
                    WorkingTaskElement newWorkingTaskElement = new WorkingTaskElement(cachedErrorTaskReference, workingTaskElementCopy.taskId, workingTaskElementCopy.caption,
                            workingTaskElementCopy.elementId, workingTaskElementCopy.elementOrder, workingTaskElementCopy.elementType, workingTaskElementCopy.value,
                            workingTaskElementCopy.isMandatory, workingTaskElementCopy.mobileLabel, workingTaskElementCopy.isReadOnly, workingTaskElementCopy.isVisible, workingTaskElementCopy.shouldAutoClear, workingTaskElementCopy.taskDefId, workingTaskElementCopy.sectionId, workingTaskElementCopy.wasEdited);
                    long newTaskElementID = WorkingTaskElement.getWorkingTaskElementDaoInstance().insert(newWorkingTaskElement);

                    // If the current task element contains image data, then update the task object value, and insert a new object
                    if (!workingTaskElementCopy.getValue().isEmpty() && ElementTypes.isImageElement(workingTaskElementCopy.elementType)) {

                        // Gets the object from the current task element reference
                        WorkingTaskElementObject workingTaskElementObject = WorkingTaskElementObject.getObjectById(Integer.parseInt(workingTaskElementCopy.value));
                        if (workingTaskElementObject != null) {
                            // Saves a new object linked to the new updated task
                            long insertedObjectId = WorkingTaskElementObject.insertTaskElementObject(new WorkingTaskElementObject(cachedErrorTaskReference, newTaskElementID, workingTaskElementObject.timestamp, workingTaskElementObject.data));

                            // Successfully inserted, so update the element
                            if (insertedObjectId != -1) {
                                newWorkingTaskElement.value = String.valueOf(insertedObjectId);
                                WorkingTaskElement.getWorkingTaskElementDaoInstance().update(newWorkingTaskElement);
                            }
                        }
                    }
                }

                List<WorkingContact> workingCacheContactList = WorkingContact.getAllContactsForTask(workingTaskEntry.id.intValue());
                for (WorkingContact workingContact : workingCacheContactList) {

                    WorkingContact.getWorkingContactDaoInstance().insert(new WorkingContact(cachedErrorTaskReference, workingContact.name, workingContact.email, workingContact.company, workingContact.imageUrl));
                }

                // If the task is cleared after submission, the task elements should be cloned before they are cleared. The contacts will just be deleted.
                if(workingTaskEntry.shouldAutoClear()) {
                    WorkingTaskElement.createWorkingTaskElementsCopy(workingTaskEntry.id.intValue(), workingTaskEntry.taskDefId);

                    WorkingContact.deleteContactsForTask(workingTaskEntry.id.intValue());
                }

            }

            return "Success";

        } catch (Exception ex) {

            Log.d(TAG, "An exception occurred while caching task(s). The exception is as follows: " + ex, ex);
        }

        return "Failed";
    }

    public static String appendCachedAssets(WorkingAsset relatedWorkingAsset, long cachedErrorReference) {

        try {

            //Create Asset row in database
            long cachedErrorAssetReference = WorkingAsset.getWorkingAssetDaoInstance().insert(

                    new WorkingAsset(relatedWorkingAsset.assetId, relatedWorkingAsset.assetNumber, relatedWorkingAsset.assetIdentifier, relatedWorkingAsset.assetDefId, relatedWorkingAsset.assetClass,
                            relatedWorkingAsset.assetType, relatedWorkingAsset.assetSubType, relatedWorkingAsset.projectId, LocationFunctions.getSpatialString(relatedWorkingAsset.getSpatialString()),
                            DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), false, false, true, cachedErrorReference, ""));

            // Get the working asset sections belonging to the cached asset that are being appended
            List<WorkingAssetSection> relatedWorkingAssetSectionList = WorkingAssetSection.getAssetSectionsByAssetId(relatedWorkingAsset.id);

            // loop through the working sections to copy them for a persistent asset table
            for (WorkingAssetSection relatedWorkingAssetSection : relatedWorkingAssetSectionList) {

                //insert the cached working asset section into the database
                WorkingAssetSection.getWorkingAssetSectionDaoInstance().insert(new WorkingAssetSection(cachedErrorAssetReference, relatedWorkingAssetSection.sectionDefId, relatedWorkingAssetSection.assetDefId, relatedWorkingAssetSection.sectionName, relatedWorkingAssetSection.sectionDescription, relatedWorkingAssetSection.sectionOrder, relatedWorkingAssetSection.isCollapsedByDefault));

            }
            // Get the working asset elements of the cached asset
            List<WorkingAssetElement> relatedWorkingAssetElementList = WorkingAssetElement.getWorkingAssetElements(relatedWorkingAsset.id);
            // loop through the working elements
            for (WorkingAssetElement relatedWorkingAssetElement : relatedWorkingAssetElementList) {

                // insert the cached working asset elements into the database
                WorkingAssetElement workingAssetElement = new WorkingAssetElement(cachedErrorAssetReference, relatedWorkingAssetElement.elementDefId, relatedWorkingAssetElement.assetDefId, relatedWorkingAssetElement.sectionDefId, relatedWorkingAssetElement.name, relatedWorkingAssetElement.alias, relatedWorkingAssetElement.caption,
                        relatedWorkingAssetElement.type, relatedWorkingAssetElement.order, relatedWorkingAssetElement.isMandatory, relatedWorkingAssetElement.isReadOnly, relatedWorkingAssetElement.isVisible, relatedWorkingAssetElement.value, relatedWorkingAssetElement.shouldAutoClear, relatedWorkingAssetElement.lastModified, false);

                //Insert the elements for the asset into the database
                long newWorkingAssetElementID = WorkingAssetElement.getWorkingAssetElementDaoInstance().insert(workingAssetElement);

                if (!relatedWorkingAssetElement.getValue().isEmpty() && ElementTypes.isImageElement(relatedWorkingAssetElement.type)) {

                    // Gets the object from the current asset element reference
                    WorkingAssetElementObject workingAssetElementObject = WorkingAssetElementObject.getObjectById(Integer.parseInt(relatedWorkingAssetElement.value));
                    if (workingAssetElementObject != null) {
                        // Saves a new object linked to the new updated asset
                        long insertedObjectId = WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(cachedErrorAssetReference, newWorkingAssetElementID, workingAssetElementObject.timestamp, workingAssetElementObject.data));

                        // Successfully inserted, so update the element
                        if (insertedObjectId != -1) {
                            workingAssetElement.value = String.valueOf(insertedObjectId);
                            WorkingAssetElement.getWorkingAssetElementDaoInstance().update(workingAssetElement);
                        }
                    }
                }
            }
            // fetch all of the cached working asset element objects from the database
            List<WorkingAssetElementObject> relatedWorkingAssetElementObjectList = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(relatedWorkingAsset.id);
            // Every object of the source asset is copied again with element ID -1, not linked to
            // any element. These are what uploadAllAssetImages later sends as gallery photos.
            for (WorkingAssetElementObject relatedWorkingAssetElementObject : relatedWorkingAssetElementObjectList) {
                // insert the cached working asset element object into the database
                WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().insert(new WorkingAssetElementObject(cachedErrorAssetReference, -1L, relatedWorkingAssetElementObject.timestamp, relatedWorkingAssetElementObject.comment, relatedWorkingAssetElementObject.data, relatedWorkingAssetElementObject.guid));
            }
            return "Success";
        } catch (Exception ex) {
            Log.d(TAG, "An exception occurred while caching asset. The exception is as follows: " + ex, ex);
        }

        return "Failed";
    }

    public static String uploadCachedItems(Context context) {

        String reachabilityTest = "";

        try {
            // Begin an internet check
            ReachabilityTest testTask = new ReachabilityTest(context);
            // get() blocks the calling thread until the reachability task finishes. If it throws,
            // reachabilityTest stays "", the comparison below fails and nothing is uploaded.
            reachabilityTest = testTask.execute().get();
        } catch (Exception ex) {

        }

        if(reachabilityTest.equals("Success")) {
            Log.d(TAG, "Reachability test success. Proceeding with cached items upload");

            // Get all of the cached items
            List<WorkingCache> workingCacheList = WorkingCache.getAllWorkingCacheItems();
            boolean useV2Functions = UserConstants.allowV2Functions();

            for (WorkingCache cachedItem : workingCacheList) {

                boolean cachedItemUploadSuccess = true;

                // Attempt to process the cached asset
                int assetCount = (int) WorkingCache.getCachedAssetsCountForId(cachedItem.id);

                // If there's not an asset to process and the cache has task(s) contained within, you can skip
                // the fetch ID  and just process the task
                int taskCount = (int) WorkingCache.getCachedTasksCountForId(cachedItem.id);

                // When a cache entry holds neither assets nor tasks, neither branch runs.
                // cachedItemUploadSuccess stays true and the entry is deleted below.
                if(assetCount == 0 && taskCount > 0) {
                    // Cached items are all tasks
                    List<WorkingTask> workingTaskList = WorkingCache.getCachedTaskListForId(cachedItem.id);

                    WorkingTaskDao workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();

                    for(WorkingTask workingTask: workingTaskList) {
                        // The asset ID is looked up from the cached asset number once per task.
                        // This means a task in a tasks-only cache entry attaches to an asset that
                        // must already exist on the server.
                        NektarResult taskResult = appendTaskForTaskEntry(workingTask, Collections.singleton(AssetAsyncFunctions.fetchAssetIDByAssetNumber(cachedItem.assetNumber)), true);
                        if(taskResult.isSuccess()) {
                            workingTaskDao.delete(workingTask);
                        } else {
                            workingTask.setMessage(taskResult.message);
                            workingTaskDao.update(workingTask);
                            cachedItemUploadSuccess = false;
                        }
                    }
                    // Detaching clears the DAO's cached entities after the rows were deleted or
                    // updated.
                    workingTaskDao.detachAll();
                } else if(assetCount > 0) {
                    // Get the cached asset
                    List<WorkingAsset> workingAssetList = WorkingCache.getCachedAssetListForId(cachedItem.id);
                    WorkingAssetDao workingAssetDao = WorkingAsset.getWorkingAssetDaoInstance();
                    for(WorkingAsset workingAsset: workingAssetList) {

                        String activationMessage;

                        if(useV2Functions) {
                            activationMessage = activateAssetTWithAssetNumber(workingAsset, workingAsset.assetNumber, true);
                        } else {
                            // Upload the asset to the system
                            activationMessage = activateAssetWithAssetNumber(workingAsset, workingAsset.assetNumber, workingAsset.getSpatialString(), true);
                        }

                        // Success is judged only by the returned text. Only a message that starts
                        // with the creation success text and does not contain "Error" counts as
                        // uploaded and the working asset row is deleted;
                        // otherwise the message is stored on the row for display.
                        if(activationMessage != null && activationMessage.startsWith("Asset created successfully.") && !activationMessage.contains("Error")) {
                            workingAssetDao.delete(workingAsset);
                        } else {
                            workingAsset.setMessage(activationMessage);
                            workingAssetDao.update(workingAsset);
                            cachedItemUploadSuccess = false;
                        }

                        // Tasks are sent after the asset activation attempt, so the server lookup
                        // by asset number can find the asset created just above.
                        if(taskCount > 0){
                            // Get all of the cached tasks belonging to the cached item
                            List<WorkingTask> workingTaskList = WorkingCache.getCachedTaskListForId(cachedItem.id);
                            WorkingTaskDao workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();

                            // Process each task and delete it if successful, otherwise store the error message
                            for(WorkingTask workingTask: workingTaskList) {
                                String assetID = AssetAsyncFunctions.fetchAssetIDByAssetNumber(workingAsset.assetNumber);

                                NektarResult taskResult = appendTaskForTaskEntry(workingTask, Collections.singleton(assetID), true);
                                if(taskResult.isSuccess()) {
                                    workingTaskDao.delete(workingTask);
                                } else {
                                    workingTask.setMessage(taskResult.message);
                                    workingTaskDao.update(workingTask);
                                    cachedItemUploadSuccess = false;
                                }
                            }
                            workingTaskDao.detachAll();
                        }
                    }
                    workingAssetDao.detachAll();
                }

                // If upload was successful for task and/or asset then delete the cached item
                if(cachedItemUploadSuccess) {
                    // A cache entry is removed only when every asset and task in it went through.
                    // Any failure keeps the entry so a later run can retry it.
                    WorkingCache.deleteCachedItem(cachedItem);
                }
            }

            // The outcome is read from the stored cache table rather than from this loop, so
            // errors left by earlier runs also make this return "Error".
            if(WorkingCache.cacheItemHasError()) {
                NektarApplication.vibrateAndMakeFailSound();
                return "Error";
            } else {
                NektarApplication.vibrateAndMakeSuccessSound();
                return "Success";
            }
        }
        else {
            Log.d(TAG, "Reachability test failed. Aborting cached items upload");
        }

        return "Failed";
    }

    public static NektarResult appendTaskForTaskEntry(WorkingTask workingTaskEntry, Set<String> currentAssetIDArray, boolean cachedTask){
        NektarResult taskSyncResponse;
        // The array is only used for the log line.
        Object[] assets = currentAssetIDArray.toArray();
        Log.d(TAG, "Appending task for assets: " + Arrays.toString(assets) + " and taskDefID: " + workingTaskEntry.taskDefId + ".");

        try {
            //-----------------//
            //Handle Task Info //
            //-----------------//
            //Prepare task info payload
            JsonObject taskObject = new JsonObject();
            JsonObject payloadDict = new JsonObject();
            taskObject.addProperty("TaskDefID", workingTaskEntry.taskDefId);
            // if task is cached, then we use the timestamp, otherwise we use the current time
            String createdDate = (workingTaskEntry.isCached) ? workingTaskEntry.getDate() : DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
            taskObject.addProperty("CreatedDate", createdDate);
            taskObject.addProperty("WorkOrderID", workingTaskEntry.workOrderId);
            taskObject.addProperty("WorkOrderLineItemID", workingTaskEntry.lineItemId);
            taskObject.addProperty("CreatedOffline", cachedTask);

            // If the task is a task reference, it will still be appended the ID of the parent (same as it would be on original submission)
            if (workingTaskEntry.isTaskRef) {
                taskObject.addProperty("ParentTaskID", workingTaskEntry.getParenTaskId());
            }

            // If more than one asset, then add these as an array to 'AssetIDs' otherwise the main scanned asset is sent inside of 'AssetID'
            if (currentAssetIDArray.size() > 1) {
                payloadDict.add("AssetIDs", new Gson().toJsonTree(currentAssetIDArray).getAsJsonArray());
            } else if (currentAssetIDArray.size() == 1) {
                taskObject.addProperty("AssetID", (String) currentAssetIDArray.iterator().next());
            }

            //Add any task notification emails if choices were made
            JsonArray taskNotificationEmails = new JsonArray();

            // fetch all of the email contacts in the database to be used for insertion
            List<WorkingContact> workingContactList = WorkingContact.getAllContactsForTask(workingTaskEntry.id.intValue());

            // loop through the the email contacts
            for (WorkingContact workingContact : workingContactList) {
                // save the email contact into the notification list
                if(workingContact.email != null && !workingContact.email.isEmpty()) {
                    taskNotificationEmails.add(workingContact.email);
                }
            }

            payloadDict.add("NotificationContacts", taskNotificationEmails);
            payloadDict.addProperty("NotificationComments", workingTaskEntry.getNotificationComment());

            // If task is cached, lat and lon were stored when they were created. If it wasn't
            // cached, then we grab the current lat and lon
            double latValue = (workingTaskEntry.isCached) ?
                    workingTaskEntry.latitude :
                    LocationFunctions.getPinOrCurrentLatitude(workingTaskEntry.latitude);
            double lonValue = (workingTaskEntry.isCached) ?
                    workingTaskEntry.longitude :
                    LocationFunctions.getPinOrCurrentLongitude(workingTaskEntry.longitude);
            taskObject.addProperty("Latitude", latValue);
            taskObject.addProperty("Longitude", lonValue);

            //Set up element array
            JsonObject taskInfoElementObj;
            JsonArray taskInfoElementArray = new JsonArray();

            List<Integer> taskInfoElementIDs = new ArrayList<>();

            // If photo fails at any point. Need to delete all previous attempted appended photos.
            // Set to hold the image IDs of the successful task images that were appended
            List<ImageData> uploadedTaskImagesIDs = new ArrayList<>();

            // Get the current elements that belong to the task to be appended
            List<WorkingTaskElement> workingTaskElementList = WorkingTaskElement.getElementsByTaskId(workingTaskEntry.id);

            boolean shouldAutoClearElements = false;
            // loop through the task elements
            for (WorkingTaskElement workingTaskElement : workingTaskElementList) {

                taskInfoElementObj = new JsonObject();

                taskInfoElementObj.addProperty("ElementDefID", String.valueOf(workingTaskElement.elementId));
                NektarResult photoResult;
                ImageData imageData;

                // Once any element asks for auto clear, the flag stays true for the rest of the
                // loop.
                if(!shouldAutoClearElements) {
                    shouldAutoClearElements = workingTaskElement.shouldAutoClear;
                }

                // Handle image elements
                if (ElementTypes.isImageElement(workingTaskElement.elementType)) {

                    // Quickly check to see if the string of the selected photo is a numeric (only have digits).
                    // If it is, then we know this field has a linked object to a photo.
                    if(workingTaskElement.value != null && HelperFunctions.isNumeric(workingTaskElement.value)) {
                        WorkingTaskElementObject workingTaskElementObject = WorkingTaskElementObject.getObjectById(Integer.parseInt(workingTaskElement.value));

                        if(workingTaskElementObject != null) {
                            // First, append each photo and get their image IDs, if fail, then delete each photo if the image ID wasn't null.
                            String currentElementTypeString = ElementTypes.getElementType(workingTaskElement.elementType);
                            imageData = new ImageData(currentElementTypeString, "", workingTaskElementObject.data);
                            uploadedTaskImagesIDs.add(imageData);

                            photoResult = uploadImage(imageData);

                            if(!photoResult.success) {
                                Log.d(TAG, "Failed to upload photo in task. Terminating rest of the upload process");
                                deleteImages(uploadedTaskImagesIDs);

                                return new NektarResult(false, "Photo Fail");
                            }

                            // The entry is removed and added again after its ID is set, so the
                            // list only ever holds photos the server has accepted, each with its
                            // server image ID. If a later photo fails, deleteImages removes every
                            // photo already uploaded for this task before the task itself is sent.
                            uploadedTaskImagesIDs.remove(imageData);

                            // Everything was successful. Put image ID with the image ID array & continue through the process
                            imageData.imageID = photoResult.value.getAsString();
                            uploadedTaskImagesIDs.add(imageData);

                            taskInfoElementObj.addProperty("Value", photoResult.value.getAsString());
                        } else {
                            // The field has a linked object in the working task element object table
                            // But there isn't an image in the table with that ID.
                            taskInfoElementObj.addProperty("Value", "");
                        }
                    } else {
                        // The field doesn't contain any data
                        taskInfoElementObj.addProperty("Value", "");
                    }
                } else if (workingTaskElement.elementType == ElementTypes.ElementType_T.Date && !workingTaskElement.wasUserEdited) {
                    // If element is of type Date and hasn't been edited by the user, check attributes for default as today
                    int defaultDateToday = TaskDefElementsExt.getIntAttributeValueForElementId(workingTaskElement.elementId, AttributeTypes.AttributeType.DefaultValueToday);
                    // Element is of type Date and is set to default to today
                    if (defaultDateToday == 1) {
                        taskInfoElementObj.addProperty("Value", DateTimeNow.getDateToday());
                    } else {
                        taskInfoElementObj.addProperty("Value", workingTaskElement.getValue());
                    }
                } else if (workingTaskElement.elementType == ElementTypes.ElementType_T.Time && !workingTaskElement.wasUserEdited) {
                    // If element is of type Time and hasn't been edited by the user, check attributes for default as now
                    int defaultTimeNow = TaskDefElementsExt.getIntAttributeValueForElementId(workingTaskElement.elementId, AttributeTypes.AttributeType.DefaultValueNow);
                    // Element is of type Time and is set to default to now
                    if (defaultTimeNow == 1) {
                        taskInfoElementObj.addProperty("Value", DateTimeNow.getTimeNow());
                    } else {
                        taskInfoElementObj.addProperty("Value", workingTaskElement.getValue());
                    }
                } else if (workingTaskElement.elementType == ElementTypes.ElementType_T.CheckBox) {
                    // If element is a checkbox, grab the boolean value as either true or false
                    taskInfoElementObj.addProperty("Value", HelperFunctions.getBooleanValue(workingTaskElement.getValue()));
                }  else {
                    taskInfoElementObj.addProperty("Value", workingTaskElement.getValue());
                }

                // Only the first element for each element ID is sent; later duplicates are built
                // but dropped. The order returned by getElementsByTaskId decides which value the
                // server receives.
                if(!taskInfoElementIDs.contains(workingTaskElement.elementId)){
                    taskInfoElementArray.add(taskInfoElementObj);
                    taskInfoElementIDs.add(workingTaskElement.elementId);
                }
            }

            //Finish JSON creation/sync to server

            taskObject.add("ElementValues", taskInfoElementArray);

            Log.d("Task Dictionary JSON", taskObject.toString());

            payloadDict.add("Task", taskObject);

            String method = NektarApplication.getResourceString(R.string.insert_new_task_v7_post_beta);
            Uri uri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(method)
                    .appendQueryParameter("isLegacy", String.valueOf(!UserConstants.allowV2Functions()))
                    .build();

            //Create post request to API
            JsonElement taskInfoResponse = CoreDataFunctions.makePostJsonRequest(uri.toString(), payloadDict);

            Log.d("Task append response", String.valueOf(taskInfoResponse));

            if (taskInfoResponse == null) {
                // No response is turned into a failed result with "Failed" as its message, so
                // callers always get a NektarResult. Any exception also returns a failed result
                // rather than null.
                taskSyncResponse = new NektarResult(false, "Failed");
            } else {
                Gson gson = new GsonBuilder().serializeNulls().create();
                taskSyncResponse = gson.fromJson(taskInfoResponse, NektarResult.class);
            }

            // SUCCESS: Record the task and other relevant information, or the error message and show in UI.
            // Result will still be returned as 'success' to the UI if it validates and was able to be processed by the server
            if(taskSyncResponse.isSuccess()){

                // get the result value from the response
                taskSyncResponse.getValueAsString();

                // Cached tasks skip the clearing step; the local working copy is handled by the
                // cache upload flow instead.
                if(!workingTaskEntry.isCached) {
                    // Determine if the task should be cleared upon successful submission.
                    // If true, then the working task element table should just be copied by the submitted task
                    if (workingTaskEntry.shouldAutoClear() || shouldAutoClearElements) {
                        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(workingTaskEntry.taskDefId);
                        if(taskDefHeader != null) {
                            // All of the elements should be cleared
                            if(taskDefHeader.shouldAutoClear) {
                                WorkingTaskElement.createWorkingTaskElementsCopy(workingTaskEntry.id.intValue(), workingTaskEntry.taskDefId);
                            } else if(shouldAutoClearElements) {
                                // Only the individual elements should be cleared
                                WorkingTaskElement.autoClearElements(workingTaskEntry.id);
                            }
                        }

                        // All of the contacts will be cleared.
                        WorkingContact.deleteContactsForTask(workingTaskEntry.id.intValue());

                        // If the task is cleared upon successful submission, because this is the task copy, the comment and location values must also be cleared
                        WorkingTask.updateWorkingTaskComment(workingTaskEntry.id, "");
                        // The location is reset to 0.0, 0.0 together with the comment so the next
                        // entry for this task starts empty.
                        WorkingTask.updateWorkingTaskLocation(workingTaskEntry.id, 0.0, 0.0);
                    }
                }
            } else {
                // FAILURE: there was error from the method so store the result message in the task entry object if cached and then return to UI and show
                Log.e(TAG, "An error occurred in ScanFunctions.appendTaskForTaskEntry. Unable to record task.");

                // Only cached tasks keep the failure message on their row. For live tasks the
                // message is simply returned to the caller.
                if (workingTaskEntry.isCached) {
                    workingTaskEntry.setMessage(taskSyncResponse.message);
                    WorkingTaskDao workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();
                    workingTaskDao.update(workingTaskEntry);
                }
                // The failed server result is returned as is, so its message reaches the caller
                // unchanged.
                return taskSyncResponse;
            }
        } catch (Exception e) {

            Log.e(TAG, "An error occurred in ScanFunctions.appendTaskForTaskEntry. The error is as follows: " + e, e);

            return new NektarResult(false, "Failed");
        }

        return taskSyncResponse;
    }

    public static String appendTaskForTaskEntry(WorkingTask workingTaskEntry, String currentAssetId){
        // The set and cached flag are supplied here, so callers see only the message text.
        NektarResult taskSyncResponse = appendTaskForTaskEntry(workingTaskEntry,Collections.singleton(currentAssetId), false);
        return taskSyncResponse.getMessage();
    }

    public static String cloneTagWithOriginalID(final String originalID,
                                                final String newAssetNumber,
                                                final String originalQty,
                                                final String newQty,
                                                final boolean subtractQtyFromOriginal,
                                                final Boolean childAttachments,
                                                final Boolean copyOtherTasks,
                                                final String cloneLocationIndex) {

        Log.d(TAG,String.format("Attempting to clone tag. Original tagID: %s. New assetNumber: %s.", originalID, newAssetNumber));

        try {
            JsonObject cloneTagObj = new JsonObject();

            cloneTagObj.addProperty("NewAssetNumber", newAssetNumber);
            // Boolean flags are sent as strings, and a null Boolean becomes "null".
            cloneTagObj.addProperty("ClonePics", String.valueOf(childAttachments));
            cloneTagObj.addProperty("CloneTasks", String.valueOf(copyOtherTasks));

            // With V2 functions, UseNewLocation is true when the selected location is the current one.
            if(UserConstants.allowV2Functions()) {
                // The selected location label is compared with the localized "current" text, so
                // both must come from the same resources.
                boolean isUseNewLocation = cloneLocationIndex.equals(NektarApplication.getResourceString(R.string.current_static_text));
                cloneTagObj.addProperty("UseNewLocation", isUseNewLocation);
            } else {
                cloneTagObj.addProperty("Location", cloneLocationIndex);
                cloneTagObj.addProperty("NewQty", newQty);
                cloneTagObj.addProperty("OriginalQty", originalQty);
                cloneTagObj.addProperty("SubtractQty", String.valueOf(subtractQtyFromOriginal));
            }

            // With V2 functions, the location is sent as a spatial; otherwise latitude and
            // longitude of the current location are sent separately.
            if(UserConstants.allowV2Functions()) {
                cloneTagObj.addProperty("Spatial", LocationFunctions.getLastLatLongAsSpatial());
            } else {
                // The non-V2 path needs a current location; any failure here ends in the catch,
                // which plays the fail sound and returns "Error cloning tag.".
                Location location = MenuActivity.getCurrentLocation();

                cloneTagObj.addProperty("Latitude", String.valueOf(location.getLatitude()));
                cloneTagObj.addProperty("Longitude", String.valueOf(location.getLongitude()));
            }

            // Form URL
            String apiMethod;
            if(UserConstants.allowV2Functions()) {
                apiMethod = NektarApplication.getResourceString(R.string.clone_tag_t_post_beta, originalID);
            } else {
                apiMethod = NektarApplication.getResourceString(R.string.clone_tag_post_beta, originalID);
            }

            Uri builtUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(apiMethod)
                    .build();

            //Form and execute post request to clone tag with original ID
            JsonElement cloneTagResponse = CoreDataFunctions.makePostJsonRequest(builtUri.toString(), cloneTagObj);

            if (cloneTagResponse == null) {
                NektarApplication.vibrateAndMakeFailSound();
                Log.d(TAG,"An error occurred cloning a tag. The response was: null");
                return "Error cloning tag.";
            }

            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult cloneTagResult = gson.fromJson(cloneTagResponse, NektarResult.class);

            if (cloneTagResult.isSuccess()) {
                NektarApplication.vibrateAndMakeSuccessSound();
                return "Tag cloned successfully.";
            }

            NektarApplication.vibrateAndMakeFailSound();
            Log.d(TAG, String.format("An error occurred cloning a tag. The response was: %s", cloneTagResponse.toString()));
            return "Error cloning tag.";
        } catch (Exception e) {
            NektarApplication.vibrateAndMakeFailSound();
            Log.d(TAG, String.format("An error occurred cloning a tag. The error was: %s", e.toString()));
            return "Error cloning tag.";
        }
    }

    public static String replaceTagWithOriginalID(String originalAssetId,
                                                  String newAssetNumber,
                                                  String replaceLocationIndex){

        Log.d(TAG, String.format("Attempting to replace a tag. Original assetId: %s. New assetNumber: %s.", originalAssetId, newAssetNumber));

        try{
            JsonObject replaceTagObj = new JsonObject();

            //Add needed replace tag info
            replaceTagObj.addProperty("NewAssetNumber", newAssetNumber);

            // See cloneTagWithOriginalID for more details
            if(UserConstants.allowV2Functions()) {
                boolean isUseNewLocation = replaceLocationIndex.equals(NektarApplication.getResourceString(R.string.current_static_text));
                replaceTagObj.addProperty("UseNewLocation", isUseNewLocation);
            } else {
                replaceTagObj.addProperty("Location", replaceLocationIndex);
            }

            // See cloneTagWithOriginalID for more details
            if(UserConstants.allowV2Functions()) {
                replaceTagObj.addProperty("Spatial", LocationFunctions.getLastLatLongAsSpatial());
            } else {
                // The non-V2 path needs a current location; any failure ends in the catch and
                // returns the replace error text.
                Location location = MenuActivity.getCurrentLocation();

                replaceTagObj.addProperty("Latitude", String.valueOf(location.getLatitude()));
                replaceTagObj.addProperty("Longitude", String.valueOf(location.getLongitude()));
            }

            // Form URL
            String apiMethod;
            if(UserConstants.allowV2Functions()) {
                apiMethod = NektarApplication.getResourceString(R.string.replace_tag_t_put_beta, originalAssetId);
            } else {
                apiMethod = NektarApplication.getResourceString(R.string.replace_tag_put_beta, originalAssetId);
            }

            Uri builtUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(apiMethod)
                    .build();

            //Form and execute put request to replace tag with original ID
            JsonElement replaceTagResponse = CoreDataFunctions.makePutJsonRequest(builtUri.toString(), replaceTagObj);

            if(replaceTagResponse == null) {
                NektarApplication.vibrateAndMakeFailSound();
                Log.d(TAG, "An error occurred replacing a tag. The response was: null");
                return "Error replacing tag.";
            }

            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult replaceTagResult = gson.fromJson(replaceTagResponse, NektarResult.class);

            if (replaceTagResult.isSuccess()) {
                NektarApplication.vibrateAndMakeSuccessSound();
                return "Asset's tag replaced successfully";
            } else {
                NektarApplication.vibrateAndMakeFailSound();
                Log.d(TAG, String.format("An error occurred cloning a tag. The response was: %s", replaceTagResponse.toString()));
                return "Error replacing asset's tag";
            }
        } catch (Exception e){
            NektarApplication.vibrateAndMakeFailSound();

            Log.d(TAG, String.format("An error occurred replacing a tag. The error was: %s", e.toString()));
            return "Error replacing asset's tag";
        }
    }

    public static NektarResult uploadAssetImage(byte[] currentAssetPhotoBase64, String assetID, String photoComment, String timestamp){

        Log.d(TAG, "Uploading asset image for assetId: " + assetID);

        try {

            //Prepare/format photo data
            if (photoComment.length() > 250) {
                photoComment = photoComment.substring(0, 250);
            }
            if (photoComment.length() == 0) {
                photoComment = "";
            }

            //URLEncode photo comment...
            try {
                photoComment = HelperFunctions.UTF8Encode(photoComment);
            } catch(Exception e) {

                // If encoding fails, the raw comment, already trimmed, is sent.
                Log.e(TAG, "An error occurred URL encoding the comment for a photo upload. The error is as follows: " + e, e);
            }

            if (timestamp == null || timestamp.isEmpty())
                timestamp = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH).format(new Date());
            //Form Asset Photo JSON Dict//
            JsonObject assetPhotoObj = new JsonObject();

            // Add timestamp as DateTime property
            assetPhotoObj.addProperty("DateTime", timestamp);
            assetPhotoObj.addProperty("Comment", photoComment);
            assetPhotoObj.addProperty("ImageType","Photo");
            // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON
            // string.
            assetPhotoObj.addProperty("UploadedImageBase64", Base64.encodeToString(currentAssetPhotoBase64, Base64.NO_WRAP));

            // Perform request to upload photo to the current asset
            String method = NektarApplication.getResourceString(R.string.upload_asset_gallery_photo_post_beta, String.valueOf(assetID));
            Uri uri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(method)
                    .build();

            JsonElement addPhotoResponse = CoreDataFunctions.makePostJsonRequest(uri.toString(), assetPhotoObj);

            if(addPhotoResponse != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult result = gson.fromJson(addPhotoResponse, NektarResult.class);
                if(result.success) {
                    Log.d(TAG, "Asset photo uploaded successfully. The assetId was: " + assetID);
                    return result;
                }
            }

            Log.e(TAG,"An error occurred uploading an asset image in ScanFunctions.uploadAssetImage. The response was: " + addPhotoResponse);
        } catch (Exception e) {

            Log.e(TAG,"An error occurred uploading an asset image in ScanFunctions.uploadAssetImage. The error is as follows: " + e, e);
        }

        return new NektarResult();
    }

    public static boolean uploadAllAssetImages(String assetID, long workingAssetId) {
        long allItemCount = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetIdCount(workingAssetId);
        long uploadedItemsCount = 0;

        // With no stored objects, the method returns true without sending any request. Otherwise
        // it returns true only when every object uploaded.
        if(allItemCount > 0) {
            // Fetch all of the cached working asset element objects from the database
            List<WorkingAssetElementObject> workingAssetObjectList = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(workingAssetId);
            for (WorkingAssetElementObject workingAssetObject : workingAssetObjectList) {
                NektarResult result = uploadAssetImage(workingAssetObject.data, assetID, workingAssetObject.getComment(), workingAssetObject.timestamp);
                if(result.success) {
                    uploadedItemsCount++;
                    // Uploaded objects are deleted locally one by one, so a retry resends only the
                    // ones that failed.
                    WorkingAssetElementObject.deleteObjectForId(workingAssetObject.id);
                } else {
                    Log.e(TAG, "Error uploading asset_T image while uploading asset data. The response message is as follows: " + result.message);
                }
            }

            if(uploadedItemsCount != allItemCount) {
                return false;
            }
        }

        return true;
    }

    public static NektarResult uploadImage(byte[] uploadedImageBase64, String type) {

        return uploadImage(new ImageData(type, uploadedImageBase64));
    }

    /**
     * Stops at the first failed upload; images already sent are left in place.
     */
    private static boolean uploadImages(Collection<ImageData> imagesData) {

        for(ImageData imageData: imagesData) {
            NektarResult result = uploadImage(imageData);
            if(!result.success) {
                return false;
            }
        }

        return true;
    }

    public static NektarResult uploadImage(ImageData imageData) {

        Log.d(TAG, "Uploading image.");

        try {
            // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON
            // string.
            String uploadedImageBase64String = Base64.encodeToString(imageData.uploadedImageBase64, Base64.NO_WRAP);

            JsonObject uploadImageObject = new JsonObject();
            uploadImageObject.addProperty("UploadedImageBase64", uploadedImageBase64String);

            Log.v(TAG, "Image Dictionary JSON is as follows: \n" + uploadImageObject.toString());

            // The image type becomes part of the request path.
            String method = NektarApplication.getResourceString(R.string.upload_image_post_beta, imageData.imageType);

            Uri builtUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(method)
                    .build();

            //Create post request to API
            JsonElement addPhotoResponse = CoreDataFunctions.makePostJsonRequest(builtUri.toString(), uploadImageObject);
            Log.v(TAG, "Image upload response is as follows: " + addPhotoResponse);

            if(addPhotoResponse != null) {
                Gson gsonResult = new GsonBuilder().serializeNulls().create();
                NektarResult result = gsonResult.fromJson(addPhotoResponse, NektarResult.class);
                if(result.success) {
                    Log.d(TAG, "Photo uploaded successfully.");
                } else {
                    Log.e(TAG, "An error occurred uploading an image in ScanFunctions.uploadImage. The response was: " + addPhotoResponse);
                }
                // The parsed result is returned whether or not it succeeded. Only a missing
                // response or an exception gives an empty NektarResult.
                return result;
            } else {
                Log.d(TAG,"An error occurred uploading an image in ScanFunctions.uploadImage. The response was null.");
            }

        } catch (Exception e) {

            Log.e(TAG,"An exception occurred while uploading a task image in ScanFunctions.uploadImage. The error is as follows: " + e, e);
        }

        return new NektarResult();
    }

    private static void deleteImages(Collection<ImageData> imagesDataList) {

        // Each delete is attempted regardless of earlier results, and the outcomes are not
        // collected.
        for(ImageData imageData: imagesDataList) {
            deleteImage(imageData);
        }
    }

    private static NektarResult deleteImage(ImageData imageData) {

        Log.d(TAG, "Deleting image of type " + imageData.imageType + " with GUID: " + imageData.imageID);

        try {
            JsonObject uploadImageObject = new JsonObject();

            // The image type and server image ID both form the delete path, so the entry must hold
            // the ID returned by the upload.
            String method = NektarApplication.getResourceString(R.string.delete_image_delete_beta, imageData.imageType, imageData.imageID);

            Uri builtUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(method)
                    .build();

            //Create delete request to API
            JsonElement deletePhotoResponse = CoreDataFunctions.makeDeleteJsonRequest(builtUri.toString(), uploadImageObject);
            Log.v(TAG, "Task image delete response is as follows: " + deletePhotoResponse);

            if(deletePhotoResponse == null) {
                Log.d(TAG,"An error occurred deleting a task image in ScanFunctions.deleteImage. The response was null.");
                return new NektarResult();
            }

            Gson gsonResult = new GsonBuilder().serializeNulls().create();

            return gsonResult.fromJson(deletePhotoResponse, NektarResult.class);
        } catch (Exception e) {

            Log.e(TAG,"An exception occurred while deleting a task image in ScanFunctions.deleteImage. The error is as follows: " + e, e);
        }

        return new NektarResult();
    }

    public static String sendInfoEmailToContacts(ArrayList<? extends WorkingContact> workingContactList, String assetID, String taskID, String comment) {
        Log.d(TAG, "Sending info email to contacts for assetId: " + assetID + " and taskID: " + taskID);
        JsonArray contactArray = new JsonArray();

        // With a null or empty contact list, no request is made and the method returns "Error".
        if(workingContactList != null && !workingContactList.isEmpty()) {
            for (WorkingContact contactObject : workingContactList) {
                contactArray.add(contactObject.email);
            }

            // Null comment and task ID are sent as empty strings so the fields are always present.
            if(comment == null) {
                comment = "";
            }
            if(taskID == null) {
                taskID = "";
            }

            // Add relevant JSON Objects to dictionary
            JsonObject sendEmailJSONDict = new JsonObject();
            try {
                sendEmailJSONDict.add("ContactsToNotify", contactArray);
                sendEmailJSONDict.addProperty("AssetID", assetID);
                sendEmailJSONDict.addProperty("TaskID", taskID);
                // Comment needs to be URLEncoded
                sendEmailJSONDict.addProperty("Comments", HelperFunctions.UTF8Encode(comment));

                // The endpoint depends on the V2 setting; the body has the same shape for both.
                String method = UserConstants.allowV2Functions() ? NektarApplication.getResourceString(R.string.send_info_email_post_t_beta) :
                        NektarApplication.getResourceString(R.string.send_info_email_post_beta);

                Uri builtUri = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(method)
                        .build();

                // Execute object creation
                JsonElement sendEmailResponse = CoreDataFunctions.makePostJsonRequest(builtUri.toString(), sendEmailJSONDict);

                if (sendEmailResponse == null) {
                    Log.e(TAG, "Error sending email info request. The response was null.");
                    return "Error";
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult sendEmailResult = gson.fromJson(sendEmailResponse, NektarResult.class);

                if (sendEmailResult.isSuccess()) {
                    return "Success";
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error sending email info request. Error is as follows: " + ex, ex);
            }
        }

        return "Error";
    }

    /**
     * This class holds one image for upload and, after a successful upload, the server image ID
     * used to delete it again. The two-argument constructor leaves imageID null.
     */
    public static class ImageData {
        String imageType;
        String imageID;
        byte[] uploadedImageBase64;

        public ImageData(String imageType, byte[] uploadedImageBase64) {
            this.imageType = imageType;
            this.uploadedImageBase64 = uploadedImageBase64;
        }

        public ImageData(String imageType, String imageID, byte[] uploadedImageBase64) {
            this.imageType = imageType;
            this.imageID = imageID;
            this.uploadedImageBase64= uploadedImageBase64;
        }
    }
}
