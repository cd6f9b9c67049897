/*
 * Zoom-out page animation for a ViewPager. position is the page's offset from the centre in page
 * widths: 0 is centred and -1 or 1 is one page away. Scale shrinks linearly with distance down to
 * a floor, alpha follows the scale, and a sideways shift keeps the scaled pages together.
 */
package com.zenbeno.nektarapps.LoginController;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink (to MIN_SCALE) and fade (to MIN_ALPHA) as they scroll away from the centre; pages
 * more than one width away are hidden.
 */
public class NektarZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Off-screen pages only become transparent; their scale and translation keep the values
        // last set.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // With position 0.1 the scale is 0.9. With 0.5 the raw value of 0.5 is clamped to 0.85, so
        // every page between ±0.15 and ±1 has the same size.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        float verticalMargin = page.getHeight() * (1 - scale) / 2;
        // Pulls the shrunken page back toward the centre so neighbouring pages stay close.
        page.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2 : -horizontalMargin + verticalMargin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Maps scale 0.85..1 linearly onto alpha 0.5..1; for example, scale 0.9 gives 0.5 + (0.05
        // / 0.15) × 0.5 ≈ 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
