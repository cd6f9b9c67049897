/*
 * Wraps the layout_menu_custom layout, a LinearLayout root holding one required
 * FontAwesomeTextView. inflate builds the tree and bind checks for that child, then exposes it as
 * faIcon.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class LayoutMenuCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView faIcon;

  /**
   * Private, so only bind creates instances, and only after faIcon has been found.
   */
  private LayoutMenuCustomBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView faIcon) {
    this.rootView = rootView;
    this.faIcon = faIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachToParent true attaches through addView and
    // so requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_menu_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuCustomBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.fa_icon;
      // A view with this ID of another type is not reported as missing; it fails the assignment
      // with a ClassCastException.
      FontAwesomeTextView faIcon = ViewBindings.findChildViewById(rootView, id);
      if (faIcon == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; another root type throws ClassCastException.
      return new LayoutMenuCustomBinding((LinearLayout) rootView, faIcon);
    }
    // With a single lookup, failure always names fa_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
