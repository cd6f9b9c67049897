/*
 * Wraps the cell_loading_recycler_view layout: a CoordinatorLayout root containing a floating add
 * button, a main LinearLayout, an item FrameLayout, a notification TextView and a RecyclerView.
 * bind finds the five children in a fixed order and aborts at the first missing one with a
 * NullPointerException that names it. inflate creates the tree and passes it to bind, so both
 * entry points apply the same checks and return a binding only when every view exists.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.R;

public final class CellLoadingRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final FrameLayout itemLayout;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView photosNotificationMsg;

  @NonNull
  public final RecyclerView recyclerViewItem;

  private CellLoadingRecyclerViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addButton, @NonNull FrameLayout itemLayout,
      @NonNull LinearLayout mainLayout, @NonNull TextView photosNotificationMsg,
      @NonNull RecyclerView recyclerViewItem) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.itemLayout = itemLayout;
    this.mainLayout = mainLayout;
    this.photosNotificationMsg = photosNotificationMsg;
    this.recyclerViewItem = recyclerViewItem;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the parent's layout parameters on
    // the root without attaching it during inflation.
    View root = inflater.inflate(R.layout.cell_loading_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLoadingRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // All five lookups follow the same pattern: set id, search, break on null. For example, if
    // add_button, item_layout and main_layout are found but photos_notification_msg is not, the
    // block exits with id equal to R.id.photos_notification_msg, and recycler_view_item is never
    // searched.
    missingId: {
      id = R.id.add_button;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.item_layout;
      FrameLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.photos_notification_msg;
      TextView photosNotificationMsg = ViewBindings.findChildViewById(rootView, id);
      if (photosNotificationMsg == null) {
        break missingId;
      }

      id = R.id.recycler_view_item;
      RecyclerView recyclerViewItem = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewItem == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all children are found, so a wrong root
      // type surfaces here as ClassCastException.
      return new CellLoadingRecyclerViewBinding((CoordinatorLayout) rootView, addButton, itemLayout,
          mainLayout, photosNotificationMsg, recyclerViewItem);
    }
    // getResourceName maps the stored id back to its resource name, which is added to the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
