/*
 * A plain radio button with pass-through constructors; as a radio button, the enclosing RadioGroup
 * unchecks the other segments when this one is checked.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * One segment of a SegmentedControl.
 */
public class SegmentedControlItem extends AppCompatRadioButton {

    public SegmentedControlItem(Context context) {
        super(context);
    }

    public SegmentedControlItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
