/*
 * Applies the FontAwesome typeface at construction, so any glyph set as the button's text draws as
 * an icon; building in code passes a null attribute set on.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.zenbeno.nektarapps.CustomClasses.FontManager;

/**
 * Radio button whose text is drawn in the FontAwesome icon font.
 */
public class FontAwesomeRadio extends AppCompatRadioButton {

    public FontAwesomeRadio(Context context) {
        this(context, null);
    }

    public FontAwesomeRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface(context, FontManager.FONTAWESOME));
    }
}
