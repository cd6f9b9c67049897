/*
 * Applies the FontAwesome typeface once at construction, so glyphs used as the switch's label draw
 * as icons; building in code passes a null attribute set on.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.zenbeno.nektarapps.CustomClasses.FontManager;

/**
 * Switch whose text is drawn in the FontAwesome icon font.
 */
public class FontAwesomeSwitch extends SwitchCompat {

    public FontAwesomeSwitch(Context context) {
        this(context, null);
    }

    public FontAwesomeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface(context, FontManager.FONTAWESOME));
    }
}
