/*
 * Binds the cell_title_caption_checkbox layout, a RelativeLayout row with a checkbox, a
 * mandatory-indicator view and a nested title and caption block. bind checks the three ids in
 * order, then runs CellTitleCaptionBinding.bind on the nested view. A completed result therefore
 * also guarantees that the nested title and captions exist.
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

public final class CellTitleCaptionCheckboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeCheckBox checkBox;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  private CellTitleCaptionCheckboxBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeCheckBox checkBox, @NonNull View mandatoryIndicator,
      @NonNull CellTitleCaptionBinding titleCaptionLayout) {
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
  public static CellTitleCaptionCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_title_caption_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionCheckboxBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.check_box;
      // Lookups search the root's descendants, not only its direct children, so these ids may sit
      // inside nested containers.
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
      // This finds only the nested block's own root; its children are checked by the nested bind
      // on the next line.
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // CellTitleCaptionBinding.bind needs this view to be a LinearLayout containing
      // caption_text_view, caption_text_view2 and title_text_view. Otherwise it throws its own
      // exception naming the inner id, which passes straight out of this method.
      CellTitleCaptionBinding binding__titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      return new CellTitleCaptionCheckboxBinding((RelativeLayout) rootView, checkBox,
          mandatoryIndicator, binding__titleCaptionLayout);
    }
    // Only the three outer lookups lead here, so the message never names one of the nested ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
