/*
 * Measures the text once in the constructor, which fixes the intrinsic size, then draws it centred
 * in whatever bounds it is given. Alpha and colour filter changes go to the shared paint.
 * convertToBitmap renders the text at its intrinsic size for code that needs a bitmap.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.zenbeno.nektarapps.CustomClasses.FontManager;

/**
 * Drawable that draws a text, usually one FontAwesome glyph, centred in its bounds. The size is
 * in dp (16 when not given) and the colour a colour resource (white when not given); the
 * intrinsic size is the text's own size.
 */
public class TextDrawable extends Drawable {
    /**
     * Always set to the FontAwesome typeface, so ordinary letters are drawn in that font too.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence text;
    private final int width;
    private final int height;

    public TextDrawable(Context context, Resources res, CharSequence text) {
        this(context, res, text, 16);
    }

    public TextDrawable(Context context, Resources res, CharSequence text, float textSize) {
        this(context, res, text, textSize, 0);
    }

    public TextDrawable(Context context, Resources res, CharSequence text, float textSize, int colorRes) {
        this.text = text;
        paint.setTypeface(FontManager.getTypeface(context, FontManager.FONTAWESOME));
        // Converts dp to pixels: 16 dp on a screen with density 3.0 is 48 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, res.getDisplayMetrics()));
        paint.setColor(colorRes != 0 ? ResourcesCompat.getColor(res, colorRes, context.getTheme()) : Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The width is rounded up so the edge pixel is not lost; a measure of 23.2 px gives 24.
        width = (int) Math.ceil(paint.measureText(text, 0, text.length()));
        // This is the font's recommended line spacing at this size, so the height covers ascent
        // and descent even for glyphs that use less.
        height = paint.getFontMetricsInt(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Ascent is negative and descent is positive, so subtracting their mean centres the glyph
        // vertically. With ascent -40, descent 10 and centre 50, the baseline is 50 - (-15) = 65.
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        // Centre alignment on the paint makes x the middle of the text, not its start.
        canvas.drawText(text, 0, text.length(), bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the glyph's pixels are painted and the rest of the
        // bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The text drawn on a transparent bitmap of the intrinsic size.
     */
    public Bitmap convertToBitmap() {
        // Each side is at least 1 px because createBitmap rejects zero, which empty text would
        // give for the width.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        // Replaces any bounds a host has set with the bitmap's size.
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
