/*
 * Gives typed access to the preload footer layout, a LinearLayout root holding two Buttons, a
 * TextView and a Space. inflate passes the built tree to bind. bind reuses the root as
 * buttonGroup, then looks up the other four views by id in order. It throws on the first one that
 * is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#cell_footer_preload_scan_buttons} layout.
 */
public final class CellFooterPreloadScanButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, taken by cast rather than by lookup.
   */
  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final Button clearPreloadButton;

  /**
   * Although nothing reads from a Space, bind still requires it: a layout without R.id.dummy makes
   * bind throw.
   */
  @NonNull
  public final Space dummy;

  @NonNull
  public final TextView preloadedLabel;

  @NonNull
  public final Button sendToPreloadButton;

  private CellFooterPreloadScanButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonGroup, @NonNull Button clearPreloadButton, @NonNull Space dummy,
      @NonNull TextView preloadedLabel, @NonNull Button sendToPreloadButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.clearPreloadButton = clearPreloadButton;
    this.dummy = dummy;
    this.preloadedLabel = preloadedLabel;
    this.sendToPreloadButton = sendToPreloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFooterPreloadScanButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFooterPreloadScanButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here, and the addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.cell_footer_preload_scan_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFooterPreloadScanButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // even if every child is present.
      LinearLayout buttonGroup = (LinearLayout) rootView;

      id = R.id.clear_preload_button;
      // Lookup order decides which id is reported. If both clear_preload_button and
      // preloaded_label are missing, the message names clear_preload_button.
      Button clearPreloadButton = ViewBindings.findChildViewById(rootView, id);
      if (clearPreloadButton == null) {
        break missingId;
      }

      id = R.id.dummy;
      Space dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.preloaded_label;
      TextView preloadedLabel = ViewBindings.findChildViewById(rootView, id);
      if (preloadedLabel == null) {
        break missingId;
      }

      id = R.id.send_to_preload_button;
      Button sendToPreloadButton = ViewBindings.findChildViewById(rootView, id);
      if (sendToPreloadButton == null) {
        break missingId;
      }

      return new CellFooterPreloadScanButtonsBinding((LinearLayout) rootView, buttonGroup,
          clearPreloadButton, dummy, preloadedLabel, sendToPreloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
