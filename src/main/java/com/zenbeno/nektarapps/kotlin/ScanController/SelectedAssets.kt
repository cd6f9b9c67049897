/*
 * Shows a list of asset records in an alert dialog with a single done button. newInstance keeps
 * only the AssetRecordItem entries of the list it is given. onCreateDialog inflates the recycler
 * layout and then calls buildData, which adds a "no items" footer when nothing is left and then
 * sets up the recycler. Tapping an asset asks for confirmation before opening its asset summary.
 */
package com.zenbeno.nektarapps.kotlin.ScanController

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.zenbeno.nektarapps.Functions.NektarURLHandler
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CellTopToolbarRecyclerViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListControllers.ResultsControllerFragment
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter

class SelectedAssets : ScanResultsControllerFragment() {
    override val TAG: String? get() {
        return this::class.qualifiedName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
            .setTitle("Selected Assets")
            .setPositiveButton(getString(R.string.done_button_text), null)

        // The binding must exist before buildData, because setupRecyclerView uses it; this throws
        // if the fragment is not attached to an activity.
        _binding = CellTopToolbarRecyclerViewBinding.inflate(activity!!.layoutInflater)
        builder.setView(binding.root)

        buildData()
        val dialog = builder.create()

        return dialog
    }

    override fun setupToolbar() {
        TODO("not implemented")
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Runs after the base setup so that the full-height setting is applied last.
        binding.recyclerView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun buildData() {

        // Keeps a list supplied through newInstance and only creates an empty one when none was
        // set.
        if (!isListInitialised()) {
            list = initOrClearList()
        }

        // For example, when newInstance got null or only non-asset rows, the list is empty here
        // and shows just the footer.
        if (list.isEmpty()) {
            list.add(SectionFooter(getString(R.string.no_items_to_show_msg)))
        }

        setupRecyclerView()
    }

    override fun reloadData() {
        TODO("Not yet implemented")
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        if (item is AssetRecordItem) {
            // Nothing is opened unless the user confirms; the summary is shown through this
            // fragment's child fragment manager.
            showSimpleAlertDialog(
                title = getString(R.string.menu_title_asset_summary),
                message = getString(R.string.view_asset_summary_confirmation_msg, item.assetNumber),
                positiveText = getString(R.string.yes_button_text),
                positiveListener = { _: DialogInterface, _: Int ->
                    NektarURLHandler.showAssetSummary(childFragmentManager, item.assetId, item.assetNumber)
                },
                negativeText = getString(R.string.negative_button_text),
                null
            )
        }
    }

    /**
     * Long-clicks are consumed and do nothing, since multi-select is turned off in newInstance.
     */
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        return true
    }

    companion object {
        fun newInstance(_isDialog: Boolean, _list: List<NektarBaseClass>?): SelectedAssets {
            val fragment = SelectedAssets()
            ResultsControllerFragment.init(_isDialog, false, false)

            if (_list != null) {
                // Drops every entry that is not an AssetRecordItem, such as a SectionSpacer or
                // SectionFooter, so only real assets reach the dialog.
                val assetList: MutableList<NektarBaseClass> = _list.filterIsInstance<AssetRecordItem>().toMutableList()
                fragment.list = assetList
            }

            return fragment
        }
    }
}
