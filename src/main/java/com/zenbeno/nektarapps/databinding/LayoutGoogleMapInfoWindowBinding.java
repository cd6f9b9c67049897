/*
 * Binds the five children of the layout_google_map_info_window layout (two labels, an image, a
 * LinearLayout and an icon text view) under a RelativeLayout root. inflate creates the tree and
 * passes its root to bind, which resolves the children in a fixed order and builds the object only
 * when every one is found. Fields are final and public, so callers read views directly and cannot
 * swap them after binding.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class LayoutGoogleMapInfoWindowBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it, and bind assumes it is a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView assetInfoLabel;

  @NonNull
  public final TextView assetNumberLabel;

  @NonNull
  public final ImageView dataImage;

  @NonNull
  public final LinearLayout dataLayout;

  @NonNull
  public final FontAwesomeTextView viewAssetSummaryButton;

  /**
   * Receives only views that bind has already checked; it does no validation, so it stays private.
   */
  private LayoutGoogleMapInfoWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView assetInfoLabel, @NonNull TextView assetNumberLabel,
      @NonNull ImageView dataImage, @NonNull LinearLayout dataLayout,
      @NonNull FontAwesomeTextView viewAssetSummaryButton) {
    this.rootView = rootView;
    this.assetInfoLabel = assetInfoLabel;
    this.assetNumberLabel = assetNumberLabel;
    this.dataImage = dataImage;
    this.dataLayout = dataLayout;
    this.viewAssetSummaryButton = viewAssetSummaryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGoogleMapInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGoogleMapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply layout params; when attachToParent
    // is true, addView does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_google_map_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGoogleMapInfoWindowBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    // Lookups search the whole subtree below the root, so a child nested inside dataLayout or any
    // other container is still found by its ID.
    missingId: {
      id = R.id.asset_info_label;
      TextView assetInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (assetInfoLabel == null) {
        break missingId;
      }

      id = R.id.asset_number_label;
      TextView assetNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (assetNumberLabel == null) {
        break missingId;
      }

      id = R.id.data_image;
      ImageView dataImage = ViewBindings.findChildViewById(rootView, id);
      if (dataImage == null) {
        break missingId;
      }

      id = R.id.data_layout;
      LinearLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.view_asset_summary_button;
      // The lookup is typed by its target variable, so a view with this ID that is not a
      // FontAwesomeTextView fails with a ClassCastException instead of reaching the null check.
      FontAwesomeTextView viewAssetSummaryButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAssetSummaryButton == null) {
        break missingId;
      }

      return new LayoutGoogleMapInfoWindowBinding((RelativeLayout) rootView, assetInfoLabel,
          assetNumberLabel, dataImage, dataLayout, viewAssetSummaryButton);
    }
    // id holds the ID whose lookup failed; if data_image is missing, the two labels were found but
    // dataLayout and the button were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
