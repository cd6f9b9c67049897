/*
 * Uses the top-and-bottom layout but keeps pull to refresh from its parent. Butter Knife binds the
 * optional bottom app bar alongside the parent's views. onViewCreated runs the parent setup first,
 * including the refresh listener, then calls setupBottomToolbar.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * NektarToolbarRefreshListFragment with a bar under the list. Subclasses fill bottomAppBarLayout
 * with their buttons in setupBottomToolbar, which runs once the views exist.
 */
public class NektarBottomToolbarRefreshListFragment<T extends NektarBottomToolbarRefreshListFragment> extends NektarToolbarRefreshListFragment<T>
{
    /**
     * Optional binding, so the field stays null when the layout lacks the id; callers must check
     * it.
     */
    @Nullable
    @BindView(R.id.app_bar_layout_bottom)
    public AppBarLayout bottomAppBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top_bottom, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The parent setup runs first, so the refresh listener is in place before subclasses build
        // their bottom bar.
        super.onViewCreated(view, savedInstanceState);

        setupBottomToolbar(view);
    }

    /**
     * Hides the empty bottom toolbar; subclasses replace it with their own buttons.
     */
    public void setupBottomToolbar(View view)
    {
        View bottomToolbar = view.findViewById(R.id.bottom_toolbar);

        if (bottomToolbar != null)
        {
            bottomToolbar.setVisibility(View.GONE);
        }
    }
}
