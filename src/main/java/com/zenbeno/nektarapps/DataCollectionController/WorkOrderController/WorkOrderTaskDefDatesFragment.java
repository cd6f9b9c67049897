/*
 * Shows, in a dialog with a swipe-refreshable list, the recorded task occurrences for one work
 * order line item's task definition, or the task reference occurrences for a whole work order when
 * the title argument equals the task references title. getBundleParameters copies the arguments
 * into fields, and buildDataSource then starts TaskDefDatesDataAsync. That task calls one of the
 * two fetch methods on a pool thread to refill the inherited arrayList, then binds
 * TaskDefDatesViewAdapter or the empty view on the main thread. Tapping a row opens
 * TaskElementsFragment for that task, while the bottom button checks work order state and create
 * permission, syncs definitions, builds a local working task copy and opens TaskEntryFragment.
 * currentTaskDefID and currentTaskId carry state from the button click through the sync callback
 * to task creation, and are reset to 0 after each attempt.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.DataCollectionController.ZenbeNoCollectionFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements SyncDelegate so definitionSyncComplete can be called when a definition sync finishes;
 * syncDefinitions also calls it directly from the SynchronizeDialog completion callback.
 */
public class WorkOrderTaskDefDatesFragment extends NektarBottomToolbarRefreshListFragment implements CoreDataFunctions.SyncDelegate{
    private static final String TAG = WorkOrderTaskDefDatesFragment.class.getName();
    //types
    protected static final int TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM = 1;

    /**
     * IDs are kept as the strings passed in the arguments and are parsed only where needed. title
     * also decides which endpoint is fetched and whether the add-task button is built. title
     * starts as an empty string, so its equals checks still work when no arguments were supplied.
     */
    String workOrderID, lineItemID, lineItemTitle, taskDefID, title = "", status, userStatus, assetNumber, startDate;
    boolean hasViewPermission, hasCreatePermission, isUserAssigned, canRecordTasksToOtherAssets;
    RecyclerView.Adapter taskDefDatesViewAdapter;
    public WorkOrderTaskDefDatesFragment.OnChangedListener onChangedListener;
    /**
     * currentTaskDefID is set on the button click and currentTaskId by processTaskCreation; both
     * return to 0 at the end of definitionSyncComplete, and a currentTaskId of 0 means no task is
     * opened.
     */
    int currentTaskDefID, currentTaskId;

    /**
     * Returns this so it can be chained after newInstance.
     */
    public WorkOrderTaskDefDatesFragment setOnChangedListener(WorkOrderTaskDefDatesFragment.OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
        return this;
    }

    /**
     * Every instance opens as a dialog titled with the task dates text; getBundleParameters later
     * replaces the title with the one from the arguments, if any.
     */
    public static WorkOrderTaskDefDatesFragment newInstance() {
        WorkOrderTaskDefDatesFragment fragment = new WorkOrderTaskDefDatesFragment();
        fragment.setTitleResId(R.string.task_dates_title_text).setShowAsDialog(true);
        return fragment;
    }

    public static WorkOrderTaskDefDatesFragment newInstance(Bundle bundle) {
        WorkOrderTaskDefDatesFragment fragment = newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        //get bundle parameters
        Bundle args = getArguments();
        // Defaults apply only when arguments exist but a key is missing. With null or empty
        // arguments, strings stay null, booleans stay false and title stays empty, so setTitle
        // below receives an empty string.
        if(args != null && !args.isEmpty()) {
            workOrderID = args.getString("workOrderID", "-1");
            lineItemID = args.getString("lineItemID", "-1");
            lineItemTitle = args.getString("lineItemTitle", getString(R.string.menu_title_line_item));
            taskDefID = args.getString("taskDefID", "");
            hasViewPermission = args.getBoolean("hasViewPermission", false);
            hasCreatePermission = args.getBoolean("hasCreatePermission", false);
            assetNumber = args.getString("assetNumber", "");
            userStatus = args.getString("userStatus", "");
            isUserAssigned = args.getBoolean("isUserAssigned", false);
            canRecordTasksToOtherAssets = args.getBoolean("canRecordTasksToOtherAssets", false);
            startDate = args.getString("startDate", "");
            status = args.getString("status", "");
            title = args.getString("title", getString(R.string.task_dates_title_text));
        }
        super.setTitle(title);
    }

    @Override
    public void setupBottomToolbar(View view) {
        // The add-task button is only built when the title is the task dates text; for the task
        // references title this method does nothing.
        if(title.equals(getString(R.string.task_dates_title_text))) {
            if (bottomAppBarLayout == null) return;

            //clear all views from the layout
            bottomAppBarLayout.removeAllViews();

            //get the layout inflater
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //inflate the layout
            layoutInflater.inflate(R.layout.cell_footer_scan_button, bottomAppBarLayout, true);

            //find the scan button
            View v = bottomAppBarLayout.findViewById(R.id.scan_button);
            Button button = (Button) v;
            button.setText(getString(R.string.add_new_task_title));
            // Passing false runs the same rules as the click path without showing alerts, so the
            // colour only previews whether recording is allowed. The button stays clickable either
            // way, and the click checks again with messages.
            boolean requirementsSatisfied = wasRecordTasksRequirementsSatisfied(false);

            int backgroundResource = requirementsSatisfied ? R.drawable.button_blue : R.drawable.button_gray;

            button.setBackgroundResource(backgroundResource);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //convert taskDefID
                    try{
                        // Parsed here rather than when the arguments are read, so a non-numeric
                        // taskDefID is only logged and currentTaskDefID keeps its previous value,
                        // 0 after a reset.
                        currentTaskDefID = Integer.parseInt(taskDefID);
                    }catch (NumberFormatException exception){
                        Log.e(TAG, "An exception occurred while parsing the taskDefID on record task click. The error is as follows: " + exception, exception);
                    }
                    recordTaskClickAction(hasCreatePermission);
                }
            });
        }
    }

    @Override
    public void onSwipeRefresh() {
        // A pull-to-refresh goes through refreshTaskDefDatesData, which drops the adapter so that
        // initializeAdapter builds a new one instead of notifying the old one.
        refreshTaskDefDatesData();
    }

    //refresh the data
    public void refreshTaskDefDatesData(){
        //set the recycler view adapter to null first
        if(recyclerView != null) recyclerView.setAdapter(null);

        //build the data source again
        buildDataSource();
    }

    /**
     * shouldShowProgress is passed straight to the inherited showEmptyView together with the
     * clipboard icon and the no-tasks texts.
     */
    public void checkForEmptyView(boolean shouldShowProgress) {
        showEmptyView(shouldShowProgress, getString(R.string.fa_clipboard), getString(R.string.no_tasks_title_text), getString(R.string.no_task_recorded_for_line_item));
    }

    @Override
    public void buildDataSource() {
        // Runs on the shared thread pool rather than the serial AsyncTask executor, so it does not
        // wait behind other tasks. super.buildDataSource runs as soon as the task is started,
        // before any data has arrived.
        new TaskDefDatesDataAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.buildDataSource();
    }

    //get the task definition date information for the given task definition
    public void fetchTaskDefDatesData() {
        // Requests the line item's task definition occurrences over https from the configured API
        // host, using a path resource filled with the work order, line item and task definition
        // IDs. The method returns without touching arrayList when the response is null, the result
        // is unsuccessful, its value is not an array, or the array is empty, so the previous rows
        // stay. The asset identifier is looked up once, from the first item's AssetID, and copied
        // to every row. arrayList is cleared only after parsing succeeds.
        String getURI = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_task_occurrences_get_beta, String.valueOf(workOrderID), String.valueOf(lineItemID), String.valueOf(taskDefID)))
                .build()
                .toString();

        //get the json element
        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(getURI);

        //if json element not returned
        if(jsonElement == null) return;

        //get the gson builder
        Gson gson = new GsonBuilder().serializeNulls().create();

        //get the result from json element
        NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);

        //if not successful
        if(!nektarResult.success || !nektarResult.value.isJsonArray()) return;

        //get the array from the result
        JsonArray rArray = nektarResult.value.getAsJsonArray();

        //if is null or count is 0
        if(rArray == null || rArray.size() <= 0) return;

        //the type
        Type type = new TypeToken<ArrayList<TaskDefDateItem>>(){}.getType();

        //get a list from the json array
        ArrayList<TaskDefDateItem> taskDefDates = gson.fromJson(rArray.toString(), type);

        //load the asset identifier of the first item
        String assetID = taskDefDates.get(0).getAssetIdentifier(0);

        //apply it to every item
        for(TaskDefDateItem dateItem : taskDefDates){
            //assign the values
            dateItem.assetIdentifier = assetID;
        }

        //clear the arraylist
        arrayList.clear();

        //fill the list view with the task definition dates that were fetched
        arrayList.addAll(taskDefDates);
    }

    //get the task reference occurrences for the work order
    public void fetchTaskRefsDatesData() {
        // Same flow as fetchTaskDefDatesData, but the path needs only the work order ID and the
        // rows are TaskRefsItems. Because TaskRefsItems extends TaskDefDateItem, the loop and the
        // adapter treat these rows exactly like task definition occurrences, and each row gets the
        // identifier resolved from the first item.
        String getURI = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_task_refs_occurrences_get_beta, String.valueOf(workOrderID)))
                .build()
                .toString();

        //get the json element
        JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(getURI);

        //if json element not returned
        if(jsonElement == null) return;

        //get the gson builder
        Gson gson = new GsonBuilder().serializeNulls().create();

        //get the result from json element
        NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);

        //if not successful
        if(!nektarResult.success || !nektarResult.value.isJsonArray()) return;

        //get the array from the result
        JsonArray rArray = nektarResult.value.getAsJsonArray();

        //if is null or count is 0
        if(rArray == null || rArray.size() <= 0) return;

        //the type
        Type type = new TypeToken<ArrayList<TaskRefsItems>>(){}.getType();

        //get a list from the json array
        ArrayList<TaskRefsItems> taskRefs = gson.fromJson(rArray.toString(), type);

        //load the asset identifier of the first item
        String assetID = taskRefs.get(0).getAssetIdentifier(0);

        //load the data
        for(TaskDefDateItem dateItem : taskRefs){
            //assign the values
            dateItem.assetIdentifier = assetID;
        }

        //clear the arraylist
        arrayList.clear();

        //fill the list view with the task references that were fetched
        arrayList.addAll(taskRefs);
    }

    /**
     * Builds the adapter the first time, or after a refresh has set it to null; otherwise it posts
     * notifyDataSetChanged so the change is applied after the current layout pass.
     */
    @Override
    public void initializeAdapter() {
        //show or hide empty view
        checkForEmptyView(false);

        //if adapter is null
        if(recyclerView != null && recyclerView.getAdapter() == null) {
            // The adapter keeps a reference to the same arrayList, so the fetch methods' clear and
            // addAll show up after the next notify without building a new adapter.
            taskDefDatesViewAdapter = new TaskDefDatesViewAdapter(arrayList);

            //set the adapter
            recyclerView.setAdapter(taskDefDatesViewAdapter);
        }else if(recyclerView != null && recyclerView.getAdapter() != null) {
            //invalidate adapter
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // recyclerView is checked again because the runnable runs later, when the view
                    // may already be gone.
                    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object o, View view, int position) {
        // Task reference rows also match here, since TaskRefsItems extends TaskDefDateItem. The
        // row's taskDefID overwrites the fragment field, which also changes what the bottom button
        // parses on its next click.
        if(o instanceof TaskDefDateItem) {
            TaskDefDateItem taskDefDateItem = (TaskDefDateItem) o;
            taskDefID = taskDefDateItem.taskDefID;
            loadTaskElements(taskDefDateItem);
        }else super.onItemClick(o, view, position);
    }

    /**
     * Without view permission only an alert is shown. Otherwise it builds a WorkingAsset from the
     * ID looked up by assetNumber, the asset number and the row's asset identifier, and opens the
     * task elements for that occurrence.
     */
    public void loadTaskElements(TaskDefDateItem taskDefDateItem){
        //make sure this user has view permission
        if(!hasViewPermission) {
            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            return;
        }

        //se todo continua normal, entao abre a lista des elementos
        WorkingAsset currentAsset = new WorkingAsset(String.valueOf(AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber)),
                assetNumber, taskDefDateItem.assetIdentifier, true);

        //preparar o bundle dos elementos de tarefas para essa tarefa
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentAsset", currentAsset);
        bundle.putString("taskID", taskDefDateItem.taskID);
        // taskDefID must be numeric here; unlike on the button click, this parse is not wrapped in
        // a try, so a non-numeric value throws NumberFormatException.
        bundle.putInt("taskDefID", Integer.parseInt(taskDefID));
        // getUserId gives -1 when the row's UserID is not numeric.
        bundle.putInt("createdByUserID", taskDefDateItem.getUserId());
        bundle.putString("createdByUsername", taskDefDateItem.userName);
        bundle.putString("workOrderID", workOrderID);
        bundle.putString("lineItemID", lineItemID);
        //treat from work order check
        bundle.putBoolean("fromWorkOrder", true);

        //abrir o fragment dos elementos da tarefa
        TaskElementsFragment taskElementsFragment = TaskElementsFragment.newInstance();
        taskElementsFragment.setArguments(bundle);
        // Shown with the child fragment manager, so the elements dialog belongs to this fragment.
        taskElementsFragment.show(getChildFragmentManager(), "TaskElements");
    }

    public void refreshParent() {
        // Without a listener, changes only refresh this list.
        if(onChangedListener != null) onChangedListener.onChanged();
    }

    public interface OnChangedListener {
        void onChanged();
    }

    /**
     * The checks run in order and the first failure wins. For example, userStatus "Accepted", a
     * non-empty startDate and status "On Hold" pass the first two branches and return false with
     * the on-hold alert. All comparisons are exact and case-sensitive. userStatus may be null, but
     * startDate and status are dereferenced directly; they default to empty strings whenever
     * arguments were supplied.
     */
    public boolean wasRecordTasksRequirementsSatisfied(boolean showMessage){
        //requirements are
        //- must be user assign task
        //- must have accepted the work
        //- must have started the work
        //- work order status must not be on hold, waiting for review or completed
        boolean hasAcceptedWorkOrder = userStatus != null && userStatus.equals("Accepted");
        // Any non-empty startDate counts as started; the date is not parsed.
        boolean isWorkOrderStarted = !startDate.isEmpty();

        if(!isUserAssigned || !hasAcceptedWorkOrder) {
            //show alert
            if(showMessage) showAlertDialog(getString(R.string.no_assignment_alert_text), getString(R.string.record_task_work_order_not_assigned_or_accepted_msg));
            return false;
        }else if(isUserAssigned && hasAcceptedWorkOrder && !isWorkOrderStarted){
            //show alert
            if(showMessage) showAlertDialog(getString(R.string.not_started_alert_text), getString(R.string.record_task_work_order_not_started_msg));
            return false;
        }else if(status.equals("On Hold")){
            //show alert
            if(showMessage) showAlertDialog(getString(R.string.oh_hold_alert_text), getString(R.string.record_task_work_order_on_hold_msg));
            return false;
        }else if(status.equals("Waiting For Review")){
            //show alert
            if(showMessage) showAlertDialog(getString(R.string.waiting_for_alert_text), getString(R.string.record_task_work_order_waiting_for_review_msg));
            return false;
        }else if(status.equals("Completed")){
            //show alert
            if(showMessage) showAlertDialog(getString(R.string.completed_alert_text), getString(R.string.record_task_work_order_completed_msg));
            return false;
        }

        //otherwise, is ok
        return true;
    }

    /**
     * The caller passes the hasCreatePermission field. Work order requirements are checked first,
     * so their alerts take priority over the permission alert.
     */
    public void recordTaskClickAction(boolean hasCreatePermission) {
        //check if requirements were satisfied
        if(wasRecordTasksRequirementsSatisfied(true)){
            //check if user has create permission
            if(hasCreatePermission) {
                syncDefinitions(true);
            }else showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    /**
     * The progress overlay is shown before the dialog, and the dialog cannot be dismissed. A
     * cancelled sync only hides the overlay, so no task is created. A finished sync creates and
     * opens the task, and then hides the overlay.
     */
    public void syncDefinitions(boolean shouldCheckSync) {
        showProgressBarLayout();

        SynchronizeDialog synchronizeDialog = SynchronizeDialog.Companion.newInstance(true, false);
        synchronizeDialog.setShouldCheckSync(shouldCheckSync);
        synchronizeDialog.setCancelable(false);
        synchronizeDialog.setOnSyncCompleteListener(cancelled -> {
            //check if sync was cancelled
            if(cancelled) {
                hideProgressBarLayout();
                return;
            }

            //definitions sync complete
            definitionSyncComplete();

            hideProgressBarLayout();
        });
        synchronizeDialog.show(getChildFragmentManager(), "SyncDialog");
    }

    /**
     * Needs currentTaskDefID from the button click; processTaskCreation then sets currentTaskId. A
     * non-zero id opens the entry form, and 0 shows the task creation error.
     */
    @Override
    public void definitionSyncComplete() {
        //sincronizado com sucesso, agora é necessário criar uma nova tarefa com todas as informações necessárias
        processTaskCreation(currentTaskDefID);

        if(currentTaskId != 0) {
            //prepare bundle to open task entry fragment
            Bundle bundle = new Bundle();
            bundle.putInt("id", currentTaskId);
            //put the from work order flag
            bundle.putBoolean("fromWorkOrder", true);
            bundle.putBoolean("canRecordTasksToOtherAssets", canRecordTasksToOtherAssets);
            //if current user is not allowed to record tasks to other assets
            if(!canRecordTasksToOtherAssets) bundle.putString("preloadedTag", "QR0000ADFAB77" + assetNumber);

            TaskEntryFragment taskEntryFragment = TaskEntryFragment.newInstance(bundle);
            //set the on edit operation delegate listener
            taskEntryFragment.setOnOperationDoneListener(new ZenbeNoCollectionFragment.OnOperationDoneListener() {
                @Override
                public void onOperationDone() {
                    // refresh
                    refreshTaskDefDatesData();
                    refreshParent();
                }
            });

            //set the on dismiss listener
            taskEntryFragment.setOnDismissListener(new NektarAlertFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissAllowingStateLoss();
                }
            });

            taskEntryFragment.show(getChildFragmentManager(), "TaskEntry");
        }else
            //show alert dialog
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_creating_task_msg));

        //reset values
        currentTaskId = 0;
        currentTaskDefID = 0;
    }

    /**
     * Deletes every working task and element kept for edit, so only the new copy exists. It then
     * inserts a working task linked to the work order and line item, and copies the definition's
     * sections and then its elements under the new id. workOrderID and lineItemID must parse as
     * integers; the "-1" default parses to -1.
     */
    public void processTaskCreation(Integer taskDefID) {
        WorkingTask.deleteAllWorkingTasksAndElementsForEdit();
        WorkingTask createdTask = WorkingTask.insertWorkingTaskForWorkOrder(taskDefID, true, Integer.valueOf(workOrderID), Integer.valueOf(lineItemID));
        // The boxed id is unwrapped, so createdTask and its id must be non-null.
        currentTaskId = createdTask.id.intValue();

        //if no working task was created
        if(currentTaskId < 0) return;

        //proceed and create working task sections and elements within those sections
        WorkingTaskSection.createTaskSectionsCopyByTaskDefId(currentTaskId, taskDefID);

        //create the working elements
        WorkingTaskElement.createWorkingTaskElementsCopy(currentTaskId, taskDefID);
    }

    /**
     * A non-static inner class, so it reads and fills the fragment's fields and arrayList
     * directly.
     */
    class TaskDefDatesDataAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //show progressbar
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The fetch is skipped when the fragment is detached, because getString needs a
                // context. onPostExecute still runs and shows whatever arrayList holds.
                if (isAdded() && getActivity() != null) {
                    // The title chooses the endpoint: the task references title fetches work order
                    // references, and any other title fetches line item occurrences.
                    if(title.equals(getString(R.string.task_references_title_text)))
                        //build the task references data
                        fetchTaskRefsDatesData();
                    else
                        //build the task definition data
                        fetchTaskDefDatesData();
                }
            } catch (Exception exception) {
                //log the exception
                Log.e(TAG, "An exception occurred while fetching task definition dates. The error is as follows: " + exception, exception);

                //cancel the task
                this.cancel(true);
            }catch (Error error){
                //log the error
                Log.e(TAG, "An error occurred while fetching task definition dates. The error is as follows: " + error, error);

                //cancel the task
                this.cancel(true);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // cancel(true) in doInBackground makes AsyncTask call onCancelled instead of
            // onPostExecute, so both overloads forward to onPostExecute to run the UI cleanup
            // there.
            onPostExecute(null);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A cancelled run skips the adapter, but still stops the spinner and hides the overlay.
            if(this.isCancelled()) {
                stopRefreshing();
                hideProgressBarLayout();
                return;
            }
            // An empty list shows the empty view with the progress flag set. An early return from
            // a fetch leaves the old rows in arrayList, which are shown again.
            if(arrayList != null && !arrayList.isEmpty())
                initializeAdapter();
            else checkForEmptyView(true);

            //stop refreshing
            stopRefreshing();

            //hide progressbar
            hideProgressBarLayout();
        }
    }

    /**
     * Raw list adapter over mixed objects: SectionHeader maps to type 100, TaskDefDateItem,
     * including TaskRefsItems, to type 1, and anything else to the spacer type 102.
     */
    public class TaskDefDatesViewAdapter extends RecyclerView.Adapter{
        ArrayList mList;

        public TaskDefDatesViewAdapter(ArrayList mList) {
            this.mList = mList;
        }
        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);
            if (object instanceof SectionHeader) {
                return 100;
            }else if(object instanceof TaskDefDateItem)
                return TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM;
            else return 102;
        }

        public Object getObjectAtPosition(int position){
            return mList.get(position);
        }

        /**
         * Removes without notifying, so the caller has to notify the adapter itself, unlike
         * removeItem below.
         */
        public Object removeObjectAtPosition(int position){
            return mList.remove(position);
        }

        /**
         * Inserts and notifies one position, so rows already bound below it shift without a full
         * rebind.
         */
        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //get the context from the fragment
            Context context = WorkOrderTaskDefDatesFragment.this.getContext();

            BaseViewHolder baseViewHolder;

            // Each view type gets a different layout; unknown types fall back to the spacer cell,
            // matching getItemViewType's 102.
            if(viewType == 100){
                //inflate cell section header item layout
                View sectionHeaderView = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent, false);
                SectionHeaderViewHolder sectionHeaderViewHolder = new SectionHeaderViewHolder<>(sectionHeaderView);
                sectionHeaderViewHolder.setHeaderAllCaps(true);
                baseViewHolder = sectionHeaderViewHolder;
            } else if(viewType == TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM) {
                //inflate the title caption image layout
                View titleImageCaption = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_image, parent, false);
                // Item rows hide the value view and show two caption lines: the date and user, and
                // the asset identifier.
                TitleDescImageViewHolder itemViewHolder = new TitleDescImageViewHolder<>(titleImageCaption);
                itemViewHolder.setValueViewVisibility(View.GONE);
                itemViewHolder.setTitleViewTextSize(14);
                itemViewHolder.setCaptionViewVisibility(View.VISIBLE);
                itemViewHolder.setCaptionViewTextSize(12);
                itemViewHolder.setCaptionView2Visibility(View.VISIBLE);
                baseViewHolder = itemViewHolder;
            }else {
                //inflate the section divider view
                View sectionSpacer = LayoutInflater.from(context).inflate(R.layout.cell_section_spacer, parent, false);
                SectionSpacerViewHolder sectionSpacerViewHolder = new SectionSpacerViewHolder<>(sectionSpacer);
                baseViewHolder = sectionSpacerViewHolder;
            }

            //return the view holder
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Type is derived from the object again, so the casts below match what getItemViewType
            // reported for the same position.
            int viewType = getItemViewType(position);

            if(viewType == 100){
                //get current object
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);

                //initialize custom holder
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(sectionHeader.getHeaderName());
            } else if(viewType == TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM) {
                //get current object
                TaskDefDateItem currentObject = (TaskDefDateItem) getObjectAtPosition(position);

                //initialize custom viewholder
                TitleDescImageViewHolder itemViewHolder = (TitleDescImageViewHolder) holder;

                //the icon
                ImageView rowIcon = itemViewHolder.startImageView;

                // Values of -1 (non-numeric UserID) or 0 skip the image request. Otherwise the
                // profile picture loads with a user-icon text drawable as the placeholder and
                // error image, and the background is removed once it loads.
                int userId = currentObject.getUserId();

                //if is a valid user id
                if(userId > 0) {
                    //load the image
                    Picasso.with(getContext()).load(MessageFunctions.checkForProfilePicChangesForUserID(userId))
                            .error(new TextDrawable(getContext(), rowIcon.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                            .placeholder(new TextDrawable(getContext(), rowIcon.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                            .fit().centerInside().into(rowIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                            //remove background drawable
                            rowIcon.setBackground(null);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                //set values
                itemViewHolder.titleView.setText(String.format("%s - %s", currentObject.taskName, currentObject.operationName));
                // For example, a row with user name "operator" shows the formatted created date
                // followed by " (operator)"; a missing date gives an empty string before the
                // parentheses.
                itemViewHolder.captionView.setText(String.format("%s (%s)", currentObject.getFormattedCreatedDate(), currentObject.userName));

                TextView captionView2 = itemViewHolder.captionView2;

                // The second caption is hidden when the identifier is null or empty, so rows
                // without a resolved asset take one line less.
                if(currentObject.hasAssetIdentifier()){
                    captionView2.setText(currentObject.assetIdentifier);
                    captionView2.setVisibility(View.VISIBLE);
                }else{
                    captionView2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds the TaskReferenceID key to the occurrence fields, so reference rows reuse every
     * TaskDefDateItem getter and the same view type.
     */
    @SuppressWarnings("unused")
    class TaskRefsItems extends TaskDefDateItem{
        @SerializedName("TaskReferenceID") String taskReferenceId;

        TaskRefsItems(){ }
    }

    @SuppressWarnings("unused")
    class TaskDefDateItem {
        /**
         * Either JSON key, CreatedDate or Created, fills created, so both endpoints' date fields
         * parse into the same field.
         */
        @SerializedName(value = "CreatedDate", alternate = { "Created" }) String created;
        @SerializedName("TaskID") String taskID;
        @SerializedName("AssetID") String assetId = "";
        @SerializedName("Longitude") double longitude;
        @SerializedName("Latitude") double latitude;
        @SerializedName("UserName") String userName;
        /**
         * Kept as a string as received; getUserId converts it on each call.
         */
        @SerializedName("UserID") String userID;
        @SerializedName("TaskDefID") String taskDefID;
        @SerializedName("TaskName") String taskName;
        @SerializedName("OperationName") String operationName;
        /**
         * transient, so Gson skips both fields; the fetch methods fill assetIdentifier after
         * parsing, and getFormattedCreatedDate fills formattedCreatedDate.
         */
        transient String assetIdentifier = null;
        transient String formattedCreatedDate = "";

        public TaskDefDateItem(){}

        public int getUserId() {
            // For example, "42" gives 42, and "abc" gives -1, which callers treat as no user.
            return HelperFunctions.isNumeric(userID) ? Integer.parseInt(userID) : -1;
        }

        public String getFormattedCreatedDate(){
            if(created == null || created.isEmpty()) return "";
            // Also stores the formatted value in formattedCreatedDate while returning it; a null
            // or empty created gives "" without updating that field.
            return formattedCreatedDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(created);
        }

        public boolean hasAssetIdentifier(){
            return !(assetIdentifier == null || assetIdentifier.isEmpty());
        }

        public String getAssetIdentifier(int retries){
            // Resolves the identifier from this item's AssetID through AssetAsyncFunctions; the
            // fetch methods call it once, on the first item only.
            return AssetAsyncFunctions.fetchAssetIdentifierByAssetId(assetId);
        }
    }
}
