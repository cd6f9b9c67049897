/*
 * Binds the cell_select_text_layout layout, a RelativeLayout with a left icon-style view, a right
 * button and a right icon-style view. inflate creates the tree, and bind collects the three
 * children by id, failing on the first absent one. The root is stored twice, as rootView and as
 * multiSelectOptionsLayout.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellSelectTextLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView leftImageButton;

  @NonNull
  public final RelativeLayout multiSelectOptionsLayout;

  @NonNull
  public final AppCompatButton rightButton;

  @NonNull
  public final FontAwesomeTextView rightImageButton;

  private CellSelectTextLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView leftImageButton,
      @NonNull RelativeLayout multiSelectOptionsLayout, @NonNull AppCompatButton rightButton,
      @NonNull FontAwesomeTextView rightImageButton) {
    this.rootView = rootView;
    this.leftImageButton = leftImageButton;
    this.multiSelectOptionsLayout = multiSelectOptionsLayout;
    this.rightButton = rightButton;
    this.rightImageButton = rightImageButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSelectTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSelectTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the inflater would return the parent instead of this layout's root,
    // so attaching is left to addView and bind still receives the root.
    View root = inflater.inflate(R.layout.cell_select_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSelectTextLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.left_image_button;
      FontAwesomeTextView leftImageButton = ViewBindings.findChildViewById(rootView, id);
      if (leftImageButton == null) {
        break missingId;
      }

      // multiSelectOptionsLayout is not looked up but taken from the root, so it cannot be
      // missing; it fails with ClassCastException if the root is not a RelativeLayout.
      RelativeLayout multiSelectOptionsLayout = (RelativeLayout) rootView;

      id = R.id.right_button;
      // Declared as AppCompatButton, so the view at right_button must be that class or a subclass,
      // or the assignment throws ClassCastException.
      AppCompatButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.right_image_button;
      FontAwesomeTextView rightImageButton = ViewBindings.findChildViewById(rootView, id);
      if (rightImageButton == null) {
        break missingId;
      }

      return new CellSelectTextLayoutBinding((RelativeLayout) rootView, leftImageButton,
          multiSelectOptionsLayout, rightButton, rightImageButton);
    }
    // id holds whichever of left_image_button, right_button or right_image_button failed first,
    // and the message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
