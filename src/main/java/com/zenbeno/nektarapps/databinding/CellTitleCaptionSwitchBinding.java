/*
 * Binds the cell_title_caption_switch layout: a mandatory indicator, a nested title/caption block
 * and a FontAwesome switch. bind checks mandatory_indicator, then title_caption_layout, binding it
 * through CellTitleCaptionBinding, and then toggle_switch; the first view not found stops it with
 * a NullPointerException carrying the full resource name. inflate always ends by calling bind on
 * the new root.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  /**
   * Switch control of the cell, typed as the project's FontAwesomeSwitch.
   */
  @NonNull
  public final FontAwesomeSwitch toggleSwitch;

  private CellTitleCaptionSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull View mandatoryIndicator, @NonNull CellTitleCaptionBinding titleCaptionLayout,
      @NonNull FontAwesomeSwitch toggleSwitch) {
    this.rootView = rootView;
    this.mandatoryIndicator = mandatoryIndicator;
    this.titleCaptionLayout = titleCaptionLayout;
    this.toggleSwitch = toggleSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.cell_title_caption_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionSwitchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      // The earliest missing view in lookup order is the one named in the error.
      id = R.id.mandatory_indicator;
      View mandatoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // Bound before toggle_switch is looked up, so a missing switch is reported only after this
      // nested bind has succeeded.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      id = R.id.toggle_switch;
      // Searched among the root's descendants, so the switch may sit at any depth below the root.
      FontAwesomeSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; otherwise the cast throws ClassCastException.
      return new CellTitleCaptionSwitchBinding((RelativeLayout) rootView, mandatoryIndicator,
          binding_titleCaptionLayout, toggleSwitch);
    }
    // For example: "Missing required view with ID: com.zenbeno.nektarapps:id/toggle_switch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
