/*
 * Draws an arbitrary View in place of a range of text. Both getSize and draw first measure the
 * view, with width capped at maxWidth and height free, and lay it out at the origin, so its size
 * always follows its current content.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {
    private int maxWidth;
    protected View view;

    public ViewSpan(View view, int maxWidth) {
        this.maxWidth = maxWidth;

        this.view = view;

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void prepView() {
        int wSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(wSpec, hSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        prepView();

        canvas.save();
        // Centres the view vertically in the line: top 0, bottom 60 and a 40-pixel view give
        // transY 10 and a translation to y 10.
        int transY = ((bottom - top) - view.getBottom()) / 2;
        canvas.translate(x, bottom - view.getBottom() - transY);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        prepView();
        if (fm != null) {
            // When the view is taller than the line, the extra height is split between descent and
            // ascent, with the odd pixel going below. A 47-pixel view on a 40-pixel line gives
            // descent +4 and ascent -3.
            int h = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (h > 0) {
                fm.descent += h / 2 + h % 2;
                fm.bottom += h / 2 + h % 2;
                fm.ascent -= h / 2;
                fm.top -= h / 2;
            }
        }
        // After layout at 0, getRight equals the measured width, and that width becomes the span's
        // horizontal advance.
        return view.getRight();
    }
}
