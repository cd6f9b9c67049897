/*
 * Ties one barcode tracked by the detector to a single graphic. New and updated results refresh
 * the graphic and make sure it is on the overlay; a missed frame or the end of tracking takes it
 * off. Only the first sighting calls the listener, and updates do not.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;

/**
 * Keeps one barcode's graphic on the overlay while the detector tracks it. A newly seen barcode
 * is put on the overlay first and then reported to the listener, on the detector's thread.
 */
public class VisionBarcodeGraphicTracker extends Tracker<Barcode> {

    public interface BarcodeDetectedListener {
        void onBarcodeDetectedCallback();
    }

    private final GraphicOverlay<VisionBarcodeGraphic> overlay;
    private final VisionBarcodeGraphic graphic;
    private final BarcodeDetectedListener listener;

    VisionBarcodeGraphicTracker(GraphicOverlay<VisionBarcodeGraphic> overlay, VisionBarcodeGraphic graphic, BarcodeDetectedListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        show(item);
        // The listener is optional; without one, a detection only updates the overlay.
        if (listener != null) {
            listener.onBarcodeDetectedCallback();
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        show(item);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        // Removed when the barcode is missed in a frame. If the barcode is seen again, onUpdate
        // puts the same graphic back.
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }

    private void show(Barcode item) {
        graphic.updateItem(item);
        // Re-adding a graphic that is already shown leaves the overlay's set unchanged.
        overlay.add(graphic);
    }
}
