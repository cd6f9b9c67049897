package com.zenbeno.nektarapps.kotlin.ScanController

import android.view.View
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomSheetFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

// Bottom sheet listing the options for creating an asset tag
class AssetEnterScanOptionsDialog : NektarBottomSheetFragment<AssetEnterScanOptionsDialog>()
{
    // A variable that will be set depending on whether bad perms are set to force scan asset tags
    // before results can be received on the data set(doesn't make sense logically to enter asset number
    // if bad perms is set to force scan)
    var forceScanTag: Boolean = false

    // The listener for handling actions that need to be executed after the user interaction on the dialog
    var onDoneListener: OnDoneListener? = null

    val TAG: String = this::class.java::javaClass.name // TAG resolves to the name of the referenced javaClass property

    // Callback interface for passing the chosen option back to the caller
    interface OnDoneListener
    {
        fun onDone(option: CreateAssetTagOptions) // Receives the option the user picked
    }


    /**
     * The ordinal of each option is used as the TextItem type, and onItemClick maps it back by
     * index. Reordering these entries changes which option a row reports.
     */
    enum class CreateAssetTagOptions
    {
        Enter,
        Generate,
        Scan
    }

    companion object {
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean): AssetEnterScanOptionsDialog
        {
            val dialogFragment = AssetEnterScanOptionsDialog()

            // Initialize the dialog arguments
            NektarDialogFragment.init(_isDialog, _isFullScreen)

            return dialogFragment
        }
    }

    override fun buildData() // Builds the bottom sheet menu items
    {
        super.buildData()

        itemsList.apply {
            add(SectionHeader(getString(R.string.menu_title_create_asset), null))
            // Generate is not offered here, so only Enter and Scan can come back through onDone.
            add(TextItem(getString(R.string.enter_asset_number), getString(R.string.fa_i_cursor), CreateAssetTagOptions.Enter.ordinal))
            add(TextItem(getString(R.string.scan_tag_text), getString(R.string.fa_qrcode), CreateAssetTagOptions.Scan.ordinal))
            add(SectionSpacer())
        }

        initializeAdapter()
    }

    override fun onItemClick(item: Any?, view: View?, position: Int)
    {
        // Rows other than TextItem, such as the header and spacer, are ignored.
        when(item)
        {
            is TextItem -> onDoneListener?.onDone(CreateAssetTagOptions.values()[item.type])
        }
    }
}
