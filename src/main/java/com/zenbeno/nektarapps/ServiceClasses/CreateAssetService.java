/*
 * Validates scanned asset codes, then either activates each asset on the server or caches it
 * locally for later upload, and reports the outcome to the user. Callers configure the service
 * through chained setters, notably setAssetId, which selects the working-asset row each code is
 * written into, before startUpload runs a background task. That task reads the outer service's
 * data field as one code or a set of codes. It turns each code into an asset number and a prefixed
 * tag and routes it to sendAssetData or addAssetToCache. Outcomes accumulate through
 * appendFailedResult and markRecordingSuccess, and checkUploadStatus and getUploadStatusMessage
 * then turn them into a toast or dialog.
 */
package com.zenbeno.nektarapps.ServiceClasses;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.MapController.LocationFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CreateAssetService extends NektarRecordingService<CreateAssetService> {
    private final String TAG = this.getClass().getSimpleName();
    private boolean isMultiAssets = false;
    /**
     * Id of the working-asset row loaded in processAssetUpload; it is passed to
     * getWorkingAssetById as is, so set it before starting an upload.
     */
    private Long assetId = null;

    public CreateAssetService(Context context) {
        super(context);
    }

    public CreateAssetService(Context context, boolean singleRecord) {
        super(context, singleRecord);
    }

    /**
     * Allows CreateAssetService to know which asset object to update in the Working Asset table.
     *
     * @param assetId id of asset to update
     */
    public CreateAssetService setAssetId(Long assetId) {
        this.assetId = assetId;
        return this;
    }

    public CreateAssetService setMultiAssets(boolean multiAssets) {
        isMultiAssets = multiAssets;
        return this;
    }

    @Override
    public boolean isRecordingAllowed() {
        // Recording is allowed when the user lacks the forced-location permission; with that
        // permission, location services must be on and the current position must not be the zero
        // coordinate.
        return ! Permission.hasPermissionsForDefId(context.getString(R.string.force_location_for_create_asset_permission_id))
            || (isLocationSettingEnabled() && ! isLocationZeroCoordinate());
    }

    @Override
    public void startUpload(int threadPosition, int threadCount) {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once; the thread position becomes the index sent with each progress update.
        CreateAssetServiceAsync caSync = new CreateAssetServiceAsync();
        try {
            caSync.setI(threadPosition);
            caSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            showAlertDialog(context.getString(R.string.asset_creation_status_title_text),
                context.getString(R.string.error_text),null,null);
        }
    }

    @Override
    public boolean checkUploadStatus() {
        boolean hasFailed = hasErrors();
        // In rapid-scan mode, outcomes are shown as short toasts instead of dialogs.
        boolean isRapidScan = NektarApplication.getBooleanFromSharedPrefs("Input_BarcodeRapidScanEnabled", false);
        if (hasFailed) {
            // The failure text is built from the previous finishedMessage plus the failure list,
            // then stored back into finishedMessage.
            finishedMessage = getUploadStatusMessage(true);
            NektarApplication.vibrateAndMakeFailSound();
            if (isRapidScan) {
                showToastMessage(context.getString(R.string.error_text));
            } else {
                showAlertDialog(context.getString(R.string.asset_creation_status_title_text), finishedMessage, context.getString(R.string.menu_title_help), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showHelpDialog();
                    }
                });
            }
        } else {
            NektarApplication.vibrateAndMakeSuccessSound();
            if (isRapidScan) {
                showToastMessage(context.getString(wasCached ? R.string.asset_cached_text : R.string.asset_created_text));
            } else {
                showAlertDialog(context.getString(R.string.asset_creation_status_title_text), getUploadStatusMessage(false),null,null);
            }

        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Resetting to -1 makes the next offline batch create a new cached occurrence instead of
        // adding to this one.
        cachedOccurrenceId = -1;

        return hasFailed;
    }

    @Override
    public String getUploadStatusMessage(boolean hasFailed) {
        String msg;
        if (hasFailed) {
            // Failures are grouped by category key; each key becomes a bold underlined heading
            // followed by one bullet per result in the form value (title). HashMap iteration order
            // decides the order of the headings.
            HashMap<String, ArrayList<com.zenbeno.nektarapps.CustomClasses.Result>> failedUploads = getFailedUploadsMap();
            String failureMessage = "";
            for (String key : failedUploads.keySet()) {
                if (failureMessage.isEmpty()) {
                    failureMessage = "<p><b><u>" + key + "</u></b></p>";
                } else {
                    failureMessage = failureMessage + "<br/><p><b><u>" + key + "</u></b></p>";
                }

                ArrayList<com.zenbeno.nektarapps.CustomClasses.Result> results = failedUploads.get(key);

                StringBuilder sb = new StringBuilder();
                for (com.zenbeno.nektarapps.CustomClasses.Result result : results) {
                    sb.append("<pre>&emsp;</pre>\u2022 ").append(String.valueOf(result.value)).append(" (").append(result.title).append(") <br/>");
                }
                failureMessage = failureMessage + sb.toString();
            }

            msg = finishedMessage + "<i>The following asset(s) failed to be created</i> <br/><br/>" + failureMessage;

        } else {
            // wasCached is set by processAssetUpload whenever a code in this run went to the local
            // cache.
            msg = context.getString(wasCached ? R.string.created_asset_saved_cache_msg : R.string.created_asset_success_msg);
        }

        return msg;
    }

    @Override
    public int getHelpResource() {
        return 0;
    }

    private class CreateAssetServiceAsync extends NektarRecordServiceAsync<Void, Object, Void> {
        private boolean autoClear = false;

        @Override
        public Object doInBackground(Object... data) {
            // The payload is the outer service's data, not the task arguments: a single String is
            // processed once, a Set is processed code by code, and any other type produces no
            // results.
            if (CreateAssetService.this.data instanceof String) {
                processRecordingRequest((String)CreateAssetService.this.data);
            } else if (CreateAssetService.this.data instanceof Set) {
                for (String code: (Set<String>)CreateAssetService.this.data) {
                    processRecordingRequest(code);
                }
            }
            return null;
        }

        @Override
        public boolean processRecordingRequest(String code) {
            super.processRecordingRequest(code);
            // Accepts either a 24-character code made of the 13-character tag prefix followed by
            // 11 digits, or a bare 11-digit number. For example, "12345678901" passes, while a
            // 10-digit number or null is recorded as an invalid tag.
            if (code == null || ! ((code.length() == 24 && code.startsWith("QR0000ADFAB77") && HelperFunctions.isNumeric(code.substring(code.length() - 11))) ||
                    (code.length() == 11 && HelperFunctions.isNumeric(code)))) {
                appendFailedResult(context.getString(R.string.invalid_text), code, context.getString(R.string.invalid_asset_title_text), context.getString(R.string.invalid_tag_msg));
                return false;
            } else {
                processAssetUpload(code);
                return true;
            }

        }

        private void processAssetUpload(String assetNumber) {
            String tag;
            if (assetNumber == null || assetNumber.isEmpty()) { return ; }
            // A prefixed code keeps the full string as its tag and has the prefix stripped to give
            // the asset number; an 11-character number gets the prefix added in front to form its
            // tag.
            if (assetNumber.startsWith("QR0000ADFAB77")) {
                tag = assetNumber;
                assetNumber = tag.replace("QR0000ADFAB77", "");
            } else if (assetNumber.length() == 11 && ! assetNumber.startsWith("QR0000ADFAB77")) {
                tag = "QR0000ADFAB77" + assetNumber;
            } else {
                appendFailedResult("Asset creation", assetNumber, context.getString(R.string.invalid_tag_text), context.getString(R.string.invalid_tag_msg));
                return ;
            }

            // Every code in a batch writes its number into the same working-asset row chosen by
            // setAssetId.
            WorkingAsset asset = WorkingAsset.getWorkingAssetById(assetId);
            asset.setAssetNumber(assetNumber);

            // Codes replayed from the cache are never cached again; otherwise a code is cached
            // when offline mode is forced or the network is unreachable.
            boolean cacheAsset = ! fromCache && (shouldForceOffline || ! isNetworkReachable()) ;
            if (cacheAsset) {
                // The first cached code in a run creates the occurrence record, and later codes
                // reuse its id until checkUploadStatus resets it to -1. For example, three codes
                // scanned offline produce one occurrence holding three assets.
                cachedOccurrenceId = (cachedOccurrenceId == -1)
                        ? ScanFunctions.appendCachedOccurrences(assetNumber, context.getString(R.string.menu_title_create_asset), getRecordingType()).intValue()
                        : cachedOccurrenceId;
                wasCached = true;
                addAssetToCache(asset, tag, cachedOccurrenceId);
            } else {
                sendAssetData(asset, assetNumber, tag, asset.getSpatialString());
            }
        }

        private void sendAssetData(WorkingAsset asset, String assetNumber, String tag, String spatialString) {
            Log.i(TAG, "Starting activating asset (" + tag + ") upload to server. The asset number is:" + assetNumber);

            String responseStatus;
            // The V2 call receives only the asset and number, while the older call also sends the
            // spatial string converted by LocationFunctions.
            if (UserConstants.allowV2Functions()) {
                responseStatus = ScanFunctions.activateAssetTWithAssetNumber(asset, assetNumber);
            } else {
                responseStatus = ScanFunctions.activateAssetWithAssetNumber(asset, assetNumber, LocationFunctions.getSpatialString(spatialString));
            }
            // Success means a non-empty response that does not contain "error" in any letter case;
            // the raw response is then kept as the success message.
            if (responseStatus != null && ! responseStatus.isEmpty() && ! responseStatus.toLowerCase().contains("error")) {
                Log.d(TAG, "The asset was successfully created.");
                currentMessage = constructProgressMessage(progressMessage, assetNumber, "Asset created");
                publishProgress(currentMessage, i);
                markRecordingSuccess("Create Asset", assetNumber, "Success", responseStatus);
            } else {
                Log.d(TAG, "Error creating asset. The response was not 'Success'. It was: " + responseStatus);
                appendFailedResult("Create Asset", assetNumber, responseStatus, responseStatus);
                // For an asset replayed from the cache, the server's response is saved on its row
                // so the failure reason stays with the cached record.
                if (fromCache) {
                    asset.message = responseStatus;
                    WorkingAsset.getWorkingAssetDaoInstance().update(asset);
                }
            }
        }

        private void addAssetToCache(WorkingAsset asset, String tag, Integer occurrenceId) {
            Log.i(TAG, "Starting caching asset (" + tag + ") to local db. The asset number is:" + asset.assetNumber);
            // An id of null, 0 or -1 means no occurrence exists, so the asset is reported as
            // failed without calling appendCachedAssets; otherwise only a "Success" reply, in any
            // case, counts as cached.
            if (occurrenceId == null || occurrenceId == 0 || occurrenceId == -1 || ! ScanFunctions.appendCachedAssets(asset, occurrenceId).equalsIgnoreCase("Success")) {
                appendFailedResult("Asset creation", asset.assetNumber, "Asset Error", "Asset could not be cached.");
            } else {
                Log.d(TAG, (shouldForceOffline) ? "Asset cached, force offline mode enabled." : "Asset cached, connection was unreachable." );
                currentMessage = constructProgressMessage(progressMessage, asset.assetNumber, "Task cached");
                publishProgress(currentMessage, i);
                markRecordingSuccess("Asset creation", asset.assetNumber, "Success", context.getString(R.string.recorded_task_saved_cache_msg));
            }
        }

        /**
         * The stored position is sent with every publishProgress call made by this task.
         */
        public void setI(int i) {
            this.i = i;
        }

        @Override
        public synchronized void appendFailedResult(String category, String title, String value, String msg) {
            Log.d(TAG,"Failed to create asset with number " + title + ". The reason was " + value);
            super.appendFailedResult(category, title, value, msg);
        }

        @Override
        public synchronized void markRecordingSuccess(String category, String title, String value, String msg) {
            Log.d(TAG,"Successfully created asset with number " + title + ". The reason was " + value);
            super.markRecordingSuccess(category, title, value, msg);
        }

    }
}
