/*
 * Binds the cell_search_view layout: a LinearLayout root containing an AppCompat SearchView and an
 * included search-count block that is wrapped in its own SearchCountLayoutBinding. bind finds the
 * included block and binds it before it looks for the SearchView, and it stops with a
 * NullPointerException naming the first view that is absent. Both inflate overloads end in bind,
 * so every path yields a fully resolved binding or an exception.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class CellSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchCountLayoutBinding searchCountLayout;

  @NonNull
  public final SearchView searchView;

  private CellSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull SearchCountLayoutBinding searchCountLayout, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.searchCountLayout = searchCountLayout;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here; the explicit addView below is what
    // attaches it.
    View root = inflater.inflate(R.layout.cell_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSearchViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block collects the failure path in one place. id holds the ID being searched, so
    // a break reports exactly that view.
    missingId: {
      id = R.id.search_count_layout;
      View searchCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchCountLayout == null) {
        break missingId;
      }
      // The include is located as a plain View and passed to the nested binding's bind, which
      // resolves the children of the search-count block.
      SearchCountLayoutBinding binding_searchCountLayout = SearchCountLayoutBinding.bind(searchCountLayout);

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children have
      // been found.
      return new CellSearchViewBinding((LinearLayout) rootView, binding_searchCountLayout,
          searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
