/*
 * Connects NektarBrowserFragment to its inflated view. The constructor keeps the fragment and
 * assigns six views found by id in the source. unbind clears the target first and then nulls every
 * field, so the fragment no longer holds views from a destroyed layout.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomWebView;
import com.zenbeno.nektarapps.R;

/**
 * Binds the browser views of NektarBrowserFragment. All are optional, so a field is null when the
 * layout lacks its id; subclasses without their own binding use this one.
 */
public class NektarBrowserFragment_ViewBinding implements Unbinder {
  private NektarBrowserFragment target;

  public NektarBrowserFragment_ViewBinding(NektarBrowserFragment target, View source) {
    this.target = target;

    target.appBarLayoutTop = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_top, "field 'appBarLayoutTop'", AppBarLayout.class);
    target.topToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'topToolbar'", Toolbar.class);
    target.emptyViewLayout = Utils.findOptionalViewAsType(source, R.id.empty_view_holder, "field 'emptyViewLayout'", FrameLayout.class);
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", CustomWebView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Each lookup casts the found view to the declared type, so a view of another type under one
    // of these ids fails here rather than later.
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NektarBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any repeated unbind throw instead of silently
    // running again.
    this.target = null;

    target.appBarLayoutTop = null;
    target.topToolbar = null;
    target.emptyViewLayout = null;
    target.webView = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
  }
}
