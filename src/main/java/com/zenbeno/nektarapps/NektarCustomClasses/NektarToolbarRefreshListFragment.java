/*
 * Inflates the top-toolbar refresh layout and binds its views, including the optional refresh
 * view. onViewCreated runs the parent setup and then routes each pull to onSwipeRefresh. The
 * default onSwipeRefresh stops the spinner at once.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbeno.nektarapps.R;

/**
 * NektarToolbarListFragment with pull to refresh. A pull calls onSwipeRefresh, which subclasses
 * override to reload; they call stopRefreshing once the reload is done.
 */
public class NektarToolbarRefreshListFragment<T extends NektarToolbarRefreshListFragment> extends NektarToolbarListFragment<T>
{
    /**
     * Optional binding, so the field is null when the layout lacks the id; every use checks it.
     */
    @Nullable
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (swipeRefreshLayout != null)
        {
            // The method reference means each pull reaches the subclass's override.
            swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        }
    }

    /**
     * Called on a pull. Without an override there is nothing to reload, so the spinner stops.
     */
    public void onSwipeRefresh()
    {
        stopRefreshing();
    }

    public void stopRefreshing()
    {
        // Calling this while idle does nothing, so it can be called more than once.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
