/*
 * Turns an inflated cell_top_toolbar_recycler_view into a typed holder. inflate creates the view
 * tree and hands it to bind, which looks up each required child in turn and either builds the
 * binding or throws an exception naming the first missing ID. The included options bar is wrapped
 * in its own CellSelectTextLayoutBinding, so that class's bind checks its children during this
 * same call.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * Binds cell_top_toolbar_recycler_view: a top app bar with its toolbar, the included
 * multi-select options bar and the results list.
 */
public final class CellTopToolbarRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final CellSelectTextLayoutBinding multiSelectOptionsLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private CellTopToolbarRecyclerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop,
      @NonNull CellSelectTextLayoutBinding multiSelectOptionsLayout,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.multiSelectOptionsLayout = multiSelectOptionsLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTopToolbarRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTopToolbarRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached so that the returned root is the layout itself and
    // never the parent, which bind needs for its root cast; attaching is done afterwards by hand.
    View root = inflater.inflate(R.layout.cell_top_toolbar_recycler_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTopToolbarRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // holding exactly the view that was not found.
    missingId: {
      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.multi_select_options_layout;
      View multiSelectOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectOptionsLayout == null) {
        break missingId;
      }
      // If the included layout lacks one of its own views, this nested bind throws with that inner
      // ID instead.
      CellSelectTextLayoutBinding binding_multiSelectOptionsLayout = CellSelectTextLayoutBinding.bind(multiSelectOptionsLayout);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails this cast.
      return new CellTopToolbarRecyclerViewBinding((RelativeLayout) rootView, appBarLayoutTop,
          binding_multiSelectOptionsLayout, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
