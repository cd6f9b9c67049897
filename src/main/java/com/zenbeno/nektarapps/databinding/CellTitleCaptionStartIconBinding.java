/*
 * Binds the cell_title_caption_start_icon layout: a mandatory indicator, a FontAwesome start icon
 * and a nested value block. inflate creates the tree and passes it to bind, which looks up each
 * view below the root and binds the nested one through CellTitleCaptionValueBinding.
 * CellTitleCaptionDisclosureBinding and CellTitleCaptionRadioBinding both bind this layout as
 * their title/caption part, so a missing id here also makes their bind fail.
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
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionStartIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mandatoryIndicator;

  /**
   * Icon drawn at the start of the cell with the FontAwesome text view.
   */
  @NonNull
  public final FontAwesomeTextView startIcon;

  /**
   * Nested value binding; the same id name, title_caption_layout, is used one level further down
   * inside it.
   */
  @NonNull
  public final CellTitleCaptionValueBinding titleCaptionLayout;

  private CellTitleCaptionStartIconBinding(@NonNull RelativeLayout rootView,
      @NonNull View mandatoryIndicator, @NonNull FontAwesomeTextView startIcon,
      @NonNull CellTitleCaptionValueBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.mandatoryIndicator = mandatoryIndicator;
    this.startIcon = startIcon;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionStartIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionStartIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; addView attaches afterwards and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_start_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionStartIconBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      // Checked in the order mandatory_indicator, start_icon, title_caption_layout, and the first
      // absent one is reported.
      id = R.id.mandatory_indicator;
      View mandatoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.start_icon;
      FontAwesomeTextView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The lookup is scoped to the view passed in, so the nested bind resolves its own
      // title_caption_layout below this one.
      CellTitleCaptionValueBinding binding_titleCaptionLayout = CellTitleCaptionValueBinding.bind(titleCaptionLayout);

      // A root that is not a RelativeLayout fails this cast.
      return new CellTitleCaptionStartIconBinding((RelativeLayout) rootView, mandatoryIndicator,
          startIcon, binding_titleCaptionLayout);
    }
    // The resource name includes the package, e.g. "com.zenbeno.nektarapps:id/start_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
