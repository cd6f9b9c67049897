/*
 * Binds a row whose trailing control is a FontAwesomeSwitch, where read-only mode also grays the
 * switch text. Clicks on the switch are handled here and then passed on as a click on the whole
 * item view.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.R;

public class TitleDescSwitchViewHolder<T extends TitleDescSwitchViewHolder> extends TitleDescToggleViewHolder<TitleDescSwitchViewHolder>
        implements View.OnClickListener {
    public FontAwesomeSwitch switchView;

    public TitleDescSwitchViewHolder(View view) {
        super(view);
        switchView = view.findViewById(R.id.toggle_switch);
        switchView.setOnClickListener(this);
    }

    //region TOGGLEVIEW
    @Override
    public T setToggleState(boolean checked) {
        if (switchView != null && switchView.isChecked() != checked) {
            switchView.setChecked(checked);
        }
        return (T)this;
    }

    @Override
    public T setToggleEnabled(boolean enabled) {
        if (switchView != null && switchView.isEnabled() != enabled) {
            switchView.setEnabled(enabled);
        }
        return (T)this;
    }
    //endregion

    //region READONLY
    @Override
    public T setReadOnly(boolean readOnly) {
        // The toggle base class already disables the switch through setToggleEnabled; this adds
        // the gray text color. False is ignored.
        if (!readOnly) {
            return (T)this;
        }
        super.setReadOnly(readOnly);

        if (switchView != null) {
            switchView.setTextColor(ContextCompat.getColor(switchView.getContext(), R.color.readOnlyGray));
        }
        return (T)this;
    }
    //endregion

    @Override
    public void onClick(View v) {
        // The switch is toggled before the item click is performed, so the item's listener runs
        // after the new checked state is set.
        if (v instanceof FontAwesomeSwitch) {
            ((FontAwesomeSwitch)v).toggle();
        }
        itemView.performClick();
    }
}
