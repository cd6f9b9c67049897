/*
 * Configures a list row made of a title and two caption text views through chainable setters. The
 * constructor finds all three views by id and clears their text. Every setter returns this cast to
 * T, so a subclass declared with its own type can chain calls without casting. Each text setter
 * shows the first non-empty of a value and a fallback, and hides its view when both are null or
 * empty. Most style setters skip a view that is null, and some skip the call when the view already
 * holds the requested value.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class TitleDescViewHolder<T extends TitleDescViewHolder> extends BaseViewHolder {

    /**
     * These are found by id in the constructor; the constructor and the three text setters use
     * them without a null check, so the layout must contain all three ids.
     */
    public CustomLinkTextView captionView2, titleView, captionView;

    public TitleDescViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title_text_view);
        this.captionView = itemView.findViewById(R.id.caption_text_view);
        this.captionView2 = itemView.findViewById(R.id.caption_text_view2);

        // Replaces any text from the layout, so each view stays empty until a text setter runs.
        this.titleView.setText("");
        this.captionView.setText("");
        this.captionView2.setText("");
    }

    /**
     * The size is in scaled pixels: 14 gives 14sp, which then grows or shrinks with the user's
     * font size setting.
     */
    public T setTitleViewTextSize(float size) {
        if (titleView != null)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        return (T) this;
    }

    /**
     * Skips setMaxLines when the count is already the same; the other line-count setters use the
     * same check.
     */
    public T setTitleViewMaxLines(int lines) {
        if (titleView != null && titleView.getMaxLines() != lines)
            titleView.setMaxLines(lines);

        return (T) this;
    }

    public T setTitleViewTextColor(int textColor) {
        if (titleView != null)
            titleView.setTextColor(textColor);

        return (T) this;
    }

    /**
     * A null family makes the view use the default typeface in the given style, so any custom
     * family set earlier is dropped; the caption versions keep the current family instead.
     */
    public T setTitleViewTypeface(int style) {
        if (titleView != null)
            titleView.setTypeface(null, style);

        return (T) this;
    }

    public T setTitleViewTypeface(Typeface typeface) {
        if (titleView != null)
            titleView.setTypeface(typeface);

        return (T) this;
    }

    /**
     * Skips the call when the visibility already matches; the other visibility setters use the
     * same check.
     */
    public T setTitleViewVisibility(int visibility) {
        if (titleView != null && titleView.getVisibility() != visibility) {
            titleView.setVisibility(visibility);
        }

        return (T) this;
    }

    /**
     * Example: title "" with defaultTitle "Name" shows "Name". When both are null or empty the
     * view becomes GONE and keeps its previous text, hidden.
     */
    public T setTitleViewText(String title, String defaultTitle) {
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else if (defaultTitle != null && !defaultTitle.isEmpty()) {
            titleView.setText(defaultTitle);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        return (T) this;
    }

    public T setCaptionViewVisibility(int visibility) {
        if (captionView != null && captionView.getVisibility() != visibility) {
            captionView.setVisibility(visibility);
        }

        return (T) this;
    }

    public T setCaptionViewTextColor(int color) {
        if (captionView != null)
            captionView.setTextColor(color);

        return (T) this;
    }

    public T setCaptionViewTextSize(float size) {
        if (captionView != null)
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        return (T) this;
    }

    public T setCaptionViewTypeface(int style) {
        if (captionView != null)
            captionView.setTypeface(captionView.getTypeface(), style);

        return (T) this;
    }

    public T setCaptionViewMaxLines(int lines) {
        if (captionView != null && captionView.getMaxLines() != lines)
            captionView.setMaxLines(lines);

        return (T) this;
    }

    /**
     * Follows the same order as the title: description first, then placeholder, otherwise GONE.
     */
    public T setCaptionViewText(String description, String placeholder) {
        if (description != null && !description.isEmpty()) {
            captionView.setText(description);
            captionView.setVisibility(View.VISIBLE);
        } else if (placeholder != null && !placeholder.isEmpty()) {
            captionView.setText(placeholder);
            captionView.setVisibility(View.VISIBLE);
        } else {
            captionView.setVisibility(View.GONE);
        }

        return (T) this;
    }

    public T setCaptionView2Visibility(int visibility) {
        if (captionView2 != null && captionView2.getVisibility() != visibility) {
            captionView2.setVisibility(visibility);
        }

        return (T) this;
    }

    public T setCaptionView2TextColor(int color) {
        if (captionView2 != null)
            captionView2.setTextColor(color);

        return (T) this;
    }

    public T setCaptionView2TextSize(float size) {
        if (captionView2 != null)
            captionView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        return (T) this;
    }

    public T setCaptionView2Typeface(int style) {
        if (captionView2 != null)
            captionView2.setTypeface(captionView2.getTypeface(), style);

        return (T) this;
    }

    public T setCaptionView2MaxLines(int lines) {
        if (captionView2 != null && captionView2.getMaxLines() != lines)
            captionView2.setMaxLines(lines);

        return (T) this;
    }

    /**
     * Only the second caption has a minimum-lines setter; setting min and max to the same value,
     * such as 2, keeps its height at exactly two lines.
     */
    public T setCaptionView2MinLines(int lines) {
        if (captionView2 != null && captionView2.getMinLines() != lines)
            captionView2.setMinLines(lines);

        return (T) this;
    }

    public T setCaptionView2Text(String description, String placeholder) {
        if (description != null && !description.isEmpty()) {
            captionView2.setText(description);
            captionView2.setVisibility(View.VISIBLE);
        } else if (placeholder != null && !placeholder.isEmpty()) {
            captionView2.setText(placeholder);
            captionView2.setVisibility(View.VISIBLE);
        } else {
            captionView2.setVisibility(View.GONE);
        }

        return (T) this;
    }

    /**
     * Takes a drawable resource id, while setItemViewBackgroundColor takes a color value;
     * whichever runs last replaces the other's background.
     */
    public T setItemViewBackground(int background) {
        if (itemView != null) {
            itemView.setBackgroundResource(background);
        }

        return (T) this;
    }

    public T setItemViewBackgroundColor(int color) {
        if (itemView != null) {
            itemView.setBackgroundColor(color);
        }

        return (T) this;
    }

    /**
     * The height is in pixels, not dp.
     */
    public T setItemViewMinHeight(int height) {
        if (itemView != null) {
            itemView.setMinimumHeight(height);
        }

        return (T) this;
    }

    public T setItemViewVisibility(int visibility) {
        if (itemView != null && itemView.getVisibility() != visibility) {
            itemView.setVisibility(visibility);
        }

        return (T) this;
    }

    /**
     * Alpha 0 makes the row fully transparent but it still takes up its layout space;
     * enableItemView sets alpha 1 and enabled again.
     */
    public T disableItemView() {
        if (itemView != null) {
            itemView.setEnabled(false);
            itemView.setAlpha(0f);
        }

        return (T) this;
    }

    public T enableItemView() {
        if (itemView != null) {
            itemView.setEnabled(true);
            itemView.setAlpha(1f);
        }

        return (T) this;
    }

    /**
     * Passing false returns at once and restores nothing, so a caller switching back from
     * read-only must set the colors again itself.
     */
    public T setReadOnly(boolean isReadOnly) {
        if (!isReadOnly) return (T) this;

        if (titleView != null)
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.readOnlyGray));

        if (captionView != null)
            captionView.setTextColor(ContextCompat.getColor(captionView.getContext(), R.color.readOnlyGray));

        if (captionView2 != null)
            captionView2.setTextColor(ContextCompat.getColor(captionView2.getContext(), R.color.readOnlyGray));

        return (T) this;
    }

    /**
     * Left empty, so this holder resets nothing through this hook.
     */
    @Override
    protected void clearViewProps() {

    }
}
