/*
 * Holds the views of an empty-state cell: an icon text view, a title and a description. Fluent
 * setters each return the holder so calls can be chained. Each setter checks its view for null
 * first, so a layout missing one of the ids simply skips that setting. The int overloads pass a
 * string resource id to setText, while the String overloads set the text directly.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.widget.TextView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class EmptyFragmentViewHolder extends BaseViewHolder {

    public FontAwesomeTextView emptyFaIconView;

    public View parentView;

    public TextView titleLabel;

    public TextView descriptionLabel;

    public EmptyFragmentViewHolder(View itemView) {
        super(itemView);

        parentView = itemView;

        emptyFaIconView = itemView.findViewById(R.id.emptyIcon);
        titleLabel = itemView.findViewById(R.id.titleLabel);
        descriptionLabel = itemView.findViewById(R.id.descriptionLabel);

    }

    /**
     * The body is empty, so a reused holder keeps whatever the setters last applied.
     */
    @Override
    protected void clearViewProps() {

    }

    /** Builders Start Here */

    public EmptyFragmentViewHolder setViewBackground(int drawableRes) {
        if(parentView != null)
            parentView.setBackgroundResource(drawableRes);

        return this;
    }

    public EmptyFragmentViewHolder setIconText(String iconText) {
        if(emptyFaIconView != null)
            emptyFaIconView.setText(iconText);

        return this;
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves to text.
     */
    public EmptyFragmentViewHolder setIconText(final int iconText) {
        if(emptyFaIconView != null)
            emptyFaIconView.setText(iconText);

        return this;
    }

    public EmptyFragmentViewHolder setTitleText(String title) {
        if(titleLabel != null)
            titleLabel.setText(title);

        return this;
    }

    public EmptyFragmentViewHolder setTitleText(int title) {
        if(titleLabel != null)
            titleLabel.setText(title);

        return this;
    }

    public EmptyFragmentViewHolder setCaptionText(String caption) {
        if(descriptionLabel != null)
            descriptionLabel.setText(caption);

        return this;
    }

    public EmptyFragmentViewHolder setCaptionText(int caption) {
        if(descriptionLabel != null)
            descriptionLabel.setText(caption);

        return this;
    }
}
