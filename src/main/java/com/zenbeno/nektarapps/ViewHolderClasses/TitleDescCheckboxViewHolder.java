/*
 * Implements the toggle row of its superclass with a FontAwesome checkbox found by id. It
 * overrides the toggle state, enabled and read-only setters to act on that checkbox, and returns
 * the holder cast to T for chaining. The constructor registers the holder as the checkbox's click
 * listener, and onClick forwards to the item view.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.R;

@SuppressWarnings({"unused", "UnusedReturnValue", "MismatchedQueryAndUpdateOfCollection"})
public class TitleDescCheckboxViewHolder<T extends TitleDescCheckboxViewHolder> extends TitleDescToggleViewHolder<TitleDescCheckboxViewHolder> implements View.OnClickListener {

    public FontAwesomeCheckBox checkboxView;


    //region Initialization
    public TitleDescCheckboxViewHolder(View itemViewRootView) {
        super(itemViewRootView);

        checkboxView = itemViewRootView.findViewById(R.id.check_box);

        checkboxView.setOnClickListener(this);
    }
    //endregion


    //region Convenience setters
    @Override
    public T setToggleState(boolean toggleState) {
        // Calls setChecked only when the state differs, so rebinding with the same value leaves
        // the checkbox untouched.
        if (checkboxView != null && checkboxView.isChecked() != toggleState) {
            checkboxView.setChecked(toggleState);
        }

        return (T) this;
    }

    @Override
    public T setToggleEnabled(boolean isEnabled) {
        if (checkboxView != null && checkboxView.isEnabled() != isEnabled) {
            checkboxView.setEnabled(isEnabled);
        }

        return (T) this;
    }

    // Only true is handled. After the superclass's read-only handling, the indicator is forced
    // visible in grey, and the checkbox text turns grey and is disabled. Passing false returns
    // without calling the superclass, so nothing is restored.
    @Override
    public T setReadOnly(boolean isReadOnly) {
        if (isReadOnly) {
            super.setReadOnly(isReadOnly);

            if (mandatoryIndicatorView != null) {
                mandatoryIndicatorView.setVisibility(View.VISIBLE);
                mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
            }

            if (captionView != null) {
                checkboxView.setTextColor(ContextCompat.getColor(checkboxView.getContext(), R.color.readOnlyGray));
                checkboxView.setEnabled(false);
            }
        }

        return (T) this;
    }

    // refreshCheckboxState redraws the checkbox after the flag changes. It is skipped when the
    // flag already matches.
    public T shouldContainXInCheckCircle(boolean shouldContainX) {
        if (checkboxView.withXInCircle != shouldContainX) {
            checkboxView.setWithXInCircle(shouldContainX);
            checkboxView.refreshCheckboxState();
        }

        return (T) this;
    }

    public T shouldUseThinCheckCircle(boolean shouldUseThin) {
        if (checkboxView.thinCircle != shouldUseThin) {
            checkboxView.setThinCircle(shouldUseThin);
            checkboxView.refreshCheckboxState();
        }

        return (T) this;
    }
    //endregion


    //region Click Listeners
    @Override
    public void onClick(View v) {
        itemView.performClick();
    }
    //endregion
}
