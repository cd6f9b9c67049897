/*
 * Defines the contract for list adapters that expose their rows as plain objects and support
 * search. Subclasses must create and bind view holders, return a row object by position, insert
 * rows, and remove rows by index or by object. They must also supply the Filter used for
 * searching.
 */
package com.zenbeno.nektarapps.RecyclerViewAdapterControllers;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NektarBaseRecyclerViewAdapter extends RecyclerView.Adapter implements Filterable {

    @NonNull
    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i);

    @Override
    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    @NonNull
    public abstract Object getObjectAtPosition(int position);

    public abstract Object removeObjectAtPosition(int position);

    public abstract void addItem(int index, Object item);

    public abstract Object removeItem(Object item);

    public abstract Object removeItem(int index);

    @Override
    public abstract Filter getFilter();
}
