/*
 * Draws the bounding box of the latest barcode as a green outline, scaled from preview coordinates
 * to view coordinates through the overlay. The tracker supplies new barcode results from the
 * detector's thread, while the overlay draws on the UI thread.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.barcode.Barcode;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;

/**
 * Outline drawn around one tracked barcode.
 */
public class VisionBarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint paint = new Paint();
    /**
     * Volatile so that the UI thread sees the latest barcode written by the detector thread.
     */
    private volatile Barcode barcode;

    VisionBarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public Barcode getBarcode() {
        return barcode;
    }

    void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local, so the null check and the box come from the same barcode even if
        // updateItem runs in the meantime.
        Barcode current = barcode;
        if (current == null) {
            return;
        }
        Rect box = current.getBoundingBox();
        canvas.drawRect(translateX(box.left), translateY(box.top), translateX(box.right), translateY(box.bottom), paint);
    }
}
