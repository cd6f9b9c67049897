/*
 * The constructor copies one view reference into the fragment's field and keeps the fragment so
 * that unbind can clear it again, so unbind must run at most once per binding.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.view.View;

import butterknife.Unbinder;

import com.zenbeno.nektarapps.R;

/**
 * Binds the progress layout of ViewAssetSummaryFragment, which is the inflated root itself.
 */
public class ViewAssetSummaryFragment_ViewBinding implements Unbinder {
  private ViewAssetSummaryFragment target;

  public ViewAssetSummaryFragment_ViewBinding(ViewAssetSummaryFragment target, View source) {
    this.target = target;

    target.progressBarLayout = source.findViewById(R.id.progress_bar_layout);
  }

  @Override
  public void unbind() {
    ViewAssetSummaryFragment target = this.target;
    // A second unbind finds target already null and throws instead of succeeding quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
  }
}
