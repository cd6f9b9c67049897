/*
 * Wires views from an inflated layout into a VisionBarcodeCaptureFragment's fields and later
 * clears them. The constructor finds each view by its layout id in source and assigns it to the
 * matching field of target. Calling unbind once afterward drops the target reference and sets
 * every one of those view fields back to null, so the fragment no longer holds the views.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSourcePreview;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

/**
 * Field names in this block rely on a particular layout.
 */
public class VisionBarcodeCaptureFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind and serves as the marker that bindings were already cleared.
     */
    private VisionBarcodeCaptureFragment target;

    public VisionBarcodeCaptureFragment_ViewBinding(VisionBarcodeCaptureFragment target, View source) {
        this.target = target;

        // Each lookup is optional: a field stays null when its id is absent from source, so the
        // fragment must null-check these views. The quoted text names the field in the error
        // raised if a found view has the wrong type.
        target.mPreview = Utils.findOptionalViewAsType(source, R.id.preview, "field 'mPreview'", CameraSourcePreview.class);
        target.mGraphicOverlay = Utils.findOptionalViewAsType(source, R.id.graphicOverlay, "field 'mGraphicOverlay'", GraphicOverlay.class);
        target.mFlashButton = Utils.findOptionalViewAsType(source, R.id.flash, "field 'mFlashButton'", FontAwesomeTextView.class);
        target.mRapidScanButton = Utils.findOptionalViewAsType(source, R.id.rapid_scan, "field 'mRapidScanButton'", FontAwesomeTextView.class);
        target.mFocusOptionsButton = Utils.findOptionalViewAsType(source, R.id.focus, "field 'mFocusOptionsButton'", Button.class);
        target.mMultiScanItemsLayout = Utils.findOptionalViewAsType(source, R.id.multi_scan_items_layout, "field 'mMultiScanItemsLayout'", RelativeLayout.class);
        target.mMultiAssetsScannedText = Utils.findOptionalViewAsType(source, R.id.number_asset_scanned_text, "field 'mMultiAssetsScannedText'", TextView.class);
        target.mRecordButton = Utils.findOptionalViewAsType(source, R.id.record_button, "field 'mRecordButton'", Button.class);
    }

    @Override
    public void unbind() {
        VisionBarcodeCaptureFragment target = this.target;
        // A second call finds target already null and throws, so each binding must be paired with
        // exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreview = null;
        target.mGraphicOverlay = null;
        target.mFlashButton = null;
        target.mRapidScanButton = null;
        target.mFocusOptionsButton = null;
        target.mMultiScanItemsLayout = null;
        target.mMultiAssetsScannedText = null;
        target.mRecordButton = null;
    }
}
