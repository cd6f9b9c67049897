/*
 * Keeps the queue of working tasks that belong to no work order and records all of them to one or
 * more tags at once. Rows are rebuilt from the database on every change: an optional switch, one
 * row per queued task whose type field holds the working task id, and a record footer. The add
 * button runs chooseTaskDefinition, copies the chosen definition into a new working task, and
 * opens it in TaskEntryFragment. When that dialog is dismissed, the queue is rebuilt. The footer
 * checks that the queue is not empty and that mandatory values are filled, then uses the preloaded
 * tag or scanTag's result, and upload sends every queued task through RecordTaskService with
 * multi-task on. scanTag, chooseTaskDefinition and showList are static helpers that
 * TaskEntryFragment and CreateAssetFragment also call.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SwitchElement;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewController.ListElementsRecyclerAdapter;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The queue of tasks to record (working tasks outside work orders). The add button queues a task
 * definition, a row opens the task's elements in TaskEntryFragment, and the footer records every
 * queued task through RecordTaskService to the preloaded or scanned tag(s). Opened from the
 * combined scanner ("loadedFromMenu" false, no "preloadedTag") it only fills the queue and switches
 * recording on or off; the combined scanner records.
 */
public class RecordTasksFragment extends ZenbeNoCollectionFragment<RecordTasksFragment> {

    /**
     * SharedPreferences key for the queue-only switch, read in buildDataSource (default false) and
     * written in onItemClick.
     */
    static final String RECORD_TASKS_ENABLED = "CombinedScanning_RecordTasksEnabled";

    /**
     * Bound from the layout by ButterKnife in onCreateView.
     */
    public FloatingActionButton addTasksButton;
    /**
     * Defaults to true, so a screen opened with no arguments behaves as the menu screen.
     */
    public boolean loadedFromMenu = true;
    /**
     * When set, the footer records straight to this tag and skips the scanner.
     */
    public String preloadedTag = "";

    public static RecordTasksFragment newInstance() {
        RecordTasksFragment fragment = new RecordTasksFragment();
        fragment.setMenuResIds(R.menu.menu_clear_all);
        return fragment;
    }

    /**
     * The dialog form also sets the screen title, which the plain newInstance leaves unset.
     */
    public static RecordTasksFragment newInstance(boolean showAsDialog) {
        RecordTasksFragment fragment = newInstance();
        fragment.setShowAsDialog(showAsDialog).setTitleResId(R.string.menu_title_record_tasks);
        return fragment;
    }

    /**
     * Opens the asset scanner for recording tasks; one tag goes to target.processResult, several
     * to target.processResults.
     */
    public static void scanTag(ZenbeNoCollectionFragment target, boolean forceScan) {
        ScanRecordDialogFragment dialog = ScanRecordDialogFragment.Companion.newInstance(true, true)
                .setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.RecordTask)
                .setForceScanTag(forceScan);
        dialog.setOnDoneListener(selected -> {
            // The scanner is dismissed before the result is passed on, so the target's upload runs
            // with the scanner already closed.
            dialog.dismissAllowingStateLoss();
            // A Set means several tags and a String means one. Any other result is dropped.
            if (selected instanceof Set) target.processResults((Set) selected);
            else if (selected instanceof String) target.processResult((String) selected);
        });
        dialog.show(target.getChildFragmentManager(), "ScanRecordFragment");
    }

    /**
     * Lets the user pick an operation, then one of its task definitions (listItemId is the
     * TaskDefID).
     */
    public static void chooseTaskDefinition(Fragment host, ListboxDialog.OnListItemSelectedListener onTaskChosen) {
        // Two lists in a row: first the operation names, then the task definitions of the chosen
        // operation. The second list's listener receives the definition.
        showList(host, host.getString(R.string.operations_title_text), TaskDefHeader.getAllTaskOperationNames(), operation ->
                showList(host, operation.getName(), TaskDefHeader.getAllTaskNamesForOperation(host.getContext(), operation.getName()), onTaskChosen));
    }

    /**
     * A list dialog over the given items; the "none" entry is not passed on.
     */
    public static void showList(Fragment host, String title, List<ListItem> items, ListboxDialog.OnListItemSelectedListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("listType", ListboxDialog.TYPE_GENERIC_LIST);
        bundle.putInt("listItemID", -1);
        // A null list shows as an empty dialog instead of failing.
        ListboxDialog.newInstance(bundle).setListItemsList(items != null ? items : new ArrayList<>())
                .setOnSelectedListener(item -> {
                    // Entries with an id of 0 or below never reach the listener, so callers can
                    // use listItemId directly as a definition id.
                    if (item.listItemId > 0) listener.onSelectedListener(item);
                })
                .show(host.getChildFragmentManager(), "ListboxDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout adds the add button to the bottom-toolbar list.
        View view = inflater.inflate(R.layout.fragment_record_tasks, container, false);
        // The unbinder is kept so that the bound views can be released later.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null) {
            // These defaults apply only when arguments exist; otherwise the field values stay as
            // they are.
            loadedFromMenu = args.getBoolean("loadedFromMenu", true);
            preloadedTag = args.getString("preloadedTag", "");
        }
        // Runs after the arguments are read and sets forceScanTag for the footer's scan.
        getUserDataRecordingPermissions();
    }

    @Override
    public void preBuildDataSource() {
        // Only the menu screen checks for a sync before building.
        if (loadedFromMenu) checkForSyncAndBuildDataSource();
        else buildDataSource();
    }

    /**
     * True only inside the combined scanner with no tag given, when this screen just prepares the
     * queue and shows a switch instead of the footer.
     */
    boolean isQueueOnly() {
        return !loadedFromMenu && preloadedTag.isEmpty();
    }

    @Override
    public void buildDataSource() {
        // Cleared on every rebuild, because each change (add, dismiss, clear, upload) calls this
        // to reread the queue from the database.
        arrayList.clear();
        if (isQueueOnly())
            arrayList.add(new SwitchElement(-1, null, getString(R.string.menu_title_record_tasks), sharedPrefs.getBoolean(RECORD_TASKS_ENABLED, false)));
        // The row type carries the working task id.
        for (WorkingTask task : WorkingTask.getAllNonWorkOrderWorkingTasks())
            arrayList.add(new GenericTitleCaptionValue(task.getTaskName(), task.getOperationName(), "", task.getId().intValue()));
        if (!isQueueOnly()) arrayList.add(new ScanFooter(getString(R.string.record_queued_task_title), -1, true, R.drawable.button_blue));
        // The parent is called after the rows are in place, and the empty view is checked last
        // against the new data.
        super.buildDataSource();
        checkIfEmptyViewNeeded();
    }

    @Override
    public void initializeAdapter() {
        // The adapter is created once, over the same arrayList. Later calls only notify it,
        // because buildDataSource refills that list in place.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new ListElementsRecyclerAdapter<>(getContext(), arrayList));
        } else {
            notifyRecyclerView();
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        if (item instanceof SwitchElement) {
            SwitchElement toggle = (SwitchElement) item;
            toggle.isChecked = !toggle.isChecked;
            sharedPrefs.edit().putBoolean(RECORD_TASKS_ENABLED, toggle.isChecked).apply();
            notifyRecyclerViewPosition(position);
        } else if (item instanceof GenericTitleCaptionValue) {
            // The row's type field carries the working task id (see buildDataSource), so this
            // opens that task's elements.
            openTask(((GenericTitleCaptionValue) item).type);
        } else if (item instanceof ScanFooter) {
            // The checks run in this order: an empty queue, then missing mandatory values, then
            // the preloaded tag, and only then the scanner. No upload starts while the queue is
            // empty or incomplete.
            if (WorkingTask.getAllNonWorkOrderWorkingTasksCount() == 0) {
                showAlertDialog(getString(R.string.no_tasks_title_text), getString(R.string.no_tasks_added_msg));
            } else if (!isMandatorySatisfied()) {
                showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_tasks_field_msg));
            } else if (!preloadedTag.isEmpty()) {
                processResult(preloadedTag);
            } else {
                scanTag(this, forceScanTag);
            }
        }
    }

    /**
     * Called by the add button (see RecordTasksFragment_ViewBinding): queues a chosen task
     * definition and opens its elements.
     */
    public void addTasks() {
        chooseTaskDefinition(this, item -> {
            // The task is queued first, so its id exists. Its definition's sections and elements
            // are then copied onto it, the queue is rebuilt to show the new row, and the task is
            // opened for filling.
            int taskId = WorkingTask.insertWorkingTask(item.listItemId, false).getId().intValue();
            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(taskId, item.listItemId);
            WorkingTaskElement.createWorkingTaskElementsCopy(taskId, item.listItemId);
            buildDataSource();
            openTask(taskId);
        });
    }

    public void openTask(int taskId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", taskId);
        // "queued" makes TaskEntryFragment leave out its own record footer, so a queued task is
        // only filled here and recorded with the whole queue.
        bundle.putBoolean("queued", true);
        TaskEntryFragment taskEntryFragment = TaskEntryFragment.newInstance(bundle);
        // Rebuilding on dismiss brings the queue up to date after the task's values change.
        taskEntryFragment.setOnDismissListener(this::buildDataSource);
        taskEntryFragment.show(getChildFragmentManager(), "TaskEntryFragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_all) {
            // Clearing deletes every queued task, so it asks first. The negative button has no
            // action and only closes the dialog.
            showAlertDialog(getString(R.string.clear_all_title_text), getString(R.string.clear_all_confirmation_msg),
                    getString(R.string.yes_button_text), (dialog, which) -> clearAll(), getString(R.string.negative_button_text), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void processResult(String resultString) {
        upload(resultString);
    }

    @Override
    public void processResults(Set results) {
        upload(results);
    }

    /**
     * Records every queued task to the tag (String) or tags (Set); offline the service caches them.
     */
    public void upload(Object tags) {
        RecordTaskService service = new RecordTaskService(getContext(), true);
        // The progress total is the number of queued tasks, not the number of tags.
        service.setData(tags).setTotalCount((int) WorkingTask.getNonWorkOrderWorkingTasksCount())
                .setShouldForceOffline(sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false))
                .setTitle(getString(R.string.menu_title_record_tasks));
        // Multi-task mode records every queued task, not one task id.
        service.setMultiTasks(true).setOnFinishedListener(() -> {
            // checkUploadStatus returns true on failure, so the done listener fires only on
            // success. The queue is then rebuilt from what the service left, and processRapidScan
            // runs last.
            if (!service.checkUploadStatus()) triggerOnOperationDoneListener();
            service.reset();
            buildDataSource();
            processRapidScan();
        });
        service.startUpload();
    }

    @Override
    public void getUserDataRecordingPermissions() {
        // Uses the record-task permission, the same one TaskEntryFragment uses.
        forceScanTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));
    }

    @Override
    public boolean isMandatorySatisfied() {
        // Checks the whole queue at once, not a single task.
        return WorkingTask.isMandatoryRequirementsSatisfied();
    }

    @Override
    public void checkIfEmptyViewNeeded() {
        // The empty view appears only on the menu screen. Inside the combined scanner the switch
        // row stays visible even with no tasks.
        showEmptyView(loadedFromMenu && WorkingTask.getAllNonWorkOrderWorkingTasksCount() == 0,
                R.string.fa_clipboard, R.string.no_tasks_title_text, R.string.no_tasks_added_msg);
    }

    @Override
    public void populateDataAndNotify() {
        buildDataSource();
    }

    @Override
    public void clearAll() {
        // Each queued task is removed together with its elements, one at a time, and the rebuild
        // then shows the empty queue.
        for (WorkingTask task : WorkingTask.getAllNonWorkOrderWorkingTasks())
            WorkingTask.deleteWorkingTasksAndElementsByTaskId(task.getId());
        buildDataSource();
    }
}
