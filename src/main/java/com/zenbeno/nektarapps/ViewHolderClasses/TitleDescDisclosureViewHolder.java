/*
 * Extends the value row of its superclass with an indicator strip and a trailing FontAwesome icon,
 * found by id in the constructor. Setters show, hide, fade, recolor or replace the icon glyph and
 * return the holder cast to T for chaining. startEndIconAnimation and stopEndIconAnimation share
 * the stored animator field, so a stop cancels whatever the last start began.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

@SuppressWarnings({"unused", "UnusedReturnValue", "MismatchedQueryAndUpdateOfCollection"})
public class TitleDescDisclosureViewHolder<T extends TitleDescDisclosureViewHolder> extends TitleDescValueViewHolder<TitleDescDisclosureViewHolder> {

    public View mandatoryIndicatorView;
    public FontAwesomeTextView endFaIconView;

    // Null until the first startEndIconAnimation call. It then holds the animator that was started
    // last.
    public Animator animator;


    //region Initialization
    public TitleDescDisclosureViewHolder(View itemViewRootView) {
        super(itemViewRootView);

        mandatoryIndicatorView = itemViewRootView.findViewById(R.id.mandatory_indicator);
        endFaIconView = itemViewRootView.findViewById(R.id.end_icon);
    }
    //endregion


    //region Convenience Setters
    public T setEndIconVisibility(int visibility) {
        if (endFaIconView != null && endFaIconView.getVisibility() != visibility) {
            endFaIconView.setVisibility(visibility);
        }

        return (T) this;
    }

    public T setEndIconAlpha(float iconAlpha) {
        if (endFaIconView != null && endFaIconView.getAlpha() != iconAlpha) {
            endFaIconView.setAlpha(iconAlpha);
        }

        return (T) this;
    }

    // A null or empty glyph string hides the icon. Otherwise, the text is set and the icon shown.
    public T setEndIcon(String faIconText) {
        if (endFaIconView != null) {
            if (faIconText == null || faIconText.isEmpty()) {
                endFaIconView.setVisibility(View.GONE);
            } else {
                endFaIconView.setText(faIconText);
                endFaIconView.setVisibility(View.VISIBLE);
            }
        }

        return (T) this;
    }

    // The argument goes straight to setTextColor, which reads it as an ARGB color value, so
    // callers pass a resolved color rather than a resource id.
    public T setEndIconColor(int colorResId) {
        if (endFaIconView != null) {
            endFaIconView.setTextColor(colorResId);
        }

        return (T) this;
    }

    // Only true is handled. Unlike the checkbox variant, the indicator's visibility is left as is,
    // and only its background and the icon color turn grey. Passing false does nothing.
    @Override
    public T setReadOnly(boolean isReadOnly) {
        if (isReadOnly) {
            super.setReadOnly(isReadOnly);

            if (mandatoryIndicatorView != null) {
                mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
            }

            if (endFaIconView != null) {
                endFaIconView.setTextColor(ContextCompat.getColor(endFaIconView.getContext(), R.color.readOnlyGray));
            }
        }

        return (T) this;
    }

    public T startEndIconAnimation() {
        if (endFaIconView == null) {
            return (T) this;
        }

        // A new animator is loaded on each call and replaces the stored one, after the previous one
        // is cancelled.
        if (animator != null) {
            animator.cancel();
        }
        // Inflated from the cell_title_animation resource and bound to the end icon as its target
        // before starting.
        animator = AnimatorInflater.loadAnimator(endFaIconView.getContext(), R.animator.cell_title_animation);
        animator.setTarget(endFaIconView);
        animator.start();

        return (T) this;
    }

    public T stopEndIconAnimation() {
        if (endFaIconView == null) {
            return (T) this;
        }

        if (animator != null) {
            animator.cancel();
        }
        // Cancelling leaves the animated property at its mid-animation value, so the rotation is
        // reset to 0 to leave the icon upright.
        endFaIconView.setRotation(0);

        return (T) this;
    }
    //endregion

}
