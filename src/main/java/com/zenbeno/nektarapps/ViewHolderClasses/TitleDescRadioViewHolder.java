/*
 * Binds a row whose trailing control is a radio button, reusing the toggle row's title, icon and
 * read-only handling.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeRadio;
import com.zenbeno.nektarapps.R;

public class TitleDescRadioViewHolder<T extends TitleDescRadioViewHolder> extends TitleDescToggleViewHolder<TitleDescRadioViewHolder>
        implements View.OnClickListener {
    public FontAwesomeRadio radioView;

    public TitleDescRadioViewHolder(View view) {
        super(view);
        radioView = view.findViewById(R.id.radio_button);
        radioView.setOnClickListener(this);
    }

    //region TOGGLEVIEW
    @Override
    public TitleDescRadioViewHolder setToggleState(boolean checked) {
        if (radioView != null && radioView.isChecked() != checked) {
            radioView.setChecked(checked);
        }
        return this;
    }

    @Override
    public T setToggleEnabled(boolean enabled) {
        if (radioView != null && radioView.isEnabled() != enabled) {
            radioView.setEnabled(enabled);
        }
        return (T)this;
    }
    //endregion

    @Override
    public void onClick(View v) {
        // The radio's own click is forwarded so the item view's click listener handles selection
        // for the whole row, the same as a tap anywhere else on it.
        itemView.performClick();
    }
}
