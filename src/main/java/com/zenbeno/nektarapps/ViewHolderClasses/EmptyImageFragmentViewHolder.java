/*
 * Holds the views of an empty-state cell that shows an image, a title, a description and a
 * container of items. Chaining setters each return the holder, and each one checks its view for
 * null before acting, so a layout that lacks an id skips that step. The click setters decide
 * whether taps on the image or on the items container are forwarded to the whole cell through
 * itemView.performClick. This lets a single click listener on the cell handle all of them.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class EmptyImageFragmentViewHolder extends BaseViewHolder {

    public RoundedImageView emptyImageView;

    public TextView titleLabel;

    public TextView descriptionLabel;

    public LinearLayoutCompat itemsLayoutContainer;

    public EmptyImageFragmentViewHolder(View itemView) {
        super(itemView);

        emptyImageView = itemView.findViewById(R.id.emptyIcon);
        titleLabel = itemView.findViewById(R.id.titleLabel);
        descriptionLabel = itemView.findViewById(R.id.descriptionLabel);
        itemsLayoutContainer = itemView.findViewById(R.id.items_layout_container);

    }

    /**
     * The body is empty, so a reused holder keeps whatever the setters last applied.
     */
    @Override
    protected void clearViewProps() {

    }

    /** Builders Start Here */

    public EmptyImageFragmentViewHolder setViewBackground(int drawableRes) {
        if(itemView != null)
            itemView.setBackgroundResource(drawableRes);

        return this;
    }

    /**
     * Clickable and both focus flags are set together, so touch and keyboard focus behave the same
     * way.
     */
    public EmptyImageFragmentViewHolder setViewClickable(boolean isClickable) {
        if(itemView != null) {
            itemView.setClickable(isClickable);
            itemView.setFocusable(isClickable);
            itemView.setFocusableInTouchMode(isClickable);
        }

        return this;
    }

    public EmptyImageFragmentViewHolder setTitleText(String title) {
        if(titleLabel != null)
            titleLabel.setText(title);

        return this;
    }

    public EmptyImageFragmentViewHolder setTitleText(int title) {
        if(titleLabel != null)
            titleLabel.setText(title);

        return this;
    }

    public EmptyImageFragmentViewHolder setCaptionText(String caption) {
        if(descriptionLabel != null)
            descriptionLabel.setText(caption);

        return this;
    }

    public EmptyImageFragmentViewHolder setCaptionText(int caption) {
        if(descriptionLabel != null)
            descriptionLabel.setText(caption);

        return this;
    }

    /**
     * imageType is passed straight to RoundedImageView.setType, and its meaning is defined there.
     */
    public EmptyImageFragmentViewHolder setImageType(int imageType) {
        if(emptyImageView != null)
            emptyImageView.setType(imageType);

        return this;
    }

    public EmptyImageFragmentViewHolder setImageClickable(boolean isClickable) {
        if(emptyImageView != null) {
            emptyImageView.setClickable(isClickable);
            emptyImageView.setFocusable(isClickable);
            emptyImageView.setFocusableInTouchMode(isClickable);
        }

        return this;
    }

    /**
     * When true, a tap on the image runs the cell's own click listener through performClick;
     * setting a listener also makes the image clickable. When false, the listener is removed.
     */
    public EmptyImageFragmentViewHolder setImageClicksItemView(boolean clicksItemView) {

        if(emptyImageView != null) {

            if(clicksItemView){
                emptyImageView.setOnClickListener(v -> itemView.performClick());
            } else {
                emptyImageView.setOnClickListener(null);
            }

        }

        return this;
    }

    /**
     * When true, taps on the container are forwarded to the cell. The image and both labels are
     * also made non-clickable and non-focusable, so touches on them pass up to the container
     * instead of being consumed. False reverses both steps.
     */
    public EmptyImageFragmentViewHolder setChildViewsClicksItemView(boolean clicksItemView){

        if(itemsLayoutContainer != null) {
            if(clicksItemView) {
                itemsLayoutContainer.setOnClickListener(v -> itemView.performClick());
            } else {
                itemsLayoutContainer.setOnClickListener(null);
            }
        }

        if(emptyImageView != null) {
            emptyImageView.setFocusable(!clicksItemView);
            emptyImageView.setClickable(!clicksItemView);
        }

        if(titleLabel != null) {
            titleLabel.setFocusable(!clicksItemView);
            titleLabel.setClickable(!clicksItemView);
        }

        if(descriptionLabel != null) {
            descriptionLabel.setFocusable(!clicksItemView);
            descriptionLabel.setClickable(!clicksItemView);
        }

        return this;
    }
}
