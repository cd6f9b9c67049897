/*
 * Adds a mandatory marker and a leading icon, drawn with a FontAwesome text view, to the title and
 * caption row of its base class. The setters null-check their view and return the holder cast to T
 * for chaining, and the text setters hide the icon when no icon is given. setReadOnly extends the
 * base read-only mode by graying the marker and the icon.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class TitleDescStartIconViewHolder<T extends TitleDescStartIconViewHolder> extends TitleDescViewHolder<TitleDescStartIconViewHolder> {
    public View mandatoryIndicatorView;
    public FontAwesomeTextView startFaIconView;

    public TitleDescStartIconViewHolder(View view) {
        super(view);

        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);

        startFaIconView = view.findViewById(R.id.start_icon);
    }

    public T setMandatoryViewVisibility(int visibility) {
        if (mandatoryIndicatorView != null && mandatoryIndicatorView.getVisibility() != visibility) {
            mandatoryIndicatorView.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setStartIconVisibility(int visibility) {
        if (startFaIconView != null && startFaIconView.getVisibility() != visibility) {
            startFaIconView.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setStartIconTypeface(int style){
        if (titleView != null) {
            this.titleView.setTypeface(null, style);
        }
        return (T)this;
    }

    public T setStartIconTypeface(Typeface typeface) {
        if (startFaIconView != null) {
            startFaIconView.setTypeface(typeface);
        }
        return (T)this;
    }

    /**
     * Null or empty text hides the icon with GONE so it takes no space; any other text is shown
     * and makes the icon visible again.
     */
    public T setStartIconText(String text) {
        if (startFaIconView != null) {
            if (text != null && !text.isEmpty()) {
                startFaIconView.setText(text);
                startFaIconView.setVisibility(View.VISIBLE);
            }
            else {
                startFaIconView.setVisibility(View.GONE);
            }

        }
        return (T)this;
    }

    /**
     * -1 stands for no icon and hides it; any other value is read as a string resource id.
     */
    public T setStartIconText(int textRes) {
        if (startFaIconView != null) {
            if (textRes != -1) {
                startFaIconView.setText(textRes);
                startFaIconView.setVisibility(View.VISIBLE);
            }
            else {
                startFaIconView.setVisibility(View.GONE);
            }

        }
        return (T)this;
    }

    public T setStartIconBackground(int resId) {
        if (startFaIconView != null) {
            startFaIconView.setBackgroundResource(resId);
        }
        return (T)this;
    }

    /**
     * The size is taken in scaled pixels, e.g. 16 becomes 16sp and follows the user's font scale;
     * use the two-argument overload for other units.
     */
    public T setStartIconTextSize(float textSize) {
        if (startFaIconView != null) {
            startFaIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return (T)this;
    }

    public T setStartIconTextSize(float textSize, int unit) {
        if (startFaIconView != null) {
            startFaIconView.setTextSize(unit, textSize);
        }
        return (T)this;
    }

    public T setStartIconTextColor(int textColor) {
        if (startFaIconView != null) {
            startFaIconView.setTextColor(textColor);
        }
        return (T)this;
    }

    /**
     * Only true has an effect: false returns at once without calling the base class, so nothing
     * here restores the normal colors. After the base read-only change, the marker background and
     * icon text turn readOnlyGray.
     */
    @Override
    public T setReadOnly(boolean readOnly) {
        if (!readOnly) {
            return (T)this;
        }
        super.setReadOnly(readOnly);

        if (mandatoryIndicatorView != null) {
            mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
        }
        if (startFaIconView != null) {
            startFaIconView.setTextColor(ContextCompat.getColor(startFaIconView.getContext(), R.color.readOnlyGray));
        }
        return (T)this;
    }
}
