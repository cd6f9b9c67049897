/*
 * Adds row click handling to a RecyclerView without touching the adapter. addTo finds or creates a
 * support; the constructor stores the support as a tag and registers a child-attach listener. Each
 * row attached after that gets the shared click and long-click listeners, but only for item
 * listeners that are already set at that point. A click maps the row view back to its adapter
 * position and is dropped when the row has none. Rows that were already attached are never
 * revisited, so listeners should be set before rows appear.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.R;

/**
 * Row click and long-click listeners for a RecyclerView. The support is kept as a tag of the
 * RecyclerView (R.id.item_click_support unless another tag id is given), so addTo returns the
 * same support for the same tag; listeners are put on rows as they are attached and report the
 * row's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private final int tagId;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // NO_POSITION comes back for a row that is being removed or whose adapter data changed
            // before the next layout; clicks on such rows are ignored.
            int position = recyclerView.getChildAdapterPosition(v);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            // Returns false, leaving the long click unconsumed, when no listener is set, when the
            // row has no position, or when the listener declines; the listener is only called if
            // the first two checks pass.
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClicked(recyclerView, position, v);
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only the listeners this support has are set, so a second support under another tag
            // does not replace them.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView, int tagId) {
        this.recyclerView = recyclerView;
        this.tagId = tagId;
        // Storing itself under the tag lets addTo find this support again, so repeated addTo calls
        // do not register a second attach listener.
        recyclerView.setTag(tagId, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return addTo(view, R.id.item_click_support);
    }

    public static ItemClickSupport addTo(RecyclerView view, int tagId) {
        // A support found under the tag is returned as it is, listeners and all; only an empty tag
        // creates a new one.
        ItemClickSupport support = (ItemClickSupport) view.getTag(tagId);
        return support != null ? support : new ItemClickSupport(view, tagId);
    }

    /**
     * Detaches the support kept under R.id.item_click_support; rows attached later get no
     * listeners from it.
     */
    public static ItemClickSupport removeFrom(RecyclerView view) {
        // Only the default tag is checked, so a support created under another tag id is not found
        // here, and null is returned. Rows already attached keep the listeners that were set on
        // them.
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            view.removeOnChildAttachStateChangeListener(support.attachListener);
            // Clearing the tag lets a later addTo create a fresh support.
            view.setTag(support.tagId, null);
        }
        return support;
    }

    /**
     * Only looks under the default tag id.
     */
    public static boolean hasItemClickSupport(RecyclerView view) {
        return view.getTag(R.id.item_click_support) != null;
    }

    /**
     * A click listener set after rows are attached replaces the one those rows call, but rows
     * attached while it was null carry no click handler from this support.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}
