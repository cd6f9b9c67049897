/*
 * Sends locally edited asset and task records to the API as JSON PUT requests. Each nested
 * uploader is set up through chained setters for ids, flags and upload type, and startUpload does
 * work only when the type is TYPE_EDIT. It reads edited elements from the working tables, builds a
 * JSON body, fills an endpoint path from a string resource and parses the reply into a
 * NektarResult, whose success value goes into wasUploadSuccessful.
 * UserConstants.allowV2Functions() picks the asset payload format and endpoint, and the task
 * endpoint. Assets may also send header data and photos, and tasks may send a location update.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared upload type codes and the two uploader classes, and keeps no state of its own.
 */
public class ZenbeNoUploadManager {

    /**
     * Both uploaders start at TYPE_LIVE, so a caller must pass TYPE_EDIT to setUploadType before
     * startUpload sends anything.
     */
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_CACHE = 2;
    public static final int TYPE_TASK_REF = 3;

    /**
     * Asset Data Upload class
     */
    public static class AssetUpload {

        private static final String TAG = AssetUpload.class.getSimpleName();
        private int uploadType = TYPE_LIVE;
        /**
         * Only wasUploadSuccessful has an initializer, and the other two flags start false by Java
         * default. Only uploadEditedData and updateEditedHeaderData set wasUploadSuccessful.
         */
        private boolean shouldUploadHeaders, shouldUploadData, wasUploadSuccessful = false;
        /**
         * Local row id used to read edited elements and the working asset; assetId below is the
         * server id placed in endpoint paths.
         */
        private int id;
        private String assetId;
        /**
         * The context is used only to resolve endpoint path strings.
         */
        private Context context;

        public AssetUpload(Context c) {
            context = c;
        }

        /**
         * Sets the Id of the asset record used for reading the edited data.
         */
        public AssetUpload setId(int assetId) {
            this.id = assetId;
            return this;
        }
        /**
         * The server asset id is put into every endpoint path, passed to the photo upload and
         * given to the local value updates in the legacy builder.
         */
        public AssetUpload setAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        /**
         * Only the legacy builder reads this flag. The V2 builder sends all edited elements
         * whatever its value.
         */
        public AssetUpload setShouldUploadData(boolean upload) {
            shouldUploadData = upload;
            return this;
        }

        /**
         * In the legacy body this adds a SPATIAL entry. Under V2 it starts a separate header
         * request after the data request.
         */
        public AssetUpload setShouldUploadHeaders(boolean upload) {
            shouldUploadHeaders = upload;
            return this;
        }

        /**
         * The type parameter defines the type of upload you are performing,
         * one of TYPE_EDIT, TYPE_LIVE, TYPE_CACHE or TYPE_TASK_REF.
         * Only TYPE_EDIT uploads anything.
         */
        public AssetUpload setUploadType(int type) {
            uploadType = type;
            return this;
        }

        /**
         * Read this after startUpload. It reflects the data request and, under V2 with headers,
         * the header request too, but never the photo upload.
         */
        public boolean wasUploadSuccessful() {
            return wasUploadSuccessful;
        }

        /**
         * Start the upload. Configure the upload (type, ids, flags) before
         * calling this method.
         *
         * @return AssetUpload an object for calling other operations on.
         */
        public AssetUpload startUpload() {

            if (uploadType == TYPE_EDIT) {

                // This runs even when shouldUploadData is false: under V2 every edited element is
                // still sent, while the legacy body then keeps only the optional SPATIAL entry.
                uploadEditedData();
                // Header data is sent only when V2 functions are on. It runs after the data upload,
                // and wasUploadSuccessful stays true only if both requests succeed.
                if (UserConstants.allowV2Functions()) {
                    if (shouldUploadHeaders) {
                        updateEditedHeaderData();
                    }
                }
                // Photos are sent on every TYPE_EDIT run, whatever the flags are.
                addAssetPhotos();
            }

            return this;
        }

        /**
         * Builds the legacy array of ElementName/DataValue pairs. A SPATIAL entry comes first when
         * headers are requested. If data is requested, each edited element follows: ASSET_TYPE
         * rows are renamed to numbered TYPE_LEVEL_n names and PROJECT_ID sends its list item id.
         * Then every TYPE_LEVEL_1 to TYPE_LEVEL_9 name not used yet is added with an empty value.
         * Sent elements are also written back locally.
         */
        private JsonElement constructEditedData() {
            List<WorkingAssetElement> editedItems = WorkingAssetElement.getEditedElements(id);
            // Records the level names already emitted, so the fill pass below does not send a
            // renamed level a second time as empty.
            List<String> mArrayUsedAssetTypes = new ArrayList<>();
            JsonArray assetElements = new JsonArray();
            JsonObject field = new JsonObject();

            if (this.shouldUploadHeaders) {

                // In the legacy format the spatial string travels inside the element array, not in
                // a separate header request.
                WorkingAsset asset = WorkingAsset.getWorkingAssetForEdit(id);
                String spatial = asset.getSpatialString();

                field.addProperty("ElementName", "SPATIAL");
                field.addProperty("DataValue", spatial);

                // do not send empty data.
                if (field.size() > 0) {
                    assetElements.add(field);
                } else {
                    mArrayUsedAssetTypes.add("SPATIAL");
                }
            }


            // Without the data flag this returns only the SPATIAL entry, or an empty array, and
            // updates no local values.
            if (!this.shouldUploadData) {
                return assetElements;
            }

            String mName, mValue;
            if (editedItems != null && !editedItems.isEmpty()) {

                // Counts ASSET_TYPE rows in list order. The first becomes TYPE_LEVEL_1 and the
                // second TYPE_LEVEL_2, so levels follow the order that getEditedElements returns.
                Integer assetTypeCount = 1;
                for (WorkingAssetElement element : editedItems) {
                    mName = element.getName();
                    mValue = element.getValue();
                    String mUnprocessedValue = null; // list item id sent instead of the value
                    // A non-empty project value is replaced by the element's listItemId, so
                    // listItemId 42 sends "42". A null or empty project value sends an empty
                    // string.
                    if (mName.equalsIgnoreCase("PROJECT_ID")) {
                        String projectValue = mValue;
                        mValue = "";
                        if (projectValue != null && !projectValue.isEmpty()) {
                            mUnprocessedValue = String.valueOf(element.listItemId);
                            mValue = projectValue;
                        }
                    }
                    if (mName.equalsIgnoreCase("ASSET_TYPE")) {

                        mName = "TYPE_LEVEL_" + assetTypeCount.toString();
                        mArrayUsedAssetTypes.add(mName); // keep history for which fields to fill in later..

                        assetTypeCount++; // increment
                    }


                    field = new JsonObject();
                    field.addProperty("ElementName", mName);

                    // Only PROJECT_ID rows set mUnprocessedValue, so every other row sends its own
                    // value, passed through HelperFunctions.UTF8Encode.
                    mValue = mUnprocessedValue != null ? mUnprocessedValue : mValue; // fetch the correct value
                    field.addProperty("DataValue", HelperFunctions.UTF8Encode(mValue));

                    // do not send empty data.
                    if (field.size() > 0) {
                        assetElements.add(field);
                        // update the field if successfully added to mArray.
                        WorkingAssetElement.updatedCurrentAssetValueAfterEdit(assetId, element.elementDefId, element.name, element.value);
                    } else {
                        mArrayUsedAssetTypes.add(mName);
                    }
                }

                // add TYPE_LEVEL elements that appear to be missing..
                if (!mArrayUsedAssetTypes.isEmpty()) {

                    // up to but not more than 9 asset types should be allowed...
                    for (Integer idx = 1; idx <= 9; idx = idx + 1) {

                        // Example: with two ASSET_TYPE rows, TYPE_LEVEL_1 and TYPE_LEVEL_2 are
                        // skipped. TYPE_LEVEL_3 to TYPE_LEVEL_9 are each sent with an empty
                        // DataValue and recorded locally with element def id -1.
                        String key = "TYPE_LEVEL_" + idx.toString();
                        if (mArrayUsedAssetTypes.contains(key))
                            continue; // already edited, no need for this...

                        field = new JsonObject();
                        field.addProperty("ElementName", key);
                        field.addProperty("DataValue", "");

                        // do not send empty data.
                        if (field.size() > 0) {
                            assetElements.add(field);
                            // update the field if successfully added to mArray.
                            WorkingAssetElement.updatedCurrentAssetValueAfterEdit(assetId, -1l, key, "");
                        } else {
                            mArrayUsedAssetTypes.add(key);
                        }
                    }

                }

                return assetElements;
            } else {
                return assetElements;
            }
        }

        /**
         * Builds the V2 array of ElementDefID/Value pairs, one per edited element and with no
         * renaming. For image elements, as ElementTypes.isImageElement decides, the stored value
         * is a local object id. That object's bytes are uploaded first, and the id from the upload
         * result replaces the value. An image element with an empty value is sent with an empty
         * Value. Unlike the legacy builder, this one ignores the data flag and writes nothing back
         * locally.
         */
        private JsonElement constructEditedData_T() {

            List<WorkingAssetElement> editedItems = WorkingAssetElement.getEditedElements(id);
            JsonArray assetElements = new JsonArray();
            String mValue;

            for (WorkingAssetElement element : editedItems) {

                mValue = element.getValue();
                if (ElementTypes.isImageElement(element.type)) {
                    Log.v(TAG, "Uploading Asset image element");
                    // The value is parsed as an integer object id. A non-numeric value throws
                    // NumberFormatException, which uploadEditedData catches and turns into a
                    // failed upload.
                    WorkingAssetElementObject mObject = !element.getValue().isEmpty() ? WorkingAssetElementObject.getObjectById(Integer.parseInt(element.getValue().trim())) : null;
                    byte[] data = (mObject != null && mObject.data != null) ? mObject.data : new byte[0];
                    //image elements are uploaded and replaced with the upload result
                    NektarResult image = new NektarResult();

                    if (mObject != null) {
                        if (element.type == ElementTypes.ElementType_T.Photo) {
                            image = ScanFunctions.uploadImage(data, "Photo");
                        } else if (element.type == ElementTypes.ElementType_T.Signature) {
                            image = ScanFunctions.uploadImage(data, "Signature");
                        } else if (element.type == ElementTypes.ElementType_T.Sketch) {
                            image = ScanFunctions.uploadImage(data, "Sketch");
                        }
                    } else {
                        mValue = ""; // explicitly delete it...
                    }

                    // If the upload fails, the whole data upload is treated as failed.
                    if (image.success)
                        mValue = image.value.getAsString();
                    else if (mObject != null)
                        throw new IllegalStateException("Asset image element upload failed");
                }

                // Every edited element gives an entry, including image elements whose value was
                // cleared.
                JsonObject field = new JsonObject();
                field.addProperty("ElementDefID", String.valueOf(element.elementDefId));
                field.addProperty("Value", mValue);
                assetElements.add(field);

            }

            return assetElements;

        }

        /**
         * The body for the V2 header endpoint carries Spatial and ProjectID from the working
         * asset. It is an empty object when the header flag is off.
         */
        private JsonElement constructEditedAssetHeaderData_T() {

            JsonObject elements = new JsonObject();

            if (shouldUploadHeaders) {

                WorkingAsset asset = WorkingAsset.getWorkingAssetForEdit(id);
                elements.addProperty("Spatial", asset.getSpatialString());
                elements.addProperty("ProjectID", asset.projectId);
            }

            return elements;

        }

        /**
         * Uploads the edited asset header data.
         */
        private void updateEditedHeaderData() {
            // The path comes from a string resource filled with the server asset id, placed under
            // https and the configured API host.
            Uri uri = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(context.getString(R.string.update_asset_header_data_t_put_beta, String.valueOf(assetId)))
                    .build();

            JsonElement mPostValues = constructEditedAssetHeaderData_T(); // get our values...
            // This sender has no try/catch, so an exception here propagates out of startUpload.
            JsonElement mResults = CoreDataFunctions.makePutJsonRequest(uri.toString(), mPostValues);

            Log.v("EDIT ASSET HEADER RESPONSE",
                    String.format("%s with values: %s", String.valueOf(mResults), mPostValues.toString()));

            NektarResult mResponse = new GsonBuilder().serializeNulls().create().fromJson(mResults, NektarResult.class);
            // The result is ANDed in, so a failed data upload stays failed. A null parsed reply
            // leaves the flag as uploadEditedData set it.
            if (mResponse != null)
                wasUploadSuccessful = wasUploadSuccessful && mResponse.success;

        }

        /**
         * Upload the asset's photos.
         */
        private void addAssetPhotos() {

            // Sends the asset's photos using both the server id and the local row id. The outcome
            // is only logged and never changes wasUploadSuccessful.
            boolean isImageUploadSuccessful = ScanFunctions.uploadAllAssetImages(this.assetId, id); // the un-uploaded photos

            if (isImageUploadSuccessful)
                Log.v(TAG, String.format("Edited Asset photos uploaded for asset Id %s", String.valueOf(assetId)));
            else
                Log.e(TAG, String.format("Edited Asset photos failed to upload for asset Id %s", String.valueOf(assetId)));

        }

        /**
         * Upload locally edited data to the server
         */
        private void uploadEditedData() {

            // Any exception while building or sending lands in the catch and sets the flag false.
            // This includes a failed image upload thrown by constructEditedData_T.
            try {

                // lets add the asset data
                JsonElement mPostValues = null;
                JsonElement mResults = null;

                Uri uri;
                // V2 sends a bare array of ElementDefID/Value pairs to the
                // update_asset_data_t_put_beta path. The legacy path wraps the named-element array
                // in an AssetElements object for update_asset_data_put_beta.
                if (UserConstants.allowV2Functions()) {
                    mPostValues = constructEditedData_T();

                    uri = new Uri.Builder().scheme("https")
                            .authority(UserConstants.getApiHostname())
                            .appendPath(context.getString(R.string.update_asset_data_t_put_beta, String.valueOf(assetId)))
                            .build();

                    // now make the call
                    mResults = CoreDataFunctions.makePutJsonRequest(uri.toString(), mPostValues);


                } else {
                    JsonObject assetData = new JsonObject();
                    mPostValues = assetData;
                    assetData.add("AssetElements", constructEditedData());

                    uri = new Uri.Builder().scheme("https")
                            .authority(UserConstants.getApiHostname())
                            .appendPath(context.getString(R.string.update_asset_data_put_beta, String.valueOf(assetId)))
                            .build();

                    // now make the call
                    mResults = CoreDataFunctions.makePutJsonRequest(uri.toString(), mPostValues);

                }


                // Logs the raw reply together with the posted body.
                Log.v("EDIT ASSET RESPONSE",
                        String.format("%s with values: %s", String.valueOf(mResults), mPostValues.toString()));

                // The flag takes the reply's success value. If the reply parses to null, the flag
                // keeps its current value, which is false on a first run.
                NektarResult mResponse = new GsonBuilder().serializeNulls().create().fromJson(mResults, NektarResult.class);
                if (mResponse != null)
                    wasUploadSuccessful = mResponse.success;

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while sending edited asset data to the server. The error is as follows: " + e, e);
                wasUploadSuccessful = false;
            }

        } // end uploadEditedData()


    } // end AssetUpload Class

    /**
     * Task Data Upload class
     */
    public static class TaskUpload {

        private static final String TAG = TaskUpload.class.getSimpleName();
        private int uploadType = TYPE_LIVE;
        /**
         * Only the two senders and the task element builder's catch set wasUploadSuccessful.
         */
        private boolean shouldUploadData, wasUploadSuccessful = false, shouldUploadLocation;
        /**
         * Local row id used to read edited elements and the working task; taskId is the server id
         * placed in endpoint paths.
         */
        private int id;
        /**
         * uploadStatus starts as an empty string.
         */
        private String taskId, uploadStatus = "";
        private Context context;

        public TaskUpload(Context c) {
            context = c;
        }

        /**
         * Sets the Id of the task record used for reading the edited data.
         */
        public TaskUpload setId(int taskId) {
            this.id = taskId;
            return this;
        }

        public TaskUpload setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * Data and location are independent flags. With neither set, startUpload sends nothing
         * even for TYPE_EDIT.
         */
        public TaskUpload setShouldUploadData(boolean upload) {
            shouldUploadData = upload;
            return this;
        }

        public TaskUpload setShouldUploadLocation(boolean upload) {
            shouldUploadLocation = upload;
            return this;
        }

        /**
         * The type parameter defines the type of upload you are performing,
         * one of TYPE_EDIT, TYPE_LIVE, TYPE_CACHE or TYPE_TASK_REF.
         * Only TYPE_EDIT uploads anything.
         */
        public TaskUpload setUploadType(int type) {
            uploadType = type;
            return this;
        }

        public String getUploadStatus() {
            return uploadStatus;
        }

        /**
         * When both requests run, this is true only if both succeed; see uploadEditedLocation.
         */
        public boolean wasUploadSuccessful() {
            return wasUploadSuccessful;
        }

        /**
         * Start the upload. Configure the upload (type, ids, flags) before
         * calling this method.
         *
         * @return TaskUpload an object for calling other operations on.
         */
        public TaskUpload startUpload() {
            // check first if we're supposed to.
            if (uploadType == TYPE_EDIT) {
                // Data is sent before location, so uploadEditedLocation can combine its result
                // with the data result.
                if (shouldUploadData)
                    uploadEditedData();
                if (shouldUploadLocation)
                    uploadEditedLocation();
            }

            return this;
        }

        /**
         * Builds the ElementValues array with one ElementDefID/Value object per edited element, or
         * an empty array when nothing was edited. Photo, signature and sketch values hold a local
         * object id, and that object is uploaded with a label from ElementTypes.getElementType.
         * The value becomes the returned id, or empty when there is no object or the upload fails.
         * So a failed image clears its value, while for assets it fails the whole upload.
         */
        private JsonElement constructEditedData() {
            List<WorkingTaskElement> editedItems = WorkingTaskElement.getEditedElements(id);
            JsonArray taskElements = new JsonArray();
            String mValue;

            if (editedItems != null && !editedItems.isEmpty()) {

                for (WorkingTaskElement element : editedItems) {
                    ElementTypes.ElementType_T elementType = element.elementType;
                    if (elementType != ElementTypes.ElementType_T.Photo
                            && elementType != ElementTypes.ElementType_T.Signature
                            && elementType != ElementTypes.ElementType_T.Sketch) {
                        mValue = element.value;
                    } else {
                        Log.v(TAG, "Uploading Task image element");
                        // A non-numeric value throws NumberFormatException out of this builder.
                        // The catch in uploadEditedData then marks the upload failed.
                        WorkingTaskElementObject mObject = !element.getValue().isEmpty() ? WorkingTaskElementObject.getObjectById(Integer.parseInt(element.getValue().trim())) : null;
                        byte[] data = (mObject != null && mObject.data != null) ? mObject.data : new byte[0];
                        //image elements are uploaded and replaced with the upload result
                        mValue = "";
                        if (mObject != null) {
                            NektarResult image = ScanFunctions.uploadImage(data, ElementTypes.getElementType(elementType));
                            if (image.success)
                                mValue = image.value.getAsString();
                        }
                    }
                    JsonObject field = new JsonObject();

                    // The finally block appends the field even when adding a property threw, so
                    // every edited element yields an entry.
                    try {
                        field.addProperty("ElementDefID", element.elementId);
                        field.addProperty("Value", HelperFunctions.UTF8Encode(mValue));
                    } catch (Exception e) {
                        Log.e(TAG, "An error occurred while adding edited task data to the sending dictionary. The error is as follows: " + e, e);
                        wasUploadSuccessful = false;
                    } finally {
                        taskElements.add(field);
                    }
                }

            }
            return taskElements;
        }// end constructEditedData

        /**
         * Upload locally edited data to the server
         */
        private void uploadEditedData() {

            try {
                // lets add the task data
                JsonObject mPostValues = new JsonObject();
                // V2 and legacy task endpoints get the same ElementValues body; only the path
                // resource differs.
                mPostValues.add("ElementValues", constructEditedData());

                JsonElement mResults = CoreDataFunctions.makePutJsonRequest(new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(
                                context.getString((
                                        UserConstants.allowV2Functions() ? R.string.update_task_data_put_beta : R.string.update_task_data_put),
                                        String.valueOf(taskId)))
                        .build().toString(), mPostValues);

                Log.v("EDIT TASK RESPONSE",
                        String.format("%s with values: %s", String.valueOf(mResults), mPostValues.toString()));

                NektarResult mResponse = new GsonBuilder().serializeNulls().create().fromJson(mResults, NektarResult.class);
                // A reply that parses to null leaves the flag unchanged.
                if (mResponse != null)
                    wasUploadSuccessful = mResponse.success;

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while sending edited task data to the server. The error is as follows: " + e, e);
                wasUploadSuccessful = false;
            }

        } // end uploadEditedData()

        /**
         * Update the task lat long
         */
        private void uploadEditedLocation() {

            try {

                // Stored coordinates are kept unless zero, and each axis is checked on its own.
                // For example, a task at latitude 0 and longitude 18.4 sends the device latitude
                // with 18.4. If the device location is null when a fallback is needed, the
                // exception is caught below.
                Location mCurrentLocation = MenuActivity.getCurrentLocation();
                WorkingTask mWorkingTask = WorkingTask.getWorkingTaskById(id, false);
                double mLatitude = mWorkingTask.getLatitude() != Double.valueOf(0) ? mWorkingTask.getLatitude() : mCurrentLocation.getLatitude();
                double mLongitude = mWorkingTask.getLongitude() != Double.valueOf(0) ? mWorkingTask.getLongitude() : mCurrentLocation.getLongitude();

                // lets add the location data
                JsonObject mPostValues = new JsonObject();
                // Coordinates are sent as strings in Double.toString form, as a PUT to the
                // update_task_headers_by_task_id_post_beta path.
                mPostValues.addProperty("Latitude", String.valueOf(mLatitude));
                mPostValues.addProperty("Longitude", String.valueOf(mLongitude));

                JsonElement mResults = CoreDataFunctions.makePutJsonRequest(new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(context.getString(R.string.update_task_headers_by_task_id_post_beta, String.valueOf(taskId)))
                        .build().toString(), mPostValues);

                Log.v("EDIT TASK LOCATION RESPONSE",
                        String.format("%s with values: %s", String.valueOf(mResults), mPostValues.toString()));

                // Example: data failed and location succeeded gives false. With shouldUploadData
                // off, only the location result counts.
                NektarResult mResponse = new GsonBuilder().serializeNulls().create().fromJson(mResults, NektarResult.class);
                // When both data and location run, the flag is true only if both succeed.
                if (mResponse != null)
                    wasUploadSuccessful = mResponse.success && (!shouldUploadData || wasUploadSuccessful);

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while sending edited task location to the server. The error is as follows: " + e, e);
                wasUploadSuccessful = false;
            }

        } // end uploadEditedLocation()

    } // end TaskUpload Class


}
