/*
 * Gives typed access to the cell icon layout, a LinearLayout root holding one FontAwesomeTextView.
 * inflate passes the built tree to bind. bind finds the icon view by id, throws if it is absent,
 * and reuses the root itself as mainImageLayout.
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

/**
 * View binding for the {@link R.layout#cell_fa_icon} layout.
 */
public final class CellFaIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView cellFaIconView;

  /**
   * Holds the same object as rootView, so changes made through mainImageLayout act on the view
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout mainImageLayout;

  private CellFaIconBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView cellFaIconView, @NonNull LinearLayout mainImageLayout) {
    this.rootView = rootView;
    this.cellFaIconView = cellFaIconView;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFaIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFaIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. Attaching is left to the addView
    // below.
    View root = inflater.inflate(R.layout.cell_fa_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFaIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.cell_fa_icon_view;
      FontAwesomeTextView cellFaIconView = ViewBindings.findChildViewById(rootView, id);
      if (cellFaIconView == null) {
        break missingId;
      }

      // The cast runs only after cell_fa_icon_view is found. A root that is not a LinearLayout
      // therefore fails here with ClassCastException, not with the missing-view error.
      LinearLayout mainImageLayout = (LinearLayout) rootView;

      return new CellFaIconBinding((LinearLayout) rootView, cellFaIconView, mainImageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
