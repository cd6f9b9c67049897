package com.zenbeno.nektarapps.kotlin.ScanController

import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment
import com.zenbeno.nektarapps.kotlin.ListControllers.AssetResultControllerFragment

// This is an abstract class that extends the normal work of the AssetResultsController for
// result lists shown inside the ScanRecordDialogFragment
abstract class ScanResultsControllerFragment : AssetResultControllerFragment()
{
    override fun onResume()
    {
        super.onResume()

        // Runs after the base onResume, so the multi-select bar is rebuilt on every return to this
        // screen.
        setupMultiSelectBar()
    }

    override fun toggleMultiSelectView()
    {
        super.toggleMultiSelectView()

        toggleMasterFragmentItems()
    }

    // Updates the parent fragment's toolbar and scan button for the current selection mode
    private fun toggleMasterFragmentItems()
    {
        // Assumes this fragment is always hosted by ScanRecordDialogFragment; any other parent
        // makes the cast throw.
        with(parentFragment as ScanRecordDialogFragment)
        {
            // Reads isInMultiSelectMode after super.toggleMultiSelectView has flipped it, so the
            // branches follow the new mode.
            toggleMultiSelectView()

            if(this@ScanResultsControllerFragment.isInMultiSelectMode)
            {
                setupMultiSelectToolbar()
                hideScanButton()
                this@ScanResultsControllerFragment.multiSelectMode()
            }
            else
            {
                setupToolbar()
                showScanButton()
                this@ScanResultsControllerFragment.singleSelectMode()
            }
        }
    }

    // Handles the display and visibility of the loading view of the parent fragment
    fun toggleLoadingView()
    {
        (parentFragment as ScanRecordDialogFragment).toggleLoadingView()
    }

    /**
     * An empty string is used to clear the parent's search field.
     */
    open fun setQueryText(_query: String)
    {
        (parentFragment as ScanRecordDialogFragment).setSearchQuery(_query)
    }

    // Passes the list of selected elements back to the parent fragment
    override fun submitSelectedItems()
    {
        (parentFragment as ScanRecordDialogFragment).submitSelected(getSelectedAssets())
    }
}
