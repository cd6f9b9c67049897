package com.zenbeno.nektarapps.RecyclerViewController

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

/**
 * Base adapter backed by a mutable list; the plain list helpers change data without notifying, so
 * callers must notify themselves before the next layout.
 */
abstract class BaseRecyclerViewAdapter<T: BaseViewHolder>: RecyclerView.Adapter<T> {

    var context: Context? = null

    constructor(){

    }

    /**
     * List to be used for display in the recycler view
     */
    open var list: MutableList<NektarBaseClass>  = mutableListOf()

    /**
     * The given list is kept, not copied, so outside changes to it show up in the adapter.
     */
    constructor(list: MutableList<NektarBaseClass>): this(){
        this.list = list
    }

    constructor(context: Context?, list: MutableList<NektarBaseClass>): this(list) {
        this.context = context
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Gets the candidate object at the given position in list
     */
    fun getItemAtPosition(position: Int): NektarBaseClass? {
        return list[position]
    }

    /**
     * Removes (and returns) an item at a given list position
     */
    fun removeItemAtPosition(position: Int): NektarBaseClass? {
        return this.list.removeAt(position)
    }

    /**
     * Inserts an item at a specific position in the list
     */
    fun addItemToListPosition(item: NektarBaseClass, position: Int): Any {
        this.list.add(position, item)
        return Unit
    }

    /**
     * Loads an item to the list and notifies the adapter
     */
    fun addItemNotifyInsertAndLast(item: NektarBaseClass, position: Int): Any {
        list.add(position, item)
        notifyItemInserted(position)
        notifyItemChanged(list.size - 1)
        return Unit
    }

    /**
     * Loads an item to the end of the visiting list
     */
    fun appendItemToList(item: NektarBaseClass): Any {
        return list.add(item)
    }

    /**
     * Loads an item to a position in the visiting list and notifies the adapter
     * @return The object added to the list
     */
    fun addItemToListPositionAndNotify(item: NektarBaseClass, position: Int): NektarBaseClass?{
        list.add(position, item)
        notifyItemInserted(position)
        return item
    }

    /**
     * Loads an item to the end of the visiting list and notifies the adapter
     * @return The object added to the list
     */
    fun appendItemToListAndNotify(item: NektarBaseClass): NektarBaseClass?{
        list.add(item)
        notifyItemInserted(this.list.lastIndex)
        return item
    }

    /**
     * Adds objects from a another list to the adapter's main backing list
     */
    fun addItemsToListAndNotify(items: List<NektarBaseClass>, position: Int): Any {
        this.list.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
        return items
    }

    /**
     * Remove an item at a position from the list for future adapter changes
     * @return The item being removed from the visiting list
     */
    fun removeItemFromListPosition(position: Int): NektarBaseClass? {
        return list.removeAt(position)
    }

    /**
     * Removes an item from the visiting list
     * @return The item being removed from the visiting list
     */
    fun removeItemFromList(item: NektarBaseClass?): NektarBaseClass?{
        list.remove(item)
        return item
    }

    /**
     * Same as a list operation for removing an item at a position, but also notifies the
     * adapter of the change
     * @return The item being removed from the visiting list
     */
    fun removeItemFromListPositionAndNotify(position: Int): NektarBaseClass? {
        val nbc = list.removeAt(position)
        notifyItemRemoved(position)
        return nbc
    }

    /**
     * Same as removing an object from the main visiting list, but also notifies the adapter
     * @return The item being removed from the visiting list
     */
    fun removeItemFromListAndNotify(item: NektarBaseClass?): NektarBaseClass?{
        // Only the first matching item is removed, and nothing is notified when the item is
        // absent.
        val index = list.indexOf(item)
        if(index != -1) {
            list.remove(item)
            notifyItemRemoved(index)
        }
        return item
    }

    /**
     * Removes objects from the adapter list at a start position and for number of items
     * <br>Takes the start and count and removes that number of elements from start position
     *  in the visiting list then notifies the adapter.
     * <p>If start + counter to remove goes over the visiting list size, then nothing is done
     */
    fun removeItemsInRangeAndNotify(startPosition: Int, count: Int){
        // A range that runs past the end is ignored: with 5 items, start 3 and count 3 does
        // nothing. A negative start is not checked.
        if(startPosition + count > itemCount) return

        this.list.subList(startPosition, startPosition + count).clear()

        notifyItemRangeRemoved(startPosition, count)
    }

    /**
     * Clears all the elements in the visiting list
     * <br>After the list is cleared, it notifies the adapter
     */
    fun clearAdapterListAndNotify() {
        val visitingList = list
        // The size has to be read before clearing, or the removal notice would cover zero items.
        val currSize = itemCount

        visitingList.clear()
        notifyItemRangeRemoved(0, currSize)
    }

    /**
     * Replaces the contents of the visiting list with the passed _newList and adjusts
     * the adapter accordingly
     * @param _newList The items to put in the visiting list
     */
    fun updateListItemsAndNotify(_newList: List<NektarBaseClass>) {
        val visitingList = list
        val oldSize = itemCount

        visitingList.clear()
        visitingList.addAll(_newList)
        val newSize = itemCount

        // Rows present in both the old and new list are reported as changed; the extra rows are
        // reported as inserted or removed.
        notifyItemRangeChanged(0, minOf(oldSize, newSize))
        if (newSize > oldSize) notifyItemRangeInserted(oldSize, newSize - oldSize)
        else if (oldSize > newSize) notifyItemRangeRemoved(newSize, oldSize - newSize)
    }


}
