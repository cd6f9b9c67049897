/*
 * Binds the cell_title_caption_check_image layout, a RelativeLayout row with a leading checkbox
 * and a nested title, caption and image block. bind finds the checkbox, then finds the nested
 * block's view by id and hands it to CellTitleCaptionImageBinding.bind. Callers reach the inner
 * views through the nested titleCaptionImageLayout holder, not through fields of this class.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionCheckImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeCheckBox startCheckbox;

  /**
   * Not a view but a nested binding, built from the view found at title_caption_image_layout.
   */
  @NonNull
  public final CellTitleCaptionImageBinding titleCaptionImageLayout;

  private CellTitleCaptionCheckImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeCheckBox startCheckbox,
      @NonNull CellTitleCaptionImageBinding titleCaptionImageLayout) {
    this.rootView = rootView;
    this.startCheckbox = startCheckbox;
    this.titleCaptionImageLayout = titleCaptionImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionCheckImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionCheckImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_title_caption_check_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionCheckImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.start_checkbox;
      FontAwesomeCheckBox startCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (startCheckbox == null) {
        break missingId;
      }

      id = R.id.title_caption_image_layout;
      // Looked up as a plain View because it serves only as the root handed to the nested bind.
      View titleCaptionImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionImageLayout == null) {
        break missingId;
      }
      // Any exception the nested bind throws for its own children propagates out of this method
      // unchanged and never reaches the error block below.
      CellTitleCaptionImageBinding binding__titleCaptionImageLayout = CellTitleCaptionImageBinding.bind(titleCaptionImageLayout);

      return new CellTitleCaptionCheckImageBinding((RelativeLayout) rootView, startCheckbox,
          binding__titleCaptionImageLayout);
    }
    // Reached only when start_checkbox or title_caption_image_layout is absent, and it names
    // whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
