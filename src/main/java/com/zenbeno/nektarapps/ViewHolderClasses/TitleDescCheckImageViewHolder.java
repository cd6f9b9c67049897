/*
 * Adds a leading FontAwesome checkbox to the title, description and image row of its superclass.
 * The constructor registers the holder as the checkbox's click listener, and onClick forwards to
 * the item view, so tapping the checkbox acts like tapping the row. Setters return the holder cast
 * to T for chaining. Two layout methods reposition the checkbox and the image layout by adding
 * RelativeLayout rules. Each adds the left/right rule and, on API 17 and later, the matching
 * start/end rule.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;

@SuppressWarnings({"unused", "UnusedReturnValue", "MismatchedQueryAndUpdateOfCollection"})
public class TitleDescCheckImageViewHolder<T extends TitleDescCheckImageViewHolder> extends TitleDescImageViewHolder<TitleDescCheckImageViewHolder> {

    public FontAwesomeCheckBox startCheckbox;

    public final int minDimen = HelperFunctions.dpToPixels(50);


    //region Initialization
    public TitleDescCheckImageViewHolder(View itemViewRootView) {
        super(itemViewRootView);

        startCheckbox = itemViewRootView.findViewById(R.id.start_checkbox);

        // Routes checkbox taps to the onClick override below instead of letting the checkbox
        // handle them alone.
        startCheckbox.setOnClickListener(this);
    }
    //endregion

    //region Convenience setters
    public T setCheckboxViewEnabled(boolean isEnabled) {
        if (startCheckbox != null && startCheckbox.isEnabled() != isEnabled) {
            startCheckbox.setEnabled(isEnabled);
        }

        return (T) this;
    }

    public T setCheckboxViewVisibility(int visibility) {
        if (startCheckbox != null && startCheckbox.getVisibility() != visibility) {
            startCheckbox.setVisibility(visibility);
        }

        return (T) this;
    }

    // refreshCheckboxState is called after the flag changes so the drawn check icon reflects the
    // new setting. It is skipped when the flag is already at the requested value.
    public T shouldContainXInCheckCircle(boolean shouldContainX) {
        if (startCheckbox.withXInCircle != shouldContainX) {
            startCheckbox.setWithXInCircle(shouldContainX);
            startCheckbox.refreshCheckboxState();
        }

        return (T) this;
    }

    public T shouldUseThinCheckCircle(boolean shouldUseThin) {
        if (startCheckbox.thinCircle != shouldUseThin) {
            startCheckbox.setThinCircle(shouldUseThin);
            startCheckbox.refreshCheckboxState();
        }

        return (T) this;
    }

    // Clears the image layout's background and gives it a 16dp right margin. It then places that
    // layout to the right of the checkbox, so the row reads checkbox, then image and text.
    public T moveCheckboxBeforeImageLayout() {
        final View captionImageLayout = itemView.findViewById(R.id.title_caption_image_layout);
        captionImageLayout.setBackground(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) captionImageLayout.getLayoutParams();
        params.setMargins(0, 0, HelperFunctions.dpToPixels(16), 0);

        // COMMENT: place the image layout after the start checkbox
        params.addRule(RelativeLayout.RIGHT_OF, R.id.start_checkbox);
        // The END_OF rule exists only from API 17 (JELLY_BEAN_MR1). On older devices, only
        // RIGHT_OF applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.END_OF, R.id.start_checkbox);
        }

        return (T) this;
    }

    // Hides the end icon so the checkbox can take its place. The checkbox is pinned to the
    // parent's right/end edge with zero margins and padding, and the image layout is placed
    // left/start of it.
    public T moveCheckboxAfterImageLayout() {
        endFaIconView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams checkboxParams = (RelativeLayout.LayoutParams) startCheckbox.getLayoutParams();
        checkboxParams.setMargins(0, 0, 0, 0);
        checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Passing 0 as the subject removes the left/start parent alignment, so it cannot conflict
        // with the right/end alignment just added.
        checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        }

        final View captionImageLayout = itemView.findViewById(R.id.title_caption_image_layout);
        captionImageLayout.setBackground(null);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) captionImageLayout.getLayoutParams();

        // COMMENT: Align the image layout to end before start checkbox
        imageParams.addRule(RelativeLayout.LEFT_OF, R.id.start_checkbox);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            imageParams.addRule(RelativeLayout.START_OF, R.id.start_checkbox);
        }

        startCheckbox.setPadding(0, 0, 0, 0);

        return (T) this;
    }
    //endregion


    @Override
    public void onClick(View v) {
        itemView.performClick();
    }
}
