/*
 * Holds the views of the cell_title_caption_radio layout: a FontAwesomeRadio and a nested
 * title/caption block. bind resolves the radio first and then the nested block, which is bound
 * through CellTitleCaptionStartIconBinding and from there down to a value binding; the first
 * missing view aborts with a NullPointerException naming its id.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeRadio;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionRadioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeRadio radioButton;

  /**
   * Nested holder giving access to the start icon, mandatory indicator and value views inside the
   * title/caption block.
   */
  @NonNull
  public final CellTitleCaptionStartIconBinding titleCaptionLayout;

  private CellTitleCaptionRadioBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeRadio radioButton,
      @NonNull CellTitleCaptionStartIconBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; attachToParent true requires a non-null parent
    // for the addView call.
    View root = inflater.inflate(R.layout.cell_title_caption_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionRadioBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      id = R.id.radio_button;
      // radio_button is checked before title_caption_layout, so if both are absent the message
      // names radio_button.
      FontAwesomeRadio radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // A failure deeper in the nested layout surfaces here as that nested bind's exception, not
      // as this method's.
      CellTitleCaptionStartIconBinding binding_titleCaptionLayout = CellTitleCaptionStartIconBinding.bind(titleCaptionLayout);

      // The root must be a RelativeLayout or the cast throws.
      return new CellTitleCaptionRadioBinding((RelativeLayout) rootView, radioButton,
          binding_titleCaptionLayout);
    }
    // The message carries a name such as "com.zenbeno.nektarapps:id/radio_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
