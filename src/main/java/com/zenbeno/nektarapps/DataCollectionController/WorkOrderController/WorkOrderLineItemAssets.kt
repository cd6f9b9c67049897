/*
 * Lists the assets of one work-order line item so a user can pick one or several of them and
 * record a task against them. Bundle arguments fill the fields, and buildData turns them into a
 * list of rows. A tap either opens an options dialog or goes straight to the recording path. That
 * path runs in order: permission and work-order state checks, a definition sync, creation of a
 * working task copy with preset element values, and finally TaskEntryFragment. The fields are
 * shared by every step and are only valid after getBundleArguments has run.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderLineItemFragment.LineItemAssets
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderLineItemFragment.LineItemTaskElementValues
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListControllers.AssetResultControllerFragment
import com.zenbeno.nektarapps.kotlin.ListControllers.ResultsControllerFragment
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations
import java.util.Locale

class WorkOrderLineItemAssets : AssetResultControllerFragment() {

    companion object {
        /**
         * Builds the fragment with the caller's bundle as its arguments; the dialog and
         * multi-select flags go through ResultsControllerFragment.init rather than the bundle.
         */
        fun newInstance(_isDialog: Boolean, _isMultiSelectAllowed: Boolean, _args: Bundle): WorkOrderLineItemAssets {
            val fragment = WorkOrderLineItemAssets()
            ResultsControllerFragment.init(_isDialog, _isMultiSelectAllowed)
            fragment.arguments = _args
            return fragment
        }
    }

    /**
     * Evaluated on first use from the runtime class name; used as the Log tag.
     */
    override val TAG by lazy {
        javaClass.name
    }

    private var lineItemTaskName = ""
    /**
     * Tasks already recorded for this line item; buildData groups them by asset number and each
     * asset row carries its own subset.
     */
    private var taskInstances: Array<WorkingTask>? = null
    /**
     * Assets assigned to the line item; only those with no matching task instance get their own
     * row in the second pass of buildData.
     */
    private var lineItemAssets: Array<LineItemAssets>? = null
    /**
     * Preset values that updateTaskElementValues writes into every newly created working task.
     */
    private var lineItemTaskElementValues: Array<LineItemTaskElementValues>? = null
    /**
     * When true, buildData adds the extra "other asset" row at the top of the list.
     */
    private var canRecordToOtherAssets = false
    private var workOrderTaskDefId: String? = null
    /**
     * Stays -1 if the bundle lacks the key, and is passed as-is to insertWorkingTaskForWorkOrder.
     */
    private var workOrderId = -1
    private var workOrderAssetNumber: String? = null
    private var lineItemId = -1
    private var thisUserStatus: String? = null
    private var workOrderStatus: String? = null
    /**
     * A blank value means the work order counts as not started in
     * wasRecordTasksRequirementsSatisfied.
     */
    private var workOrderStartDate = ""
    private var isThisUserAssigned = false
    /**
     * Filled by getInt with default 0, so it is non-null once arguments were read; it stays null
     * only when arguments is null.
     */
    private var taskDefId: Int? = null
    private var hasCreatePermission = false
    private var hasViewPermission = false


    /**
     * The list is built once the host activity exists, from the fields read out of the arguments.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        buildData()
    }

    /**
     * Toolbar and multi-select bar are reapplied on every resume.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
        setupMultiSelectBar()
    }


    /**
     * The whole block is skipped when arguments is null, leaving every field at its declared
     * default.
     */
    override fun getBundleArguments() {
        super.getBundleArguments()
        val bundle = arguments
        arguments?.let {
            lineItemTaskName = bundle?.getString("lineItemTaskName", "") ?: ""
            // The parcelable arrays are cast without checks; a missing key yields null, which
            // buildData treats like an empty array.
            taskInstances = bundle?.getParcelableArray("lineItemTaskInstances") as Array<WorkingTask>?
            lineItemAssets = bundle?.getParcelableArray("lineItemAssets") as Array<LineItemAssets>?
            lineItemTaskElementValues = bundle?.getParcelableArray("lineItemTaskElementValues") as Array<LineItemTaskElementValues>?
            canRecordToOtherAssets = bundle?.getBoolean("canRecordTasksToOtherAssets", false)!!
            // Passed on to the placeholder row and to rows built from task instances; rows from
            // lineItemAssets use their own workOrderTaskDefId instead.
            workOrderTaskDefId = bundle.getString("workOrderTaskDefID", "")
            workOrderId = bundle.getInt("workOrderID", -1)
            lineItemId = bundle.getInt("lineItemID", -1)
            workOrderAssetNumber = bundle.getString("workOrderAssetNumber", "")
            thisUserStatus = bundle.getString("userStatus", "")
            workOrderStatus = bundle.getString("status", "")
            workOrderStartDate = bundle.getString("startDate", "")
            isThisUserAssigned = bundle.getBoolean("isUserAssigned", false)
            taskDefId = bundle.getInt("taskDefID", 0)
            hasCreatePermission = bundle.getBoolean("hasCreatePermission", false)
            hasViewPermission = bundle.getBoolean("hasViewPermission", false)
        }

    }

    /**
     * Back dismisses this dialog; the title falls back to the generic select-asset text when no
     * task name was passed.
     */
    override fun setupToolbar() {
        binding.appBarLayoutTop.visibility = View.VISIBLE

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                dismissAllowingStateLoss()
            }
            title = if (lineItemTaskName.isNullOrEmpty()) {
                getString(R.string.select_asset_text)
            }
            else {
                lineItemTaskName
            }
        }
    }


    /**
     * Row order is header, then the optional placeholder, then assets from task instances in
     * instance order, then the remaining line-item assets sorted by number. Example: instances for
     * assets A, A, B and line-item assets C, B give rows A (two tasks), B (one task), C.
     */
    override fun buildData() {
        list = initOrClearList()
        if (!super.isListInitialised()) return
        val tempAssetNumbers = mutableListOf<String>()

        // The header is upper-cased with the device's default locale.
        list.add(SectionHeader(getString(R.string.tap_asset_to_record_task_msg).uppercase(Locale.getDefault())))

        if (canRecordToOtherAssets) {
            // This is the only row built with true as its last flag; onItemClick sends rows with
            // isPlaceHolder straight to recording.
            list.add(LineItemAsset(getString(R.string.other_asset_title_text), "00000000-0000-0000-0000-000000000000", "", workOrderTaskDefId, null, true))
        }

        if (taskInstances?.isNotEmpty() == true) {
            // distinctBy keeps the first instance for each asset number, and that instance
            // supplies the row's asset id and identifier, while every instance with that number is
            // attached as the row's tasks.
            taskInstances
                ?.distinctBy { task -> task.assetNumber }
                ?.forEach { distinctTasks ->
                    val assignedTasksForDistinctAssetNumber = taskInstances?.filter { instances -> instances.assetNumber == distinctTasks.assetNumber }
                    val assignedTasks = assignedTasksForDistinctAssetNumber?.toTypedArray()
                    list.add(
                        LineItemAsset(
                            distinctTasks.assetNumber,
                            distinctTasks.taskAssetId,
                            distinctTasks.assetIdentifier,
                            workOrderTaskDefId,
                            assignedTasks,
                            false
                        )
                    )
                    // Remembering the number stops the line-item pass below from adding a second
                    // row for the same asset.
                    tempAssetNumbers.add(distinctTasks.assetNumber)
                }
        }
        if (lineItemAssets?.isNotEmpty() == true) {
            // The check below also skips repeated numbers inside lineItemAssets itself, because
            // each added number is recorded.
            lineItemAssets
                ?.sortedBy { it.assetNumber }
                ?.forEach { assets ->
                    if (!tempAssetNumbers.contains(assets.assetNumber)) {
                        // Every task-instance asset number is already in tempAssetNumbers, so this
                        // yields an empty array, or null when taskInstances is null.
                        val assignedTasksForDistinctAssetNumber = taskInstances?.filter { instances -> instances.assetNumber == assets.assetNumber }
                        val assignedTasks = assignedTasksForDistinctAssetNumber?.toTypedArray()


                        list.add(
                            LineItemAsset(
                                assets.assetNumber,
                                assets.assetId,
                                assets.assetIdentifier,
                                assets.workOrderTaskDefId,
                                assignedTasks,
                                false
                            )
                        )
                        tempAssetNumbers.add(assets.assetNumber)
                    }
                }
        }

        tempAssetNumbers.clear()
        // The adapter is set up only after the whole list is built.
        setupRecyclerView()
    }

    override fun reloadData() {
        TODO("Not yet implemented")
    }

    /**
     * In multi-select mode a tap only toggles selection. Otherwise, a real asset with a positive
     * count gets the options dialog, and a negative count shows an error. The placeholder, or a
     * count of zero, goes straight to recording.
     */
    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        if (item is LineItemAsset) {

            if (isInMultiSelectMode()) {
                updateIsSelectedOnElement(item, position)
                return
            }

            if (!item.isPlaceHolder && item.assignedTaskCount != 0) {
                when {
                    item.assignedTaskCount > 0 -> taskActionOptions(item)
                    else -> { showSimpleAlertDialog(
                        getString(R.string.invalid_action_text),
                        getString(R.string.error_encountered_text)
                    ) }
                }
            }
            else {
                processOpenRecordTask(item)
            }
        }
    }

    /**
     * Always consumes the long press, even when multi-select is not allowed and nothing changes.
     */
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        if (isMultiSelectAllowed) {
            toggleMultiSelectView()
        }
        return true
    }

    /**
     * Choice index 0 records a new task and index 1 lists existing ones. The isAdded check drops
     * clicks that arrive after the fragment has been detached.
     */
    private fun taskActionOptions(lineItemAsset: LineItemAsset) {
        AlertDialog.Builder(context!!)
            .setItems(arrayOf(getString(R.string.record_new_task_title), getString(R.string.view_existing_tasks_title)))
            { _, which ->
                if (!isAdded) return@setItems
                when(which) {
                    0 -> processOpenRecordTask(lineItemAsset)
                    1 -> taskDefClickAction(lineItemAsset)
                }
            }
            .setNegativeButton(getString(R.string.negative_button_text), null)
            .create().show()
    }


    /**
     * Returns silently without view permission. It copies all of this fragment's arguments and
     * then overrides lineItemTaskInstances with only this asset's tasks.
     */
    private fun taskDefClickAction(lineItemAsset: LineItemAsset) {
        if (!hasViewPermission) return
        val bundleArguments = Bundle().apply {
            putAll(arguments)
            putString("assetNumber", lineItemAsset.assetNumber)
            putParcelable("lineItemAsset", lineItemAsset)
            putParcelableArray("lineItemTaskInstances", lineItemAsset.assignedTaskDefs)
        }
        WorkOrderLineItemTasks.newInstance(true, false, bundleArguments).show(childFragmentManager, "WorkOrderLineItemTasks")
    }


    /**
     * Recording goes ahead only when the checks pass; the checks themselves show the reason alert.
     */
    private fun processOpenRecordTask(lineItemAsset: LineItemAsset) {
        if (wasRecordTasksRequirementsSatisfied(true)) getTaskDefForId(taskDefId, lineItemAsset)
    }


    /**
     * Conditions are tested in order, and the first that matches shows its alert (when showAlert
     * is set) and returns false. Example: assigned, "Accepted", start date set, status "On Hold"
     * gives the on-hold alert and returns false. Only when none match does it return true.
     */
    private fun wasRecordTasksRequirementsSatisfied(showAlert: Boolean): Boolean {
        val userAssignedAndStatusAccepted = thisUserStatus != null && thisUserStatus == "Accepted"
        val workOrderStartedRequirementsSatisfied = !workOrderStartDate.isNullOrBlank()
        when {
            !hasCreatePermission -> { if (showAlert) showSimpleAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg)) }
            !(isThisUserAssigned && userAssignedAndStatusAccepted)
                -> if (showAlert) showSimpleAlertDialog(getString(R.string.no_assignment_alert_text), getString(R.string.record_task_work_order_not_assigned_or_accepted_msg))
            isThisUserAssigned && userAssignedAndStatusAccepted && !workOrderStartedRequirementsSatisfied
                -> if (showAlert) showSimpleAlertDialog(getString(R.string.not_started_alert_text), getString(R.string.record_task_work_order_not_started_msg))
            workOrderStatus == "On Hold"
                -> if (showAlert) showSimpleAlertDialog(getString(R.string.oh_hold_alert_text), getString(R.string.record_task_work_order_on_hold_msg))
            workOrderStatus == "Waiting For Review"
                -> if (showAlert) showSimpleAlertDialog(getString(R.string.waiting_for_alert_text), getString(R.string.record_task_work_order_waiting_for_review_msg))
            workOrderStatus == "Completed"
                -> if (showAlert) showSimpleAlertDialog(getString(R.string.completed_alert_text), getString(R.string.record_task_work_order_completed_msg))
            else -> return true
        }
        return false
    }

    /**
     * Returns -1 for a null id. It clears all existing edit working tasks first, then inserts one
     * for this work order and line item. Sections and elements are copied from the definition
     * before the presets are applied. Callers treat a negative result as failure and stop.
     */
    private fun processTaskCreation(taskDefId: Int?): Long {

        if (taskDefId == null) return -1

        WorkingTask.deleteAllWorkingTasksAndElementsForEdit()

        val currentTaskId =
            WorkingTask.insertWorkingTaskForWorkOrder(taskDefId, true, workOrderId, lineItemId)
                .id

        if (currentTaskId >= 0) {
            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(currentTaskId.toInt(), taskDefId)
            WorkingTaskElement.createWorkingTaskElementsCopy(currentTaskId.toInt(), taskDefId)
            updateTaskElementValues(currentTaskId)
        }

        return currentTaskId
    }


    /**
     * Skipped when there are no presets or the task id is negative.
     */
    private fun updateTaskElementValues(currentTaskId: Long) {

        if (!lineItemTaskElementValues.isNullOrEmpty() && currentTaskId >= 0) {

            // element definition id -> preset value
            val allElementDefIds = lineItemTaskElementValues?.associate { it.elementDefId to it.elementValue }

            // Fetches this task's elements whose definition ids are among the preset keys, looks
            // each one up by elementId, and saves them all in one updateInTx call. With duplicate
            // elementDefIds, associate keeps the last value.
            WorkingTaskElement
                .getTaskElementsByElementDefIdArray(currentTaskId, allElementDefIds!!.keys)
                .apply {
                    forEach { element ->
                        element.value = allElementDefIds[element.elementId.toLong()]
                    }
                    WorkingTaskElement.getWorkingTaskElementDaoInstance().updateInTx(this)
                }
        }
        else {
            Log.i(TAG, "No preset task element values found. Proceeding with task entry.")
        }
    }


    /**
     * A null id shows an error and stops before any sync.
     */
    private fun getTaskDefForId(taskDefId: Int?, lineItemAsset: LineItemAsset) {

        if (taskDefId == null) {
            Log.i(TAG, "The taskDefId was null. No action taken")
            showSimpleAlertDialog(
                getString(R.string.error_text),
                getString(R.string.error_elements_task_msg)
            )
            return
        }

        syncDefinitions(true, taskDefId, lineItemAsset)
    }


    /**
     * Runs a full, non-cancelable sync. A cancelled sync still proceeds if the task definition
     * exists locally; otherwise it alerts. A completed sync proceeds directly.
     */
    fun syncDefinitions(checkForSync: Boolean, taskDefId: Int, lineItemAsset: LineItemAsset) {
        val synchronizeDialog = SynchronizeDialog.newInstance(true, false)
        synchronizeDialog.shouldCheckSync = checkForSync
        synchronizeDialog.syncType = SynchronizeOperations.SyncType.All
        synchronizeDialog.isCancelable = false
        synchronizeDialog.setOnSyncCompleteListener(object : SynchronizeDialog.OnSyncCompleteListener {
            override fun onSyncComplete(wasCancelled: Boolean) {
                when {
                    wasCancelled -> {

                        when (TaskDefHeader.getTaskDefByTaskDefId(taskDefId)) {
                            null -> showSimpleAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg))
                            else -> proceedToTaskEntry(lineItemAsset)
                        }
                    }
                    else -> proceedToTaskEntry(lineItemAsset)
                }
            }
        })

        synchronizeDialog.show(childFragmentManager, "SyncDialog")
    }

    /**
     * Stops if task creation failed. Real asset rows pass a preloaded tag made from a fixed prefix
     * plus the asset number; the placeholder passes no tag.
     */
    private fun openRecordTask(taskDefId: Int?, lineItemAsset: LineItemAsset) {

        val currentTaskId = processTaskCreation(taskDefId)
        if (currentTaskId < 0) return

        val taskEntryBundle = Bundle()
        taskEntryBundle.putInt("id", currentTaskId.toInt())
        taskEntryBundle.putBoolean("fromWorkOrder", true)
        taskEntryBundle.putBoolean("canRecordTasksToOtherAssets", canRecordToOtherAssets)
        if (!lineItemAsset.isPlaceHolder) taskEntryBundle.putString(
            "preloadedTag",
            "QR000" + "0ADFAB77" + lineItemAsset.assetNumber
        )

        TaskEntryFragment.newInstance(taskEntryBundle)
            .show(childFragmentManager, "TaskEntryFragment")
    }


    /**
     * The selection is read before the task is created; the tag is the selected assets joined with
     * commas.
     */
    private fun openRecordTaskForMultiAssets(taskDefId: Int?) {
        //get selected assets
        val assets = getSelectedAssets()
        val currentTaskId = processTaskCreation(taskDefId)
        if (currentTaskId < 0) return

        val taskEntryBundle = Bundle()
        taskEntryBundle.putInt("id", currentTaskId.toInt())
        taskEntryBundle.putBoolean("fromWorkOrder", true)
        taskEntryBundle.putBoolean("canRecordTasksToOtherAssets", canRecordToOtherAssets)
        if (!lineItemAssets.isNullOrEmpty()) {
            taskEntryBundle.putString("preloadedTag", assets.joinToString(","))
        }

        TaskEntryFragment.newInstance(taskEntryBundle)
                .show(childFragmentManager, "TaskEntryFragment")
    }

    /**
     * The button is disabled at zero. Example: 3 gives "Record to 3 assets", 1 gives "Record to 1
     * asset", and 0 shows the select-assets text.
     */
    override fun updateMultiSubmitButton(_selectedCount: Int) {
        binding.multiSelectOptionsLayout.rightButton.apply {
            this.isEnabled = _selectedCount > 0
            this.text = when {
                _selectedCount > 1 -> "Record to $_selectedCount assets"
                _selectedCount == 1 -> "Record to $_selectedCount asset"
                else -> getString(R.string.select_assets_text)
            }
        }
    }

    /**
     * Outside multi-select mode at least one item must be passed and only the first is used. In
     * multi-select mode the arguments are ignored and the current selection is used.
     */
    fun proceedToTaskEntry(vararg lineItems: LineItemAsset) {
        if (!isInMultiSelectMode()) {
            openRecordTask(taskDefId, lineItems[0])
        }
        else {
            openRecordTaskForMultiAssets(taskDefId)
        }
    }

    /**
     * Runs the checks and sync with the first selected item; if multi-select mode is still on when
     * the sync completes, proceedToTaskEntry records to the whole selection.
     */
    override fun submitSelectedItems() {
        val items = getSelectedAssetItems()
        if (!items.isNullOrEmpty()) {
            processOpenRecordTask(items[0] as LineItemAsset)
        }
    }
}
