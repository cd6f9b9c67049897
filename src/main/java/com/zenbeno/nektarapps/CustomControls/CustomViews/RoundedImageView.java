/*
 * Clips the image to a path that is rebuilt on every draw from the current size and type. The
 * canvas is restored afterwards so the clip does not reach later drawing.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose content is clipped by type: 0 square corners (no clipping), 1 rounded
 * corners, 2 (the default) the largest circle centred in the view.
 */
public class RoundedImageView extends AppCompatImageView {
    private static final float CORNER_RADIUS_DP = 8;

    private final Path clipPath = new Path();
    /**
     * Any value other than 0 or 1 takes the circle branch.
     */
    private int type = 2;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        if (type == 1) {
            // The 8 dp radius is scaled to pixels: on a screen with density 2.0 it becomes 16 px.
            float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        } else {
            // The radius is half the shorter side. A 200 by 100 view gets a circle of radius 50
            // centred at (100, 50), which crops the sides.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        // The save lets restore remove the clip again.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
