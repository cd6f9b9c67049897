/*
 * Binds the navigation menu cell layout (a relative layout holding an indicator view, an icon
 * image and an auto-resizing label) to typed fields. The one-argument inflate forwards to the
 * three-argument one, which inflates R.layout.navmenu_cell and passes the root to bind. bind looks
 * up the three children in field order. It either builds the binding or throws naming the first id
 * it could not find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.R;

public final class NavmenuCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any widget carrying the active_indicator id satisfies the lookup.
   */
  @NonNull
  public final View activeIndicator;

  @NonNull
  public final AppCompatImageView menuChoiceIconImage;

  @NonNull
  public final AutoResizeTextView menuChoiceLabel;

  private NavmenuCellBinding(@NonNull RelativeLayout rootView, @NonNull View activeIndicator,
      @NonNull AppCompatImageView menuChoiceIconImage,
      @NonNull AutoResizeTextView menuChoiceLabel) {
    this.rootView = rootView;
    this.activeIndicator = activeIndicator;
    this.menuChoiceIconImage = menuChoiceIconImage;
    this.menuChoiceLabel = menuChoiceLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavmenuCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root comes back detached and its layout
    // params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavmenuCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navmenu_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavmenuCellBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.active_indicator;
      View activeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activeIndicator == null) {
        break missingId;
      }

      // Lookups stop at the first miss, so if the icon and the label are both absent, the error
      // names menu_choice_icon_image and the label is never checked.
      id = R.id.menu_choice_icon_image;
      AppCompatImageView menuChoiceIconImage = ViewBindings.findChildViewById(rootView, id);
      if (menuChoiceIconImage == null) {
        break missingId;
      }

      id = R.id.menu_choice_label;
      AutoResizeTextView menuChoiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (menuChoiceLabel == null) {
        break missingId;
      }

      return new NavmenuCellBinding((RelativeLayout) rootView, activeIndicator,
          menuChoiceIconImage, menuChoiceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
