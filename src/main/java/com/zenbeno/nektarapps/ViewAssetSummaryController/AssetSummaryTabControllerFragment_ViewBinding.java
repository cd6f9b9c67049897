/*
 * Binds the tab host and the progress bar from the inflated layout into the fragment's fields.
 * Both lookups are optional, so a missing view leaves its field null. unbind clears both fields
 * and throws if it is called a second time.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class AssetSummaryTabControllerFragment_ViewBinding implements Unbinder {
    private AssetSummaryTabControllerFragment target;

    @UiThread
    public AssetSummaryTabControllerFragment_ViewBinding(AssetSummaryTabControllerFragment target, View source) {
        this.target = target;

        // The tab host is looked up by the platform tab host ID that FragmentTabHost layouts use.
        target.mTabHost = Utils.findOptionalViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AssetSummaryTabControllerFragment target = this.target;
        // Clearing target on the first unbind is what makes a second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabHost = null;
        target.progressBar = null;
    }
}
