/*
 * Wraps the layout_section_spacer layout, a LinearLayout root holding one required Space view.
 * inflate builds the tree and bind checks that the spacer is present before exposing it as
 * sectionSpacer.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class LayoutSectionSpacerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space sectionSpacer;

  /**
   * Private, so bind is the only way to create an instance and the spacer is always a found view.
   */
  private LayoutSectionSpacerBinding(@NonNull LinearLayout rootView,
      @NonNull Space sectionSpacer) {
    this.rootView = rootView;
    this.sectionSpacer = sectionSpacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSectionSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching later lets its layout params apply to the root;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_section_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSectionSpacerBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.section_spacer;
      Space sectionSpacer = ViewBindings.findChildViewById(rootView, id);
      if (sectionSpacer == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type throws ClassCastException
      // here.
      return new LayoutSectionSpacerBinding((LinearLayout) rootView, sectionSpacer);
    }
    // The only lookup is section_spacer, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
