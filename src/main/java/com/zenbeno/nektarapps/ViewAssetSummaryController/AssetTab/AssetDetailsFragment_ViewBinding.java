/*
 * Binds the views of an asset details fragment to that fragment's fields and clears them again on
 * unbind. The constructor lets the parent binding bind its own fields first, then looks up each
 * view by resource id in the same root view. The lookups are optional, so a layout without one of
 * these ids leaves that field null instead of failing. Call unbind at most once: it nulls this
 * class's fields and then hands off to the parent's unbind.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AssetDetailsFragment_ViewBinding extends NektarToolbarRefreshListFragment_ViewBinding {
    /**
     * Held only until unbind; a null value marks the binding as already cleared.
     */
    private AssetDetailsFragment target;

    @UiThread
    public AssetDetailsFragment_ViewBinding(AssetDetailsFragment target, View source) {
        // The parent binds its inherited fields first, from the same root view.
        super(target, source);

        this.target = target;

        target.noPhotoView = Utils.findOptionalViewAsType(source, R.id.no_photo_view, "field 'noPhotoView'", TextView.class);
        target.assetPhotosPager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'assetPhotosPager'", ViewPager.class);
        target.assetPhotosIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'assetPhotosIndicator'", CirclePageIndicator.class);
        target.assetPhotosProgressBar = Utils.findOptionalViewAsType(source, R.id.progressBar4, "field 'assetPhotosProgressBar'", ProgressBar.class);
        target.assetTypeIconView = Utils.findOptionalViewAsType(source, R.id.start_image, "field 'assetTypeIconView'", RoundedImageView.class);
        target.assetNumberTextView = Utils.findOptionalViewAsType(source, R.id.asset_number_label, "field 'assetNumberTextView'", TextView.class);
        target.assetTypeTextView = Utils.findOptionalViewAsType(source, R.id.asset_type_label, "field 'assetTypeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AssetDetailsFragment target = this.target;
        // A second unbind fails here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noPhotoView = null;
        target.assetPhotosPager = null;
        target.assetPhotosIndicator = null;
        target.assetPhotosProgressBar = null;
        target.assetTypeIconView = null;
        target.assetNumberTextView = null;
        target.assetTypeTextView = null;


        // The parent clears its own fields last, after this subclass has cleared its fields.
        super.unbind();
    }
}
