/*
 * Base for list fragments backed by a RecyclerView with a typed adapter and view binding. The
 * first call to setupRecyclerView, made while the view still has no adapter, wires the layout
 * manager, adapter, divider and click handlers. Later calls only request a redraw, so it can be
 * called again after the data changes. Clicks are mapped back to items of type E through the
 * adapter's list. onDestroyView drops the binding and empties the list.
 */
package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

abstract class NektarRecyclerViewFragment<E: NektarBaseClass, T: BaseRecyclerViewAdapter<*>, V : ViewBinding> : NektarListDialogFragment<E>() {

    override lateinit var list: MutableList<E>
    override lateinit var adapter: T

    open var _binding: V? = null
    protected val binding: V? get() = _binding

    companion object {
        fun init(_isDialog: Boolean) {
            // Always requests full-screen; the caller chooses only the dialog flag.
            NektarDialogFragment.init(_isDialog, true)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Requires list to have been assigned by this point, because reading an unassigned
        // lateinit property throws.
        list.clear()
    }

    fun isAdapterInitialised() = this::adapter.isInitialized

    override fun initOrClearList():MutableList<E> {
        // A list that has items is cleared in place and the same instance is returned; an
        // unassigned or already empty list yields a new empty list.
        return if (isListInitialised() && !list.isEmpty()) {
            list.clear()
            list
        } else {
            mutableListOf()
        }
    }

    override fun setupRecyclerView() {

        val recyclerView = getRecyclerView() ?: return

        // An attached adapter marks the view as already configured, which keeps the divider and
        // click listeners from being added a second time.
        if (recyclerView.adapter == null) {
            recyclerView.layoutManager = initRecyclerViewLayout()
            recyclerView.adapter = initRecyclerViewAdapter()

            recyclerView.addItemDecoration(DrawableItemDecoration(recyclerView.context, LinearLayoutManager.VERTICAL)
                    .setDrawable(ContextCompat.getDrawable(recyclerView.context, R.drawable.list_divider)))

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener { parent, position, v ->
                val nbc = (parent.adapter as BaseRecyclerViewAdapter<*>).list[position] as NektarBaseClass
                onItemClick(nbc as E, v, position) }

            ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener { parent, position, v ->
                val nbc = (parent.adapter as BaseRecyclerViewAdapter<*>).list[position] as NektarBaseClass
                onItemLongClick(nbc as E, v, position) }

            postRecycleViewSetup()
        }
        else  {
            // Posted so the refresh runs on a later turn of the UI thread's message queue instead
            // of during the current call.
            recyclerView.post {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }
    override fun initRecyclerViewLayout(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        return layoutManager
    }

    abstract fun refreshData()
    abstract fun postRecycleViewSetup()
    abstract fun getRecyclerView(): RecyclerView?

}
