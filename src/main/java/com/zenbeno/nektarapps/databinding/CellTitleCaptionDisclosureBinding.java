/*
 * Wraps the cell_title_caption_disclosure layout in a typed holder. inflate builds the view tree
 * and hands it to bind, which looks up the end icon and the nested title/caption view and stores
 * them in final fields. The nested view is bound through CellTitleCaptionStartIconBinding, which
 * itself binds a CellTitleCaptionValueBinding, so one bind call resolves three levels of views.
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

public final class CellTitleCaptionDisclosureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView endIcon;

  /**
   * Nested holder for the title/caption block; its fields reach the start icon, the mandatory
   * indicator and the value views below it.
   */
  @NonNull
  public final CellTitleCaptionStartIconBinding titleCaptionLayout;

  private CellTitleCaptionDisclosureBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView endIcon,
      @NonNull CellTitleCaptionStartIconBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.endIcon = endIcon;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attaching is done by
    // addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cell_title_caption_disclosure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionDisclosureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      id = R.id.end_icon;
      FontAwesomeTextView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The nested bind can throw its own NullPointerException naming an id missing inside the
      // nested layout.
      CellTitleCaptionStartIconBinding binding_titleCaptionLayout = CellTitleCaptionStartIconBinding.bind(titleCaptionLayout);

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new CellTitleCaptionDisclosureBinding((RelativeLayout) rootView, endIcon,
          binding_titleCaptionLayout);
    }
    // The full resource name goes into the message, e.g. "com.zenbeno.nektarapps:id/end_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
