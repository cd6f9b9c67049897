/*
 * Base for rows ending in a two-state control; subclasses supply how that control is checked and
 * enabled.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import com.zenbeno.nektarapps.R;

public abstract class TitleDescToggleViewHolder<T extends TitleDescToggleViewHolder> extends TitleDescStartIconViewHolder<TitleDescToggleViewHolder> {
    public View mandatoryIndicatorView;

    public TitleDescToggleViewHolder(View view) {
        super(view);
        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);
    }

    //region TOGGLEVIEW
    public abstract T setToggleState(boolean checked);
    public abstract T setToggleEnabled(boolean enabled);
    //endregion

    //region READONLY
    @Override
    public T setReadOnly(boolean readOnly) {
        // Only true has an effect. Order: the base graying runs first, then the marker turns gray
        // and setToggleEnabled(false) disables the subclass's control.
        if (!readOnly) {
            return (T)this;
        }
        super.setReadOnly(readOnly);

        if (mandatoryIndicatorView != null) {
            mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
        }
        setToggleEnabled(!readOnly);
        return (T)this;
    }
    //endregion
}
