/*
 * Wraps the layout_loading_progress layout: a ConstraintLayout root and one required
 * ContentLoadingProgressBar. inflate builds the tree and passes its root to bind, which checks for
 * the bar and then exposes the root twice, through getRoot and through the progressBarLayout
 * field. Both references name the same view, so changing one changes the other.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class LayoutLoadingProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * Always the same object as rootView, taken from a cast of the root in bind rather than from a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout progressBarLayout;

  private LayoutLoadingProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar progressBar,
      @NonNull ConstraintLayout progressBarLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, addView attaches the root, so a non-null parent is then required;
    // the parent here only shapes layout params.
    View root = inflater.inflate(R.layout.layout_loading_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingProgressBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast rather than searched for because findChildViewById looks only below the
      // root and cannot match the root's own ID; a non-ConstraintLayout root fails here with a
      // ClassCastException.
      ConstraintLayout progressBarLayout = (ConstraintLayout) rootView;

      return new LayoutLoadingProgressBinding((ConstraintLayout) rootView, progressBar,
          progressBarLayout);
    }
    // This is reached only when progress_bar is missing, since it is the sole lookup, so the
    // message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
