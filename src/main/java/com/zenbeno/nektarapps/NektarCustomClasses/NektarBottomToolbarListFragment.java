/*
 * Uses the top-and-bottom list layout. onCreateView inflates it, binds the inherited views, finds
 * the bottom app bar and disables the refresh view. onViewCreated then calls setupBottomToolbar,
 * which fills the bar from bottomMenuResId. The menu is read only at that point, so
 * setBottomMenuResId must be called before the view is created. It returns T so chained setters
 * keep the subclass type.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * NektarToolbarListFragment with a bar under the list. The bar shows the menu set through
 * setBottomMenuResId, whose items go to onOptionsItemSelected; subclasses may instead fill
 * bottomAppBarLayout with their own buttons in setupBottomToolbar. The list does not refresh on a
 * pull.
 */
public class NektarBottomToolbarListFragment<T extends NektarBottomToolbarListFragment> extends NektarToolbarListFragment<T>
{
    public AppBarLayout bottomAppBarLayout;

    /**
     * -1 means no bottom menu, and the empty bottom toolbar is hidden.
     */
    public int bottomMenuResId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top_bottom, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Found by hand rather than bound, so onDestroyView has to null it itself.
        bottomAppBarLayout = view.findViewById(R.id.app_bar_layout_bottom);

        // The shared layout holds a refresh view; this list has nothing to refresh.
        View swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupBottomToolbar(view);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Dropping the reference after the view is destroyed keeps the fragment from holding the
        // old view.
        bottomAppBarLayout = null;
    }

    public void setupBottomToolbar(View view)
    {
        Toolbar bottomToolbar = view.findViewById(R.id.bottom_toolbar);

        // A layout without bottom_toolbar leaves the bar as it is.
        if (bottomToolbar == null)
        {
            return;
        }

        if (bottomMenuResId == -1)
        {
            bottomToolbar.setVisibility(View.GONE);
            return;
        }

        // Clearing first keeps a recreated view from doubling the items.
        bottomToolbar.getMenu().clear();
        bottomToolbar.inflateMenu(bottomMenuResId);
        onMenuCreated(bottomToolbar.getMenu());
        // Bottom items go to the same onOptionsItemSelected as the top menu, so subclasses handle
        // both in one place.
        bottomToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
    }

    public T setBottomMenuResId(int bottomMenuResId)
    {
        this.bottomMenuResId = bottomMenuResId;

        // The unchecked cast lets a chain such as setBottomMenuResId(...).otherSetter() keep the
        // subclass type.
        return (T) this;
    }
}
