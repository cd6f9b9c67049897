/*
 * Adds the swipe-refresh layout to the toolbar list binding. The parent constructor binds the
 * shared views first. unbind clears this subclass's field and then delegates, so the parent's own
 * already-cleared check also runs.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class NektarToolbarRefreshListFragment_ViewBinding extends NektarToolbarListFragment_ViewBinding {
  private NektarToolbarRefreshListFragment target;

  public NektarToolbarRefreshListFragment_ViewBinding(NektarToolbarRefreshListFragment target,
                                                      View source) {
    super(target, source);

    // Kept as a separate, more specific reference because the parent's target field is private.
    this.target = target;

    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NektarToolbarRefreshListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
