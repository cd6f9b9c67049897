/*
 * Shows a four-row screen, a spacer, a create-asset row, a record-tasks row and a scan footer
 * button, for creating an asset and recording tasks against it from one scan or typed number. On
 * load it syncs definitions when the network is reachable and offline mode is not forced, then
 * rebuilds the rows from shared preferences and the stored working-task count. The footer leads
 * through mandatory-field checks and a scan or entry dialog into processAssetNumber. That method
 * either starts CreateAssetService or goes straight to RecordTaskService. When creation succeeds
 * and task recording is enabled, the asset service's result (cached flag, status message,
 * occurrence id) is handed on to the task upload.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.NektarConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ServiceClasses.CreateAssetService;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterNumberDialog;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterScanOptionsDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;

import java.util.ArrayList;
import java.util.Set;

/**
 * Also acts as the sync delegate, so definitionSyncComplete is the shared point where both the
 * automatic and the menu-triggered definition sync end.
 */
public class CombinedScanningFragment extends NektarBottomToolbarListFragment implements CoreDataFunctions.SyncDelegate
{
    private static final String TAG = CombinedScanningFragment.class.getCanonicalName();

    /**
     * View type for TableRow items; the adapter uses the literals 104 for the scan footer and 102
     * for everything else, here the section spacer.
     */
    protected static final int TYPE_TABLE_ITEM = 0;

    /**
     * Created once in initializeAdapter and reused afterwards, so row updates from the dismiss
     * listeners go through notifyItemChanged on this same instance.
     */
    CombinedScanningViewAdapter combinedScanningTableAdapter;

    /**
     * Set from permissions in setUserTaskRelatedPermissions and passed into every scan dialog
     * opened from the footer.
     */
    boolean forceScanTag = false;
    /**
     * Refreshed from preferences each time getCreateAssetRow runs; createAsset's finish handler
     * reads recordTasksEnabled to decide whether to chain a task upload.
     */
    boolean createAssetEnabled = false;
    boolean recordTasksEnabled = false;
    boolean isEnterScanEnable = false;

    /**
     * One selectable list row: rowName is the title, rowValue a badge count (null hides the badge)
     * and isEnabled picks the icon colour.
     */
    class TableRow
    {
        String rowName;
        String rowValue;
        boolean isEnabled;

        public TableRow(String rowName, String rowValue, boolean isEnabled)
        {
            this.rowName = rowName;
            this.rowValue = rowValue;
            this.isEnabled = isEnabled;
        }
    }

    /**
     * Wires the sync action into the bottom toolbar and the clear-all action into the options
     * menu; onOptionsItemSelected handles both ids.
     */
    public static CombinedScanningFragment newInstance()
    {
        CombinedScanningFragment fragment = new CombinedScanningFragment();
        fragment.setBottomMenuResId(R.menu.menu_sync).setMenuResIds(R.menu.menu_clear_all);
        return fragment;
    }

    /**
     * Permissions are read before the parent processes its parameters, so forceScanTag is already
     * set when later setup runs.
     */
    @Override
    public void getBundleParameters()
    {
        this.setUserTaskRelatedPermissions();
        super.getBundleParameters();
    }

    /**
     * Menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Entries equal to -1 in menuResIds are skipped rather than inflated.
        menu.clear();// Must clear options menu - otherwise more stack up
        for (int menuId : menuResIds)
        {
            if (menuId != -1)
            {
                inflater.inflate(menuId, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.clear_all:
                // Clearing happens only after the user confirms; the negative button has no
                // listener and just closes the dialog.
                this.showAlertDialog(this.getString(R.string.clear_all_title_text), this.getString(R.string.clear_all_confirmation_msg),
                        this.getString(R.string.yes_button_text), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                CombinedScanningFragment.this.clearAll();
                            }
                        }, this.getString(R.string.negative_button_text), null);
                return true;

            case R.id.sync:
                this.showAlertDialog(this.getString(R.string.synchronize_title_text), this.getString(R.string.synchronize_defs_message),
                        this.getString(R.string.sync_button_text), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Passes false here, whereas the automatic sync in
                                // preBuildDataSource passes true.
                                CombinedScanningFragment.this.syncDefinitions(false);
                            }
                        }, this.getString(R.string.negative_button_text), null);
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The isAdded guard is needed because getString needs an attached fragment and this runs after
     * asynchronous sync callbacks.
     */
    private void checkIfEmptyViewNeeded()
    {
        if (this.isAdded())
        {
            // The empty view is shown only when arrayList has no items; after buildDataSource the
            // list always holds four items, so it is hidden then.
            this.showEmptyView(this.arrayList.isEmpty(), this.getString(R.string.fa_refresh), this.getString(R.string.sync_required_msg), this.getString(R.string.sync_defs_required_msg));
        }
    }

    /**
     * Row order is fixed: spacer at 0, create asset at 1, record tasks at 2 and footer at 3.
     * onItemClick and the dismiss listeners depend on these indexes.
     */
    @Override
    public void buildDataSource()
    {
        this.arrayList.clear();
        this.arrayList.add(new SectionSpacer());
        // Create row is built before the record row, so isEnterScanEnable is finally decided by
        // getRecordTasksRow.
        this.arrayList.add(this.getCreateAssetRow());
        this.arrayList.add(this.getRecordTasksRow());
        this.arrayList.add(new ScanFooter());
        super.buildDataSource();
    }

    public TableRow getCreateAssetRow()
    {
        // Updates the field as well as building the row, so later code sees the current
        // preference.
        createAssetEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled",false);
        TableRow rowResult = new TableRow(this.getString(R.string.menu_title_create_asset), null, createAssetEnabled);
        // Uses recordTasksEnabled as left by the previous build; getRecordTasksRow overwrites this
        // result straight after during buildDataSource.
        this.isEnterScanEnable = recordTasksEnabled || createAssetEnabled;
        return rowResult;
    }

    public TableRow getRecordTasksRow()
    {
        recordTasksEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled",false);
        long storedTaskCnt = WorkingTask.getNonWorkOrderWorkingTasksCount();
        // The badge shows the stored non-work-order task count, for example "3" when three such
        // tasks are saved.
        TableRow rowResult =  new TableRow(this.getString(R.string.menu_title_record_tasks), String.valueOf(storedTaskCnt), recordTasksEnabled);
        // Example: record enabled with 0 stored tasks and create disabled gives false; record
        // enabled with 2 tasks gives true.
        this.isEnterScanEnable = (recordTasksEnabled && storedTaskCnt >0 ) || createAssetEnabled;
        return rowResult;
    }

    /**
     * Combines every non-work-order task's check with AND, so one failing task makes the result
     * false; with no tasks the result stays true.
     */
    public boolean checkForMandatoryRequirements()
    {
        boolean mandatoryRequirementsSatisfied = true;
        for (WorkingTask workingTask : WorkingTask.getAllNonWorkOrderWorkingTasks())
        {
            boolean isMandatoryRequirementsSatisfied = WorkingTaskElement.isMandatoryRequirementsSatisfied(workingTask.id.intValue());
            mandatoryRequirementsSatisfied = mandatoryRequirementsSatisfied && isMandatoryRequirementsSatisfied;
        }
        return mandatoryRequirementsSatisfied;
    }

    public int getWorkingTaskCount()
    {
        // Narrows the stored long count to int.
        int taskCount = (int) WorkingTask.getNonWorkOrderWorkingTasksCount();
        return taskCount;
    }

    @Override
    public void initializeAdapter()
    {
        // First call creates the adapter on the shared arrayList; later calls only post a full
        // refresh, since the adapter holds that same list.
        if (recyclerView != null && recyclerView.getAdapter() == null)
        {
            recyclerView.setHasFixedSize(true);
            combinedScanningTableAdapter = new CombinedScanningViewAdapter(arrayList);
            recyclerView.setAdapter(combinedScanningTableAdapter);
        }
        else
        {
            // Posted so the refresh runs on the RecyclerView's message queue rather than during a
            // layout pass.
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    combinedScanningTableAdapter.notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    /**
     * SYNCHRONIZATION
     */
    @Override
    public void preBuildDataSource()
    {
        // Forced offline mode skips the network sync even when a connection exists.
        boolean forceOfflineEnabled = sharedPrefs.getBoolean("Input_ForceOfflineEnabled",false);

        if (this.isNetworkReachable() && !forceOfflineEnabled)
        {
            syncDefinitions(true);
        }
        else
        {
            definitionSyncComplete();// Assume data has already been fetched
        }
    }

    public void syncDefinitions(boolean shouldCheckSync)
    {
        // The progress bar stays up until the dialog's completion listener hides it after
        // rebuilding the rows.
        this.showProgressBarLayout();
        SynchronizeDialog synchronizeDialog = SynchronizeDialog.Companion.newInstance(true, false);
        synchronizeDialog.setShouldCheckSync(shouldCheckSync);
        // Not cancellable, so the completion listener is the only way this flow ends and the
        // progress bar is cleared.
        synchronizeDialog.setCancelable(false);
        synchronizeDialog.setOnSyncCompleteListener(result -> {
            definitionSyncComplete();
            hideProgressBarLayout();
        });
        synchronizeDialog.show(this.getChildFragmentManager(), "SyncDialog");
    }

    @Override
    public void definitionSyncComplete()
    {
        // Sync callbacks may arrive after the fragment is detached; returning early avoids
        // requireActivity and getString failing.
        if (!this.isAdded()) return;

        /**Update the menu permissions if need be**/
        try
        {
            ((MenuActivity) this.requireActivity()).reloadMenuOptions();
        }
        catch (Exception e)
        {
            // A failed menu reload is only logged, so the rows are still rebuilt below.
            Log.e(TAG,"Attempting to reload menu permissions failed. The error is as follows: " + e,e);
        }

        // Rebuilds rows so the new preference values and task counts show after sync.
        this.buildDataSource();
        this.checkIfEmptyViewNeeded();
    }

    /**
     * CLICK HANDLERS
     */
    @Override
    public void onItemClick(Object item, View v, int position)
    {
        // The footer is matched by type; the two table rows are matched by their fixed positions 1
        // and 2.
        if(item instanceof ScanFooter)
        {
            processCreateRecordButtonClick();
        }
        else if(position == 1)
        {
            Bundle bundle = new Bundle();
            // Marks the dialog as opened from this screen instead of from the menu.
            bundle.putBoolean("loadedFromMenu",false);
            CreateAssetFragment createAssetFragment = CreateAssetFragment.newInstance();
            createAssetFragment.setShowAsDialog(true);
            createAssetFragment.setArguments(bundle);
            createAssetFragment.setOnDismissListener(new NektarAlertFragment.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // Re-reads the create preference after the dialog closes and swaps in a fresh
                    // row at the same index.
                    arrayList.set(position, getCreateAssetRow());
                    if(recyclerView != null)
                    {
                        recyclerView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                combinedScanningTableAdapter.notifyItemChanged(position);
                                // Index 3 is the footer, whose button text and enabled state
                                // depend on both preferences and must be rebound too.
                                combinedScanningTableAdapter.notifyItemChanged(3);
                            }
                        });
                    }
                }
            });
            createAssetFragment.show(this.getChildFragmentManager(),"CreateAsset");
        }
        else if(position == 2)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("loadedFromMenu",false);
            // Built with newInstance(true) rather than setShowAsDialog, unlike the create dialog
            // above.
            RecordTasksFragment recordTasksFragment = RecordTasksFragment.newInstance(true);
            recordTasksFragment.setArguments(bundle);
            recordTasksFragment.setOnDismissListener(new NektarAlertFragment.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // Rebuilding this row also refreshes the stored task count shown in its badge.
                    arrayList.set(position, getRecordTasksRow());
                    if(recyclerView != null)
                    {
                        recyclerView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                combinedScanningTableAdapter.notifyItemChanged(position);
                                combinedScanningTableAdapter.notifyItemChanged(3);
                            }
                        });
                    }
                }
            });
            recordTasksFragment.show(this.getChildFragmentManager(),"RecordTasks");
        }
    }

    public void startTagScan()
    {
        // A String result is one tag and a Set is several; both go to processAssetNumber, and any
        // other value is ignored.
        this.startBarcodeReader(1,new BarcodeTextDialog.OnDoneActionListener()
        {
            @Override
            public void onDone(Object value, int returnType)
            {
                if(value instanceof String)
                {
                    Log.v(TAG, String.format("Tag scanned. The tagID is : %s", String.valueOf(value)));
                    processAssetNumber(String.valueOf(value));
                }
                else if(value instanceof Set)
                {
                    // Unchecked cast; the Set is assumed to hold asset number strings.
                    processAssetNumber((Set<String>) value);
                }
            }
        },false);
    }

    public void startEnterAssetNumber(boolean forceScan)
    {
        // Returns a single typed number or a Set of numbers through the done listener, handled the
        // same way as scan results.
        AssetEnterNumberDialog createAssetAssetEnterNumberDialog = AssetEnterNumberDialog.Companion.newInstance(true, false);
        createAssetAssetEnterNumberDialog.setForceScan(forceScan);
        createAssetAssetEnterNumberDialog.setOnDoneListener(o ->
        {
            if(o instanceof String){
                Log.v(TAG, String.format("Tag inputted. The tagID is : %s", String.valueOf(o)));
                processAssetNumber(String.valueOf(o));
            }
            else if(o instanceof Set){
                processAssetNumber((Set<String>) o);
            }
        });

        createAssetAssetEnterNumberDialog.show(getChildFragmentManager(), "EnterAssetNumber");
    }

    public void showRecordingOptions(boolean forceScan)
    {
        // With forceScan set, a tag scan is started directly and the options dialog is not shown.
        if(forceScan)
        {
            startTagScan();
            return;
        }

        // By this point forceScan is false, because the true case returned above.
        AssetEnterScanOptionsDialog recordAssetOptionsDialog = AssetEnterScanOptionsDialog.Companion.newInstance(true, false);
        recordAssetOptionsDialog.setForceScanTag(forceScan);
        recordAssetOptionsDialog.setOnDoneListener(option -> {

            if (option.equals(AssetEnterScanOptionsDialog.CreateAssetTagOptions.Scan))
            {
                startTagScan();
            }
            else
            {
                startEnterAssetNumber(forceScan);
            }

            // Dismissed after the chosen flow starts, with state loss allowed so it also works
            // after state has been saved.
            recordAssetOptionsDialog.dismissAllowingStateLoss();
        });

        recordAssetOptionsDialog.show(getChildFragmentManager(), "CreateAssetRecordOptions");
    }

    public void showTaskAssetSelectionView(boolean forceScan)
    {
        // Checks the stored tasks' mandatory fields before any scan, so assets are never collected
        // for tasks that cannot be recorded yet.
        if (!WorkingTask.isMandatoryRequirementsSatisfied())
        {
            this.showAlertDialog(this.getString(R.string.mandatory_elements_text),
                    this.getString(R.string.mandatory_tasks_field_msg));
            return;
        }

        ScanRecordDialogFragment scanRecordDialogFragment = ScanRecordDialogFragment.Companion.newInstance(true, true).
                setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.RecordTask)
                .setForceScanTag(forceScan);

        scanRecordDialogFragment.setOnDoneListener(o ->
        {
            if(o instanceof Set) processAssetNumber((Set<String>)o);
            else {
                // A result that is neither a Set nor a String becomes "", which processAssetNumber
                // then reports as an invalid tag.
                String assetNumber = ((o instanceof String) ? (String)o : "");
                Log.v(TAG, "Tag inputted from RecordTasksFragment.scanTag(). The tagID is : " + assetNumber);
                processAssetNumber(assetNumber);
            }

            scanRecordDialogFragment.dismissAllowingStateLoss();
        });

        scanRecordDialogFragment.show(this.getChildFragmentManager(), "ScanRecordFragment");
    }

    private void processCreateRecordButtonClick() {
        // Stops before opening any dialog when a stored task still has an unfilled mandatory
        // element.
        if (!this.checkForMandatoryRequirements())
        {
            this.showAlertDialog(this.getString(R.string.mandatory_elements_text),
                    this.getString(R.string.mandatory_tasks_field_msg));
            return;
        }

        boolean createEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled", false);
        boolean recordEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled", false);

        // When create is enabled the user chooses scan or typed entry; otherwise the task scan
        // dialog is used, with its own mandatory check.
        if(createEnabled) {
            showRecordingOptions(forceScanTag);
        }
        else {
            //Record task with scan enabled (according to permission)
            showTaskAssetSelectionView(forceScanTag);
        }
    }

    /**
     * Strips a fixed prefix from scanned tag IDs that start with it, then handles the rest like
     * any other asset number; null is passed on and rejected there.
     */
    public void returnedTagID(String tagID)
    {
        if(tagID != null && tagID.startsWith("QR0000ADFAB77"))
        {
            tagID = tagID.replaceAll("QR0000ADFAB77", "");
        }

        this.processAssetNumber(tagID);
    }

    public void processAssetNumber(Object assetNumber)
    {
        // Preferences are re-read here rather than taken from the fields, so the latest saved
        // settings decide the action.
        Log.d(TAG,"Creating asset and/or recording task to assetNumber: "+assetNumber);
        boolean createEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled",false);
        boolean recordEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled",false);
        boolean isForceOffline = sharedPrefs.getBoolean("Input_ForceOfflineEnabled",false);

        // Checks in order: missing value, then no action enabled, then, for a String, format; each
        // failure shows an alert and stops.
        if(assetNumber == null)
        {
            this.showAlertDialog(getString(R.string.invalid_tag_text), this.getString(R.string.scanned_tag_invalid_msg));
            return;
        }
        else if(!createEnabled && !recordEnabled)
        {
            this.showAlertDialog(this.getString(R.string.no_action_taken_text), this.getString(R.string.no_action_append_asset_msg));
            return;
        }

        if(assetNumber instanceof String)
        {
            String validAssetNumber = String.valueOf(assetNumber);

            // An empty string fails here before the format check in NektarConstants is even
            // needed.
            if(validAssetNumber.isEmpty() || !NektarConstants.INSTANCE.isAssetNumber(validAssetNumber))
            {
                this.showAlertDialog(getString(R.string.invalid_tag_text), this.getString(R.string.scanned_tag_invalid_msg));
                return;
            }

            // With both actions enabled only createAsset is started here; its finish handler then
            // records the tasks.
            if(createEnabled) {
                this.createAsset(validAssetNumber, isForceOffline);
            }
            else
            {
                // Empty finished message and -1 stand for no preceding asset-creation result to
                // carry over.
                this.uploadTasks(validAssetNumber, isForceOffline, "", -1);
            }
        }
        else if(assetNumber instanceof Set)
        {
            // A Set of numbers always goes to task recording, even when only asset creation is
            // enabled.
            this.uploadTasks((Set<String>) assetNumber, isForceOffline, "", -1);
        }
    }

    public void createAsset(String assetNumber, boolean forceOffline)
    {
        // Fetches the working asset definition to create; without one nothing is started and no
        // message is shown.
        WorkingAsset workingAsset = WorkingAsset.getWorkingAsset("", false, false, true);

        if(workingAsset == null) return;

        CreateAssetService createAssetService = new CreateAssetService(getContext(), true);
        // Sets a total count of 1 because exactly one asset number is created per call.
        createAssetService.setAssetId(workingAsset.id).setData(assetNumber).setTotalCount(1).setShouldForceOffline(forceOffline)
                .setTitle(this.getString(R.string.menu_title_create_asset)).setMessage(this.getString(R.string.creating_asset_msg));

        createAssetService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener()
        {
            @Override
            public void onFinished()
            {
                // Chains into task recording only when creation had no errors and task recording
                // was enabled at the last row build.
                if((createAssetService.hasErrors() == false) && CombinedScanningFragment.this.recordTasksEnabled)
                {
                    // Passes on whether creation was cached, its status message and cached
                    // occurrence id, so the task upload follows the same offline choice and can
                    // report both results together.
                    uploadTasks(assetNumber, createAssetService.getWasCached(), createAssetService.getUploadStatusMessage(false), createAssetService.getCachedOccurrenceId());
                    // Resets the service after handing its results on; the values were already
                    // read as arguments above.
                    createAssetService.reset();
                }
                else
                {
                    // On errors, or when tasks are not recorded, the asset service reports its own
                    // status.
                    createAssetService.checkUploadStatus();
                    createAssetService.reset();
                }
            }
        });

        createAssetService.startUpload();
    }

    public void uploadTasks(String assetNumber, boolean forceOffline, String finishedMessage, int cachedOccurrenceId)
    {
        RecordTaskService recordTaskService = new RecordTaskService(getContext(), true);

        // Total count is every stored non-work-order task, since all of them are recorded against
        // the asset.
        recordTaskService.setData(assetNumber).setTotalCount((int)WorkingTask.getNonWorkOrderWorkingTasksCount())
                .setShouldForceOffline(forceOffline).setTitle(this.getString(R.string.menu_title_record_tasks));

        recordTaskService.setCachedOccurrenceId(cachedOccurrenceId).setFinishedMessage(finishedMessage);

        recordTaskService.setMultiTasks(true).setOnFinishedListener(new NektarRecordingService.OnFinishedListener()
        {
            @Override
            public void onFinished()
            {
                // Cached uploads change what the menu should offer, so it is reloaded. This
                // assumes the host activity is a MenuActivity, and skips the reload once detached.
                if(recordTaskService.getWasCached() && getActivity() != null){
                    ((MenuActivity)getActivity()).reloadMenuOptions();
                }

                // Status is checked before reset so the result is still there when it is reported.
                recordTaskService.checkUploadStatus();
                recordTaskService.reset();
            }
        });

        recordTaskService.startUpload();
    }

    /**
     * Set variant of the single-asset upload, used for several scanned or typed assets at once.
     */
    public void uploadTasks(Set<String> assets, boolean forceOffline, String finishedMessage, int cachedOccurrenceId)
    {
        // An empty Set is treated like an invalid tag, and no service is created.
        if(assets.isEmpty()){
            this.showAlertDialog(this.getString(R.string.invalid_tag_text), this.getString(R.string.scanned_tag_invalid_msg));
            return;
        }

        RecordTaskService recordTaskService = new RecordTaskService(this.getContext(), true);

        recordTaskService.setData(assets).setTotalCount((int)WorkingTask.getNonWorkOrderWorkingTasksCount())
                .setShouldForceOffline(forceOffline).setTitle(this.getString(R.string.menu_title_record_tasks));

        recordTaskService.setCachedOccurrenceId(cachedOccurrenceId).setFinishedMessage(finishedMessage);

        recordTaskService.setMultiTasks(true).setOnFinishedListener(new NektarRecordingService.OnFinishedListener()
        {
            @Override
            public void onFinished()
            {
                // Like the single-asset version, reloads menu options after cached uploads while
                // the fragment is still attached.
                if(recordTaskService.getWasCached() && getActivity() != null){
                    ((MenuActivity)getActivity()).reloadMenuOptions();
                }

                recordTaskService.checkUploadStatus();
                recordTaskService.reset();
            }
        });

        recordTaskService.startUpload();
    }

    /**
     * Deletes every stored working asset element, task and contact, and turns both feature
     * preferences off, so rebuilt rows show both actions disabled and a task count of 0.
     */
    public void clearAll()
    {
        WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();
        WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();
        WorkingTask.deleteAllWorkingTasks();
        WorkingTaskElement.getWorkingTaskElementDaoInstance().deleteAll();
        WorkingTaskElementExt.getWorkingTaskExtDaoInstance().deleteAll();
        WorkingTaskElementObject.getWorkingTaskElementObjectDaoInstance().deleteAll();
        WorkingContact.getWorkingContactDaoInstance().deleteAll();

        sharedPrefs
                .edit().putBoolean("CombinedScanning_CreateAssetEnabled",false)
                .putBoolean("CombinedScanning_RecordTasksEnabled",false)
                .apply();

        // Rebuilds the data source so the cleared state is shown immediately.
        this.buildDataSource();
    }

    public void setUserTaskRelatedPermissions()
    {
        // Scanning is forced if the user has either the create-asset or the record-task force-scan
        // permission.
        forceScanTag = Permission.hasPermissionsForDefId(this.getString(R.string.force_scan_tag_for_create_asset_permission_id)) ||
                Permission.hasPermissionsForDefId(this.getString(R.string.force_scan_tag_for_record_task_permission_id));
    }

    /**
     * Holds a reference to the fragment's arrayList, not a copy, so changes made through
     * arrayList.set are seen once notified.
     */
    class CombinedScanningViewAdapter extends RecyclerView.Adapter
    {
        ArrayList mList;

        public CombinedScanningViewAdapter(ArrayList mList)
        {
            this.mList = mList;
        }

        @Override
        public int getItemCount()
        {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type is chosen by class: TableRow is 0, ScanFooter 104, and anything else, here
            // SectionSpacer, falls back to 102.
            Object object = mList.get(position);

            if (object instanceof TableRow)
            {
                return TYPE_TABLE_ITEM;
            }
            else if (object instanceof ScanFooter)
            {
                return 104;
            }
            return 102;
        }

        public Object getObjectAtPosition(int position)
        {
            return mList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            BaseViewHolder viewHolder = null;
            View itemView;

            switch (viewType)
            {
                case TYPE_TABLE_ITEM:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure,
                            parent, false);
                    // The value view is styled as a count badge, which carries the record-tasks
                    // row's task count.
                    viewHolder = new TitleDescDisclosureViewHolder(itemView).useValueForCount(R.drawable.count_badge);
                    break;
                case 102:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer,
                            parent, false);
                    viewHolder = new SectionSpacerViewHolder(itemView);
                    break;
                case 104:
                    // Inflated with the fragment's context rather than the parent's, unlike the
                    // other two cell types.
                    itemView = LayoutInflater.from(CombinedScanningFragment.this.getContext())
                            .inflate(R.layout.cell_footer_scan_button, parent, false);
                    CellFooterScanButtonBinding viewBinding = CellFooterScanButtonBinding.bind(itemView);
                    // Button clicks are passed on as item view clicks, so the footer reaches
                    // onItemClick and processCreateRecordButtonClick.
                    viewHolder = new ScanRecordViewHolder(viewBinding)
                            .shouldButtonInitiateItemViewClick()
                            .setButtonColorResource(R.drawable.button_blue)
                            .setButtonText(getString(R.string.record_this_task_title));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            int viewType = getItemViewType(position);
            switch (viewType)
            {
                case TYPE_TABLE_ITEM:
                {
                    TableRow row = (TableRow)getObjectAtPosition(position);
                    TitleDescDisclosureViewHolder tableRowViewHolder = (TitleDescDisclosureViewHolder) holder;
                    tableRowViewHolder.titleView.setText(row.rowName);
                    FontAwesomeTextView faIcon = tableRowViewHolder.startFaIconView;

                    // Green icon means the feature's preference is on, gray means off.
                    if (row.isEnabled)
                    {
                        faIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.greenHighlight));
                    }
                    else
                    {
                        faIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonGray));
                    }

                    TextView countLabel = tableRowViewHolder.valueView;
                    if(row.rowValue != null)
                    {
                        countLabel.setText(row.rowValue);
                        countLabel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // INVISIBLE rather than GONE keeps the row layout the same width whether
                        // or not a count is shown.
                        countLabel.setVisibility(View.INVISIBLE);
                    }
                    break;
                }

                case 104:
                {
                    Button button = ((ScanRecordViewHolder) holder).getButton();
                    // The footer reads the preferences at bind time, which is why the dismiss
                    // listeners rebind position 3 after a setting changes.
                    boolean createEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled",false);
                    boolean recordEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled",false);

                    // Both on gives a combined label such as "Create Asset / Record Tasks"; with
                    // neither on, the text given when the holder was created stays.
                    if(createEnabled && recordEnabled) {
                        button.setText(String.format("%s / %s", getString(R.string.menu_title_create_asset), getString(R.string.menu_title_record_tasks)));
                    }
                    else if(createEnabled) {
                        button.setText(R.string.menu_title_create_asset);
                    } else if(recordEnabled) {
                        button.setText(R.string.record_task_title_text);
                    }

                    // The button is disabled only when both features are off, matching the
                    // no-action check in processAssetNumber.
                    button.setEnabled(createEnabled || recordEnabled);

                    break;
                }
            }
        }
    }
}
