/*
 * Base fragment for a results list shown in a toolbar-topped RecyclerView, inflating its view
 * binding and owning the list of NektarBaseClass items. setupRecyclerView wires the layout
 * manager, the adapter from the subclass, a divider, and click and long-click handlers that look
 * up the tapped item and pass it to onItemClick or onItemLongClick. Later calls only refresh the
 * adapter. A companion flag set through init decides whether a swipe gesture is attached; because
 * it lives in the companion, it is shared by every instance.
 */
package com.zenbeno.nektarapps.kotlin.ListControllers

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenbeno.nektarapps.CustomControls.CustomLinearLayoutManager
import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration
import com.zenbeno.nektarapps.CustomControls.SwipeGestureListener
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Functions.NektarURLHandler
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.databinding.CellTopToolbarRecyclerViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListDialogFragment

abstract class ResultsControllerFragment :
    NektarListDialogFragment<NektarBaseClass>() {

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    protected val binding get() = _binding!!

    protected var _binding: CellTopToolbarRecyclerViewBinding? = null
    @JvmField protected var isInMultiSelectMode: Boolean = false
    override lateinit var list: MutableList<NektarBaseClass>

    override fun isListInitialised(): Boolean =
        this::list.isInitialized

    override fun isListEmpty(): Boolean {
        // Returns true when the list is not initialised or has no items.
        return !isListInitialised() || list.isEmpty()
    }

    fun isInMultiSelectMode(): Boolean {
        return isInMultiSelectMode
    }

    fun setInMultiSelectMode(multiSelectMode: Boolean) {
        isInMultiSelectMode = multiSelectMode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CellTopToolbarRecyclerViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Reuses and clears the existing list only when it is initialised and non-empty; an
     * initialised but empty list is replaced by a new ArrayList, so callers must store the
     * returned reference.
     */
    override fun initOrClearList(): MutableList<NektarBaseClass> = if (isListInitialised() && list.isNotEmpty()) {
        list.clear()
        list
    } else {
        ArrayList()
    }

    /**
     * A null layout manager marks the first call: that call installs everything once, and later
     * calls only post a notifyDataSetChanged so listeners and decorations are not added twice.
     */
    override fun setupRecyclerView() {
        val recyclerView = binding.recyclerView

        // Only do this once!
        @Suppress("SENSELESS_COMPARISON")
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = initRecyclerViewLayout()
            recyclerView.adapter = initRecyclerViewAdapter()
            recyclerView.addItemDecoration(DrawableItemDecoration(recyclerView.context, 1))

            // Items are read from the adapter's list at the clicked position, not from this
            // fragment's list, so the two must hold the same data for positions to match.
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener { parent, position, clickedView ->
                val nbc = (parent.adapter as BaseRecyclerViewAdapter<*>).list[position] as NektarBaseClass
                onItemClick(nbc, clickedView, position)
            }

            ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(
                object : ItemClickSupport.OnItemLongClickListener {
                    override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, clickedView: View): Boolean {
                        return onItemLongClick((recyclerView.adapter as BaseRecyclerViewAdapter<*>).list[position] as NektarBaseClass, clickedView, position)
                    }
                }
            )

            initRecyclerViewSwipe()
        } else {
            // Posting defers the refresh to the view's message queue, after any layout pass in
            // progress.
            binding.recyclerView.post { binding.recyclerView.adapter?.notifyDataSetChanged() }
        }
    }

    override fun initRecyclerViewLayout(): RecyclerView.LayoutManager {
        val layoutManager = CustomLinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        return layoutManager
    }

    /**
     * Called only from the first setupRecyclerView pass, so the swipe listener depends on the list
     * size at that moment; with zero or one item no listener is attached, and a list that grows
     * later gets none.
     */
    fun initRecyclerViewSwipe() {
        if (!isMultiSelectAllowed) {
            return
        }
        if (isMultiSelectAllowed && isListInitialised() && list.size > 1) {
            val recyclerView = binding.recyclerView
            recyclerView.setOnTouchListener(object : SwipeGestureListener(context) {
                override fun onSwipeRight() {
                    processSwipe()
                    super.onSwipeRight()
                }

                override fun onSwipeLeft() {
                    processSwipe()
                    super.onSwipeLeft()
                }

                fun processSwipe() {
                    try {
                        // Keeps only AssetRecordItem entries whose isSelectable is true; the first
                        // of them must also appear in this fragment's list before the long-click
                        // fires.
                        val filteredList = adapter.list.map { it as NektarBaseClass }.filter { it is AssetRecordItem && (it as AssetRecordItem).isSelectable }
                        if (filteredList.isNotEmpty()) {
                            if (list.indexOf(filteredList[0]) > -1) {
                                // Always long-clicks position 0, not the matched item; when row 0
                                // is off screen its view holder is null and the swipe is only logged.
                                onItemLongClick(adapter.getItemAtPosition(0)!!, binding.recyclerView.findViewHolderForLayoutPosition(0)?.itemView!!, 0)
                            }
                        }
                    } catch (e: Exception) {
                        // Catches the NullPointerException from the !! checks above, along with
                        // any cast failure, so a failed swipe is logged and not thrown.
                        Log.d(TAG, "Exception occurred while swiping recyclerview.", e)
                    }
                }
            })
        }
    }

    /**
     * Accessing binding after the view is destroyed throws; the catch prints it so a late refresh
     * does not crash.
     */
    fun refreshAdapter() {
        try {
            val recyclerView = binding.recyclerView
            recyclerView.post {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getIsInMultiSelectMode(): Boolean {
        return isInMultiSelectMode
    }

    /**
     * Only PreloadedItem rows react: a yes/no dialog offers the asset summary, and only the
     * positive button opens it through the child fragment manager. Other item types ignore the
     * tap.
     */
    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        //Only trigger for preloaded items
        if (item is PreloadedItem) {
            val title = getString(R.string.menu_title_asset_summary)
            val msg = getString(R.string.view_asset_summary_confirmation_msg, item.assetNumber)
            val posButtonTxt = getString(R.string.yes_button_text)
            val negButtonTxt = getString(R.string.negative_button_text)
            showSimpleAlertDialog(
                title,
                msg,
                posButtonTxt,
                positiveListener = DialogInterface.OnClickListener { _, _ ->
                    NektarURLHandler.showAssetSummary(childFragmentManager, item.assetId, item.assetNumber)
                },
                negButtonTxt,
                null
            )
        }
    }

    abstract fun setupToolbar()
    abstract fun reloadData()

    companion object {
        // Static across all instances, so init must be called before a fragment reads it, and the
        // last call wins.
        var isMultiSelectAllowed: Boolean = false

        // Both overloads forward isDialog and true to NektarDialogFragment.init, then store the
        // multi-select flag.
        fun init(isDialog: Boolean, isMultiSelectAllowed: Boolean) {
            NektarDialogFragment.init(isDialog, true)
            ResultsControllerFragment.isMultiSelectAllowed = isMultiSelectAllowed
        }

        fun init(isDialog: Boolean, isFullScreen: Boolean, isMultiSelectAllowed: Boolean) {
            NektarDialogFragment.init(isDialog, true)
            ResultsControllerFragment.isMultiSelectAllowed = isMultiSelectAllowed
        }

        fun getIsMultiSelectAllowed(): Boolean {
            return isMultiSelectAllowed
        }
    }
}
