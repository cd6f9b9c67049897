/*
 * Extends the start-icon row with a value area: an auto-resizing value text and a FontAwesome
 * value icon beside the title and caption layout. Every setter null-checks its view, applies one
 * property and returns the holder cast to T so binding code can chain calls. The constructor
 * clears the value text and icon and forces single-line value text, so a new row starts blank.
 * setReadOnly layers gray value text and icon over the inherited read-only look.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class TitleDescValueViewHolder<T extends TitleDescValueViewHolder> extends TitleDescStartIconViewHolder<TitleDescValueViewHolder> {
    /**
     * Layout holding the title and caption, shown or hidden as one unit by
     * setTitleCaptionLayoutVisibility.
     */
    public View titleCaptionLayout;
    public AutoResizeTextView valueView;
    public FontAwesomeTextView valueIcon;

    public TitleDescValueViewHolder(View view) {
        super(view);

        titleCaptionLayout = view.findViewById(R.id.title_caption_image_layout);
        valueView = view.findViewById(R.id.value_text_view);
        valueIcon = view.findViewById(R.id.value_icon);

        valueView.setText("");
        setValueViewMultiline(false);

        valueIcon.setText("");
    }

    /**
     * When resetValueRules is true, the CENTER_VERTICAL rule is removed from valueView's
     * RelativeLayout params (passing 0 clears a verb rule), so the value stops centering
     * vertically; the params must be RelativeLayout ones or the cast throws. An unchanged title
     * gravity skips both steps.
     */
    public T setTitleViewGravity(int gravity, boolean resetValueRules) {
        if (titleView != null && titleView.getGravity() != gravity) {
            if (resetValueRules) {
                RelativeLayout.LayoutParams valueViewParams = (RelativeLayout.LayoutParams)valueView.getLayoutParams();
                valueViewParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            titleView.setGravity(gravity);
        }
        return (T)this;
    }

    public T setTitleCaptionLayoutVisibility(int visibility) {
        if (titleCaptionLayout != null && titleCaptionLayout.getVisibility() != visibility) {
            titleCaptionLayout.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setValueViewVisibility(int visibility) {
        if (valueView != null && valueView.getVisibility() != visibility) {
            valueView.setVisibility(visibility);
        }
        return (T)this;
    }

    /**
     * Same rule reset as setTitleViewGravity, done before the value's own gravity changes; an
     * unchanged gravity skips both.
     */
    public T setValueViewGravity(int gravity, boolean resetValueRules) {
        if (valueView != null && valueView.getGravity() != gravity) {
            if (resetValueRules) {
                RelativeLayout.LayoutParams valueViewParams = (RelativeLayout.LayoutParams)valueView.getLayoutParams();
                valueViewParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            valueView.setGravity(gravity);
        }
        return (T)this;
    }

    public T setValueViewText(String text) {
        if (valueView != null) {
            valueView.setText(text);
        }
        return (T)this;
    }

    /**
     * Both this and setValueViewMinTextSize take sp, e.g. 14 gives 14sp scaled by the user's font
     * setting.
     */
    public T setValueViewTextSize(float textSize) {
        if (valueView != null) {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return (T)this;
    }

    public T setValueViewMinTextSize(float textSize) {
        if (valueView != null) {
            valueView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return (T)this;
    }

    public T setValueViewSizeToFit(boolean sizeToFit) {
        if (valueView != null) {
            valueView.setSizeToFit(sizeToFit);
        }
        return (T)this;
    }

    /**
     * Multiline allows up to 5 lines; single line caps at 1, which is also what the constructor
     * sets.
     */
    public T setValueViewMultiline(boolean multiline) {
        if (valueView != null) {
            valueView.setSingleLine(!multiline);
            if (multiline) {
                valueView.setMaxLines(5);
            }
            else {
                valueView.setMaxLines(1);
            }
        }
        return (T)this;
    }

    public T setValueViewTextColor(int textColor) {
        if (valueView != null) {
            valueView.setTextColor(textColor);
        }
        return (T)this;
    }

    public T setValueViewPadding(int left, int top, int right, int bottom) {
        if (valueView != null) {
            valueView.setPadding(left, top, right, bottom);
        }
        return (T)this;
    }

    public T setValueViewTypeface(Typeface typeface) {
        if (valueView != null) {
            valueView.setTypeface(typeface);
        }
        return (T)this;
    }

    /**
     * Text wins over placeholder: ("", "None") shows None, and (null, null) hides the value with
     * GONE. valueView must exist here, as it is not null-checked.
     */
    public T setValueViewText(String text, String placeholder) {
        if (text != null && !text.isEmpty()) {
            valueView.setText(text);
            valueView.setVisibility(View.VISIBLE);
        }
        else if (placeholder != null && !placeholder.isEmpty()) {
            valueView.setText(placeholder);
            valueView.setVisibility(View.VISIBLE);
        }
        else {
            valueView.setVisibility(View.GONE);
        }

        return (T)this;
    }

    public T setValueViewBackgroundColor(int color) {
        if (valueView != null) {
            valueView.setBackgroundColor(color);
        }
        return (T)this;
    }

    public T setValueViewBackgroundResource(int resId) {
        if (valueView != null) {
            valueView.setBackgroundResource(resId);
        }
        return (T)this;
    }

    public T setValueViewMaxHeight(int maxHeight) {
        if (valueView != null) {
            valueView.setMaxHeight(maxHeight);
        }
        return (T)this;
    }

    public T setValueViewMinHeight(int minHeight) {
        if (valueView != null) {
            valueView.setMinHeight(minHeight);
        }
        return (T)this;
    }

    public T setValueViewMaxWidth(int maxWidth) {
        if (valueView != null) {
            valueView.setMaxWidth(maxWidth);
        }
        return (T)this;
    }

    public T setValueViewMinWidth(int minWidth) {
        if (valueView != null) {
            valueView.setMinimumWidth(minWidth);
        }
        return (T)this;
    }

    /**
     * Turns the value into a count badge: displayMode is used as the background drawable resource,
     * and the text becomes 12sp, centered and white. -1 leaves the value styled as before.
     */
    public T useValueForCount(int displayMode) {
        if (valueView != null && displayMode != -1) {
            valueView.setBackgroundResource(displayMode);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            valueView.setGravity(Gravity.CENTER);
            valueView.setTextColor(Color.WHITE);
        }
        return (T)this;
    }

    public T setValueIconText(String text) {
        if (valueIcon != null) {
            valueIcon.setText(text);
        }
        return (T)this;
    }

    public T setValueIconTextColor(int textColor) {
        if (valueIcon != null) {
            valueIcon.setTextColor(textColor);
        }
        return (T)this;
    }

    public T setValueIconVisibility(int visibility) {
        if (valueIcon != null && valueIcon.getVisibility() != visibility) {
            valueIcon.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setValueIconTypeface(Typeface typeface) {
        if (valueIcon != null) {
            valueIcon.setTypeface(typeface);
        }
        return (T)this;
    }

    /**
     * setForceDarkAllowed exists only from API 29 (Q); on older devices the call is skipped and
     * the flag stays as it was.
     */
    public T setValueViewDarkModeEnabled(boolean enabled){
        if (valueView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            valueView.setForceDarkAllowed(enabled);
        }
        return (T)this;
    }

    //region READONLY
    @Override
    public T setReadOnly(boolean readOnly) {
        // Only true has an effect, as in the other holders; after the inherited graying, the value
        // text and value icon also turn readOnlyGray.
        if (!readOnly) {
            return (T)this;
        }
        super.setReadOnly(readOnly);

        if (valueView != null) {
            valueView.setTextColor(ContextCompat.getColor(valueView.getContext(), R.color.readOnlyGray));
        }
        if (valueIcon != null) {
            valueIcon.setTextColor(ContextCompat.getColor(valueIcon.getContext(), R.color.readOnlyGray));
        }
        return (T)this;
    }
    //endregion
}
