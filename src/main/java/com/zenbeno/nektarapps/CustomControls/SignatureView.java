/*
 * Collects every touch stroke into one Path and repaints it in full on each draw. The path only
 * grows until clearSignature resets it. getSignature renders the whole view, background included,
 * into a new bitmap.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pad the user draws on with a finger; getSignature returns the view as drawn.
 */
public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is 3 dp, so strokes look equally thick on any screen: 6 px at density 2.0.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new contour keeps earlier strokes in the path, and separate pen-downs
                // are not joined by a line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as cancel or extra pointers, are not consumed and leave the
                // path unchanged.
                return false;
        }
        invalidate();
        // Claiming the down event is what makes the view receive the move and up events that
        // follow.
        return true;
    }

    /**
     * The view's background and strokes at the view's size; the view must have been laid out.
     */
    public Bitmap getSignature() {
        // createBitmap throws when the width or height is zero, which is the case before layout.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void clearSignature() {
        path.reset();
        invalidate();
    }
}
