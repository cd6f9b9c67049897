/*
 * ButterKnife-style binder for the layout options fragment. After the base bindings, the
 * constructor looks up the optional value_text_view and assigns it to the fragment, or null if the
 * view is absent. unbind clears that field and then the base bindings.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

public class EnhancedDashboardLayoutOptions_ViewBinding extends NektarToolbarListFragment_ViewBinding {

    private EnhancedDashboardLayoutOptions target;

    public EnhancedDashboardLayoutOptions_ViewBinding(EnhancedDashboardLayoutOptions target, View source) {
        super(target, source);

        this.target = target;

        target.layoutValueView = Utils.findOptionalViewAsType(source, R.id.value_text_view, "field 'layoutValueView'", TextView.class);
    }

    @Override
    public void unbind() {
        EnhancedDashboardLayoutOptions target = this.target;

        // Clearing the target first makes a second unbind call fail with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutValueView = null;

        super.unbind();
    }

}
