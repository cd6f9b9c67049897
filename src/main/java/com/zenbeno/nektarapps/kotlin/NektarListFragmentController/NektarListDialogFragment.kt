/*
 * Adds a list contract to the dialog base: subclasses supply the layout manager, adapter, data
 * building and click handling for items of type E. isListInitialised checks the lateinit backing
 * field, so callers can test list without the exception an unassigned lateinit read would throw.
 */
package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

abstract class NektarListDialogFragment<E: NektarBaseClass> : NektarDialogFragment()  {
    abstract fun setupRecyclerView()
    abstract fun buildData()
    abstract fun initRecyclerViewLayout(): RecyclerView.LayoutManager
    abstract fun initRecyclerViewAdapter(): BaseRecyclerViewAdapter<*>
    abstract fun onItemClick(item: E, view: View, position: Int)
    abstract fun initOrClearList(): List<E>
    abstract fun onItemLongClick(item: E, view: View, position: Int): Boolean

    open lateinit var list: MutableList<E>
    protected abstract val adapter:BaseRecyclerViewAdapter<*>

    open fun isListInitialised() = this::list.isInitialized
    /**
     * Returns true when the list is not initialised or has no items.
     */
    open fun isListEmpty() = !isListInitialised() || list.isEmpty()
}
