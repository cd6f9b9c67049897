/*
 * Shares its simple name with the library class, so the import decides which one a list gets; only
 * onLayoutChildren differs.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomUtils.Log;

/**
 * RecyclerView's LinearLayoutManager for lists whose data is changed before the posted
 * notifyDataSetChanged runs: a layout pass that meets the stale item count
 * (IndexOutOfBoundsException) is skipped instead of crashing; the notify lays the list out again.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Orientation is RecyclerView's HORIZONTAL or VERTICAL; reverseLayout lays items out from the
     * end.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LinearLayoutManager", "Layout skipped on stale list data.", e);
        }
    }
}
