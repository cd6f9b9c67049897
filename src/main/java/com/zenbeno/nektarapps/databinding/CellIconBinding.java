/*
 * Gives typed access to the cell icon layout, a LinearLayout root holding one RoundedImageView.
 * inflate passes the built tree to bind. bind finds the image by id and throws a
 * NullPointerException naming icon_indicator if it is absent.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#cell_icon} layout.
 */
public final class CellIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be present below the root with id icon_indicator, or bind fails.
   */
  @NonNull
  public final RoundedImageView iconIndicator;

  private CellIconBinding(@NonNull LinearLayout rootView, @NonNull RoundedImageView iconIndicator) {
    this.rootView = rootView;
    this.iconIndicator = iconIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so placing getRoot into a hierarchy is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.icon_indicator;
      RoundedImageView iconIndicator = ViewBindings.findChildViewById(rootView, id);
      if (iconIndicator == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a missing icon_indicator is reported before a root
      // type mismatch would surface.
      return new CellIconBinding((LinearLayout) rootView, iconIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
