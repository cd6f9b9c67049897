/*
 * Wraps the fragment_record_tasks layout and gives typed, non-null references to its floating add
 * button and to the list container. The list container is the CoordinatorLayout root itself. bind
 * needs only the button to be found, and both inflate overloads end there.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.R;

@SuppressWarnings("unused")
public final class FragmentRecordTasksBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addFab;

  /**
   * The same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final CoordinatorLayout listContainer;

  private FragmentRecordTasksBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addFab, @NonNull CoordinatorLayout listContainer) {
    this.rootView = rootView;
    this.addFab = addFab;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is done by addView and only on request.
    View root = inflater.inflate(R.layout.fragment_record_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordTasksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only this lookup can fail, so an error from this class always names add_fab.
      id = R.id.add_fab;
      FloatingActionButton addFab = ViewBindings.findChildViewById(rootView, id);
      if (addFab == null) {
        break missingId;
      }

      // The root layout itself serves as the list container
      CoordinatorLayout listContainer = (CoordinatorLayout) rootView;

      // Both casts require the root to be a CoordinatorLayout.
      return new FragmentRecordTasksBinding((CoordinatorLayout) rootView, addFab, listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
