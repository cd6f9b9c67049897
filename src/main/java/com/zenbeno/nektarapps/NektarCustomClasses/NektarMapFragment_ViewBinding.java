/*
 * Connects NektarMapFragment's app bar and toolbar fields to views in its inflated layout and
 * later clears them. ButterKnife.bind finds this class by name. The constructor fills the four
 * fields with optional lookups, so each may be null, and unbind sets them back to null so the
 * fragment keeps no views after its view is destroyed.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public class NektarMapFragment_ViewBinding implements Unbinder
{
    private NektarMapFragment target;

    @UiThread
    public NektarMapFragment_ViewBinding(NektarMapFragment target, View source)
    {
        this.target = target;

        target.appBarLayoutTop = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_top, "field 'appBarLayoutTop'", AppBarLayout.class);
        target.appBarLayoutBottom = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_bottom, "field 'appBarLayoutBottom'", AppBarLayout.class);
        target.topToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'topToolbar'", Toolbar.class);
        target.bottomToolbar = Utils.findOptionalViewAsType(source, R.id.bottom_toolbar,
                "field 'bottomToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        NektarMapFragment target = this.target;
        // The target is cleared on the first unbind, so a second call on the same instance throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayoutTop = null;
        target.appBarLayoutBottom = null;
        target.topToolbar = null;
        target.bottomToolbar = null;
    }
}
