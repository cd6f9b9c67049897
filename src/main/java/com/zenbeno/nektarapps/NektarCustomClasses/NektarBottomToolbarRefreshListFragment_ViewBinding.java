/*
 * Extends the refresh list binding with the bottom app bar. The constructor runs the parent's
 * lookups first and then finds this class's optional view. unbind clears its own field and then
 * hands on to the parent's unbind.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * Adds the bottom app bar on top of the refresh list bindings.
 */
public class NektarBottomToolbarRefreshListFragment_ViewBinding extends NektarToolbarRefreshListFragment_ViewBinding {
  private NektarBottomToolbarRefreshListFragment target;

  public NektarBottomToolbarRefreshListFragment_ViewBinding(NektarBottomToolbarRefreshListFragment target,
                                                            View source) {
    super(target, source);

    this.target = target;

    // An optional lookup, so the field is null when the layout lacks app_bar_layout_bottom.
    target.bottomAppBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_bottom, "field 'bottomAppBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    NektarBottomToolbarRefreshListFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomAppBarLayout = null;

    // The parent runs last and checks its own target reference, so each level guards its own
    // fields.
    super.unbind();
  }
}
