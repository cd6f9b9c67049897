/*
 * Resizes the text on every layout pass. onLayout starts from the preferred size, capped by the
 * maximum, and when the text does not fit it binary-searches for the largest size that does. Each
 * fit is tested by building a StaticLayout with a copy of the view's paint, so measuring never
 * changes the live paint. Changes to the text, the limits or sizeToFit request a new layout, which
 * runs the search again.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text, down to the minimum size (12sp unless set), until it fits its
 * maximum lines and, when its height is fixed, its height. The size set through setTextSize is the
 * preferred size, capped by the maximum size when one is set; with sizeToFit off the text keeps
 * that size.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * In pixels; defaults to 12sp, converted in the constructor.
     */
    private float minTextSize;
    /**
     * In pixels; zero means there is no maximum.
     */
    private float maxTextSize;
    /**
     * The last size set through setTextSize, in pixels. onLayout writes through super.setTextSize,
     * so its own shrinking never overwrites this value.
     */
    private float preferredTextSize;
    private boolean sizeToFit = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes any size set by XML attributes as the preferred size.
        preferredTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setMinTextSize(int unit, float size) {
        minTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        requestLayout();
    }

    /**
     * The size is in sp.
     */
    public void setMaxTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void setSizeToFit(boolean sizeToFit) {
        this.sizeToFit = sizeToFit;
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels whatever unit was passed, so the preferred size is always
        // stored in pixels.
        preferredTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // New text may need a different size, so layout and the fit check run again.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float size = maxTextSize > 0 ? Math.min(preferredTextSize, maxTextSize) : preferredTextSize;
        // Padding and compound drawables are subtracted, leaving only the space the text actually
        // gets.
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // A zero or negative width skips fitting and keeps the wanted size.
        if (sizeToFit && width > 0) {
            TextPaint paint = new TextPaint(getPaint());
            if (!fits(paint, size, width, height)) {
                // Binary search between the minimum and the wanted size.
                float low = Math.min(minTextSize, size), high = size;
                while (high - low > 0.5f) {
                    float middle = (low + high) / 2;
                    if (fits(paint, middle, width, height)) low = middle;
                    else high = middle;
                }
                size = low;
            }
        }
        // Skipped when the size is already right; otherwise the new size goes through super, which
        // leaves preferredTextSize untouched.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(TextPaint paint, float size, int width, int height) {
        // Changes the copy made in onLayout, never the view's own paint.
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        ViewGroup.LayoutParams params = getLayoutParams();
        // Height limits the size only for a fixed or match-parent height; wrap_content can grow,
        // and missing layout params count as fitting.
        boolean heightFits = params == null || params.height == ViewGroup.LayoutParams.WRAP_CONTENT || layout.getHeight() <= height;
        // getMaxLines is -1 when the height is limited in pixels instead.
        return (getMaxLines() < 0 || layout.getLineCount() <= getMaxLines()) && heightFits;
    }
}
