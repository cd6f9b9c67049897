/*
 * Binds the fragment_asset_details layout: it exposes the CoordinatorLayout root and five child
 * views as final fields. Both inflate overloads build the view tree and hand it to bind, while
 * callers that already hold a tree call bind directly. bind resolves the children in a fixed order
 * and constructs the object only when every one is found, so a usable instance never holds a null
 * field.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenbeno.nektarapps.R;

public final class FragmentAssetDetailsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayoutTop;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    /**
     * Private, so bind is the only way to obtain an instance, and bind calls this only after every
     * lookup has returned a view.
     */
    private FragmentAssetDetailsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarLayoutTop, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
            @NonNull CollapsingToolbarLayout toolbarLayout) {
        this.rootView = rootView;
        this.appBarLayoutTop = appBarLayoutTop;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAssetDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root is inflated without layout params from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAssetDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root. Attaching
        // stays false so this call returns the inflated root itself rather than the parent, and
        // bind needs the root.
        View root = inflater.inflate(R.layout.fragment_asset_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAssetDetailsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // id is assigned before each lookup, so a failed lookup leaves it naming the view that
            // was not found.
            id = R.id.app_bar_layout_top;
            AppBarLayout appBarLayoutTop = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayoutTop == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a CoordinatorLayout and throws
            // ClassCastException otherwise.
            return new FragmentAssetDetailsBinding((CoordinatorLayout) rootView, appBarLayoutTop,
                    recyclerView, swipeRefreshLayout, toolbar, toolbarLayout);
        }
        // For example, suppose app_bar_layout_top and recycler_view are found but
        // swipe_refresh_layout is not. Then id still holds R.id.swipe_refresh_layout, the message
        // names it, and the last two ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
