/*
 * Binds the views of a NektarToolbarListFragment layout to the fragment's fields and clears them
 * again. The constructor finds each view by id inside the source view, and unbind nulls the same
 * fields. unbind may run only once per binding: it drops its target reference, so a second call
 * throws IllegalStateException.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public class NektarToolbarListFragment_ViewBinding implements Unbinder {
  private NektarToolbarListFragment target;

  public NektarToolbarListFragment_ViewBinding(NektarToolbarListFragment target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the id is absent from the layout, so fragments
    // whose layouts lack a toolbar or list still bind.
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_top, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyViewHolder = Utils.findOptionalViewAsType(source, R.id.empty_view_holder, "field 'emptyViewHolder'", FrameLayout.class);
    // Plain findViewById does no type check and also yields null when the id is missing.
    target.progressBarLayout = source.findViewById(R.id.progress_bar_layout);
  }

  @Override
  public void unbind() {
    NektarToolbarListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyViewHolder = null;
    target.progressBarLayout = null;
  }
}
