/*
 * Adds the FontAwesome typeface and an optional two-colour fill to the auto-resizing text view.
 * colorView stores the colours and forces a redraw. onDraw then puts a hard-stop horizontal
 * gradient on the paint before the normal text drawing, so one glyph shows two colours.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.util.AttributeSet;

import com.zenbeno.nektarapps.CustomClasses.FontManager;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;

/**
 * Text view drawn in the FontAwesome icon font, so its text is an icon glyph.
 */
public class FontAwesomeTextView extends AutoResizeTextView {

    /**
     * Set once colorView has split the glyph's colours.
     */
    public boolean colorsHandled;

    /**
     * Null until colorView is called; it needs at least two entries, and only the first two are
     * read.
     */
    private int[] splitColors;

    public FontAwesomeTextView(Context context) {
        this(context, null);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface(context, FontManager.FONTAWESOME));
    }

    /**
     * Paints the first line's left half in colors[0] and its right half in colors[1].
     */
    public void colorView(int[] colors) {
        splitColors = colors;
        colorsHandled = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (splitColors != null && layout != null) {
            // The duplicated colours with stops 0, 0.5, 0.5 and 1 make a sharp edge in the middle.
            // For a line from x=10 to x=50, everything left of x=30 gets colors[0] and the rest
            // gets colors[1]. CLAMP carries the end colours past the line.
            getPaint().setShader(new LinearGradient(layout.getLineLeft(0), 0, layout.getLineRight(0), 0,
                    new int[]{splitColors[0], splitColors[0], splitColors[1], splitColors[1]},
                    new float[]{0f, 0.5f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
