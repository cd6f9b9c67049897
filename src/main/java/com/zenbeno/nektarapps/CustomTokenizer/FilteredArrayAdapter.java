/*
 * Filters the rows of an ArrayAdapter with a test that a subclass supplies. The adapter's rows
 * start as a copy of the given list, and every filter pass rebuilds them from that list.
 * performFiltering runs keepObject over a snapshot of the list, and publishResults replaces the
 * rows with the kept objects and sends a single change notice.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ArrayAdapter whose filter keeps the objects for which keepObject is true. Filtering always
 * starts from the list given to the constructor, so objects added to that list later are found
 * by the next filter pass; the adapter shows a filtered copy and never changes the given list.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * The caller's list, held by reference; filtering reads it on each pass and never writes to
     * it.
     */
    private final List<T> originalObjects;
    private Filter filter;

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        // The adapter gets its own copy, so the clear and addAll in publishResults never empty the
        // caller's list.
        super(context, resource, new ArrayList<>(objects));
        originalObjects = objects;
    }

    /**
     * mask is the text typed for the current token.
     */
    protected abstract boolean keepObject(T obj, String mask);

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created on first use and reused, so every call to getFilter returns the same Filter.
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null constraint, as when filtering is cleared, becomes an empty mask, so
                    // keepObject never receives null.
                    String mask = constraint == null ? "" : constraint.toString();
                    List<T> kept = new ArrayList<>();
                    // Filter runs performFiltering on a worker thread, so iterating a copy keeps
                    // the loop from reading the list while other code changes it.
                    for (T obj : new ArrayList<>(originalObjects)) {
                        if (keepObject(obj, mask)) {
                            kept.add(obj);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Notifying is turned off so that clear and addAll do not each trigger a
                    // redraw; notifyDataSetChanged then sends one update and, in ArrayAdapter,
                    // switches notify-on-change back on.
                    setNotifyOnChange(false);
                    clear();
                    addAll((Collection<T>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
