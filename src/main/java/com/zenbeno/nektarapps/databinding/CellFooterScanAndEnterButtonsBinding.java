/*
 * Gives typed access to the scan-and-enter footer layout, a RelativeLayout root holding two
 * LinearLayout groups, a Space and three Buttons. inflate passes the built tree to bind. bind
 * reuses the root as buttonGroup, looks up the six children by id in order, and throws on the
 * first one that is missing. The returned object exposes all of them as public fields.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#cell_footer_scan_and_enter_buttons} layout.
 */
public final class CellFooterScanAndEnterButtonsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, so getRoot and buttonGroup return one view.
   */
  @NonNull
  public final RelativeLayout buttonGroup;

  /**
   * Each lookup searches the whole tree below the root, so buttons inside buttonSet1 or buttonSet2
   * are found as well as direct children.
   */
  @NonNull
  public final LinearLayout buttonSet1;

  @NonNull
  public final LinearLayout buttonSet2;

  @NonNull
  public final Space dummy;

  @NonNull
  public final Button enterButton;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final Button searchButton;

  private CellFooterScanAndEnterButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonGroup, @NonNull LinearLayout buttonSet1,
      @NonNull LinearLayout buttonSet2, @NonNull Space dummy, @NonNull Button enterButton,
      @NonNull Button scanButton, @NonNull Button searchButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.buttonSet1 = buttonSet1;
    this.buttonSet2 = buttonSet2;
    this.dummy = dummy;
    this.enterButton = enterButton;
    this.scanButton = scanButton;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFooterScanAndEnterButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFooterScanAndEnterButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. With attachToParent true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.cell_footer_scan_and_enter_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFooterScanAndEnterButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before a missing child would be reported.
      RelativeLayout buttonGroup = (RelativeLayout) rootView;

      id = R.id.button_set_1;
      LinearLayout buttonSet1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet1 == null) {
        break missingId;
      }

      id = R.id.button_set_2;
      LinearLayout buttonSet2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet2 == null) {
        break missingId;
      }

      // R.id.dummy is the same constant that CellFooterPreloadScanButtonsBinding uses. The right
      // view is found here because the search stays inside this root's tree.
      id = R.id.dummy;
      Space dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.enter_button;
      Button enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.scan_button;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      return new CellFooterScanAndEnterButtonsBinding((RelativeLayout) rootView, buttonGroup,
          buttonSet1, buttonSet2, dummy, enterButton, scanButton, searchButton);
    }
    // For example, with both groups and dummy present but enter_button missing, the message ends
    // in id/enter_button, and scan_button and search_button are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
