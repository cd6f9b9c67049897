/*
 * Holds the set of graphics drawn over a camera preview and redraws whenever the set or the
 * preview size changes. Callers on any thread change the set under one lock and then post an
 * invalidate. onDraw takes a copy of the set under that lock and draws each graphic outside it, so
 * a graphic added during a draw shows on the next frame. Each Graphic keeps a reference to its
 * overlay, so its translate methods can scale preview coordinates by the overlay's current ratio
 * of view size to preview size.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * View drawn over the camera preview that shows graphics for detected items. Graphics give their
 * positions in preview-image coordinates and map them to the view with translateX/translateY.
 * Graphics are added and removed from the detector's thread.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * Guards the graphics set and the writes to the preview size; it is private, so outside code
     * cannot hold it.
     */
    private final Object lock = new Object();
    /**
     * LinkedHashSet keeps insertion order, so getGraphics and getFirstGraphic return the oldest
     * first. Adding a graphic that is already present changes neither its place nor the count.
     */
    private final Set<T> graphics = new LinkedHashSet<>();
    /**
     * Zero until setCameraInfo is called; the scale factors then fall back to 1, so coordinates
     * pass through unscaled.
     */
    private int previewWidth;
    private int previewHeight;

    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            return x * overlay.getWidthScaleFactor();
        }

        public float translateY(float y) {
            return y * overlay.getHeightScaleFactor();
        }

        public void postInvalidate() {
            // Lets a graphic updated off the UI thread schedule a redraw of the whole overlay.
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size of the preview images as shown upright.
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        // postInvalidate is used rather than invalidate because these setters are called from the
        // detector's thread.
        postInvalidate();
    }

    public float getWidthScaleFactor() {
        // Example: a view 1080 pixels wide over a 720-pixel preview gives 1.5, so a preview x of
        // 100 is drawn at 150.
        return previewWidth == 0 ? 1f : (float) getWidth() / previewWidth;
    }

    public float getHeightScaleFactor() {
        return previewHeight == 0 ? 1f : (float) getHeight() / previewHeight;
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * A copy of the shown graphics, oldest first.
     */
    public List<T> getGraphics() {
        synchronized (lock) {
            return new ArrayList<>(graphics);
        }
    }

    /**
     * The oldest shown graphic, or null.
     */
    public T getFirstGraphic() {
        synchronized (lock) {
            return graphics.isEmpty() ? null : graphics.iterator().next();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterates over a copy, so a graphic added or removed on another thread during drawing
        // cannot disturb the loop.
        for (T graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }
}
