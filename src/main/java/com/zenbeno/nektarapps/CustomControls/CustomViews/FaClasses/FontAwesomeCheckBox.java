/*
 * Shows the checked state as icon text rather than a button drawable. The FontAwesome typeface is
 * applied, the default button is removed, and the text is swapped each time the checked state
 * changes.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenbeno.nektarapps.CustomClasses.FontManager;

/**
 * Check box drawn as a FontAwesome glyph instead of a button: a check in a circle (or an x in a
 * circle with withXInCircle) when checked, an empty circle (a thin one with thinCircle) when not.
 * Callers change the two flags and then call refreshCheckboxState.
 */
public class FontAwesomeCheckBox extends AppCompatCheckBox {
    /**
     * Glyph code points used as the box's text; the checked state and the two flags pick one.
     */
    private static final String CHECK_CIRCLE = "\uf058";
    private static final String TIMES_CIRCLE = "\uf057";
    private static final String CIRCLE_O = "\uf10c";
    private static final String CIRCLE_THIN = "\uf1db";

    public boolean withXInCircle;
    public boolean thinCircle;

    public FontAwesomeCheckBox(Context context) {
        this(context, null);
    }

    public FontAwesomeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface(context, FontManager.FONTAWESOME));
        // With the button drawable gone, the glyph text is the only sign of the state.
        setButtonDrawable(null);
        refreshCheckboxState();
    }

    /**
     * Takes effect only at the next refreshCheckboxState or setChecked call.
     */
    public void setWithXInCircle(boolean withXInCircle) {
        this.withXInCircle = withXInCircle;
    }

    public void setThinCircle(boolean thinCircle) {
        this.thinCircle = thinCircle;
    }

    @Override
    public void setChecked(boolean checked) {
        // The superclass runs first, so isChecked already reports the new state when the text is
        // chosen.
        super.setChecked(checked);
        refreshCheckboxState();
    }

    public void refreshCheckboxState() {
        if (isChecked()) {
            setText(withXInCircle ? TIMES_CIRCLE : CHECK_CIRCLE);
        } else {
            setText(thinCircle ? CIRCLE_THIN : CIRCLE_O);
        }
    }
}
