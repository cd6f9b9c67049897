/*
 * Reuses SignatureView's path and touch handling and only adds a background image. The image is
 * painted before the strokes, so they sit on top. getSketch and clearSketch forward to the
 * inherited signature methods.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Drawing pad over an image: the image is shown fitted and centred, and the strokes are drawn on
 * top of it. getSketch returns image and strokes together.
 */
public class SketchPadLayout extends SignatureView {
    private Bitmap image;

    public SketchPadLayout(Context context) {
        super(context);
    }

    public SketchPadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null removes the image; the bitmap is kept by reference and scaled again at every draw.
     */
    public void setImageBitmap(Bitmap image) {
        this.image = image;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            // The fit scale keeps the aspect ratio. A 1000 by 500 image in a 400 by 400 view gets
            // min(0.4, 0.8) = 0.4 and is drawn 400 by 200, with left 0 and top 100.
            float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
            float left = (getWidth() - image.getWidth() * scale) / 2;
            float top = (getHeight() - image.getHeight() * scale) / 2;
            canvas.drawBitmap(image, null, new RectF(left, top, left + image.getWidth() * scale, top + image.getHeight() * scale), null);
        }
        super.onDraw(canvas);
    }

    public Bitmap getSketch() {
        return getSignature();
    }

    public void clearSketch() {
        clearSignature();
    }
}
