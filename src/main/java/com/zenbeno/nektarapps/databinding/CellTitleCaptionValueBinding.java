/*
 * Binds the cell_title_caption_value layout: a nested title/caption block, a FontAwesome value
 * icon and an auto-resizing value text view. bind looks the views up below the root in the order
 * title_caption_layout, value_icon, value_text_view, binding the first through
 * CellTitleCaptionBinding. CellTitleCaptionStartIconBinding and CellTitleCaptionImageBinding bind
 * this layout as one of their nested parts, so a missing id here fails their bind too.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionValueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  /**
   * Icon shown next to the value, drawn with the FontAwesome text view.
   */
  @NonNull
  public final FontAwesomeTextView valueIcon;

  /**
   * Value text, typed as the project's AutoResizeTextView.
   */
  @NonNull
  public final AutoResizeTextView valueTextView;

  private CellTitleCaptionValueBinding(@NonNull RelativeLayout rootView,
      @NonNull CellTitleCaptionBinding titleCaptionLayout, @NonNull FontAwesomeTextView valueIcon,
      @NonNull AutoResizeTextView valueTextView) {
    this.rootView = rootView;
    this.titleCaptionLayout = titleCaptionLayout;
    this.valueIcon = valueIcon;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so only layout params come from the parent; addView attaches
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionValueBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // Nested bind runs before value_icon is checked; a failure inside it throws from that nested
      // bind with its own missing id.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      id = R.id.value_icon;
      FontAwesomeTextView valueIcon = ViewBindings.findChildViewById(rootView, id);
      if (valueIcon == null) {
        break missingId;
      }

      id = R.id.value_text_view;
      // Checked last, so it is reported only when all earlier views were found.
      AutoResizeTextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException at this cast.
      return new CellTitleCaptionValueBinding((RelativeLayout) rootView,
          binding_titleCaptionLayout, valueIcon, valueTextView);
    }
    // The message holds the full name, e.g. "com.zenbeno.nektarapps:id/value_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
