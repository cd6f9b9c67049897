/*
 * Binds a section header row: the constructor looks up the header label, two description labels,
 * an icon, a colored indicator strip and two layouts from the item view. Fluent setters each
 * adjust one of those views and return the holder, so a bind can chain several calls. Most setters
 * skip a missing view and several compare against the current state before writing. The three text
 * setters choose between a main string, a fallback string, and hiding or clearing the label.
 * Clicks delivered to this holder are forwarded to the item view's own click handling.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomLinkMovementMethod;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

/**
 * Setters are declared to return SectionHeaderViewHolder itself rather than the type parameter, so
 * chained calls keep that static type.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class SectionHeaderViewHolder<T extends BaseViewHolder> extends BaseViewHolder implements View.OnClickListener {

    // Every view field is found by id in the constructor. It is null when the inflated layout has
    // no view with that id, which is why most setters check for null first.
    public RelativeLayout parentLayout;
    public LinearLayout mainHeaderLayout;
    public View mandatoryIndicatorView;
    public CustomLinkTextView headerLabel;
    public CustomLinkTextView descriptionLabel;
    public TextView descriptionLabel2;
    public RoundedImageView headerIcon;


    //region Initialization
    public SectionHeaderViewHolder(View itemViewRootView) {
        super(itemViewRootView);

        parentLayout = itemViewRootView.findViewById(R.id.main_section_header_layout);
        mainHeaderLayout = itemViewRootView.findViewById(R.id.main_layout);
        mandatoryIndicatorView = itemViewRootView.findViewById(R.id.mandatory_indicator);
        headerLabel = itemViewRootView.findViewById(R.id.header_label);
        descriptionLabel = itemViewRootView.findViewById(R.id.description_label);
        descriptionLabel2 = itemViewRootView.findViewById(R.id.description_label2);
        headerIcon = itemViewRootView.findViewById(R.id.header_icon);
    }

    @Override
    protected void clearViewProps() {
        // INFO: there are no props to clear
    }
    //endregion


    //region Convenience setters
    public enum MandatoryColors {
        RED,
        GREEN,
        NONE,
    }

    @SuppressWarnings("UnusedReturnValue")
    public SectionHeaderViewHolder setMandatoryViewVisibility(int visibility) {
        if (mandatoryIndicatorView != null && mandatoryIndicatorView.getVisibility() != visibility) {
            mandatoryIndicatorView.setVisibility(visibility);
        }

        return this;
    }

    // Visibility goes through setMandatoryViewVisibility, and the background is then set from a
    // color resource. Any value other than RED or GREEN falls into the hiding branch.
    public SectionHeaderViewHolder setMandatoryColor(MandatoryColors mandatoryColor) {
        if (mandatoryColor.equals(MandatoryColors.RED)) {
            setMandatoryViewVisibility(View.VISIBLE);
            mandatoryIndicatorView.setBackgroundResource(R.color.buttonRed);
        } else if (mandatoryColor.equals(MandatoryColors.GREEN)) {
            setMandatoryViewVisibility(View.VISIBLE);
            mandatoryIndicatorView.setBackgroundResource(R.color.buttonGreen);
        } else {
            setMandatoryViewVisibility(View.GONE);
            mandatoryIndicatorView.setBackgroundResource(android.R.color.transparent);
        }

        return this;
    }

    // Makes links in the description tappable by coloring them and installing the custom movement
    // method, which routes touches on link spans.
    public SectionHeaderViewHolder findLinksInDescription() {
        if (descriptionLabel != null) {
            descriptionLabel.setLinkTextColorToBlue();
            descriptionLabel.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }

        return this;
    }

    public SectionHeaderViewHolder setHeaderAllCaps(boolean allCaps) {
        if (headerLabel != null) {
            headerLabel.setAllCaps(allCaps);
        }

        return this;
    }

    // The size is in sp, so a value of 16 scales with the user's font size setting.
    public SectionHeaderViewHolder setHeaderTextSize(float textSize) {
        if (headerLabel != null) {
            headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        return this;
    }

    public SectionHeaderViewHolder setHeaderTextColor(int textColor) {
        if (headerLabel != null) {
            headerLabel.setTextColor(textColor);
        }

        return this;
    }

    // Precedence runs main text, then default text, then empty handling. For example, ("",
    // "Details", true) shows "Details". The main text goes through setFormattedText, while the
    // default is set as plain text. With no text and hideIfEmpty false, the label is only cleared
    // and its visibility is not touched, so a label hidden by an earlier bind stays GONE.
    public SectionHeaderViewHolder setHeaderText(String mainText, String defaultText, boolean hideIfEmpty) {
        if (mainText != null && !mainText.isEmpty()) {
            headerLabel.setFormattedText(mainText);
            headerLabel.setVisibility(View.VISIBLE);
        } else if (defaultText != null && !defaultText.isEmpty()) {
            headerLabel.setText(defaultText);
            headerLabel.setVisibility(View.VISIBLE);
        } else {
            if (hideIfEmpty) {
                headerLabel.setVisibility(View.GONE);
            } else {
                headerLabel.setText(null);
            }
        }

        return this;
    }

    public SectionHeaderViewHolder setDescriptionTextSize(float textSize) {
        if (descriptionLabel != null) {
            descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        return this;
    }

    public SectionHeaderViewHolder setDescriptionTextColor(int textColor) {
        if (descriptionLabel != null) {
            descriptionLabel.setTextColor(textColor);
        }

        return this;
    }

    public SectionHeaderViewHolder setDescriptionVisibility(int visibility) {
        if (descriptionLabel != null && descriptionLabel.getVisibility() != visibility) {
            descriptionLabel.setVisibility(visibility);
        }

        return this;
    }

    // Uses the same precedence as setHeaderText, but the main text is passed through
    // gatherLinksForText, while the default text is set as plain text without that step.
    public SectionHeaderViewHolder setDescriptionText(String mainText, String defaultText, boolean hideIfEmpty) {
        if (mainText != null && !mainText.isEmpty()) {
            descriptionLabel.gatherLinksForText(mainText);
            descriptionLabel.setVisibility(View.VISIBLE);
        } else if (defaultText != null && !defaultText.isEmpty()) {
            descriptionLabel.setText(defaultText);
            descriptionLabel.setVisibility(View.VISIBLE);
        } else {
            if (hideIfEmpty) {
                descriptionLabel.setVisibility(View.GONE);
            } else {
                descriptionLabel.setText(null);
            }
        }

        return this;
    }

    public SectionHeaderViewHolder setDescription2TextSize(float textSize) {
        if (descriptionLabel2 != null) {
            descriptionLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        return this;
    }

    public SectionHeaderViewHolder setDescription2TextColor(int textColor) {
        if (descriptionLabel2 != null) {
            descriptionLabel2.setTextColor(textColor);
        }

        return this;
    }

    public SectionHeaderViewHolder setDescription2Visibility(int visibility) {
        if (descriptionLabel2 != null && descriptionLabel2.getVisibility() != visibility) {
            descriptionLabel2.setVisibility(visibility);
        }

        return this;
    }

    // Uses the same precedence as the other text setters, but on a plain TextView, so both strings
    // are set as-is.
    public SectionHeaderViewHolder setDescription2Text(String mainText, String defaultText, boolean hideIfEmpty) {
        if (mainText != null && !mainText.isEmpty()) {
            descriptionLabel2.setText(mainText);
            descriptionLabel2.setVisibility(View.VISIBLE);
        } else if (defaultText != null && !defaultText.isEmpty()) {
            descriptionLabel2.setText(defaultText);
            descriptionLabel2.setVisibility(View.VISIBLE);
        } else {
            if (hideIfEmpty) {
                descriptionLabel2.setVisibility(View.GONE);
            } else {
                descriptionLabel2.setText(null);
            }
        }

        return this;
    }

    public SectionHeaderViewHolder setHeaderIconVisibility(int visibility) {
        if (headerIcon != null && headerIcon.getVisibility() != visibility) {
            headerIcon.setVisibility(visibility);
        }

        return this;
    }

    public SectionHeaderViewHolder setHeaderIconAdjustViewBounds(boolean adjustViewBounds) {
        if (headerIcon != null && headerIcon.getAdjustViewBounds() != adjustViewBounds) {
            headerIcon.setAdjustViewBounds(adjustViewBounds);
        }

        return this;
    }

    // The comparison is by reference, so passing the drawable instance already shown does nothing.
    public SectionHeaderViewHolder setHeaderIconImage(Drawable drawable) {
        if (headerIcon != null && headerIcon.getDrawable() != drawable) {
            headerIcon.setImageDrawable(drawable);
        }

        return this;
    }

    // When isFontAwesomeText is true, the id is read as a string resource and its text is drawn
    // through a TextDrawable. Otherwise, the id is a drawable resource. In both cases, colorResId
    // is resolved as a color resource and applied as a color filter tinting the icon.
    public SectionHeaderViewHolder setHeaderIconImage(boolean isFontAwesomeText, int drawableResOrStringId, int colorResId) {
        if (headerIcon != null) {
            Context context = headerIcon.getContext();

            if (isFontAwesomeText) {
                TextDrawable drawable = new TextDrawable(
                        context,
                        headerIcon.getResources(),
                        context.getString(drawableResOrStringId)
                );
                headerIcon.setImageDrawable(drawable);
            } else {
                headerIcon.setImageResource(drawableResOrStringId);
            }

            headerIcon.setColorFilter(ContextCompat.getColor(context, colorResId));
        }

        return this;
    }

    public SectionHeaderViewHolder setItemViewBackground(int drawableResId) {
        if (itemView != null) {
            itemView.setBackgroundResource(drawableResId);
        }

        return this;
    }

    // The value is in pixels, not dp.
    public SectionHeaderViewHolder setItemViewMinHeight(int minHeightPx) {
        if (itemView != null) {
            itemView.setMinimumHeight(minHeightPx);
        }

        return this;
    }

    // Only true changes anything. Passing false returns at once and does not undo an earlier true,
    // so the bottom gravity and the 24dp top margin stay on the views.
    public SectionHeaderViewHolder useAsElementHeader(boolean usingAsElementHeader) {
        if (!usingAsElementHeader) {
            return this;
        }

        if (itemView != null) {
            // COMMENT: align the header to the bottom and push it down from the top
            mainHeaderLayout.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) headerLabel.getLayoutParams();
            textParams.topMargin = HelperFunctions.dpToPixels(24);
        }

        return this;
    }
    //endregion


    //region Click Listeners
    @Override
    public void onClick(View v) {
        // Forwards the click to the item view, so whatever click listener the row has handles it.
        itemView.performClick();
    }

    //endregion

}
