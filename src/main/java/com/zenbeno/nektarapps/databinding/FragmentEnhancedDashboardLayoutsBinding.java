/*
 * Binds the fragment_enhanced_dashboard_layouts layout, exposing its RelativeLayout root, an
 * AppBarLayout, a Toolbar, and three nested bindings built over child views. bind finds each child
 * in a fixed order. For the three nested ones, it hands the found view to that class's own bind
 * and keeps the resulting object. The instance is built only when every step succeeds; otherwise a
 * NullPointerException names the first missing id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public final class FragmentEnhancedDashboardLayoutsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayoutTop;

    /**
     * Holds the binding built over the disclosure_element child rather than the child view itself.
     */
    @NonNull
    public final CellTitleCaptionDisclosureBinding disclosureElement;

    @NonNull
    public final CellSearchViewBinding searchViewElement;

    @NonNull
    public final LayoutSectionSpacerBinding spacerElement;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private; bind supplies non-null views and nested bindings only after every lookup has
     * passed.
     */
    private FragmentEnhancedDashboardLayoutsBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout appBarLayoutTop,
            @NonNull CellTitleCaptionDisclosureBinding disclosureElement,
            @NonNull CellSearchViewBinding searchViewElement,
            @NonNull LayoutSectionSpacerBinding spacerElement, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayoutTop = appBarLayoutTop;
        this.disclosureElement = disclosureElement;
        this.searchViewElement = searchViewElement;
        this.spacerElement = spacerElement;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEnhancedDashboardLayoutsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEnhancedDashboardLayoutsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView so inflate returns the root for bind, while the parent
        // still provides its layout params.
        View root = inflater.inflate(R.layout.fragment_enhanced_dashboard_layouts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEnhancedDashboardLayoutsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.app_bar_layout_top;
            AppBarLayout appBarLayoutTop = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayoutTop == null) {
                break missingId;
            }

            id = R.id.disclosure_element;
            // Found as a plain View because it is handed on to another binding class rather than
            // stored.
            View disclosureElement = ViewBindings.findChildViewById(rootView, id);
            if (disclosureElement == null) {
                break missingId;
            }
            // The nested bind resolves the child's own views; if it throws, that exception leaves
            // this method directly and never reaches the message below.
            CellTitleCaptionDisclosureBinding binding_disclosureElement = CellTitleCaptionDisclosureBinding.bind(disclosureElement);

            id = R.id.search_view_element;
            View searchViewElement = ViewBindings.findChildViewById(rootView, id);
            if (searchViewElement == null) {
                break missingId;
            }
            CellSearchViewBinding binding_searchViewElement = CellSearchViewBinding.bind(searchViewElement);

            // For example, if the first two children and their bindings succeed but spacer_element
            // is absent, id holds R.id.spacer_element and toolbar is never looked up.
            id = R.id.spacer_element;
            View spacerElement = ViewBindings.findChildViewById(rootView, id);
            if (spacerElement == null) {
                break missingId;
            }
            LayoutSectionSpacerBinding binding_spacerElement = LayoutSectionSpacerBinding.bind(spacerElement);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
            return new FragmentEnhancedDashboardLayoutsBinding((RelativeLayout) rootView,
                    appBarLayoutTop, binding_disclosureElement, binding_searchViewElement,
                    binding_spacerElement, toolbar);
        }
        // Only ids of this layout are reported here; failures inside the nested bindings surface
        // from their own calls.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
