/*
 * Binds the cell_segment_control layout, whose root LinearLayout holds a SegmentedControl and two
 * SegmentedControlItem views. inflate creates the tree and passes it to bind, which finds the
 * three views in order and fails on the first absent one. The resulting holder keeps fixed,
 * non-null references for callers to configure.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.R;

public final class CellSegmentControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedControl segmentControl;

  @NonNull
  public final SegmentedControlItem segmentControlItem1;

  @NonNull
  public final SegmentedControlItem segmentControlItem2;

  private CellSegmentControlBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedControl segmentControl,
      @NonNull SegmentedControlItem segmentControlItem1,
      @NonNull SegmentedControlItem segmentControlItem2) {
    this.rootView = rootView;
    this.segmentControl = segmentControl;
    this.segmentControlItem1 = segmentControlItem1;
    this.segmentControlItem2 = segmentControlItem2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSegmentControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSegmentControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView call below rather than by the inflater, so a null
    // parent is allowed only when it is false.
    View root = inflater.inflate(R.layout.cell_segment_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSegmentControlBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.segment_control;
      // findChildViewById returns the view already cast to the declared type; if the id exists but
      // names a different class, the mismatch surfaces as a ClassCastException, not as the
      // missing-view error.
      SegmentedControl segmentControl = ViewBindings.findChildViewById(rootView, id);
      if (segmentControl == null) {
        break missingId;
      }

      id = R.id.segment_control_item1;
      SegmentedControlItem segmentControlItem1 = ViewBindings.findChildViewById(rootView, id);
      if (segmentControlItem1 == null) {
        break missingId;
      }

      id = R.id.segment_control_item2;
      SegmentedControlItem segmentControlItem2 = ViewBindings.findChildViewById(rootView, id);
      if (segmentControlItem2 == null) {
        break missingId;
      }

      // The items are stored as separate fields; bind checks only that they lie somewhere under
      // the root, not that they are children of segmentControl.
      return new CellSegmentControlBinding((LinearLayout) rootView, segmentControl,
          segmentControlItem1, segmentControlItem2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id still set to the lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
