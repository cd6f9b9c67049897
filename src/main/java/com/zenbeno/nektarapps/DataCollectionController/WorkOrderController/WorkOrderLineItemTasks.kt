/*
 * Shows the tasks already recorded against one work-order line item and lets the user start a new
 * one. getBundleArguments copies the arguments into fields, and buildData turns them into rows in
 * the shared list: an asset header, then either the task instances or an empty-state footer.
 * setupRecyclerView then draws that list. Tapping a task opens its elements when the view flag
 * allows it. The bottom button runs the record checks, then a full sync dialog whose completion
 * callback calls processTaskCreation, which copies the task definition into new working records
 * and opens TaskEntryFragment.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController

import android.os.Bundle
import android.view.View
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem
import com.zenbeno.nektarapps.kotlin.ListControllers.ResultsControllerFragment
import com.zenbeno.nektarapps.kotlin.ListControllers.TaskResultControllerFragment
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations
import java.util.Locale

class WorkOrderLineItemTasks: TaskResultControllerFragment() {
    /**
     * Resolved on each read from the runtime class, so it reports the name of whatever class the
     * instance really is.
     */
    override val TAG: String get() = this.javaClass.name

    /**
     * Both stay at -1 until the arguments supply them, and processTaskCreation passes them to
     * insertWorkingTaskForWorkOrder as they stand.
     */
    private var workOrderId: Int = -1
    private var lineItemId: Int = -1
    private var workOrderTaskDefID: String? = null
    /**
     * Compared with the literal "Accepted" in wasRecordTasksRequirementsSatisfied.
     */
    private var thisUserStatus: String? = null
    /**
     * Compared with the literals "On Hold", "Waiting For Review" and "Completed" to block
     * recording.
     */
    private var workOrderStatus: String? = null

    /**
     * Whether this is null or empty decides which branch of buildData runs.
     */
    private var taskInstances: Array<WorkingTask>? = null
    /**
     * Defaults to -1 here, but getBundleArguments stores 0 when the key is absent.
     */
    private var taskDefId: Int = -1
    private var lineItemAsset: LineItemAsset? = null
    private var lineItemTaskElementValues: Array<WorkOrderLineItemFragment.LineItemTaskElementValues>? = null
    /**
     * A non-blank value counts as the work order having started.
     */
    private var workOrderStartDate: String? = ""
    private var isThisUserAssigned: Boolean = false
    private var hasViewPermission: Boolean = false
    private var hasCreatePermission: Boolean = false
    private var canRecordToOtherAssets: Boolean? = false

    companion object {
        /**
         * The dialog and multi-select flags go to the static ResultsControllerFragment.init, not
         * to the new instance, and the bundle becomes the arguments read by getBundleArguments.
         */
        fun newInstance(_isDialog: Boolean, _isMultiSelectAllowed: Boolean, _args: Bundle): WorkOrderLineItemTasks {
            val fragment = WorkOrderLineItemTasks()
            ResultsControllerFragment.init(_isDialog, _isMultiSelectAllowed)
            fragment.arguments = _args
            return fragment
        }

    }

    /**
     * The list is built once here, while onResume refreshes only the toolbar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        buildData()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun getBundleArguments() {
        super.getBundleArguments()
        val args = this.arguments

        // With no arguments every field keeps its default, so buildData matches neither branch and
        // the list stays empty.
        if (args != null){
            // Unchecked casts of the parcelable arrays; a missing key leaves the field null.
            taskInstances = args.getParcelableArray("lineItemTaskInstances") as Array<WorkingTask>?
            lineItemTaskElementValues = args.getParcelableArray("lineItemTaskElementValues") as Array<WorkOrderLineItemFragment.LineItemTaskElementValues>?
            lineItemAsset = args.getParcelable("lineItemAsset")
            canRecordToOtherAssets = args.getBoolean("canRecordTasksToOtherAssets", false)
            workOrderTaskDefID = args.getString("workOrderTaskDefID", "")
            workOrderId = args.getInt("workOrderID", -1)
            lineItemId = args.getInt("lineItemID", -1)
            thisUserStatus = args.getString("userStatus", "")
            workOrderStatus = args.getString("status", "")
            workOrderStartDate = args.getString("startDate", "")
            isThisUserAssigned = args.getBoolean("isUserAssigned", false)
            hasViewPermission = args.getBoolean("hasViewPermission", false)
            hasCreatePermission = args.getBoolean("hasCreatePermission", false)
            taskDefId = args.getInt("taskDefID", 0)
        }
    }

    override fun setupToolbar() {
        binding.appBarLayoutTop.visibility = View.VISIBLE
        val toolbar = binding.toolbar
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // dismissAllowingStateLoss lets the back arrow close the dialog even after its state has
        // been saved.
        toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }
        toolbar.title = getString(R.string.existing_tasks_title)

    }

    override fun reloadData() {
        TODO("Not yet implemented")
    }

    override fun buildData() {
        // Starting from a cleared list keeps rebuilds from duplicating rows.
        list = initOrClearList()

        val tasks = taskInstances

        when {
            // The no-tasks case takes the asset row from the line item. When there are no tasks
            // and no line item asset, neither branch matches and only setupRecyclerView runs.
            tasks.isNullOrEmpty() && lineItemAsset != null -> {
                list.add(SectionHeader(getString(R.string.asset_title_text).toUpperCase(Locale.getDefault())))
                // The task-definition array holds -1L because no task exists yet. Each !! throws a
                // NullPointerException if that line item field is null.
                list.add(PreloadedItem(
                    lineItemAsset!!.assetNumber!!,
                    lineItemAsset!!.assetId!!,
                    lineItemAsset!!.assetIdentifier!!,
                    AssetSummaryClass.getAssetPhotoURLByAssetID(lineItemAsset!!.assetId!!),
                    arrayOf(-1L)
                ))

                list.add(SectionHeader(getString(R.string.tasks_header_text)))
                // The footer stands in for the empty task list under the tasks header.
                list.add(SectionFooter(getString(R.string.no_items_to_show_msg)))
            }

            !tasks.isNullOrEmpty() -> {
                // Only the first task's asset is shown, with that task's definition id as the
                // single entry in the id array.
                val firstInstance = tasks.firstOrNull()

                firstInstance?.let {
                    list.add(SectionHeader(getString(R.string.asset_title_text).toUpperCase(Locale.getDefault())))
                    list.add(PreloadedItem(
                        it.assetNumber!!,
                        it.taskAssetId,
                        it.assetIdentifier,
                        AssetSummaryClass.getAssetPhotoURLByAssetID(it.taskAssetId),
                        arrayOf(it.taskDefId.toLong())
                    ))
                }

                list.add(SectionHeader(getString(R.string.tasks_header_text)))

                // Each WorkingTask becomes its own row, in array order, and onItemClick recognises
                // these rows by type.
                list.addAll(tasks.asIterable())
            }
        }

        setupRecyclerView()
    }

    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        // Returning false leaves long presses unconsumed.
        return false
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        // Task rows open their elements, and every other row type falls back to the base click
        // handling.
        when (item){
             is WorkingTask -> { loadTaskElements(item) }
             else -> {super.onItemClick(item, view, position)}
        }
    }

    fun loadTaskElements(workingTask: WorkingTask){
        // Without the view flag only a permission alert is shown, and no fragment opens.
        if (hasViewPermission) {
            val asset = WorkingAsset(workingTask.taskAssetId, workingTask.assetNumber, workingTask.assetIdentifier, true)

            val bundle = Bundle()
            bundle.putSerializable("currentAsset", asset)
            bundle.putString("taskID", workingTask.taskId)
            bundle.putInt("taskDefID", workingTask.taskDefId)
            bundle.putInt("createdByUserID", workingTask.userId)
            bundle.putString("createdByUsername", workingTask.user)
            // The work order and line item ids are passed as strings, not ints.
            bundle.putString("workOrderID", workingTask.workOrderId.toString())
            bundle.putString("lineItemID", workingTask.lineItemId.toString())
            bundle.putBoolean("fromWorkOrder", true)


            val showSummaryFragment = TaskElementsFragment.newInstance()

            showSummaryFragment.arguments = bundle

            // Shown on the child fragment manager, so it is tied to this fragment's lifecycle.
            showSummaryFragment.show(childFragmentManager, "TaskElements")
        } else {
            showSimpleAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg))
        }
    }

    override fun onBottomButtonClick() {
        super.onBottomButtonClick()
        // The check shows its alerts, and a sync starts only when it returns true, using the
        // taskDefId read from the arguments.
        if (wasRecordTasksRequirementsSatisfied(true)) getTaskDefForId(taskDefId, lineItemAsset)
    }

    private fun getTaskDefForId(taskDefId: Int?, lineItemAsset: LineItemAsset?){
        // Callers here always pass an Int, so this path is reached only through the nullable
        // parameter type.
        if (taskDefId == null) {
            Log.i(TAG, "The taskDefId was null. No action taken")
            showSimpleAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg))
            return
        }
        syncDefinitions(true, taskDefId)
    }

    fun syncDefinitions(checkForSync: Boolean, taskDefId: Int) {
        val dialog = SynchronizeDialog.newInstance(true, false)
        dialog.shouldCheckSync = checkForSync
        dialog.syncType = SynchronizeOperations.SyncType.All
        // Not cancelable by touch or back. The listener below still handles a sync that reports
        // itself cancelled.
        dialog.isCancelable = false
        dialog.setOnSyncCompleteListener(object : SynchronizeDialog.OnSyncCompleteListener{
            override fun onSyncComplete(wasCancelled: Boolean) {
                // After a cancelled sync, creation goes ahead only if the definition already
                // exists locally; otherwise an error alert is shown. A completed sync goes
                // straight to creation.
                if (wasCancelled) {
                    if(TaskDefHeader.getTaskDefByTaskDefId(taskDefId) != null){
                        processTaskCreation(taskDefId)
                    }
                    else showSimpleAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg))
                } else {
                    processTaskCreation(taskDefId)
                }
            }
        })

        dialog.show(childFragmentManager, "SyncDialog")
    }

    fun processTaskCreation(taskDefId: Int?) {
        // Existing working tasks and elements are deleted before the insert, so the new copy is
        // built on a cleared working set.
        WorkingTask.deleteAllWorkingTasksAndElementsForEdit()
        // The !! throws if taskDefId is null. The inserted row's id drives the copies below.
        val workingTaskId = WorkingTask.insertWorkingTaskForWorkOrder(taskDefId!!, true, workOrderId, lineItemId).id.toInt()
        // Sections and elements are copied only for a non-negative id, and the same condition
        // decides below whether the entry screen opens.
        if (workingTaskId >= 0) {
            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(workingTaskId, taskDefId)
            WorkingTaskElement.createWorkingTaskElementsCopy(workingTaskId, taskDefId)
        }

        if (workingTaskId < 0) return

        val bundle = Bundle()
        bundle.putInt("id", workingTaskId)
        bundle.putBoolean("fromWorkOrder", true)
        bundle.putBoolean("canRecordTasksToOtherAssets", false)
        // The tag is the fixed prefix followed by the asset number. With no line item asset,
        // string templating appends the text "null".
        bundle.putString("preloadedTag", "QR0000ADFAB77${lineItemAsset?.assetNumber}")

        val addEditFragment = TaskEntryFragment.newInstance(bundle)

        addEditFragment.show(childFragmentManager, "TaskEntryFragment")

    }

    /**
     * The checks run in order: create permission, then assignment plus acceptance, then start
     * date, then each blocking status, and the first failure shows its alert. Example: permission
     * granted, assigned, status "Accepted", start date non-blank, workOrderStatus "On Hold" gives
     * the on-hold alert and returns false.
     */
    private fun wasRecordTasksRequirementsSatisfied(showAlert: Boolean): Boolean{
        var wasAccepted = false
        var hasStarted = false

        if (thisUserStatus != null && thisUserStatus == "Accepted") wasAccepted = true
        // A null or whitespace-only start date leaves hasStarted false.
        if (workOrderStartDate != null && workOrderStartDate!!.isNotBlank()) hasStarted = true

        if (!hasCreatePermission){
            if (showAlert) showSimpleAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg))
        }
        else if (isThisUserAssigned && wasAccepted){
            if (isThisUserAssigned && wasAccepted && !hasStarted){
                if (showAlert) showSimpleAlertDialog(getString(R.string.not_started_alert_text), getString(R.string.record_task_work_order_not_started_msg))
            }
            else if (workOrderStatus == "On Hold") {
                if (showAlert) showSimpleAlertDialog(getString(R.string.oh_hold_alert_text), getString(R.string.record_task_work_order_on_hold_msg))
            }
            else if (workOrderStatus == "Waiting For Review") {
                if (showAlert) showSimpleAlertDialog(getString(R.string.waiting_for_alert_text), getString(R.string.record_task_work_order_waiting_for_review_msg))
            }
            else if (workOrderStatus == "Completed") {
                if (showAlert) showSimpleAlertDialog(getString(R.string.completed_alert_text), getString(R.string.record_task_work_order_completed_msg))
            }
            else return true
        }
        else{
            // Covers a user who is unassigned, or assigned but whose status is anything other than
            // "Accepted".
            if (showAlert) showSimpleAlertDialog(getString(R.string.no_assignment_alert_text), getString(R.string.record_task_work_order_not_assigned_or_accepted_msg))
        }
        return false
    }
}
