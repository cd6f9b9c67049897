/*
 * Binds the cell_text layout, whose root is itself a CustomLinkTextView with no children to look
 * up. bind checks the root for null and casts it, and the single view is exposed both through
 * getRoot and as textLabel.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class CellTextBinding implements ViewBinding {
  @NonNull
  private final CustomLinkTextView rootView;

  @NonNull
  public final CustomLinkTextView textLabel;

  private CellTextBinding(@NonNull CustomLinkTextView rootView,
      @NonNull CustomLinkTextView textLabel) {
    this.rootView = rootView;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public CustomLinkTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTextBinding bind(@NonNull View rootView) {
    // No child lookup would catch a null root, so this check throws first, with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // textLabel is the root itself, so the two fields always hold the same object; a root of any
    // other class throws ClassCastException here.
    CustomLinkTextView textLabel = (CustomLinkTextView) rootView;

    return new CellTextBinding((CustomLinkTextView) rootView, textLabel);
  }
}
