/*
 * Shows a dialog that runs a data sync and lists each sync action as a status row while it runs.
 * buildData either asks SynchronizeOperations whether a sync is needed and waits for the user to
 * confirm, or starts syncing at once. Progress comes back through the onActionStarted and
 * onActionCompleted callbacks. These add rows and then mark them done, adding to
 * processedSyncItems until it reaches totalSyncItems. isSyncing stops a second start, and the
 * sync-complete listener must be set before any path reaches dismissSync.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.CustomControls.CustomLinearLayoutManager
import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.StatusElement
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.RecyclerViewController.ListElementsRecyclerAdapter
import com.zenbeno.nektarapps.databinding.FragmentRefreshListToolbarTopBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListDialogFragment
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import java.util.Locale

/**
 * Also acts as the sync event listener, so SynchronizeOperations reports every action back to this
 * instance.
 */
open class SynchronizeDialog : NektarListDialogFragment<NektarBaseClass>(), SynchronizeOperations.OnSyncEventListener {
    override lateinit var list: MutableList<NektarBaseClass>
    /**
     * Decides both the expected item count in getTotalItemsToSync and whether initiateSync calls
     * syncAll or syncByTypes.
     */
    var syncType: SynchronizeOperations.SyncType = SynchronizeOperations.SyncType.All

    /**
     * When true, buildData runs a sync check first and only syncs after the user confirms;
     * doPostSyncCheckStuff turns it off again.
     */
    var shouldCheckSync = false
    var syncOperationInstance: SynchronizeOperations? = null
    /**
     * Set by initiateSync; makes buildData and initiateSync return early so a second onStart
     * cannot start a parallel sync.
     */
    var isSyncing = false

    /**
     * The default is replaced in buildData before syncing; onActionCompleted compares
     * processedSyncItems against it to detect the end.
     */
    private var totalSyncItems = 8
    private var processedSyncItems = 0

    private var progressMessage = ""

    override val TAG: String get() = this::class.java.simpleName

    companion object {
        /**
         * Builds the dialog and passes both flags to the base class init.
         */
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean): SynchronizeDialog {
            return SynchronizeDialog().apply { init(_isDialog, _isFullScreen) }
        }
    }

    protected var binding: FragmentRefreshListToolbarTopBinding? = null
    override lateinit var adapter: BaseRecyclerViewAdapter<*>


    /**
     * lateinit, so setOnSyncCompleteListener must be called before dismissSync runs, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onSyncCompleteListener: OnSyncCompleteListener

    interface OnSyncCompleteListener {
        fun onSyncComplete(wasCancelled: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A background sync already running blocks this one: the user sees an alert and the dialog
        // closes, reported as cancelled.
        if (SyncWorker.isSyncInProgress) {
            val title = getString(R.string.synchronize_title_text)
            val msg = getString(R.string.sync_in_progress_operation_unavailable_msg)
            showSimpleAlertDialog(title, msg)
            dismissSync(true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment reports itself cancelable, but the builder and onStart both make the
        // AlertDialog itself non-cancelable, so only the buttons or dismissSync close it.
        isCancelable = true

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.synchronize_title_text))
            .setMessage(getString(R.string.syncing_definitions_title_text))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.sync_button_text).uppercase(Locale.getDefault()), null)
            .setNegativeButton(getString(R.string.later_button_text)) { _, _ ->
                Log.i(TAG, "User refused to sync right now. Dismissing dialog")
                dismissSync(true)
            }

        binding = FragmentRefreshListToolbarTopBinding.inflate(requireActivity().layoutInflater)
        // The top toolbar from the shared layout is hidden; only the list and its refresh spinner
        // are used.
        binding?.appBarLayoutTop?.visibility = View.GONE
        // The root is shown and the swipe spinner is turned on but not draggable, so it serves
        // only as a busy indicator until initiateSync stops it.
        setupProgressBar()

        builder.setView(binding?.root)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        (dialog as? AlertDialog)?.let {
            it.setCanceledOnTouchOutside(false)
            it.setCancelable(false)
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

            // Runs here rather than in onCreateDialog because getButton only returns the dialog's
            // buttons once the dialog has been shown.
            buildData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding; code that runs after this uses safe calls, so it does nothing
        // instead of crashing.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        syncOperationInstance = null
    }

    private fun setupProgressBar() {
        binding?.root?.apply {
            visibility = View.VISIBLE
            setBackgroundColor(Color.TRANSPARENT)
        }

        binding?.swipeRefreshLayout?.apply {
            isRefreshing = true
            isEnabled = false
            visibility = View.VISIBLE
        }
    }

    override fun initOrClearList(): MutableList<NektarBaseClass> {
        // Reuses and empties the existing list when it holds items, so an adapter already bound to
        // it keeps the same object; otherwise it returns a fresh list.
        return if (isListInitialised() && list.isNotEmpty()) {
            list.clear()
            list
        } else {
            mutableListOf()
        }
    }

    override fun buildData() {
        // onStart can run again, for example after returning from the background; this stops the
        // list from being rebuilt mid-sync.
        if (isSyncing) {
            return
        }

        list = initOrClearList()

        setupRecyclerView()

        // Must be set before initiateSync, which sizes the window from this count.
        totalSyncItems = getTotalItemsToSync()
        // Registers this dialog as the event listener and keeps the returned operations object for
        // the check or sync calls below.
        syncOperationInstance = SynchronizeOperations.setOnSyncEventListenerVar(this)

        if (shouldCheckSync) {
            checkForSync()
        } else {
            initiateSync()
        }
    }

    override fun setupRecyclerView() {
        binding?.emptyViewHolder?.visibility = View.GONE

        val recyclerView = binding?.recyclerView
        recyclerView?.setPadding(
            HelperFunctions.dpToPixels(12),
            HelperFunctions.dpToPixels(0),
            HelperFunctions.dpToPixels(12),
            HelperFunctions.dpToPixels(8)
        )

        // Only the first call builds the layout manager, adapter and divider; later calls just
        // refresh the existing adapter on the view's next frame.
        if (recyclerView?.layoutManager == null) {
            recyclerView?.apply {
                layoutManager = initRecyclerViewLayout()
                adapter = initRecyclerViewAdapter()
                addItemDecoration(DrawableItemDecoration(context, DividerItemDecoration.VERTICAL))
            }
        } else {
            recyclerView?.post { binding?.recyclerView?.adapter?.notifyDataSetChanged() }
        }
    }

    override fun initRecyclerViewLayout(): RecyclerView.LayoutManager {
        return CustomLinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
    }

    override fun initRecyclerViewAdapter(): BaseRecyclerViewAdapter<*> {
        // The adapter is given this fragment's list, and markSyncItemAsCompleted looks rows up in
        // that same list by index.
        adapter = ListElementsRecyclerAdapter<BaseViewHolder>(requireContext(), list)
        return adapter
    }

    private fun checkForSync() {
        (dialog as? AlertDialog)?.let {
            // Both buttons stay hidden while the check runs; its result comes back through
            // onActionCompleted with the Check type.
            it.getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.GONE
            it.getButton(AlertDialog.BUTTON_NEGATIVE).visibility = View.GONE
        }

        syncOperationInstance?.checkIfSyncNeeded(requireContext())
    }

    private fun doPostSyncCheckStuff(syncInfo: SynchronizeOperations.SyncInfo?) {
        // Only a check that reports further action leads to the confirmation prompt; a null result
        // or no action needed closes the dialog as not cancelled.
        if (syncInfo?.isFurtherActionRequired == true) {
            // Cleared so that any later buildData starts the sync directly instead of checking
            // again.
            shouldCheckSync = false

            val title = getString(R.string.synchronize_title_text)
            showSyncConfirmationDialog(title, syncInfo.syncMessage)
        } else {
            dismissSync(false)
        }
    }

    private fun showSyncConfirmationDialog(title: String, message: String) {
        val alertDialog = dialog as? AlertDialog
        if (alertDialog != null) {
            // The list and spinner are hidden so the prompt shows only the check's message.
            binding?.root?.visibility = View.GONE

            alertDialog.apply {
                setTitle(title)
                setMessage(message)

                val syncBtn = getButton(AlertDialog.BUTTON_POSITIVE)
                syncBtn.apply {
                    // Setting the listener on the Button itself replaces the AlertDialog's default
                    // click handling, so pressing Sync keeps the dialog open instead of closing
                    // it.
                    setOnClickListener {
                        Log.i(TAG, "User initiated sync selected. Commencing syncing")
                        initiateSync()
                        isSyncing = true
                    }
                    visibility = View.VISIBLE
                }

                getButton(AlertDialog.BUTTON_NEGATIVE).visibility = View.VISIBLE
            }
        } else {
            dismissSync(false)
        }
    }

    private fun initiateSync() {
        if (isSyncing) {
            return
        }

        val alertDialog = dialog as? AlertDialog
        if (alertDialog != null) {
            alertDialog.apply {
                setMessage(getString(R.string.syncing_definitions_title_text))
                getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.GONE
                getButton(AlertDialog.BUTTON_NEGATIVE).visibility = View.GONE

                // Dialog height depends on how many sync items will be listed
                when (totalSyncItems) {
                    1 -> window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, HelperFunctions.dpToPixels(200))
                    3 -> window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, HelperFunctions.dpToPixels(325))
                    8 -> window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, HelperFunctions.dpToPixels(625))
                }
            }

            binding?.root?.visibility = View.VISIBLE
            // The spinner stops, and progress is shown from here on by the rows that the event
            // callbacks add.
            binding?.swipeRefreshLayout?.isRefreshing = false
            isSyncing = true

            syncOperationInstance?.let {
                // Registers this instance again before the sync starts, so events reach the
                // current dialog even after the earlier registration in buildData.
                it.setOnSyncEventListenerVar(this)

                if (syncType == SynchronizeOperations.SyncType.All) {
                    it.syncAll(requireContext())
                } else {
                    it.syncByTypes(requireContext(), syncType)
                }
            }
        } else {
            dismissSync(false)
        }
    }

    private fun updateProgress() {
        val dialog = (dialog as? AlertDialog)
        if (dialog != null) {
            // A blank message leaves the dialog's current text in place.
            if (progressMessage.isNotBlank()) {
                dialog.setMessage(progressMessage)
            }
        }
    }

    private fun dismissSync(wasCancelled: Boolean) {
        // The listener is told first, then the dialog is dismissed; dismissAllowingStateLoss also
        // works after the activity has saved its state.
        onSyncCompleteListener.onSyncComplete(wasCancelled)
        dismissAllowingStateLoss()
    }

    override fun onActionStarted(
        syncType: SynchronizeOperations.SyncType,
        syncStatus: SynchronizeOperations.SyncStatus,
        syncInfo: SynchronizeOperations.SyncInfo?
    ) {
        // Check events add no row; only real sync actions appear in the list.
        if (syncType == SynchronizeOperations.SyncType.Check) {
            return
        }

        markSyncItemAsStarted(syncType, syncStatus, syncInfo?.isActionSuccess)
    }

    override fun onActionCompleted(
        syncType: SynchronizeOperations.SyncType,
        syncStatus: SynchronizeOperations.SyncStatus,
        syncInfo: SynchronizeOperations.SyncInfo?
    ) {
        if (syncType == SynchronizeOperations.SyncType.Check) {
            doPostSyncCheckStuff(syncInfo)
            return
        }

        // A missing syncInfo counts as a failure, so the row gets the red cross.
        markSyncItemAsCompleted(syncType, syncStatus, syncInfo?.isActionSuccess ?: false)
        processedSyncItems++

        if (processedSyncItems == totalSyncItems) {
            updateInitialSyncSharedPref()

            Toast.makeText(context, "Sync Completed", Toast.LENGTH_SHORT).show()
            dismissSync(false)
        }
    }

    fun markSyncItemAsStarted(_syncType: SynchronizeOperations.SyncType, _syncStatus: SynchronizeOperations.SyncStatus, _isActionSuccess: Boolean?) {
        // Appends and updates lock the same adapter, so a row being added and another being marked
        // done cannot change the list at the same moment.
        synchronized(adapter) {
            adapter.appendItemToListAndNotify(
                StatusElement(
                    -1,
                    null,
                    getSyncItemTitle(_syncType),
                    getString(R.string.fa_circle_o_notch),
                    ContextCompat.getColor(requireContext(), R.color.gray),
                    _syncStatus.ordinal,
                    false
                )
            )
        }
    }

    fun markSyncItemAsCompleted(_syncType: SynchronizeOperations.SyncType, _syncStatus: SynchronizeOperations.SyncStatus, _isActionSuccess: Boolean) {
        synchronized(adapter) {
            for ((index, nbc) in list.withIndex()) {
                // Rows are matched by title, so getSyncItemTitle is the key; every row that shares
                // a title is updated.
                if (nbc is StatusElement && nbc.mobileLabel == getSyncItemTitle(_syncType)) {
                    nbc.apply {
                        isCompleted = true

                        if (_isActionSuccess) {
                            endFaIcon = getString(R.string.fa_check)
                            endIconColor = ContextCompat.getColor(requireContext(), R.color.acceptedGreen)
                        } else {
                            endFaIcon = getString(R.string.fa_times)
                            endIconColor = ContextCompat.getColor(requireContext(), R.color.dangerRed)
                        }

                        type = _syncStatus.ordinal
                    }

                    // Passes the changed element as the payload so only that row is redrawn.
                    adapter.notifyItemChanged(index, nbc)
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setOnSyncCompleteListener(_onSyncCompleteListener: OnSyncCompleteListener): SynchronizeDialog {
        onSyncCompleteListener = _onSyncCompleteListener
        return this
    }

    fun updateInitialSyncSharedPref() {
        val editor = NektarApplication.getMainSharedPreferences().edit()
        // Stores the current UTC time as the last sync, and marks the first full sync as done.
        editor.putString("Sync_LastSyncOccurred", DateTimeNow.getFormattedDateTimeUTC())
        editor.putBoolean("Sync_InitialSyncOccurred", true)

        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        editor.commit()
    }

    fun getTotalItemsToSync(): Int {
        // These counts must match the number of events the chosen sync sends, because
        // onActionCompleted closes only on exact equality.
        return when (syncType) {
            SynchronizeOperations.SyncType.All -> 8
            SynchronizeOperations.SyncType.Contacts -> 3
            SynchronizeOperations.SyncType.Assets, SynchronizeOperations.SyncType.Lists,
            SynchronizeOperations.SyncType.Tasks, SynchronizeOperations.SyncType.Projects,
            SynchronizeOperations.SyncType.Permissions, SynchronizeOperations.SyncType.Check -> 1
            else -> 0
        }
    }

    /**
     * The same title is used as the row label and as the key for finding the row later; types that
     * are not listed get an empty string.
     */
    fun getSyncItemTitle(type: SynchronizeOperations.SyncType): String {
        return when (type) {
            SynchronizeOperations.SyncType.All -> getString(R.string.sync_all_title)
            SynchronizeOperations.SyncType.Assets -> getString(R.string.assets_title_text)
            SynchronizeOperations.SyncType.Lists -> getString(R.string.lists_title_text)
            SynchronizeOperations.SyncType.Tasks -> getString(R.string.tasks_title_text)
            SynchronizeOperations.SyncType.Projects -> getString(R.string.projects_title_text)
            SynchronizeOperations.SyncType.Permissions -> getString(R.string.permissions_title_text)
            SynchronizeOperations.SyncType.Check -> getString(R.string.checking_definitions_msg)
            SynchronizeOperations.SyncType.Contacts -> getString(R.string.contacts_title_text)
            SynchronizeOperations.SyncType.ContactTypes -> getString(R.string.contact_types_title_text)
            SynchronizeOperations.SyncType.ContactCompanies -> getString(R.string.contact_companies_title_text)
            SynchronizeOperations.SyncType.ProjectContacts -> getString(R.string.contact_projects_title_text)
            else -> ""
        }
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        // do nothing
    }

    /**
     * Returning true consumes long presses, so they have no effect.
     */
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        // do nothing

        return true
    }
}
