/*
 * Wraps the cell_image layout, exposing its RelativeLayout root and the RoundedImageView inside
 * it. inflate builds the view tree and passes it to bind, which looks up the image view and fails
 * with a NullPointerException naming its resource ID if it is absent.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView cellImageView;

  @NonNull
  public final RelativeLayout mainImageLayout;

  private CellImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView cellImageView, @NonNull RelativeLayout mainImageLayout) {
    this.rootView = rootView;
    this.cellImageView = cellImageView;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_image, parent, false);
    // The root is added to parent only when attachToParent is true; a null parent in that case
    // makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the search so that the error path below can report which view was
      // missing.
      id = R.id.cell_image_view;
      RoundedImageView cellImageView = ViewBindings.findChildViewById(rootView, id);
      if (cellImageView == null) {
        break missingId;
      }

      // mainImageLayout is the root itself, taken by cast rather than by lookup because
      // findChildViewById searches only below the root. Both fields therefore refer to the same
      // object.
      RelativeLayout mainImageLayout = (RelativeLayout) rootView;

      return new CellImageBinding((RelativeLayout) rootView, cellImageView, mainImageLayout);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
