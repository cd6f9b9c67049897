/*
 * Gives typed access to the bottom-loading cell layout, which has a RelativeLayout root holding
 * two FontAwesomeTextView buttons, a ProgressBar and a TextView. inflate builds the tree and
 * passes it to bind. bind resolves each child by id in a fixed order and throws on the first one
 * that is absent. The root fills both getRoot and mainBottomLayout.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#cell_bottom_loading_text} layout.
 */
public final class CellBottomLoadingTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView leftButton;

  /**
   * Holds the same object as rootView, because bind casts the root instead of searching for it by
   * id.
   */
  @NonNull
  public final RelativeLayout mainBottomLayout;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final FontAwesomeTextView rightButton;

  @NonNull
  public final TextView textView2;

  private CellBottomLoadingTextBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView leftButton, @NonNull RelativeLayout mainBottomLayout,
      @NonNull ProgressBar progressBar3, @NonNull FontAwesomeTextView rightButton,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.mainBottomLayout = mainBottomLayout;
    this.progressBar3 = progressBar3;
    this.rightButton = rightButton;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBottomLoadingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBottomLoadingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters to the new root. Attaching happens below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_bottom_loading_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBottomLoadingTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.left_button;
      FontAwesomeTextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      // The cast runs after left_button is found. If left_button is missing, the missing-view
      // error is thrown first. Otherwise, a root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout mainBottomLayout = (RelativeLayout) rootView;

      id = R.id.progressBar3;
      ProgressBar progressBar3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.right_button;
      FontAwesomeTextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new CellBottomLoadingTextBinding((RelativeLayout) rootView, leftButton, mainBottomLayout,
          progressBar3, rightButton, textView2);
    }
    // For example, with left_button present but progressBar3 absent, id still holds
    // R.id.progressBar3, and the message ends in id/progressBar3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
