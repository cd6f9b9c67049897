/*
 * Extends the title, caption and image holder with two layouts for a map image. The self type T
 * lets each setup call return the caller's own subclass type, so calls can be chained.
 * setupMapImage sizes the start image to 150 by 100 dp and sets an 8 dp left padding.
 * setupMapImageFullWidth stretches the image across the row at 100 dp high, removes padding and
 * margins, and hides the title and caption block.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenbeno.nektarapps.Functions.HelperFunctions;

public class LocationItemViewHolder<T extends LocationItemViewHolder> extends TitleDescImageViewHolder<LocationItemViewHolder> {

    public LocationItemViewHolder(View itemView) {
        super(itemView);
    }

    public T setupMapImage(){

        startImageView.getLayoutParams().height = HelperFunctions.dpToPixels(100);
        startImageView.getLayoutParams().width = HelperFunctions.dpToPixels(150);

        itemView.setPadding(
                HelperFunctions.dpToPixels(8),
                itemView.getPaddingTop(),
                itemView.getPaddingRight(),
                itemView.getPaddingBottom());

        setStartImageRoundedEdges(0);

        return (T) this;
    }

    public T setupMapImageFullWidth(){

        // The cast assumes the start image has RelativeLayout parameters; any other layout
        // parameter type makes it throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startImageView.getLayoutParams();

        params.height = HelperFunctions.dpToPixels(100);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);

        startImageView.setPadding(0, 0, 0, 0);
        startImageView.setLayoutParams(params);

        itemView.setLayoutParams(params);
        itemView.setPadding(0, 0, 0, 0);

        setTitleCaptionLayoutVisibility(View.GONE);

        setStartImageRoundedEdges(0);

        return (T) this;
    }
}
