/*
 * Backs the abstract adapter with a caller-supplied ArrayList held by reference, so outside
 * changes to that list show up in the row count and lookups. The insert and remove helpers change
 * the list first and then send the matching RecyclerView notification. removeObjectAtPosition
 * changes the list without sending any notification.
 */
package com.zenbeno.nektarapps.RecyclerViewAdapterControllers;

import android.content.Context;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public abstract class NektarRecyclerViewAdapter extends NektarBaseRecyclerViewAdapter implements Filterable {
    public ArrayList mList;
    public Context context;

    public NektarRecyclerViewAdapter(Context context, ArrayList listItems) {
        this.context = context;
        this.mList = listItems;
    }

    public NektarRecyclerViewAdapter(ArrayList listItems) {
        this.mList = listItems;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    public Object getObjectAtPosition(int position) {
        return mList.get(position);
    }

    public Object removeObjectAtPosition(int position) {
        return mList.remove(position);
    }

    public void addItem(int position, Object object) {
        mList.add(position, object);
        notifyItemInserted(position);
    }

    public Object removeItem(int position) {
        final Object object = mList.remove(position);
        notifyItemRemoved(position);
        return object;
    }

    public void removeItemRange(int positionStart, int itemCount) {
        // subList(...).clear() drops the rows positionStart through positionStart + itemCount - 1
        // in one step; for example, (2, 3) removes indexes 2, 3 and 4.
        mList.subList(positionStart, positionStart + itemCount).clear();
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public Object removeItem(Object object) {
        int position = mList.indexOf(object);
        // An object not in the list (indexOf gives -1) leaves the list untouched, and the argument
        // is returned either way.
        if (position != -1) removeItem(position);
        return object;
    }
}
