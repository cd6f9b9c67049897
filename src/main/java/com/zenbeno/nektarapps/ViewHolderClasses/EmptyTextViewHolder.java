/*
 * Wraps the error text view of a cell layout with chaining setters for its colour, a bold typeface
 * and the cell background. The text setters do nothing if the layout lacks the error_text id.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.R;

public class EmptyTextViewHolder extends RecyclerView.ViewHolder {

    public TextView emptyTextView;

    public EmptyTextViewHolder(View itemView) {
        super(itemView);

        emptyTextView = itemView.findViewById(R.id.error_text);

    }

    /**
     * color is a resolved colour value, not a resource id, because it goes straight to
     * setTextColor.
     */
    public EmptyTextViewHolder setEmptyTextViewColor(int color) {

        if(emptyTextView != null)
            emptyTextView.setTextColor(color);

        return this;
    }

    public EmptyTextViewHolder makeTextBold() {

        if(emptyTextView != null)
            emptyTextView.setTypeface(Typeface.DEFAULT_BOLD);

        return this;
    }
    public EmptyTextViewHolder setItemViewBackground(int drawableRes) {

        if(itemView != null)
            itemView.setBackgroundResource(drawableRes);

        return this;
    }
}
