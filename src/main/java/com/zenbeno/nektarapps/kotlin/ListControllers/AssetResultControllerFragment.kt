/*
 * Adds asset handling and a multi-select bar to a results fragment. It works over the inherited
 * list, where only AssetRecordItem entries count toward selection. Toggling multi-select mode
 * clears every asset's selection, passes the mode to the adapter and shows or hides the bar.
 * Select-all and single-item toggles then flip isSelected flags, refresh adapter rows, and
 * recompute the submit label and select-all icon from counts taken from the list. The toggle and
 * selection methods read the adapter directly, so initRecyclerViewAdapter must have assigned it
 * first.
 */
package com.zenbeno.nektarapps.kotlin.ListControllers

import android.view.View
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.AssetItemRecyclerAdapter
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ScanController.SelectedAssets
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

abstract class AssetResultControllerFragment : ResultsControllerFragment() {
    /**
     * This is lateinit, so reading it before assignment throws; isAdapterInitialised lets callers
     * check first.
     */
    override lateinit var adapter: AssetItemRecyclerAdapter<*>

    fun isAdapterInitialised(): Boolean {
        return this::adapter.isInitialized
    }

    fun getAssetItems(): MutableList<AssetRecordItem> {
        return list.filterIsInstance<AssetRecordItem>().toMutableList()
    }

    fun getSelectedAssetItems(): MutableList<NektarBaseClass> {
        return list.filter { it is AssetRecordItem && it.isSelected }.toMutableList()
    }

    /**
     * Because the result is a set, duplicate asset numbers, including nulls, collapse into one
     * entry.
     */
    open fun getSelectedAssets(): MutableSet<String?> {
        return list
            .filter { it is AssetRecordItem && it.isSelected }
            .map { (it as AssetRecordItem).assetNumber }
            .toMutableSet()
    }

    fun getAssetItemCount(): Int {
        return list.filterIsInstance<AssetRecordItem>().size
    }

    fun getSelectedItemCount(): Int {
        return list.filter { it is AssetRecordItem && it.isSelected }.size
    }

    fun getSelectableItemCount(): Int {
        return list.filter { it is AssetRecordItem && it.isSelectable }.size
    }

    /**
     * With no selectable assets and none selected, both counts are 0, so this reports true.
     */
    fun isAllAssetsSelected(): Boolean {
        return getSelectableItemCount().equals(getSelectedItemCount())
    }

    /**
     * Each sort returns a new list holding only assets; the order of list itself is untouched.
     */
    fun sorByAssetNumberDesc(): List<AssetRecordItem> {
        return list
                .filterIsInstance<AssetRecordItem>()
                .sortedByDescending { it.assetNumber }
    }

    fun sorByAssetNumberAsc():  List<AssetRecordItem> {
        return list
                .filterIsInstance<AssetRecordItem>()
                .sortedBy { it.assetNumber }
    }

    fun sorByAssetIdentifierDesc():  List<AssetRecordItem> {
        return list
                .filterIsInstance<AssetRecordItem>()
                .sortedByDescending { it.assetIdentifier }
    }

    fun sorByAssetIdentifierAsc():  List<AssetRecordItem> {
        return list
                .filterIsInstance<AssetRecordItem>()
                .sortedBy { it.assetIdentifier }
    }

    override fun initRecyclerViewAdapter(): AssetItemRecyclerAdapter<*> {
        adapter = AssetItemRecyclerAdapter<BaseViewHolder>(context,list)
        // Copies the fragment's flag onto the new adapter, so this must run after
        // isMultiSelectAllowed is set.
        adapter.isMultiSelectAllowed = isMultiSelectAllowed
        return adapter
    }

    fun setupMultiSelectBar() {
        // ------- left button ----------
        binding.multiSelectOptionsLayout.leftImageButton.setOnClickListener { selectDeselectAllItems() }

        // ------- right icon ----
        binding.multiSelectOptionsLayout.rightImageButton.text = getString(R.string.fa_list_alt)
        binding.multiSelectOptionsLayout.rightImageButton.visibility = View.VISIBLE
        binding.multiSelectOptionsLayout.rightImageButton.setOnClickListener {
            val myDialogFragment = SelectedAssets.newInstance(true, getSelectedAssetItems())
            myDialogFragment.isCancelable = true
            myDialogFragment.show(childFragmentManager, "SelectedAssetsFragment")

        }

        // ------- right button --------
        binding.multiSelectOptionsLayout.rightButton.text = getString(R.string.select_assets_text)
        // The button starts disabled until updateMultiSubmitButton sees a count above 0.
        binding.multiSelectOptionsLayout.rightButton.isEnabled = false
        binding.multiSelectOptionsLayout.rightButton.setOnClickListener { submitSelectedItems() }
    }

    open fun submitSelectedItems() {}

    open fun toggleMultiSelectView() {
        isInMultiSelectMode = !isInMultiSelectMode

        // Selections are cleared on both entering and leaving the mode, so each session starts
        // empty.
        list.forEach {
            if (it is AssetRecordItem)
                it.isSelected = false
        }

        adapter.isInMultiSelectMode = isInMultiSelectMode
        // Every row is refreshed because the mode change affects how all rows are drawn.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)

        if (isInMultiSelectMode) {
            showMultiSelectBar()
        } else {
            hideMultiSelectBar()
        }
    }

    open fun selectDeselectAllItems() {
        // Read before the loop changes flags, so both the loop and the icon use the pre-click
        // state. With 3 selectable assets all selected, this is true: all three are cleared and
        // the icon is set for "not all selected". Assets that are not selectable keep their flag.
        var isAllAlreadyAllSelected: Boolean = isAllAssetsSelected()

        list.forEach {
            if (it is AssetRecordItem) {
                if (it.isSelectable)
                    it.isSelected = !isAllAlreadyAllSelected
            }
        }

        adapter.notifyItemRangeChanged(0, adapter.itemCount)

        // update bottom submit button
        updateMultiSubmitButton(getSelectedItemCount())
        updateSelectAllButton(!isAllAlreadyAllSelected)
    }

    fun showMultiSelectBar(){
        binding.multiSelectOptionsLayout.multiSelectOptionsLayout.visibility = View.VISIBLE
        resetMultiSelectBar()
    }

    fun hideMultiSelectBar(){
        binding.multiSelectOptionsLayout.multiSelectOptionsLayout.visibility = View.INVISIBLE
        resetMultiSelectBar()
    }

    fun resetMultiSelectBar(){
        updateSelectAllButton(false)
        updateMultiSubmitButton(0)
    }

    fun singleSelectMode(){
        hideMultiSelectBar()
    }

    fun multiSelectMode(){
        showMultiSelectBar()
    }

    fun updateSelectAllButton(isAllSelected: Boolean) {
        // Shows fa_square_o when everything is selected and fa_check_square_o otherwise.
        binding.multiSelectOptionsLayout.leftImageButton.text = if (isAllSelected)
            getString(R.string.fa_square_o)
        else
            getString(R.string.fa_check_square_o)
    }

    open fun updateMultiSubmitButton(selectedCount: Int) {
        // --------- right button ---------
        binding.multiSelectOptionsLayout.rightButton.isEnabled = selectedCount > 0

        binding.multiSelectOptionsLayout.rightButton.text = when {
            // For example, 2 gives "Send to 2 assets", 1 gives "Send to 1 asset", and 0 falls back
            // to select_assets_text with the button disabled.
            selectedCount > 1 -> "Send to " + selectedCount + " assets"
            selectedCount == 1 -> "Send to " + selectedCount + " asset"
            else -> getString(R.string.select_assets_text)
        }
    }

    /**
     * position must match the item's row in the adapter, because only that row is refreshed; the
     * item is passed as the change payload. The counts are then recomputed over the whole list.
     */
    open fun updateIsSelectedOnElement(item: AssetRecordItem, position: Int) {
        item.isSelected = !item.isSelected
        adapter.notifyItemChanged(position, item)

        val isAllAlreadyAllSelected = isAllAssetsSelected()

        // update bottom submit button
        updateMultiSubmitButton(getSelectedItemCount())
        updateSelectAllButton(isAllAlreadyAllSelected)
    }
}
