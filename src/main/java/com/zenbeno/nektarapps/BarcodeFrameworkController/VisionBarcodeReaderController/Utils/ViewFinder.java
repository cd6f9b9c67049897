/*
 * Draws a translucent black mask over the whole view with a rectangular hole in the centre, then a
 * white outline around that hole. The shape of the hole follows the flag set by setType. It is
 * recomputed from the current view size on every draw.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview outside a centred window where the code should be held. The window is
 * 80% of the view's width; it is square for the type "QR" (any case) and half as high as wide
 * for any other type, which suits one-dimensional barcodes.
 */
public class ViewFinder extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();
    private boolean square;

    public ViewFinder(Context context) {
        this(context, null);
    }

    public ViewFinder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An ARGB colour with alpha 0x80, so the black is about half opaque.
        maskPaint.setColor(0x80000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, converted to pixels for this screen.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setType(String type) {
        // Does not invalidate the view, so the new shape appears at the next onDraw.
        square = "QR".equalsIgnoreCase(type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() * 0.8f;
        // The height is also capped at 80% of the view height, so a QR window is not always
        // square. A 1000x500 view gives a width of 800 and a height of min(800, 400) = 400.
        float height = Math.min(square ? width : width / 2, getHeight() * 0.8f);
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        RectF window = new RectF(left, top, left + width, top + height);
        mask.reset();
        // With EVEN_ODD, the area inside both rectangles counts as outside, so the window stays
        // clear and only its surroundings are dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(window, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(window, framePaint);
    }
}
