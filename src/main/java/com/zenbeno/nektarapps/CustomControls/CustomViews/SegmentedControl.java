/*
 * Adds no behaviour to RadioGroup; both constructors pass straight through, so RadioGroup handles
 * layout attributes such as orientation and checkedButton itself.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Row of SegmentedControlItems of which exactly one is selected; selection is the RadioGroup's
 * (check, getCheckedRadioButtonId).
 */
public class SegmentedControl extends RadioGroup {

    public SegmentedControl(Context context) {
        super(context);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
