/*
 * Holds typed references to the views of the cell_section_footer layout. inflate builds the view
 * tree and hands its root to bind, which finds the label, checks that it exists and wraps
 * everything in an immutable holder; callers then use footerLabel and parentWrapper directly.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class CellSectionFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final RelativeLayout parentWrapper;

  private CellSectionFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView footerLabel, @NonNull RelativeLayout parentWrapper) {
    this.rootView = rootView;
    this.footerLabel = footerLabel;
    this.parentWrapper = parentWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching happens separately below; passing attachToParent true with a null parent fails
    // with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_section_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSectionFooterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.footer_label;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      // The root itself serves as parentWrapper, so both fields point to the same object and no
      // lookup is needed; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout parentWrapper = (RelativeLayout) rootView;

      return new CellSectionFooterBinding((RelativeLayout) rootView, footerLabel, parentWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
