/*
 * Binds the cell_title_caption_image layout to typed fields: an end icon, a mandatory indicator, a
 * rounded start image and a nested title/caption/value block. inflate creates the tree and
 * delegates to bind, which finds each view below the root and fails on the first one it cannot
 * find. The nested block is bound through CellTitleCaptionValueBinding, which in turn binds its
 * own CellTitleCaptionBinding.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView endIcon;

  @NonNull
  public final View mandatoryIndicator;

  /**
   * Image shown at the start of the cell, typed as the project's RoundedImageView.
   */
  @NonNull
  public final RoundedImageView startImage;

  /**
   * Holds the value row's title, icon and text fields, reached through this nested binding rather
   * than directly.
   */
  @NonNull
  public final CellTitleCaptionValueBinding titleCaptionImageLayout;

  private CellTitleCaptionImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView endIcon, @NonNull View mandatoryIndicator,
      @NonNull RoundedImageView startImage,
      @NonNull CellTitleCaptionValueBinding titleCaptionImageLayout) {
    this.rootView = rootView;
    this.endIcon = endIcon;
    this.mandatoryIndicator = mandatoryIndicator;
    this.startImage = startImage;
    this.titleCaptionImageLayout = titleCaptionImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets layout params come from it without adding the view;
    // addView below does the attaching and fails on a null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      // Lookups run in the order end_icon, mandatory_indicator, start_image,
      // title_caption_image_layout, so with two views missing the error names the earlier one.
      id = R.id.end_icon;
      FontAwesomeTextView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.mandatory_indicator;
      View mandatoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.start_image;
      RoundedImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.title_caption_image_layout;
      // findChildViewById searches the root's descendants at any depth, so the nested layout's own
      // children do not need to sit directly under the root.
      View titleCaptionImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionImageLayout == null) {
        break missingId;
      }
      CellTitleCaptionValueBinding binding_titleCaptionImageLayout = CellTitleCaptionValueBinding.bind(titleCaptionImageLayout);

      // Throws ClassCastException if the inflated root is not a RelativeLayout.
      return new CellTitleCaptionImageBinding((RelativeLayout) rootView, endIcon, mandatoryIndicator,
          startImage, binding_titleCaptionImageLayout);
    }
    // The message carries the full name, e.g. "com.zenbeno.nektarapps:id/start_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
