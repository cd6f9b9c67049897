/*
 * For each barcode the multiprocessor starts tracking, creates a new graphic on the shared overlay
 * and a tracker that drives that graphic and reports detections to the shared callback. The
 * overlay and callback are fixed at construction and reused by every tracker it creates.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;

/**
 * 바코드마다 그래픽과 트래커를 생성하는 팩토리
 */
class VisionBarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<VisionBarcodeGraphic> mGraphicOverlay;
    private VisionBarcodeGraphicTracker.BarcodeDetectedListener mCallback;

    VisionBarcodeTrackerFactory(GraphicOverlay<VisionBarcodeGraphic> barcodeGraphicOverlay, VisionBarcodeGraphicTracker.BarcodeDetectedListener callback) {
        mGraphicOverlay = barcodeGraphicOverlay;
        mCallback = callback;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // A fresh graphic per barcode lets each tracked barcode be drawn independently.
        VisionBarcodeGraphic graphic = new VisionBarcodeGraphic(mGraphicOverlay);
        return new VisionBarcodeGraphicTracker(mGraphicOverlay, graphic, mCallback);
    }
}
