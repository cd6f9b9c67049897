/*
 * Gives typed access to the scan-button footer layout, a RelativeLayout root holding one Button.
 * inflate passes the built tree to bind. bind reuses the root as buttonGroup, finds scan_button by
 * id, and throws if it is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#cell_footer_scan_button} layout.
 */
public final class CellFooterScanButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, obtained by casting the root.
   */
  @NonNull
  public final RelativeLayout buttonGroup;

  @NonNull
  public final Button scanButton;

  private CellFooterScanButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonGroup, @NonNull Button scanButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFooterScanButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFooterScanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, and the addView below attaches the root only
    // when asked.
    View root = inflater.inflate(R.layout.cell_footer_scan_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFooterScanButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of the wrong type throws ClassCastException
      // even when scan_button exists.
      RelativeLayout buttonGroup = (RelativeLayout) rootView;

      id = R.id.scan_button;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // Reached only after scan_button is found, so a returned binding never has a null field.
      return new CellFooterScanButtonBinding((RelativeLayout) rootView, buttonGroup, scanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
