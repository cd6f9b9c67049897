/*
 * Records one or more tasks against a set of scanned assets: either it sends them to the server,
 * or it stores them in a local cache when offline. A configured service is started with
 * startUpload. That may first ask the user to confirm a multi-asset recording, and it then runs
 * RecordTaskServiceAsync on a thread pool. In the background, the tag ids are checked and the
 * tasks are either cached per asset or validated per task definition and uploaded. Each outcome is
 * added as a success or failed result. checkUploadStatus then turns these results into a final
 * dialog. The chainable setters, especially setTaskId and setMultiTasks, must be called before
 * startUpload, because the background task reads those fields.
 */
package com.zenbeno.nektarapps.ServiceClasses;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Performs the necessary routines to record one or more tasks to the server.
 */
public class RecordTaskService extends NektarRecordingService<RecordTaskService>
{
    private final String TAG            = getClass().getSimpleName();
    /**
     * Task looked up in single-task mode, both when caching and when uploading online; it is
     * ignored when isMultiTasks is true.
     */
    private Integer      taskId;
    private String       taskName;
    private String       taskOperationName;
    /**
     * When true, every non-work-order working task is recorded instead of the single task
     * identified by taskId.
     */
    private boolean      isMultiTasks   = false;
    private String       parentTaskId   = "";

    // CONSTRUCTORS

    public RecordTaskService(@NonNull Context context)
    {
        // This constructor leaves the title unset; only the fromCache variant sets the
        // record-tasks title.
        super(context);
    }

    public RecordTaskService(@NonNull Context context, boolean fromCache)
    {
        // fromCache marks a replay of previously cached tasks, which changes three things: the
        // multi-asset confirmation is skipped, caching is never chosen, and the online upload
        // reads the cached task list.
        super(context, fromCache);
        this.setTitle(context.getString(R.string.menu_title_record_tasks));
    }

    // CHAINABLE SETTERS

    public RecordTaskService setTaskId(Integer taskId)
    {
        // Each setter returns this, so a caller can configure the service in one chain before
        // starting the upload.
        this.taskId = taskId;
        return this;
    }

    public RecordTaskService setTaskName(String taskName)
    {
        this.taskName = taskName;
        return this;
    }

    public RecordTaskService setTaskOperationName(String taskOperationName)
    {
        this.taskOperationName = taskOperationName;
        return this;
    }

    public RecordTaskService setMultiTasks(boolean multiTasks)
    {
        isMultiTasks = multiTasks;
        return this;
    }

    public RecordTaskService setParentTaskId(String parentTaskId)
    {
        this.parentTaskId = parentTaskId;
        return this;
    }

    @Override
    public boolean isRecordingAllowed()
    {
        // If the force-location permission is not held, recording is always allowed. If it is
        // held, location must be enabled and the coordinate must be non-zero; for example, a
        // location reported as zero blocks recording.
        return !Permission.hasPermissionsForDefId(context.getString(R.string.force_location_for_record_task_permission_id)) ||
                (isLocationSettingEnabled() && !isLocationZeroCoordinate());
    }
    /**
     * Starts the task recording process. When recording to more than one asset (and not from cache),
     * the user is asked for confirmation first.
     */
    @Override
    public void startUpload(final int i, int totalCount) {
        // Confirmation is only asked for a Set holding two or more tag ids on a live (non-cache)
        // recording. A single String or a one-element Set goes straight to the background upload.
        if (data instanceof Set && ((Set) data).size() > 1 && !fromCache) {
            showAlertDialog(
                    context.getString(R.string.record_to_multiple_title_text),
                    context.getString(R.string.task_record_multiple_assets_msg),
                    context.getString(R.string.continue_button_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            int finalIndex = i;
                            // The index captured from startUpload is passed on so progress updates
                            // in the background task use the same position.
                            triggerUploadAsync(finalIndex);
                        }
                    },
                    context.getString(R.string.negative_button_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Log.i(TAG, "User chose not to record multiple tasks");
                            // Declining resets the service, so nothing is recorded and no
                            // background task is started.
                            reset();
                            dialogInterface.dismiss();
                        }
                    });
        } else triggerUploadAsync(i);
    }

    /**
     * Starts upload process in the background using AsyncTask
     */
    private void triggerUploadAsync(int index)
    {
        Log.v(TAG, "Starting task upload async.");
        // A new async instance is created on every call, so each upload has its own task object;
        // the thread pool executor allows several to run concurrently.
        RecordTaskServiceAsync recordTaskServiceAsync = new RecordTaskServiceAsync();
        try {
            recordTaskServiceAsync.setI(index);
            recordTaskServiceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Only a failure to start the background task lands here; errors during the upload
            // itself are collected as failed results instead.
            showAlertDialog(
                    context.getString(R.string.task_error_text),
                    context.getString(R.string.no_tasks_recorded_msg),
                    null,
                    null
            );
        }
    }


    /**
     * Checks upload status of all calls. If there's an error, an error dialog with a help button is shown,
     * otherwise a success dialog will be shown.
     */
    public boolean checkUploadStatus(final boolean showChooseAssetDialog)
    {
        // hasErrors is evaluated once and reused for both the dialog choice and the return value,
        // so they cannot disagree.
        final boolean hasErrors = hasErrors();
        if (hasErrors)
        {
            // finishedMessage is overwritten with the detailed failure text, and
            // getUploadStatusMessage(true) builds on its previous value.
            finishedMessage = getUploadStatusMessage(true);
            NektarApplication.vibrateAndMakeFailSound();
            showAlertDialog(
                    context.getString(R.string.task_error_text),
                    finishedMessage,
                    context.getString(R.string.menu_title_help),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            showHelpDialog();
                        }
                    }
            );
        }
        else
        {
            NektarApplication.vibrateAndMakeSuccessSound();
            // wasCached is set by the caching path, so an offline run reports that the tasks were
            // cached rather than recorded.
            int titleResource = (wasCached) ? R.string.tasks_cached_text : R.string.tasks_recorded_text;
            if (showChooseAssetDialog)
            {
                final AlertDialog alertDialog = showAlertDialog(
                        context.getString(titleResource),
                        getUploadStatusMessage(false),
                        context.getString(R.string.record_another_text),
                        null
                );
                // The listeners are attached to the returned dialog's buttons after it is created;
                // the buttons' actions are then the dismiss calls below.
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                alertDialog.dismiss();
                            }
                        }
                );
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // The listener is cleared after its first call, so a repeated
                                // click cannot signal DISMISS_PREVIOUS twice.
                                if (onDoneListener != null)
                                {
                                    onDoneListener.onDone(Action.DISMISS_PREVIOUS);
                                    onDoneListener = null;
                                }

                                alertDialog.dismiss();
                            }
                        }
                );
            }
            else
            {
                showAlertDialog(context.getString(titleResource), getUploadStatusMessage(false), null, null);
            }
        }

        // The progress dialog is closed regardless of outcome, once the result dialog has been
        // shown.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        // Resetting to -1 stops a later upload from reusing this cached occurrence, since the
        // cached-upload branch requires an id other than -1.
        cachedOccurrenceId = -1;

        return hasErrors;
    }

    @Override
    public boolean checkUploadStatus()
    {
        // The no-argument form never offers the record-another choice.
        return checkUploadStatus(false);
    }

    @Override
    public String getUploadStatusMessage(boolean showDetails)
    {
        String okMessage     = "";
        String failedDetails = "";
        String failureString = "";
        String statusMessage;

        if (showDetails)
        {
            // The map is keyed by asset name, and each asset's failures become an underlined
            // heading followed by bulleted lines.
            HashMap<String, ArrayList<com.zenbeno.nektarapps.CustomClasses.Result>> failedUploadsMap = getFailedUploadsMap();

            for (String assetName : failedUploadsMap.keySet())
            {
                // The first heading gets no leading break; for example, assets A and B give
                // "<p><b><u>A</u></b></p>" followed by a second heading prefixed with "<br/>".
                failureString = (failureString.isEmpty()) ? "<p><b><u>" + assetName + "</u></b></p>" :
                        failureString + "<br/><p><b><u>" + assetName + "</u></b></p>";
                ArrayList<com.zenbeno.nektarapps.CustomClasses.Result> failures = failedUploadsMap.get(assetName);

                StringBuilder bullets = new StringBuilder();

                if (failures != null) for (com.zenbeno.nektarapps.CustomClasses.Result failure : failures)
                {
                    // A failure with value 7 and title "Error" becomes an indented "• 7 (Error)
                    // <br/>" line.
                    bullets.append("<pre>&emsp;</pre>").append("\u2022 ").append(String.valueOf(failure.value)).append(" (").append(failure.title).append(")").append(" <br/>");
                }

                failureString += bullets;
            }

            failedDetails += "<i>One or more error(s) prevented the task(s) from being recorded to the following assets.</i> <br/><br/>";
            // The detailed message is finishedMessage, then the fixed explanatory sentence, then
            // the per-asset failure list, in that order.
            statusMessage = finishedMessage + failedDetails + failureString;
        }
        else
        {
            // An empty finishedMessage stays empty; a non-empty one gets a line break so the
            // success text starts on a new line.
            finishedMessage = (finishedMessage.isEmpty()) ? okMessage : finishedMessage + "<br/>";

            // A live upload to several assets uses the generic processing message. For example, a
            // Set of three tag ids with no caching gives tasks_processing_success_msg.
            if (!wasCached && (data instanceof Set) && ((Set)data).size() > 1)
            {
                statusMessage = finishedMessage + context.getString(R.string.tasks_processing_success_msg);
            }
            else if (!isMultiTasks && totalCount <= 1)
            {
                // This branch covers one task with totalCount of at most 1 and no multi-task mode;
                // a multi-task run or a totalCount of 2 falls through to the plural message below.
                statusMessage = finishedMessage + context.getString((wasCached) ? R.string.recorded_tasks_saved_cache_msg : R.string.task_record_success_msg);
            }
            else
            {
                statusMessage = finishedMessage + context.getString((wasCached) ? R.string.recorded_task_saved_cache_msg : R.string.tasks_record_success_msg);
            }
        }

        return statusMessage;
    }

    // INNER CLASS

    /**
     * Constructs and posts a request to the server to add a record of the task(s). Each
     * task is handled individually in the context of a service like this.
     */
    private class RecordTaskServiceAsync extends NektarRecordServiceAsync<Void, Object, Void>
    {
        /**
         * Stores the index that the progress updates use: i - 1 while caching, and i after an
         * upload or a cache write.
         */
        public void setI(int i)
        {
            this.i = i;
        }

        // DO IN BACKGROUND
        @Override
        public Object doInBackground(Object... params)
        {
            // A single String tag id is wrapped in a one-element set, so both input shapes follow
            // the same multi-asset path; any other data type does nothing.
            if (data instanceof String)
            {
                Set<String> tempSet = new HashSet<>(Collections.singletonList((String)data)); //Still need this as Set internally
                processMultiRecordingRequest(tempSet);
            }
            else if (data instanceof Set)
            {
                processMultiRecordingRequest((Set)data);
            }
            // No result is returned; the outcomes are collected through appendFailedResult and
            // markRecordingSuccess.
            return null;
        }

        @Override
        public boolean processRecordingRequest(String tagIdOrNumber)
        {
            // Delegates to the parent class and reports true whatever happens there.
            super.processRecordingRequest(tagIdOrNumber);
            return true;
        }

        @Override
        public boolean processMultiRecordingRequest(Set tagIdSet)
        {
            super.processMultiRecordingRequest(tagIdSet);

            // Caching happens only on a live recording when offline mode is forced or the network
            // is unreachable; a cache replay always goes online.
            boolean isCaching = (!fromCache && (shouldForceOffline || !isNetworkReachable()));

            if (isCaching)
            {
                processTasksToCache(tagIdSet);
            }
            else
            {
                // The tag ids are checked against the server in one call. A null or empty result
                // means no task is sent and no failure is added here.
                ArrayList<AssetExistence> assetExistences = ScanFunctions.checkMultiAssetValidity(tagIdSet, true);

                if (assetExistences != null && !assetExistences.isEmpty())
                {
                    processOnlineTaskUpload(assetExistences);
                }
            }
            return true;
        }

        /**
         * Splits the checked assets: those with existence code 2 are kept, while codes 4, 1 and 3
         * each add a failed result with a matching message. Any other code is dropped silently.
         */
        public ArrayList<AssetExistence> getValidAssetIds(ArrayList<AssetExistence> assetIds)
        {
            ArrayList<AssetExistence> validAssets = new ArrayList<>();
            for (AssetExistence existence : assetIds)
            {
                // 2: valid, 4: inactive, 1: does not exist, 3: bad permissions
                if (existence.existence == 2)
                {
                    validAssets.add(existence);
                }
                else if (existence.existence == 4)
                {
                    // The asset number is stored as the failure description, so the failure is
                    // grouped under that asset.
                    this.appendFailedResult(
                            context.getString(R.string.error_text),
                            existence.assetNumber,
                            context.getString(R.string.asset_inactive_text),
                            context.getString(R.string.asset_inactive_msg));
                }
                else if (existence.existence == 1)
                {
                    this.appendFailedResult(
                            context.getString(R.string.error_text),
                            existence.assetNumber,
                            context.getString(R.string.asset_dne_text),
                            context.getString(R.string.asset_not_exist_msg));
                }
                else if (existence.existence == 3)
                {
                    this.appendFailedResult(
                            context.getString(R.string.bad_perms_text),
                            existence.assetNumber,
                            context.getString(R.string.bad_perms_text),
                            context.getString(R.string.asset_bad_perms_msg));
                }
            }
            return validAssets;
        }

        private void processTasksToCache(Set<String> assetIds) {
            // Each tag id gets its own cached occurrence, and the tasks are attached to it. The
            // cachedOccurrenceId field ends up holding the last asset's occurrence.
            Log.i(TAG, "Starting task caching process");
            for (String s : assetIds) {
                Log.test("Caching task for asset>>>>>>>>>>",  s);
                // The occurrence title depends on the mode: the plural record-tasks title in
                // multi-task mode, the single record-task title otherwise.
                cachedOccurrenceId = ScanFunctions.appendCachedOccurrences(s,
                        context.getString(isMultiTasks ? R.string.menu_title_record_tasks : R.string.record_task_title_text), getRecordingType()
                );
                Log.test("INSERTING CACHED TASK>>>>>>>>>>>>>>>>>>>>>", s + " " + cachedOccurrenceId);

                // Set before any task is cached, so checkUploadStatus reports a cached outcome
                // even if an individual cache write later fails.
                wasCached = true;
                if (isMultiTasks) {
                    List<WorkingTask> workingTaskList;
                    Log.d(TAG, "Caching multiple tasks for tag id " + s);
                    // Multi-task mode caches every non-work-order task for each asset; for
                    // example, two assets and three tasks give six cache writes.
                    workingTaskList = WorkingTask.getAllNonWorkOrderWorkingTasks();
                    for (WorkingTask task : workingTaskList) {
                        progressMessage = task.getOperationName() + " - " + task.getTaskName();
                        currentMessage = constructProgressMessage(progressMessage, s, "Caching task");
                        publishProgress(currentMessage, i - 1);
                        addTaskToCache(s, s, cachedOccurrenceId, task);
                    }
                } else {
                    Log.d(TAG, "Caching single task for tag Id " + s);
                    // In single-task mode, a null result from this lookup skips the progress
                    // update and is reported by addTaskToCache.
                    WorkingTask workingTask = WorkingTask.getWorkingTaskById(taskId, false);
                    if (workingTask != null) {
                        progressMessage = workingTask.getOperationName() + " - " + workingTask.getTaskName();
                        currentMessage = constructProgressMessage(progressMessage, s, "Caching task");
                        publishProgress(currentMessage, i - 1);
                    }
                    // The tag id is passed as both asset number and asset id, because no server
                    // lookup happens while offline.
                    addTaskToCache(s, s, cachedOccurrenceId, workingTask);
                }
            }
        }

        private void processOnlineTaskUpload(ArrayList<AssetExistence> assetIds) {

            // Only assets with existence code 2 are processed; the rejected ones already have
            // failed results.
            ArrayList<AssetExistence> validAssetIds = getValidAssetIds(assetIds);

            if (validAssetIds != null && !validAssetIds.isEmpty()) {
                List<WorkingTask> workingTaskList;
                ListIterator<WorkingTask> listIterator;
                // The cached list is used only for a cache replay with a known occurrence;
                // otherwise the tasks come from the live working-task store.
                if (fromCache && cachedOccurrenceId != -1) {
                    Log.i(TAG, "Starting cache task upload process");
                    workingTaskList = WorkingTask.getAllCachedTasksByCachedId(cachedOccurrenceId);

                    progressMessage = "Uploading cached task data to server";

                    listIterator = workingTaskList.listIterator();
                    while (listIterator.hasNext()) {
                        WorkingTask workingTask = listIterator.next();
                        for (AssetExistence assetId : validAssetIds) {
                            Log.d(TAG, "Appending cached " + workingTask.getOperationName() + " - " + workingTask.getTaskName() + " for asset number " + assetId.assetNumber);
                            if (assetId.isTaskDefValid(workingTask.taskDefId)) {
                                // Cached tasks are sent once per asset. For example, a task valid
                                // for two of three assets gives two single-asset calls and one
                                // invalid-task failure.
                                sendTaskData(workingTask, Collections.singleton(assetId.getAssetId()), true);
                            } else {
                                Log.d(TAG, " Cached " + workingTask.getOperationName() + " - " + workingTask.getTaskName() + " does not have permission to " + assetId.assetNumber);
                                appendFailedResult(
                                        context.getString(R.string.invalid_tasks_text),
                                        assetId.assetNumber,
                                        workingTask.getOperationName() + " - " + workingTask.getTaskName(),
                                        "Invalid tasks");
                            }
                        }
                    }

                } else {
                    Log.i(TAG, "Starting task upload process to server");
                    Log.d(TAG, (isMultiTasks) ? "Recording multiple tasks" : "Recording single task");

                    progressMessage = "Uploading task data to server";

                    // In single-task mode the lookup returns a list, so both modes share the same
                    // loop.
                    listIterator = (isMultiTasks)
                            ? WorkingTask.getAllNonWorkOrderWorkingTasks().listIterator()
                            : WorkingTask.getWorkingTaskByIdAsArray(taskId, false).listIterator();

                    while (listIterator.hasNext()) {
                        WorkingTask workingTask = listIterator.next();
                        // Live tasks are batched: each task collects every asset it is valid for
                        // and is sent once. With two valid assets out of three, that is one call
                        // carrying two ids.
                        Set<String> validAssetIdList = new HashSet<>();
                        for (AssetExistence assetId : validAssetIds) {
                            Log.d(TAG, "Appending " + workingTask.getOperationName() + " - " + workingTask.getTaskName() + " for asset number " + assetId.assetNumber);
                            if (assetId.isTaskDefValid(workingTask.taskDefId)) {
                                validAssetIdList.add(assetId.getAssetId());
                            } else {
                                Log.d(TAG, workingTask.getOperationName() + " - " + workingTask.getTaskName() + " is invalid for asset " + assetId.assetNumber);
                                appendFailedResult(
                                        context.getString(R.string.invalid_tasks_text),
                                        assetId.assetNumber,
                                        workingTask.getOperationName() + " - " + workingTask.getTaskName(),
                                        "Invalid tasks");
                            }
                        }
                        // The send happens even when the set is empty; sendTaskData then only logs
                        // that there were no valid assets.
                        sendTaskData(workingTask, validAssetIdList, false);
                    }
                }
            }
        }

        private void sendTaskData(WorkingTask workingTask, Set<String> assetIds, boolean isCached) {
            // A missing task adds a single "Task not found" failure and sends nothing.
            if (workingTask == null) {
                Log.d(TAG, "Working task was null. The task cannot be recorded.");
                appendFailedResult("N/A", "Task not found", "Task not found", "Task was not found.");
                return;
            }

            // A task whose mandatory values are missing is skipped without adding a success or
            // failed result.
            if (!workingTask.isMandatoryRequirementsSatisfiedForWorkingTask()) {
                Log.d(TAG, "Task being uploaded has missing values for mandatory elements. Rejecting task and moving on." + workingTask.getTaskDefId());
                return;
            }

            if (assetIds != null && !assetIds.isEmpty()) {

                // One server call covers every asset in the set; the branches below only differ in
                // how the result is labelled.
                NektarResult response = ScanFunctions.appendTaskForTaskEntry(workingTask, assetIds, isCached);
                String taskString = workingTask.getOperationName() + " - " + workingTask.getTaskName();
                // A null response counts as failure, whether for one asset or for several.
                if (assetIds.size() == 1) {
                    // With one asset, that asset's id is the result value and the local success
                    // message is used.
                    String assetId = assetIds.iterator().next();
                    if (response != null && response.isSuccess()) {
                        Log.d(TAG, "The task was successfully recorded.");
                        currentMessage = constructProgressMessage(progressMessage, taskString, "Task uploaded");
                        publishProgress(currentMessage, i);
                        markRecordingSuccess(assetId, taskString, "Success", context.getString(R.string.task_record_success_msg));
                    } else {
                        String responseMessage = (response != null) ? response.message : null;
                        Log.d(TAG, "Error recording task. The response was not 'Success'. It was: " + responseMessage);
                        // A "Photo Fail" response gets the photo-specific error text; any other
                        // response, including null, gets the general recording error.
                        if ("Photo Fail".equals(responseMessage))
                            appendFailedResult(assetId, taskString, context.getString(R.string.task_error_photo_text), context.getString(R.string.error_recording_task_photo_msg));
                        else
                            appendFailedResult(assetId, taskString, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));

                        // For cached uploads, the server's response is saved on the stored task so
                        // the failure reason stays with the cached record.
                        if (isCached) {
                            workingTask.message = responseMessage;
                            WorkingTask.getWorkingTaskDaoInstance().update(workingTask);
                        }
                    }
                } else {
                    // Several assets are labelled as one list string such as "[12, 34]", so the
                    // whole batch appears as a single result entry.
                    String assetIdString = Arrays.toString(assetIds.toArray());
                    if (response != null && response.isSuccess()) {
                        Log.d(TAG, "The task with multiple assets was successfully sent to the server.");
                        currentMessage = constructProgressMessage(progressMessage, taskString, "Task uploaded");
                        publishProgress(currentMessage, i);
                        // For a batch, the server's own message becomes the success details
                        // instead of the local resource string.
                        markRecordingSuccess(assetIdString, taskString, "Success", response.message);
                    } else {
                        String responseMessage = (response != null) ? response.message : null;
                        Log.d(TAG, "Error recording task. The response was not 'Success'. It was: " + responseMessage);
                        if ("Photo Fail".equals(responseMessage)) {
                            appendFailedResult(assetIdString, taskString, context.getString(R.string.task_error_photo_text), context.getString(R.string.error_recording_task_photo_msg));
                        } else
                            appendFailedResult(assetIdString, taskString, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));

                        if (isCached) {
                            workingTask.message = responseMessage;
                            WorkingTask.getWorkingTaskDaoInstance().update(workingTask);
                        }
                    }
                }
            } else {
                Log.d(TAG, "No valid assets for taskDefId " + workingTask.getTaskDefId());
            }
        }

        @Deprecated
        private void sendTaskData(String assetNumber, AssetExistence assetExistence, WorkingTask workingTask) {
            if (workingTask == null) {
                Log.d(TAG, "Working task was null. The task cannot be recorded.");
                appendFailedResult(assetNumber, "Task not found", "Task not found", "Task was not found.");
                return;
            }

            String taskString = workingTask.getOperationName() + " - " + workingTask.getTaskName();
            if (assetExistence.isTaskDefValid(workingTask.getTaskDefId())) {
                Log.i(TAG, "Starting task (" + taskString + ") upload to server. The asset number is:" + assetNumber);
                String responseString = ScanFunctions.appendTaskForTaskEntry(workingTask, (assetExistence.hasAssetId()) ? assetExistence.getAssetId() : AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber));

                // Only the exact string "Success" counts as success here; null, empty or any other
                // text goes to the failure branch.
                if (responseString != null && !responseString.isEmpty() && responseString.equals("Success")) {
                    Log.d(TAG, "The task was successfully recorded.");

                    currentMessage = constructProgressMessage(progressMessage, assetNumber, "Task uploaded");
                    publishProgress(currentMessage, i);
                    markRecordingSuccess(assetNumber, taskString, "Success", context.getString(R.string.task_record_success_msg));
                } else {
                    Log.d(TAG, "Error recording task. The response was not 'Success'. It was: " + responseString);
                    if (responseString != null && responseString.equals("Photo Fail"))
                        appendFailedResult(assetNumber, taskString, context.getString(R.string.task_error_photo_text), context.getString(R.string.error_recording_task_photo_msg));
                    else
                        appendFailedResult(assetNumber, taskString, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));

                    // This variant decides whether to persist the response using the service-wide
                    // fromCache flag, not a parameter.
                    if (fromCache) {
                        workingTask.message = responseString;
                        WorkingTask.getWorkingTaskDaoInstance().update(workingTask);
                    }
                }
            } else {
                String invalidTaskMessage = String.format("Invalid taskDefId (%s) for assetNumber (%s) .The task cannot be recorded.", String.valueOf(workingTask.taskDefId), String.valueOf(assetExistence.assetNumber));
                Log.d(TAG, invalidTaskMessage);
                currentMessage = constructProgressMessage(progressMessage, assetNumber, "Validating task");
                publishProgress(currentMessage, i);
                // In multi-task mode the failure names the task and operation; in single-task mode
                // it names only the asset.
                if (isMultiTasks) {
                    appendFailedResult(assetNumber, taskString, "Invalid Task", String.format("%s,%s is invalid for asset number %s and was not recorded", workingTask.getTaskName(), workingTask.getOperationName(), String.valueOf(assetNumber)));
                } else {
                    appendFailedResult(assetNumber, taskString, "Invalid Task", String.format("Task is not valid for asset number %s and was not recorded", String.valueOf(assetNumber)));
                }
            }
        }

        /**
         * Writes one task into the cached occurrence and reports the outcome; any path that does
         * not return early ends in the general failure below.
         */
        private void addTaskToCache(String assetNumber, String assetId, Integer cachedOccurrenceId, WorkingTask workingTask) {
            if (workingTask == null) {
                Log.d(TAG, "Working task was null. The task cannot be cached.");
                appendFailedResult("Task not found", assetNumber, "Task not found", "Task was not found.");
                return;
            }

            String taskString = workingTask.getOperationName() + " - " + workingTask.getTaskName();
            Log.i(TAG, "Starting caching task (" + taskString + ") to local db. The asset number is:" + assetNumber);
            // A null or zero occurrence id skips the write and falls through to the failure.
            if (cachedOccurrenceId != null && cachedOccurrenceId != 0) {
                ArrayList<WorkingTask> workingTaskList = new ArrayList<>();
                workingTaskList.add(workingTask);
                String responseString = ScanFunctions.appendCachedTasks(workingTaskList, cachedOccurrenceId);
                // The cache write counts as successful only when the response equals "Success",
                // ignoring case.
                if (responseString.equalsIgnoreCase("Success")) {
                    Log.d(TAG, (shouldForceOffline) ? "Task cached, force offline mode " +
                            "enabled." : "Task cached, connection was unreachable.");

                    currentMessage = constructProgressMessage(progressMessage, assetNumber, "Task cached");
                    publishProgress(currentMessage, i);
                    markRecordingSuccess(taskString, assetNumber, "Success", context.getString(R.string.recorded_task_saved_cache_msg));
                    return;
                }
            }

            // Reached when the occurrence id is missing or the cache write did not report success.
            appendFailedResult(assetNumber, taskString, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
        }

        @Override
        public synchronized void appendFailedResult(String value, String description, String title, String details)
        {
            Log.d(TAG, "Failed to record task " + value + " to asset " + description + ". The reason was " + title);
            super.appendFailedResult(value, description, title, details);
        }

        @Override
        public synchronized void markRecordingSuccess(String value, String description, String title, String details)
        {
            Log.d(TAG, "Successfully recorded task " + value + " to asset " + description + ". The reason was " + title);
            super.markRecordingSuccess(value, description, title, details);
        }
    }


    @Override
    public int getHelpResource()
    {
        // The raw resource with help text for task recording errors, used by the help button in
        // the error dialog.
        return R.raw.task_recording_error_help;
    }



}
