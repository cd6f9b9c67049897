/*
 * Passes every argument unchanged to TextAppearanceSpan. Having its own class lets getSpans pick
 * out these spans apart from other text appearance spans.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

public class HintSpan extends TextAppearanceSpan {
    public HintSpan(String family, int style, int textSize,
                    ColorStateList textColor, ColorStateList textColorLink) {
        super(family, style, textSize, textColor, textColorLink);
    }
}
