/*
 * Binds the cell_image_button layout, whose LinearLayout root holds a single FontAwesomeTextView
 * used as the button. The inflate overloads create the tree and pass it to bind, and bind also
 * accepts a root inflated elsewhere; on both paths that one child must be present or construction
 * fails.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellImageButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView cellImageButtonButton;

  private CellImageButtonBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView cellImageButtonButton) {
    this.rootView = rootView;
    this.cellImageButtonButton = cellImageButtonButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; it only decides whether addView runs below.
    View root = inflater.inflate(R.layout.cell_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImageButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child. If it is absent, control leaves the block with id still set to
      // it, and the exception message names cell_image_button_button.
      id = R.id.cell_image_button_button;
      FontAwesomeTextView cellImageButtonButton = ViewBindings.findChildViewById(rootView, id);
      if (cellImageButtonButton == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw ClassCastException.
      return new CellImageButtonBinding((LinearLayout) rootView, cellImageButtonButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
