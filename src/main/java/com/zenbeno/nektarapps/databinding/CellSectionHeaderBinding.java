/*
 * Binds the cell_section_header layout: inflate builds the tree, and bind looks up six child views
 * by id in a fixed order, stopping at the first absent one and throwing with that id's resource
 * name. On success the private constructor sets all eight fields once and they never change, so
 * any field a caller reads is non-null. The root RelativeLayout doubles as
 * mainSectionHeaderLayout.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomLinkTextView descriptionLabel;

  @NonNull
  public final TextView descriptionLabel2;

  @NonNull
  public final RoundedImageView headerIcon;

  @NonNull
  public final CustomLinkTextView headerLabel;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RelativeLayout mainSectionHeaderLayout;

  @NonNull
  public final View mandatoryIndicator;

  private CellSectionHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomLinkTextView descriptionLabel, @NonNull TextView descriptionLabel2,
      @NonNull RoundedImageView headerIcon, @NonNull CustomLinkTextView headerLabel,
      @NonNull LinearLayout mainLayout, @NonNull RelativeLayout mainSectionHeaderLayout,
      @NonNull View mandatoryIndicator) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.descriptionLabel2 = descriptionLabel2;
    this.headerIcon = headerIcon;
    this.headerLabel = headerLabel;
    this.mainLayout = mainLayout;
    this.mainSectionHeaderLayout = mainSectionHeaderLayout;
    this.mandatoryIndicator = mandatoryIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets the root take layout params from the
    // parent, while the inflater still returns the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.cell_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSectionHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      // Lookups run in this order and the first null wins: if both header_icon and main_layout are
      // absent, id still holds header_icon when the break happens, so only that name is reported.
      id = R.id.description_label;
      CustomLinkTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.description_label2;
      TextView descriptionLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel2 == null) {
        break missingId;
      }

      id = R.id.header_icon;
      RoundedImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.header_label;
      CustomLinkTextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so this step cannot hit the missing-view path.
      // It sits between lookups but leaves id untouched, so a later miss still reports
      // mandatory_indicator correctly.
      RelativeLayout mainSectionHeaderLayout = (RelativeLayout) rootView;

      id = R.id.mandatory_indicator;
      // Typed as a plain View, so the layout may use any widget class for this id without the
      // assignment failing.
      View mandatoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      return new CellSectionHeaderBinding((RelativeLayout) rootView, descriptionLabel,
          descriptionLabel2, headerIcon, headerLabel, mainLayout, mainSectionHeaderLayout,
          mandatoryIndicator);
    }
    // getResourceName turns the int id into package:type/entry form, so a missing icon yields
    // Missing required view with ID: com.zenbeno.nektarapps:id/header_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
