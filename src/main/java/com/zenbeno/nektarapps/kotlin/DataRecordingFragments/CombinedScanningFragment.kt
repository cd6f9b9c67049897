/*
 * Shows a three-row screen for combined recording. The rows are a create-asset row, a record-tasks
 * row showing the number of queued non-work-order tasks, and a footer button whose title and
 * enabled state follow two on/off switches stored in shared preferences. buildData reads both
 * switches and the task count into fields, fills the list in that fixed order and hands it to the
 * recycler view. Later code updates rows by the positions 0, 1 and 2, so that order must be kept.
 * Tapping a row opens a dialog fragment whose dismiss listener re-reads the stored switch and
 * repaints the row and the footer. Toolbar actions ask for confirmation, then either synchronize,
 * which ends by rebuilding the list, or delete all working asset and task data and reset both
 * switches.
 */
package com.zenbeno.nektarapps.kotlin.DataRecordingFragments

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.StatusElement
import com.zenbeno.nektarapps.DataCollectionController.RecordTasksFragment
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.databinding.FragmentRefreshListToolbarTopBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

class CombinedScanningFragment : DataCollectionFragment() {
    /**
     * Ordinals serve as the type code stored in each list item (Asset 0, Task 1, Combined 2), and
     * onItemClick compares against them to tell the rows apart.
     */
    enum class RecordingType {
        Asset,
        Task,
        Combined
    }

    /**
     * Nulled in onDestroyView, so every access goes through a safe call and becomes a no-op once
     * the view is gone.
     */
    protected var binding: FragmentRefreshListToolbarTopBinding? = null
    /**
     * Cached copy of the stored create-asset switch; it drives the row icon color and the footer's
     * title and enabled state.
     */
    var createAssetSwitch: Boolean = false
    var recordTaskSwitch: Boolean = false
    /**
     * Count of queued non-work-order tasks; the footer stays disabled when only task recording is
     * on and this is zero.
     */
    var taskCount: Int = 0

    override val TAG: String
        get() = javaClass.simpleName

    /*************************************************************************************
     * Lifecycle Methods
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, since the fragment framework attaches the
        // returned root itself.
        binding = FragmentRefreshListToolbarTopBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the host activity exists, so the first data load does not depend on a user
        // tapping sync.
        syncOperations(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps repeated calls from stacking duplicate menu entries.
        menu.clear()
        for (menu_id in NektarDialogFragment.topToolbarMenuIds) {
            // Entries of -1 are placeholders in the shared menu list and are skipped.
            if (menu_id != -1) { inflater.inflate(menu_id, menu) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.sync -> {
                // The sync only starts from the positive button; the negative button gets no
                // listener and just closes the dialog.
                showSimpleAlertDialog(
                    getString(R.string.synchronize_title_text),
                    getString(R.string.synchronize_defs_message),
                    getString(R.string.sync_button_text),
                    DialogInterface.OnClickListener { dialog, which -> syncOperations(false) },
                    getString(R.string.negative_button_text),
                    null
                )
                // Returning true reports the item as handled so it is not passed further up.
                true
            }

            R.id.clear_all -> {
                // Deletion is destructive, so it waits for an explicit yes in the confirmation
                // dialog.
                showSimpleAlertDialog(
                    getString(R.string.clear_all_title_text),
                    getString(R.string.clear_all_confirmation_msg),
                    getString(R.string.yes_button_text),
                    DialogInterface.OnClickListener { dialog, which -> clearAllOperations() },
                    getString(R.string.negative_button_text),
                    null
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    internal fun setupToolbar() {
        val appBarLayout = binding?.appBarLayoutTop

        // isDialog is read from NektarDialogFragment at class level rather than per instance.
        // Outside a dialog the host's options menu is used and the fragment's own app bar is
        // hidden.
        if (!NektarDialogFragment.isDialog) {
            setHasOptionsMenu(true)
            appBarLayout?.visibility = View.GONE
            return
        } else {
            // In a dialog there is no host action bar, so the layout's own toolbar carries the
            // menu and is shown.
            setupDialogToolbar()
            appBarLayout?.visibility = View.VISIBLE
        }
    }

    private fun setupDialogToolbar() {
        val toolbar = binding?.toolbar ?: return

        if (NektarDialogFragment.topToolbarMenuIds.count() != 0) {
            for (menu_id in NektarDialogFragment.topToolbarMenuIds) {
                // Only positive resource ids are inflated, which skips the -1 placeholders.
                if (menu_id > 0)
                    toolbar.inflateMenu(menu_id)
            }
        }
        // Routes toolbar taps through the same handler as the options menu, so sync and clear-all
        // behave identically in both modes.
        toolbar.setOnMenuItemClickListener { menuItem -> onOptionsItemSelected(menuItem) }
    }

    private fun setupProgressBar() {
        // Make sure progress bar container and progress bar are visible, with a transparent background
        binding?.root?.apply {
            visibility = View.VISIBLE
            setBackgroundColor(Color.TRANSPARENT)
        }

        binding?.swipeRefreshLayout?.apply {
            isRefreshing = true
            visibility = View.VISIBLE
        }
    }

    /**************************************************************************************************
     * Build list data
     */
    override fun buildData() {
        // List stuff from preferences
        list = initOrClearList() // Create or clear list
        var preferences = sharedPreferences
        // Missing preferences or a missing key both count as switched off.
        createAssetSwitch = preferences?.getBoolean("CombinedScanning_CreateAssetEnabled", false) ?: false
        // This must stay the first item, because modifyCreateAssetItem and clearAllOperations
        // address it as position 0. The icon is green when the switch is on and light gray when it
        // is off.
        list.add(StatusElement(
            -1,
            null, // Tooltip
            getString(R.string.menu_title_create_asset), // Title
            getString(R.string.fa_angle_right), // Subtitle
            ContextCompat.getColor(requireContext(), R.color.gray), // Subtitle Theme Color
            getString(R.string.fa_circle), // Start icon
            ContextCompat.getColor(requireContext(), if (createAssetSwitch) R.color.acceptedGreen else R.color.lightGray), // Start Icon Theme Color
            RecordingType.Asset.ordinal // Type of item
        ))
        // Record tasks item with the count of queued non-work-order tasks
        taskCount = WorkingTask.getNonWorkOrderWorkingTasksCount().toInt()
        preferences = sharedPreferences
        recordTaskSwitch = preferences?.getBoolean("CombinedScanning_RecordTasksEnabled", false) ?: false
        // Must stay at position 1, which modifyRecordTaskItem and clearAllOperations rely on.
        list.add(StatusElement(
            -1,
            null, // Tooltip
            getString(R.string.menu_title_record_tasks), // Title
            taskCount.toString(), // Subtitle
            taskCount.toString(), // Subtitle
            getString(R.string.fa_angle_right), // Subtitle
            ContextCompat.getColor(requireContext(), R.color.gray), // Subtitle Theme Color
            getString(R.string.fa_circle), // Start icon
            ContextCompat.getColor(requireContext(), if (recordTaskSwitch) R.color.acceptedGreen else R.color.lightGray), // Start Icon Theme Color
            RecordingType.Task.ordinal // Type of item
        ))
        // Footer
        list.add(ScanFooter(
            getRecordButtonTitle(),
            RecordingType.Combined.ordinal,
            isRecordButtonEnabled(),
            R.drawable.button_blue
        )
        )

        // Called last so the adapter is created or refreshed only after all three items are in the
        // list.
        setupRecyclerView()
    }

    override fun setupRecyclerView() {
        // Hide empty layout
        binding?.emptyViewHolder?.visibility = View.GONE
        // Pad recycler view
        val recyclerView = binding?.recyclerView
        // 14 dp of top padding and 8 dp of bottom padding, converted to pixels.
        recyclerView?.setPadding(
            0,
            HelperFunctions.dpToPixels(14),
            0,
            HelperFunctions.dpToPixels(8)
        )

        // Setup and add adapter to recycler view if needed
        if (recyclerView?.adapter == null) {
            recyclerView?.apply {
                // Posted so the layout manager, adapter and divider are attached on the view's
                // message queue after the current layout pass.
                post {
                    layoutManager = initRecyclerViewLayout()
                    this.adapter = initRecyclerViewAdapter()
                    addItemDecoration(
                        DrawableItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                }
            }

            // Setup item on-click listener
            ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener { recyclerView, position, view ->
                    val nbc = (recyclerView.adapter as BaseRecyclerViewAdapter<*>).list[position] as NektarBaseClass
                    onItemClick(nbc, view, position)
                }
        } else {
            // Update item list UI elements. Signal recycler view that data has changed if it is already setup
            recyclerView.post { recyclerView.adapter?.notifyDataSetChanged() }
        }
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        when (item) {
            is StatusElement -> {
                val arguments = Bundle()
                // Passed to both child dialogs to mark that they were not opened from the menu.
                arguments.putBoolean(
                    "loadedFromMenu",
                    false
                ) // Do not load this fragment from the menu
                if (item.type == RecordingType.Asset.ordinal) { // Asset
                    val cafrag = CreateAssetFragment.newInstance()
                    cafrag.setShowAsDialog(true) // Show CreateAsset fragment as a non-fullscreen dialog
                    cafrag.setArguments(arguments) // Set arguments i.e. whether fragment is loaded from menu or not
                    // On close, the switch is re-read from preferences so the row icon and footer
                    // match whatever value is stored at that point.
                    cafrag.setOnDismissListener {
                        val preferences = sharedPreferences
                        createAssetSwitch = preferences?.getBoolean("CombinedScanning_CreateAssetEnabled", false) ?: false
                        modifyCreateAssetItem(item, true)
                    }
                    // Shown on the child fragment manager, so the dialog belongs to this fragment.
                    cafrag.show(childFragmentManager, "CombinedScanning_CreateAssetEnabled") // Launch fragment dialog
                } else if (item.type == RecordingType.Task.ordinal) { // Tasks
                    // The argument true is passed to RecordTasksFragment.newInstance before it is
                    // shown as a dialog.
                    val rtfrag: RecordTasksFragment = RecordTasksFragment.newInstance(true)
                    rtfrag.setArguments(arguments)
                    rtfrag.setOnDismissListener {
                        val preferences = sharedPreferences
                        recordTaskSwitch = preferences?.getBoolean("CombinedScanning_RecordTasksEnabled", false) ?: false
                        // The queue count is re-read as well, because with only task recording on
                        // it decides whether the footer is enabled.
                        taskCount = WorkingTask.getNonWorkOrderWorkingTasksCount().toInt()
                        modifyRecordTaskItem(item, true)
                    }
                    rtfrag.show(childFragmentManager, "CombinedScanning_RecordTasksEnabled")// Launch fragment dialog
                }
            }
            is ScanFooter -> this.scanButtonOperations()
            else -> {}
        }
    }

    override fun scanButtonOperations() {
    }

    override fun checkMandatoryRequirements() {
        TODO("Not yet implemented")
    }

    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        return true
    }

    private fun getRecordButtonTitle() : String {
        // Asset only gives the create-asset title, and task only gives the queued-task title. Both
        // on or both off give the combined title, e.g. both off shows the create-asset and
        // record-task titles joined by "/".
        return if (createAssetSwitch && !recordTaskSwitch) {this.getString(R.string.menu_title_create_asset)} else
            if (!createAssetSwitch && recordTaskSwitch) {this.getString(R.string.record_queued_task_title)} else
                this.getString(R.string.menu_title_create_asset) + "/" +
                        this.getString(R.string.record_task_title_text)
    }


    private fun isRecordButtonEnabled() : Boolean {
        // Any state with asset creation on enables the button. Task-only mode needs at least one
        // queued task: task on, asset off and taskCount 0 gives false. Both off is always false.
        return (createAssetSwitch && recordTaskSwitch) ||
                (createAssetSwitch && !recordTaskSwitch) ||
                (!createAssetSwitch && recordTaskSwitch && taskCount > 0)
    }

    internal fun modifyCreateAssetItem(item: StatusElement, shouldUpdateButton: Boolean) {
        // Locks on the adapter so the icon change and the row notifications are done as one step.
        synchronized(adapter) {
            item.startIconColor = ContextCompat.getColor(requireContext(), if (createAssetSwitch) R.color.acceptedGreen else R.color.lightGray) // Start Icon Theme Color
                // Position 0 is hard-coded to the create-asset row as placed by buildData; the
                // item is passed as the change payload.
                adapter.notifyItemChanged(0, item)
            if (shouldUpdateButton) {
                modifyRecordButton()
            }
        }
    }

    /**
     * Only the start icon color is changed here; the subtitle text built in buildData is not
     * touched.
     */
    internal fun modifyRecordTaskItem(item: StatusElement, shouldUpdateButton: Boolean) {
        synchronized(adapter) {
            item.startIconColor = ContextCompat.getColor(requireContext(), if (recordTaskSwitch) R.color.acceptedGreen else R.color.lightGray) // Start Icon Theme Color
            adapter.notifyItemChanged(1, item)
            if (shouldUpdateButton) {
                modifyRecordButton()
            }
        }
    }

    private fun modifyRecordButton() {
        // The type check makes this a no-op if position 2 holds anything other than the footer.
        val footerItem = adapter.getItemAtPosition(2)
        if (footerItem is ScanFooter) {
            footerItem.title = getRecordButtonTitle()
            footerItem.isEnabled = isRecordButtonEnabled()
            adapter.notifyItemChanged(2, footerItem)
        }
    }

    internal fun createAsset(){}

    override fun postSyncCompleteOperations() {
        // Rebuilds the whole list so the switches and task count reflect the data after
        // synchronization.
        buildData()
    }

    override fun clearAllOperations() {
        Log.v(TAG,"Clearing all asset and task data")

        // Reset switch settings
        val preferenceEditor = sharedPreferences?.edit()
        // Both switches are stored as false, so a later buildData or dialog dismiss reads them as
        // off.
        preferenceEditor?.apply {
            putBoolean("CombinedScanning_CreateAssetEnabled", false)
            putBoolean("CombinedScanning_RecordTasksEnabled", false)
            commit()
            apply()
        }

        // Delete all working asset elements and related asset objects
        WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll()
        WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll()
        // Delete all working tasks
        WorkingTask.deleteAllWorkingTasks()
        // Delete all working task elements, their objects and contacts
        WorkingTaskElement.getWorkingTaskElementDaoInstance().deleteAll()
        WorkingTaskElementExt.getWorkingTaskExtDaoInstance().deleteAll()
        WorkingTaskElementObject.getWorkingTaskElementObjectDaoInstance().deleteAll()
        WorkingContact.getWorkingContactDaoInstance().deleteAll()
        // Reset switches
        createAssetSwitch = false
        var item : StatusElement = adapter.getItemAtPosition(0) as StatusElement
        // Passes false so the footer is not refreshed while the task switch still holds its old
        // value.
        modifyCreateAssetItem(item, false)
        recordTaskSwitch = false
        item = adapter.getItemAtPosition(1) as StatusElement
        // Passes true so the footer is refreshed once, after both switches are false. It then
        // shows the combined title and is disabled.
        modifyRecordTaskItem(item, true)
    }

    companion object {
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean): CombinedScanningFragment {
            val f = CombinedScanningFragment()
            // The dialog and full-screen flags and the clear-all menu go to NektarDialogFragment
            // as shared state, not to the instance f. setupToolbar and onCreateOptionsMenu later
            // read that state back through NektarDialogFragment.
            NektarDialogFragment.init(_isDialog, _isFullScreen, intArrayOf(
                R.menu.menu_clear_all
            ))
            return f
        }
    }
}
