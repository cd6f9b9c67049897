/*
 * Binds the cell_recycler_view_loading layout: a ConstraintLayout root holding a
 * SwipeRefreshLayout, a RecyclerView and an included empty-view block that is wrapped in its own
 * FragmentEmptyViewBinding. bind resolves the included block first, then the list and the refresh
 * layout, and throws a NullPointerException naming the first view it cannot find. inflate builds
 * the tree and hands it to bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class CellRecyclerViewLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentEmptyViewBinding emptyViewContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private CellRecyclerViewLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentEmptyViewBinding emptyViewContainer, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyViewContainer = emptyViewContainer;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; with attachToParent true the root is added to parent
    // afterwards, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.cell_recycler_view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRecyclerViewLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that any break leaves it naming the missing view; e.g. if
    // empty_view_container and recycler_view exist but swipe_refresh_layout does not, the message
    // names swipe_refresh_layout.
    missingId: {
      id = R.id.empty_view_container;
      View emptyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }
      // The included block is bound before the remaining lookups run, so a problem inside it is
      // raised by FragmentEmptyViewBinding.bind before recycler_view is searched.
      FragmentEmptyViewBinding binding_emptyViewContainer = FragmentEmptyViewBinding.bind(emptyViewContainer);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException once all
      // children have been found.
      return new CellRecyclerViewLoadingBinding((ConstraintLayout) rootView,
          binding_emptyViewContainer, recyclerView, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
