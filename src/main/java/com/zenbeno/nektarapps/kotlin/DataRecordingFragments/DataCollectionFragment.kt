/*
 * Provides the shared base for list-based data-recording dialog fragments: it reads offline
 * settings from the "NEKTAR" preferences during creation, shows items in a vertical list backed by
 * list, and runs synchronisation through a non-cancelable SynchronizeDialog whose completion hands
 * control to the subclass's post-sync step.
 */
package com.zenbeno.nektarapps.kotlin.DataRecordingFragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.zenbeno.nektarapps.CustomControls.CustomLinearLayoutManager
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.RecyclerViewController.ListElementsRecyclerAdapter
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListDialogFragment
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

abstract class DataCollectionFragment : NektarListDialogFragment<NektarBaseClass>(), SynchronizeDialog.OnSyncCompleteListener {
    
    override lateinit var list: MutableList<NektarBaseClass>
    override lateinit var adapter: BaseRecyclerViewAdapter<*>
    /**
     * A null field makes the getter fetch the "NEKTAR" preferences again on each read without
     * storing them.
     */
    var sharedPreferences: SharedPreferences? = null
        get() = field ?: requireContext().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
    var isInForcedOfflineMode = false
    private var isInOfflineModeFlag = false
    var showToolbar = false
    
    /**
     * The getter reports offline when the stored flag is set or the network is unreachable; the
     * setter only records isInOfflineModeFlag.
     */
    var isInOfflineMode: Boolean
        get() = isInOfflineModeFlag || !NetworkStatus.isNetworkReachable()
        set(value) {
            isInOfflineModeFlag = value
        }
    
    /**
     * Runs before super.onCreate so parent creation code already sees both values; the
     * forced-offline flag is true only when the stored value is true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        sharedPreferences =
            requireContext().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
        isInForcedOfflineMode =
            sharedPreferences?.getBoolean("Input_ForceOfflineEnabled", false) == true
        super.onCreate(savedInstanceState)
    }
    
    /**
     * checkForSync becomes the dialog's shouldCheckSync, and this fragment is registered to
     * receive the completion callback.
     */
    fun syncOperations(checkForSync: Boolean) {
        val syncFrag = SynchronizeDialog.newInstance(true, false)
        syncFrag.shouldCheckSync = checkForSync
        syncFrag.isCancelable = false
        syncFrag.setOnSyncCompleteListener(this)
        syncFrag.show(childFragmentManager, syncFrag.TAG)
    }
    
    abstract fun checkMandatoryRequirements()
    
    abstract fun scanButtonOperations()
    
    abstract fun clearAllOperations()
    
    /**
     * wasCancelled is ignored, so post-sync work runs even after a cancelled sync.
     */
    override fun onSyncComplete(wasCancelled: Boolean) {
        postSyncCompleteOperations()
    }
    
    abstract fun postSyncCompleteOperations()
    
    /**
     * A non-empty initialised list is cleared and the same instance returned, so the adapter built
     * on it keeps working; an uninitialised or empty list yields a fresh ArrayList instead.
     */
    override fun initOrClearList(): MutableList<NektarBaseClass> {
        if (isListInitialised() && list.isNotEmpty()) {
            this.list.clear()
            return this.list
        }
        return ArrayList()
    }
    
    override fun initRecyclerViewLayout(): RecyclerView.LayoutManager {
        val recyclerViewLayout = CustomLinearLayoutManager(context)
        recyclerViewLayout.orientation = RecyclerView.VERTICAL
        return recyclerViewLayout
    }
    
    /**
     * list must already be assigned, since reading an unset lateinit property throws.
     */
    override fun initRecyclerViewAdapter(): BaseRecyclerViewAdapter<*> {
        this.adapter = ListElementsRecyclerAdapter<BaseViewHolder>(requireContext(), this.list)
        return this.adapter
    }
}
