/*
 * Holds typed references to the views of the cell_icon_title_caption_checkbox layout: a
 * RelativeLayout root, a FontAwesomeCheckBox, a mandatory indicator view, and a nested
 * title/caption block wrapped in its own CellTitleCaptionStartIconBinding. Callers either inflate
 * the layout, which then hands the new tree to bind, or pass a root they already inflated straight
 * to bind. bind resolves every child before it calls the private constructor, so it never returns
 * a binding with a missing view.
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

public final class CellIconTitleCaptionCheckboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeCheckBox checkBox;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final CellTitleCaptionStartIconBinding titleCaptionLayout;

  private CellIconTitleCaptionCheckboxBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeCheckBox checkBox, @NonNull View mandatoryIndicator,
      @NonNull CellTitleCaptionStartIconBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.mandatoryIndicator = mandatoryIndicator;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellIconTitleCaptionCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellIconTitleCaptionCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout parameters. Attaching
    // is then done by hand, and with attachToParent true and a null parent the addView call throws
    // a NullPointerException.
    View root = inflater.inflate(R.layout.cell_icon_title_caption_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellIconTitleCaptionCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id is assigned
    // before every lookup, so after a break it still holds the ID of the missing view; e.g. if
    // check_box is found but mandatory_indicator is not, the exception names mandatory_indicator.
    missingId: {
      id = R.id.check_box;
      FontAwesomeCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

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
      // The included title/caption view is found as a plain View and then handed to the nested
      // binding's bind, which resolves that block's own children.
      CellTitleCaptionStartIconBinding binding_titleCaptionLayout = CellTitleCaptionStartIconBinding.bind(titleCaptionLayout);

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new CellIconTitleCaptionCheckboxBinding((RelativeLayout) rootView, checkBox,
          mandatoryIndicator, binding_titleCaptionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
