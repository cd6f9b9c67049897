/*
 * Connects three view fields of UserDetailsFragment to views found in a source view, and clears
 * them again on unbind.
 */
package com.zenbeno.nektarapps.UserDetailsController;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class UserDetailsFragment_ViewBinding implements Unbinder
{
    private UserDetailsFragment target;

    public UserDetailsFragment_ViewBinding(UserDetailsFragment target, View source)
    {
        this.target = target;

        target.progressBarLayout = source.findViewById(R.id.progress_bar_layout);
        // The toolbar and image are optional lookups, so a layout without them leaves the fields
        // null.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.userProfilePicImageView = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'userProfilePicImageView'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        UserDetailsFragment target = this.target;
        // A second unbind throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBarLayout = null;
        target.toolbar = null;
        target.userProfilePicImageView = null;
    }
}
