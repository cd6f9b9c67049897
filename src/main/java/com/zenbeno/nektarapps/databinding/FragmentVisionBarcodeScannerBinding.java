/*
 * Binds the scanner screen's camera preview, overlay, view finder, control buttons and status
 * texts to typed final fields, resolved once from the fragment_vision_barcode_scanner layout.
 * inflate builds the tree and hands its root to bind, which resolves ten children by ID in a fixed
 * order and gives up at the first one that is absent. The root is exposed twice, through getRoot
 * and through the public topLayout field, and both refer to the same RelativeLayout. Callers
 * therefore get either a fully populated binding or an exception, never a partly filled one.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSourcePreview;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.ViewFinder;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentVisionBarcodeScannerBinding implements ViewBinding {
  /**
   * The root of the bound tree; bind casts it to RelativeLayout, so a layout with a different root
   * type fails with a ClassCastException before any binding exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView flash;

  @NonNull
  public final Button focus;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final RelativeLayout multiScanItemsLayout;

  @NonNull
  public final TextView numberAssetScannedText;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final FontAwesomeTextView rapidScan;

  @NonNull
  public final Button recordButton;

  /**
   * The same object as rootView. It is set from a cast in bind rather than from a child lookup, so
   * changing it also changes what getRoot returns.
   */
  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ViewFinder viewFinder;

  @NonNull
  public final TextView zxingStatusView;

  /**
   * Stores views that bind has already resolved and does no checks itself, which is why bind must
   * stay the only path that creates an instance.
   */
  private FragmentVisionBarcodeScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView flash, @NonNull Button focus,
      @NonNull GraphicOverlay graphicOverlay, @NonNull RelativeLayout multiScanItemsLayout,
      @NonNull TextView numberAssetScannedText, @NonNull CameraSourcePreview preview,
      @NonNull FontAwesomeTextView rapidScan, @NonNull Button recordButton,
      @NonNull RelativeLayout topLayout, @NonNull ViewFinder viewFinder,
      @NonNull TextView zxingStatusView) {
    this.rootView = rootView;
    this.flash = flash;
    this.focus = focus;
    this.graphicOverlay = graphicOverlay;
    this.multiScanItemsLayout = multiScanItemsLayout;
    this.numberAssetScannedText = numberAssetScannedText;
    this.preview = preview;
    this.rapidScan = rapidScan;
    this.recordButton = recordButton;
    this.topLayout = topLayout;
    this.viewFinder = viewFinder;
    this.zxingStatusView = zxingStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisionBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisionBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params; attachment is done separately by addView,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vision_barcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisionBarcodeScannerBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    // Each failed lookup breaks out of this block to the throw below and skips the constructor. A
    // complete pass returns from inside the block, so the code after it runs only on failure. A
    // new required view needs its own lookup and check here, placed before the return.
    missingId: {
      id = R.id.flash;
      FontAwesomeTextView flash = ViewBindings.findChildViewById(rootView, id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.focus;
      Button focus = ViewBindings.findChildViewById(rootView, id);
      if (focus == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.multi_scan_items_layout;
      RelativeLayout multiScanItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiScanItemsLayout == null) {
        break missingId;
      }

      id = R.id.number_asset_scanned_text;
      TextView numberAssetScannedText = ViewBindings.findChildViewById(rootView, id);
      if (numberAssetScannedText == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rapid_scan;
      FontAwesomeTextView rapidScan = ViewBindings.findChildViewById(rootView, id);
      if (rapidScan == null) {
        break missingId;
      }

      id = R.id.record_button;
      Button recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      // The root is cast instead of looked up because findChildViewById searches only below the
      // root and would never match the root's own ID. id is left at record_button here, but this
      // step either succeeds or throws ClassCastException, so it never reaches the throw below.
      RelativeLayout topLayout = (RelativeLayout) rootView;

      id = R.id.view_finder;
      ViewFinder viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.zxing_status_view;
      TextView zxingStatusView = ViewBindings.findChildViewById(rootView, id);
      if (zxingStatusView == null) {
        break missingId;
      }

      return new FragmentVisionBarcodeScannerBinding((RelativeLayout) rootView, flash, focus,
          graphicOverlay, multiScanItemsLayout, numberAssetScannedText, preview, rapidScan,
          recordButton, topLayout, viewFinder, zxingStatusView);
    }
    // Lookups run in order and stop at the first miss. If preview and viewFinder are both absent,
    // id is R.id.preview, the message names only preview, and viewFinder is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
