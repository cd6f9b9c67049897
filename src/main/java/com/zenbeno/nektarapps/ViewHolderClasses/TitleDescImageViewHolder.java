/*
 * Binds a list row that adds a rounded start image and a trailing FontAwesome icon to the title,
 * caption and value row it inherits. Each setter null-checks its view, applies one property and
 * returns the holder cast to T, so binding code can chain calls. Two preloaded modes switch the
 * row between a centered placeholder look and a loaded look whose value text is tappable. Taps on
 * the start image or value view go through onClick and become a click on the whole item view.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.R;

public class TitleDescImageViewHolder<T extends TitleDescImageViewHolder> extends TitleDescValueViewHolder<TitleDescImageViewHolder>
        implements View.OnClickListener {
    public View mandatoryIndicatorView;

    public FontAwesomeTextView endFaIconView;
    public RoundedImageView startImageView;

    public TitleDescImageViewHolder(View view) {
        super(view);

        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);

        startImageView = view.findViewById(R.id.start_image);
        endFaIconView = view.findViewById(R.id.end_icon);
    }

    /**
     * Acts on this class's own mandatoryIndicatorView field, which is looked up with the same
     * mandatory_indicator id as the parent's field.
     */
    @Override
    public T setMandatoryViewVisibility(int visibility) {
        if (mandatoryIndicatorView != null && mandatoryIndicatorView.getVisibility() != visibility) {
            mandatoryIndicatorView.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setEndIconVisibility(int visibility) {
        if (endFaIconView != null && endFaIconView.getVisibility() != visibility) {
            endFaIconView.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setEndIconAlpha(float alpha) {
        if (endFaIconView != null && endFaIconView.getAlpha() != alpha) {
            endFaIconView.setAlpha(alpha);
        }
        return (T)this;
    }

    //region STARTIMAGEVIEW
    public T setStartImageViewVisibility(int visibility) {
        if (startImageView != null && startImageView.getVisibility() != visibility) {
            startImageView.setVisibility(visibility);
        }
        return (T)this;
    }

    public T setStartImageRoundedEdges(int type) {
        if (startImageView != null) {
            startImageView.setType(type);
        }
        return (T)this;
    }

    public T setStartImageBackground(int resId) {
        if (startImageView != null) {
            startImageView.setBackgroundResource(resId);
        }
        return (T)this;
    }

    /**
     * -1 means no filter and leaves any current filter in place; since -1 is also 0xFFFFFFFF,
     * opaque white cannot be applied here. MULTIPLY tints the image by multiplying each pixel with
     * the color.
     */
    public T setStartImageColorFilter(int color) {
        if (startImageView != null && color != -1) {
            startImageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return (T)this;
    }

    public T setStartImageBackgroundRes(int resId) {
        if (startImageView != null && resId != -1) {
            startImageView.setBackgroundResource(resId);
        }
        return (T)this;
    }

    /**
     * Resolves the color state list resource with the image's own context and sets it as the
     * background tint through ViewCompat; -1 skips.
     */
    public T setStartImageBackgroundTintRes(int resId) {
        if (startImageView != null && resId != -1) {
            ViewCompat.setBackgroundTintList(startImageView, ContextCompat.getColorStateList(startImageView.getContext(), resId));
        }
        return (T)this;
    }

    /**
     * Draws the string resource into a TextDrawable at the given size and color and passes it to
     * setStartImageDrawable, so the image also gets CENTER scaling; -1 leaves the image untouched.
     */
    public T setStartImageFaIcon(int textRes, float textSize, int textColor) {
        if (startImageView != null && textRes != -1) {
            Context context = startImageView.getContext();
            return setStartImageDrawable(new TextDrawable(context, context.getResources(), context.getString(textRes), textSize, textColor));
        }
        return (T)this;
    }

    /**
     * CENTER draws the drawable at its own size in the middle of the view without scaling; a null
     * drawable leaves both image and scale type unchanged.
     */
    public T setStartImageDrawable(Drawable drawable) {
        if (startImageView != null && drawable != null) {
            startImageView.setImageDrawable(drawable);
            startImageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        return (T)this;
    }

    public T setStartImageMinHeight(int minHeight) {
        if (startImageView != null) {
            startImageView.setMinimumHeight(minHeight);
        }
        return (T)this;
    }

    public T setStartImageMinWidth(int minWidth) {
        if (startImageView != null) {
            startImageView.setMinimumWidth(minWidth);
        }
        return (T)this;
    }

    public T adjustStartImageBounds(boolean adjustViewBounds) {
        if (startImageView != null && startImageView.getAdjustViewBounds() != adjustViewBounds) {
            startImageView.setAdjustViewBounds(adjustViewBounds);
        }
        return (T)this;
    }

    public T setStartImageMaxHeight(int maxHeight) {
        if (startImageView != null) {
            startImageView.setMaxHeight(maxHeight);
        }
        return (T)this;
    }

    public T setStartImageMaxWidth(int maxWidth) {
        if (startImageView != null) {
            startImageView.setMaxWidth(maxWidth);
        }
        return (T)this;
    }

    /**
     * Registers this holder only when the image has no click listener yet, so binding the row
     * again never replaces a listener set elsewhere.
     */
    public T setStartImageViewOnClick() {
        if (startImageView != null && !startImageView.hasOnClickListeners()) {
            startImageView.setOnClickListener(this);
        }
        return (T)this;
    }

    /**
     * Placeholder layout: hides start image and end icon, forces the caption visible and centers
     * title and caption horizontally. These views are not null-checked, so the layout must contain
     * them.
     */
    public T useAsPreloadedEmpty() {
        startImageView.setVisibility(View.GONE);
        endFaIconView.setVisibility(View.GONE);
        setCaptionViewVisibility(View.VISIBLE);

        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        captionView.setGravity(Gravity.CENTER_HORIZONTAL);

        return (T)this;
    }

    public T useAsPreloadedLoaded() {
        valueView.setOnClickListener(this);
        return (T)this;
    }

    /**
     * A tap on the value view stores its id as the item view's tag before the item click is
     * performed, so the item's listener can tell a value tap apart; taps from other views leave
     * the tag as it was.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == valueView.getId()) {
            itemView.setTag(v.getId());
        }
        itemView.performClick();
    }
    //endregion
}
