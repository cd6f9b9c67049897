/*
 * Adds nothing to NumberPicker; its two constructors only forward, one for creation in code and
 * one for inflation from a layout.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The NumberPicker the picker dialogs build in code; values, labels and wrapping are set by the
 * callers.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
