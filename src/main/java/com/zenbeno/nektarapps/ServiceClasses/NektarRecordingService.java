package com.zenbeno.nektarapps.ServiceClasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zenbeno.nektarapps.CustomClasses.Result;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * A base class for asset recording implementations. Provides the wrapper functionality for services and most
 * of the shared functions.<br/><br/>{@link NektarRecordingService#startUpload()}<br/>{@link NektarRecordingService#startUpload(int)}<br/>{@link NektarRecordingService#startUpload(int, int)}
 * <br/><br/><b>DO NOT</b> instantiate this class directly. Use one of the subclasses instead.
 */
public abstract class NektarRecordingService<T extends NektarRecordingService> {

    /**
     * The tag used to help ID log messages.
     */
    private final String TAG = this.getClass().getSimpleName();

    public ProgressDialog progressDialog = null;

    public Context context;

    public int totalCount = 1;

    public boolean showProgressDialog = false;

    public String title = "";

    public String message = "";

    public int cachedOccurrenceId = -1;

    public boolean fromCache = false;

    // a string tracking messages to display to the user upon finishing recording
    public String finishedMessage = "";

    public boolean shouldForceOffline = false;

    public boolean wasCached = false;

    private boolean hasErrors = false;

    public enum Action {
        DISMISS_PREVIOUS,       // Dismisses all currently showing messages
        CONTINUE_RECORDING,     // Continues recording despite error
        NONE                    // No action is needed, or error can be ignored
    }

    /**
     * An interface that can be used to implement an action when all processes in an
     * instance are completed.
     */
    public interface OnDoneListener {
        /**
         * The derived {@link Action} to be taken upon completion of processing assets.
         *
         * @param action The {@link Action} to perform.
         */
        void onDone(Action action);
    }

    /**
     * The listener that is used when a scan or module task has finished.
     */
    public interface OnFinishedListener {

        /**
         * Called when this task has been finished.
         */
        void onFinished();

    }

    /**
     * Used by methods that need to somehow deliver the results of the scanned tags.
     */
    public class NektarRecordServiceAsync<o1,o2,o3> extends AsyncTask<Object,Object,Object>{

        public String progressMessage = "";

        public String currentMessage = "";

        public int i = 1;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // With the dialog turned off, no ProgressDialog is ever created, which is why progress
            // updates must tolerate a null dialog.
            if(!showProgressDialog)
                return;
            if(progressDialog == null)
                initializeProgressDialog();
            if(!progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Object... progress) {
            super.onProgressUpdate(progress);

            // The progress arguments are a message string followed by an int; a null dialog, as
            // when showProgressDialog is false, or arguments of another shape raise an exception
            // that is swallowed so the background work keeps going.
            try{
                // FROM_HTML_MODE_LEGACY is only available from API 24; older releases fall back to
                // the single-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    progressDialog.setMessage(Html.fromHtml((String)progress[0], Html.FROM_HTML_MODE_LEGACY));
                }
                else
                    progressDialog.setMessage(Html.fromHtml((String)progress[0]));
                progressDialog.setProgress((int)progress[1]);
            }catch (Exception e){}
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCancelled(Object result) {
            super.onCancelled(result);

            // A cancelled task still runs the post-execute path, so onFinishedListener fires
            // whether the task completes or is cancelled.
            onPostExecute(result);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(Object result) {
            // The finished listener is read at completion time, not at start, so a listener set
            // while the task is running is still called.
            super.onPostExecute(result);
            if(onFinishedListener != null)
                onFinishedListener.onFinished();
        }

        @Override
        public Object doInBackground(Object... params) {
            return null;
        }


        public boolean processRecordingRequest(String baseAssetNumber) {
            // define a progress message in the minimum
            progressMessage = "Processing...";
            // Publishes i - 1 rather than i, so the bar shows the item count already completed
            // while this one is still being verified; with i starting at 1 the first request shows
            // 0.
            publishProgress(currentMessage = constructProgressMessage("Processing...", String.valueOf(baseAssetNumber), "Verifying tag"), i - 1);
            return true;
        }

        public boolean processMultiRecordingRequest(Set assetNumbers) {
            // define a progress message in the minimum
            progressMessage = "Processing...";
            publishProgress(currentMessage = constructProgressMessage("Processing...", Arrays.toString(assetNumbers.toArray()), "Verifying tag"), i - 1);
            return true;
        }

        /**
         * Prefixes the given tag with the QR tag prefix if it is not already present.
         * @param tag The tag or asset number
         * @return The prefixed tag id
         */
        @Deprecated
        String fetchTagId(String tag){
            Log.i(TAG, "Starting fetch tag Id service");
            if(!tag.startsWith("QR0000ADFAB77"))
                tag = "QR0000ADFAB77" + tag;
            return tag;
        }

        /**
         * Checks the network reachability of the device and queries the database accordingly
         * if needed.
         * @param assetNumber The Asset Number in question.
         * @return The existence of the asset; {@code null} if the asset number is missing or invalid
         */
        public AssetExistence checkAssetExistenceForUser(String assetNumber, boolean useCacheAsFallback){
            Log.v(TAG, "Checking for asset number for recording");
            if(assetNumber == null || assetNumber.isEmpty())
                return null;
            // A value carrying the tag prefix has every occurrence of the prefix removed;
            // otherwise only an 11-character numeric string is accepted as a bare asset number,
            // and anything else becomes null and is reported as an invalid tag.
            assetNumber = assetNumber.startsWith("QR0000ADFAB77")? assetNumber.replace("QR0000ADFAB77",""): assetNumber.length() == 11 && HelperFunctions.isNumeric(assetNumber)? assetNumber: null;
            if(assetNumber == null){
                // The failure is filed under the "N/A" rack with an empty asset number, so
                // appendFailedResult adds nothing to failedUploadsMap here; it only advances the
                // progress counter and shows the invalid-tag title.
                appendFailedResult("N/A","", context.getString(R.string.invalid_tag_text), context.getString(R.string.invalid_tag_msg));
                return null;
            }
            // let's see if we have an online connection
            boolean isOffline = shouldForceOffline || !isNetworkReachable();
            // When offline, no validity check is run at all and a fresh AssetExistence built from
            // the stripped number is returned, leaving validation to later processing.
            if(!isOffline){
                AssetExistence assetExistence = ScanFunctions.checkSingleAssetValidity(assetNumber, useCacheAsFallback);
                // 2: exists, 3: bad permissions, 4: inactive
                if(assetExistence.existence == 2)
                    return assetExistence;
                else{
                    if(assetExistence.existence == 3)
                        appendFailedResult("N/A",assetNumber, context.getString(R.string.bad_perms_text), context.getString(R.string.error_recording_tasks_perms_msg));
                    else  if(assetExistence.existence == 4)
                        appendFailedResult("N/A",assetNumber, context.getString(R.string.asset_inactive_text), context.getString(R.string.asset_inactive_msg));
                    else
                        appendFailedResult("N/A",assetNumber, context.getString(R.string.asset_not_found_title_text), context.getString(R.string.tag_error_scan_asset_msg));
                }
                // The stripped asset number is written back onto the result so callers see the
                // number without the tag prefix, even for failed lookups.
                assetExistence.assetNumber = assetNumber;
                return assetExistence;
            }else{
                return new AssetExistence(assetNumber);
            }
        }

        public String constructProgressMessage(String progressMessage, String resultMessage, String status){
            // Builds HTML for the progress dialog; the inputs are inserted without escaping, so
            // any markup in asset numbers or status text is rendered as HTML.
            return "<p>" + progressMessage + "</p><b>" + resultMessage + "</b><br/><i><u>Status</u>: " + status + "</i>";
        }

        /**
         * Add a value to a rack failure mapping inside the class and advances the progress.
         * @param rackName The name of the rack that contains the asset numbers in question.
         * @param assetNumber The asset number (or tag id). If null or empty, nothing is added to the mapping.
         * @param title The title of the error giving a summary of it.
         * @param message The detailed error message, if available. May not be present.
         */
        public synchronized void appendFailedResult(String rackName, String assetNumber, String title, String message){
            if(assetNumber != null && !assetNumber.isEmpty()){
                Result result = new Result();
                result.success = false;
                result.value = assetNumber;
                result.title = title;
                result.message = message;
                // Failures are grouped by rack name, creating the list on first use; several
                // failures for one rack are kept in call order.
                ArrayList<Result> resultsList = failedUploadsMap.get(rackName);
                if(resultsList == null) {
                    resultsList = new ArrayList<>();
                    resultsList.add(result);
                    failedUploadsMap.put(rackName,resultsList);
                }
                else
                    resultsList.add(result);
            }
            // Progress is published and the counter advanced even when the asset number is null or
            // empty, so every call counts as one processed item in the dialog; with a null number
            // the message shows the text "null".
            publishProgress(currentMessage = constructProgressMessage(progressMessage, assetNumber, title), i);
            i++;
        }

        /**
         * Marks the progress dialog as successfully recording the task list item. This does
         * not do anything to the database.
         * @param rackName The name of the rack that contains the asset numbers in question.
         * @param assetNumber The asset number (or tag id).
         * @param title The status to display.
         * @param message The detailed message, if available. May not be present.
         */
        public synchronized void markRecordingSuccess(String rackName, String assetNumber, String title, String message){
            publishProgress(currentMessage = constructProgressMessage(progressMessage, assetNumber, title), i);
            i++;
        }

    }

    // A mapping of all failed upserts in the most recent use of this instance
    public HashMap<String, ArrayList<Result>> failedUploadsMap = new HashMap<>();

    public String recordingType;

    public Object data;

    public OnDoneListener onDoneListener;

    public OnFinishedListener onFinishedListener;

    /**
     * Stops the current task and initializes instance variables to a beginning state.
     */
    public void reset(){
        // failedUploadsMap is replaced with an empty map so the instance can be reused.
        this.failedUploadsMap = new HashMap<>();
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    public boolean getWasCached() {
        return wasCached;
    }

    public void setWasCached(boolean wasCached){
        this.wasCached = wasCached;
    }

    /**
     * A simple getter to get the current {@link HashMap} of {@link Result} objects.
     *
     * @return A {@link HashMap} of {@link Result} objects.
     */
    public HashMap<String, ArrayList<Result>> getFailedUploadsMap() {
        return failedUploadsMap;
    }

    /**
     * Determines whether or not there are failed uploads/scans from the most recent use
     * of this class.
     *
     * @return {@code true} if there are one or more failed uploads; {@code false} if not
     */
    public boolean hasErrors(){
        // Requires failedUploadsMap to be non-null; reset() assigns an empty map.
        return !failedUploadsMap.isEmpty();
    }

    public NektarRecordingService(Context context) {
        this.context = context;
    }

    public NektarRecordingService(Context context, boolean showProgressDialog){
        this.context = context;
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * Sets the data to be used by the task. This will be processed based on the {@link NektarRecordingService}
     * subclass settings. It is <b>highly</b> recommended that this data be set before any processes start.
     *
     * @param data The data to be processed by the {@link NektarRecordingService} subclass.
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * The total number of elements that will be uploaded.
     *
     * @param totalCount The total number of elements.
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    /**
     * Sets whether or not offline queries should be forced during processing (before upload). If this
     * is set in advance, the network reachability check will not be performed.
     *
     * @param shouldForceOffline Whether or not the system should query the local database for asset
     *                           validations.
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setShouldForceOffline(boolean shouldForceOffline) {
        this.shouldForceOffline = shouldForceOffline;
        return this;
    }

    /**
     * The title to display in the popup progress dialog, if present.
     *
     * @param title The title to display in the popup dialog
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The message below the title to display in the progress dialog.
     *
     * @param message The message below the title
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The id of the cached occurrence to be used in the upload.
     *
     * @return The cached occurrence id; -1 if one was not specified
     */
    public int getCachedOccurrenceId() {
        return cachedOccurrenceId;
    }

    /**
     * The id of the cached occurrence to be used in the upload.
     *
     * @param cachedOccurrenceId The id to be associated with the given task
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setCachedOccurrenceId(int cachedOccurrenceId) {
        this.cachedOccurrenceId = cachedOccurrenceId;
        return this;
    }

    /**
     * Determines whether or not the current upload task is being recorded from cache.
     *
     * @see NektarRecordingService#setFromCache(boolean)
     * @see NektarRecordingService#setCachedOccurrenceId(int)
     * @see NektarRecordingService#setShouldForceOffline(boolean)
     *
     * @return {@code true} if the associated cached upload; {@code false} if not.
     */
    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Sets whether or not the current upload task is being recorded from cache.
     *
     * @param fromCache {@code true} if the associated cached upload; {@code false} if not.
     * @see NektarRecordingService#isFromCache()
     * @see NektarRecordingService#setCachedOccurrenceId(int)
     * @see NektarRecordingService#setShouldForceOffline(boolean)
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    /**
     * Retrieves the recording type as set by the instance, or the default of "data collection".
     *
     * @return The {@link String} representation of the recording type.
     */
    public String getRecordingType() {
        // A null recording type falls back to the localized data-collection header text; an empty
        // string is returned as is.
        return recordingType == null? context.getString(R.string.data_collect_header_lower_text) : recordingType;
    }

    /**
     * @see NektarRecordingService#getRecordingType() for more information
     *
     * @param recordingType The {@link String} representation of the recording type.
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setRecordingType(String recordingType) {
        this.recordingType = recordingType;
        return this;
    }

    /**
     * Message to be appended to final batch message at end of recording.
     *
     * @param finishedMessage The message to be appended
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setFinishedMessage(String finishedMessage) {
        this.finishedMessage = finishedMessage;
        return this;
    }

    /**
     * Determines whether or not the current task has an {@link OnFinishedListener}
     * set.<br/>
     *
     * @return {@code true} if the task has a listener; {@code false} if not
     */
    public boolean hasOnFinishedListener() {
        return onFinishedListener != null;
    }

    /**
     * Sets the listener to be used when this service is complete.<br/>
     *
     * @param onDoneListener The listener to be used when this service is complete.
     * @return This {@link NektarRecordingService} instance.
     */
    public NektarRecordingService setOnDoneListener(OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
        return this;
    }

    /**Determines whether or not the user is allowed to record assets data based on the
     * permission group's requirements.
     *
     * @return {@code true} if recording is allowed.
     */
    public abstract boolean isRecordingAllowed();

    public abstract int getHelpResource();

    /**
     * Initializes progress dialog by setting up with required data.
     */
    public void initializeProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        // The title is only applied when non-null, so a reused dialog keeps its previous title if
        // title was set to null.
        if (title != null)
            progressDialog.setTitle(title);
        // A single item uses an indeterminate spinner; only a totalCount above 1 gets a horizontal
        // bar with a maximum of totalCount.
        progressDialog.setProgressStyle(totalCount > 1 ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.starting_msg));
        progressDialog.setIndeterminate(totalCount <= 1);
        progressDialog.setMax(totalCount);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
    }

    /**
     * Set whether or not to show the progress dialog. Default behavior
     * is to not show it.
     *
     * @param show Whether or not to show
     */
    public void setShowProgressDialog(boolean show) {
        this.showProgressDialog = show;
    }

    /**
     * Starts the upload to database process to record all assets to UPSERT into asset occurrences.
     * The service instantiated is specific to the extended class being used. Each extended class
     * has its own class variables, and you must utilize those to perform specific tasks.
     */
    public void startUpload() {
        // Recording is refused before any upload starts; the neutral button opens the system
        // location settings, and startUpload(1) is never reached in that case.
        if (!isRecordingAllowed()) {
            showAlertDialog("Location Required", "Your permission group specifies that location services must be enabled and you must have a valid location to proceed.", "Location Settings", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            return;
        }
        // Starts with progress 1, treating the permission check as an already completed step.
        startUpload(1);
    }

    /**
     * Starts the upload to database process to record all assets to UPSERT into asset occurrences.
     * The service instantiated is specific to the extended class being used. Each extended class
     * has its own class variables, and you must utilize those to perform specific tasks.
     *
     * @param initialProgress  To be set on the progress dialog, assumes an initial step has been
     *                         completed outside of this job
     */
    public void startUpload(int initialProgress) {
        startUpload(initialProgress, -1);
    }

    /**
     * Starts the upload to database process to record all assets to UPSERT into asset occurrences.
     * The service instantiated is specific to the extended class being used. Each extended class
     * has its own class variables, and you must utilize those to perform specific tasks.
     *
     * @param initialProgress  To be set on the progress dialog, assumes an initial step has been
     *                         completed outside of this job
     * @param cachedOccurrenceId The id of the cached occurrence; -1 if none
     */
    public abstract void startUpload(int initialProgress, int cachedOccurrenceId);

    /**
     * Gets a string message based on a given result state to display to the user at completion
     * of service.
     *
     * @param hasErrors Determines whether or not there were errors in the service.
     * @return A message to display to the user.
     */
    public abstract String getUploadStatusMessage(boolean hasErrors);

    /**
     * Sets the listener that is used when a scan or module task has finished.
     *
     * @param onFinishedListener Listener to be called when the system has finished
     */
    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    /**
     * Optional method that checks whether the upload status is complete. This is
     * non-abstract and returns {@code false} unless overridden in a subclass.
     */
    public boolean checkUploadStatus() {
        return false;
    }

    /**
     * Sets an {@link OnFinishedListener} on the asset service, if it has none, that appends
     * its status message, records errors and then continues with the task service when the
     * assets were uploaded without errors.
     *
     * @param assetAssociationQueue The asset creation service
     * @param taskAssociationQueue  The task recording service to run afterwards; may be null
     */
    private void uploadAssets(CreateAssetService assetAssociationQueue, RecordTaskService taskAssociationQueue) {
        // An existing listener is never replaced, so a caller's own listener wins and this
        // chaining is skipped.
        if (!assetAssociationQueue.hasOnFinishedListener()) {
            assetAssociationQueue.setOnFinishedListener(new OnFinishedListener() {

                @Override
                public void onFinished() {

                    // Status messages accumulate across chained services, so finishedMessage holds
                    // the asset result first and then the task result.
                    finishedMessage += assetAssociationQueue.getUploadStatusMessage(assetAssociationQueue.hasErrors());
                    if (!hasErrors && assetAssociationQueue.hasErrors())
                        hasErrors = true;

                    // don't continue if we have errors
                    if(!assetAssociationQueue.hasErrors() && taskAssociationQueue != null) {
                        uploadTasks(taskAssociationQueue);
                        assetAssociationQueue.reset();
                    }

                    // Reset runs after hasErrors() has been read, since reset clears the failure
                    // map that hasErrors() depends on.
                    assetAssociationQueue.reset();
                }

            });
        }
    }

    /**
     * Sets an {@link OnFinishedListener} on the task service, if it has none, that appends
     * its status message and records errors.
     *
     * @param taskAssociationQueue The task recording service
     */
    private void uploadTasks(RecordTaskService taskAssociationQueue) {

        if (!taskAssociationQueue.hasOnFinishedListener()) {
            taskAssociationQueue.setOnFinishedListener(new OnFinishedListener() {

                @Override
                public void onFinished() {

                    finishedMessage += taskAssociationQueue.getUploadStatusMessage(taskAssociationQueue.hasErrors());
                    if (!hasErrors && taskAssociationQueue.hasErrors())
                        hasErrors = true;
                    // Reset comes last for the same reason: the map must still exist when
                    // getUploadStatusMessage and hasErrors are evaluated.
                    taskAssociationQueue.reset();
                }

            });
        }
    }

    /**
     * Shows an {@link AlertDialog} whose positive button is automatically set to "Done".<br/><br/><i>Note that this does not return
     * an additional notification dialog showing that the object has been completed</i>.
     *
     * @param title                 The title of the dialog
     * @param message               The message of the dialog
     * @param neutralText           The title of the neutral "acknowledge" button. If null, not shown
     * @param neutralOnClickListener The action to be shown when neural button is clicked
     */
    public AlertDialog showAlertDialog(String title, String message, final String neutralText, View.OnClickListener neutralOnClickListener){

        // Any failure while building or showing the dialog, such as a context that cannot host a
        // window, is logged and reported by returning null.
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setPositiveButton(context.getString(R.string.done_button_text), null).create();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                alertDialog.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            else
                alertDialog.setMessage(Html.fromHtml(message));

            if(neutralText != null){
                // An empty click listener is installed so the neutral button exists; the builder's
                // default behavior would otherwise close the dialog on every click.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface neutralDialog, int which) {

                    }
                });
                if(neutralOnClickListener != null){
                    // The real neutral handler is attached once the dialog is shown, because
                    // getButton returns the button only after show; a View listener set this way
                    // replaces the dialog's handler, so clicking the neutral button does not
                    // dismiss the dialog.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            neutralButton.setOnClickListener(neutralOnClickListener);
                        }
                    });
                }
            }

            alertDialog.show();
            return alertDialog;
        }catch(Exception e){
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
        return null;

    }

    /**
     * Shows an {@link AlertDialog} to the user with the set parameters.
     *
     * @param title The title of the dialog
     * @param message The message of the dialog
     * @param positiveText The title of the positive button
     * @param positiveOnClickListener Listener to be used when the positive button is clicked
     * @param neutralText The title of the neutral button. If null, not shown
     * @param neutralOnClickListener Listener to be used when the neutral button is clicked
     */
    public AlertDialog showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveOnClickListener, String neutralText, DialogInterface.OnClickListener neutralOnClickListener) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setPositiveButton(positiveText, positiveOnClickListener).create();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                alertDialog.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            else
                alertDialog.setMessage(Html.fromHtml(message));

            if(neutralText != null)
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralText, neutralOnClickListener);

            alertDialog.show();
            return alertDialog;
        }catch(Exception e){
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
        return null;
    }

    /**
     * Shows an AlertDialog to the user with the set parameters. The positive button
     * at the bottom of this dialog does NOT have a listener. This shows a dialog with text
     * from the file specified in {@link com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService#getHelpResource()}
     * and requires that {@link com.zenbeno.nektarapps.R.string#menu_title_help menu_title_help}
     * be set up to be usable. Nothing is shown if the help file does not exist.
     */
    public void showHelpDialog() {
        String HELP_TITLE;
        try {
            HELP_TITLE = context.getString(R.string.menu_title_help);
            // getHelpResource() must name a raw resource; a missing one throws NotFoundException
            // and nothing is shown.
            String helpMessage = LoginActivity.readFile(context.getResources().openRawResource(getHelpResource()));
            showAlertDialog(HELP_TITLE, helpMessage, null, null);
        } catch (Resources.NotFoundException e) {
            // no help file available; nothing is shown
        }
    }

    /**
     * Shows an {@link android.widget.Toast Toast} that displays the given message
     * accordingly.
     * @param message The message to be displayed
     */
    public void showToastMessage(String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This runs and verifies that the network reachability service succeeds and is therefore
     * usable.
     *
     * @return {@code true} if the network is reachable
     */
    public boolean isNetworkReachable(){
        // Only the exact string "Success", in any letter case, counts as reachable.
        return getNetworkReachabilityString().equalsIgnoreCase("Success");
    }

    /**
     * This runs and verifies that the network reachability service succeeds and is therefore
     * usable.
     *
     * @return A string representative of the status of the task
     */
    private String getNetworkReachabilityString(){
        // let's make sure there is a connection present
        ReachabilityTest reachabilityTest = new ReachabilityTest(context);
        try{
            // get() blocks the calling thread until the reachability task finishes, so this must
            // not be reached from a thread the task itself needs; any exception, including
            // interruption, is reported as "Failed".
            return reachabilityTest.execute().get();
        }catch (Exception e){
            return "Failed";
        }
    }

    /**
     * Gets whether or not location service is enabled for this device.
     * @return true|false if the location setting is enabled or not
     */
    public boolean isLocationSettingEnabled(){
        // Either fine or coarse permission is enough; without both denied, the location mode
        // setting decides.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // From KitKat the single LOCATION_MODE setting is read; older releases are considered
            // enabled when any allowed provider is listed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    if (locationMode != Settings.Secure.LOCATION_MODE_OFF){
                        return true;
                    }
                    else{
                        return false;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return !TextUtils.isEmpty(locationProviders);
            }
        }
        else {
            return false;
        }
    }

    public boolean isLocationZeroCoordinate(){
        // Requires the current location to be non-null; an exact 0,0 pair is treated as having no
        // usable fix.
        Location tempLocation = MenuActivity.getCurrentLocation();
         // we don't want a 0,0 coordinate
        return tempLocation.getLatitude() == 0 && tempLocation.getLongitude() == 0;
    }

}
