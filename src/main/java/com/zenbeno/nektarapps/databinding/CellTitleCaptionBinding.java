/*
 * Binds the cell_title_caption layout: a LinearLayout root holding a title and two captions, all
 * CustomLinkTextView. inflate builds the tree, and bind looks them up and fails on the first
 * absent id. CellTitleCaptionCheckboxBinding calls this bind on a view it finds by id, so the same
 * rules apply to that nested view.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinkTextView captionTextView;

  @NonNull
  public final CustomLinkTextView captionTextView2;

  @NonNull
  public final LinearLayout titleCaptionLayout;

  @NonNull
  public final CustomLinkTextView titleTextView;

  private CellTitleCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLinkTextView captionTextView, @NonNull CustomLinkTextView captionTextView2,
      @NonNull LinearLayout titleCaptionLayout, @NonNull CustomLinkTextView titleTextView) {
    this.rootView = rootView;
    this.captionTextView = captionTextView;
    this.captionTextView2 = captionTextView2;
    this.titleCaptionLayout = titleCaptionLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView below is called on it
    // directly.
    View root = inflater.inflate(R.layout.cell_title_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      // The captions are checked before the title, so a layout missing all three reports
      // caption_text_view.
      id = R.id.caption_text_view;
      CustomLinkTextView captionTextView = ViewBindings.findChildViewById(rootView, id);
      if (captionTextView == null) {
        break missingId;
      }

      id = R.id.caption_text_view2;
      CustomLinkTextView captionTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (captionTextView2 == null) {
        break missingId;
      }

      // The root is reused as titleCaptionLayout; when this bind runs on a nested view, that view
      // must itself be a LinearLayout or the cast throws.
      LinearLayout titleCaptionLayout = (LinearLayout) rootView;

      id = R.id.title_text_view;
      CustomLinkTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new CellTitleCaptionBinding((LinearLayout) rootView, captionTextView, captionTextView2,
          titleCaptionLayout, titleTextView);
    }
    // The resource name makes the message specific, e.g. com.zenbeno.nektarapps:id/title_text_view
    // when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
