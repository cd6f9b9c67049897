/*
 * Base fragment for a screen made of a toolbar and a RecyclerView list, shown either embedded or
 * as a dialog. onCreate calls getBundleParameters, onCreateView inflates and binds the views,
 * onViewCreated configures the toolbar, and onActivityCreated calls preBuildDataSource. That
 * builds the layout manager, the optional divider and row click handling. Subclasses fill the
 * empty hooks such as onItemClick and set menus, titles and icons through chained setters
 * returning T. Row clicks read arrayList by adapter position, so that list must match the
 * adapter's order.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * T is the concrete subclass; setters cast this to T, so a chain such as
 * setShowAsDialog(true).setTitle(...) keeps the subclass type.
 */
public class NektarToolbarListFragment<T extends NektarToolbarListFragment> extends NektarActivityResultFragment
        implements View.OnClickListener
{
    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * recyclerView, progressBarLayout and emptyViewHolder are optional bindings, so layouts
     * lacking them leave these null and the helpers check before use.
     */
    @Nullable
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @Nullable
    @BindView(R.id.progressBarLayout)
    public View progressBarLayout;

    @Nullable
    @BindView(R.id.empty_view_holder)
    public FrameLayout emptyViewHolder;

    public Unbinder unbinder;

    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    public final String TAG = this.getClass().getSimpleName();

    public boolean showAsDialog = false;

    public boolean showListDivider = true;

    /**
     * Stops a second divider decoration from being added to the same RecyclerView; onPause resets
     * it.
     */
    private boolean isListDividerShowing = false;

    /**
     * -1 marks "no resource": titleResId, each menuResIds entry and navIconResId are skipped or
     * replaced by a default when they hold -1.
     */
    public int titleResId = -1;

    public int[] menuResIds = new int[]{-1};

    public int navIconResId = -1;

    public String title = null;

    /**
     * Row clicks read the element at the clicked adapter position from this list.
     */
    public ArrayList arrayList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_list_toolbar_top, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        preBuildDataSource();
    }

    @Override
    public void onPause()
    {
        // Reset so a later setupRecyclerView call may add a divider again.
        isListDividerShowing = false;

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Click support is detached before unbinding, while recyclerView still points at the view.
        if (recyclerView != null)
        {
            ItemClickSupport.removeFrom(recyclerView);
        }

        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    /**
     * In dialog mode the fragment's own toolbar is shown and gets the menus, title, icon and
     * listeners. Otherwise it is hidden and menus go to the host through setHasOptionsMenu and
     * onCreateOptionsMenu.
     */
    public void setupToolbar(View view)
    {
        if (appBarLayout == null)
        {
            return;
        }
        else if (showAsDialog)
        {
            appBarLayout.setVisibility(View.VISIBLE);

            if (toolbar == null)
            {
                return;
            }

            // Inflate menus if menuResIds provided
            if (menuResIds != null && menuResIds.length > 0)
            {
                // Each -1 entry, including the default {-1}, is skipped; several ids inflate into
                // the same menu in array order.
                for (Integer menuResId : menuResIds)
                {
                    if (menuResId != -1)
                    {
                        toolbar.inflateMenu(menuResId);
                    }
                }

                Menu menu = toolbar.getMenu();

                if (menu != null)
                {
                    onMenuCreated(menu);
                }
            }

            // Set title if titleResId is provided
            if (title == null && titleResId != -1)
            {
                setTitle(getString(titleResId));
            }

            // Null or empty titles fall back to the app name; for example titleResId -1 with title
            // "" shows the app name.
            toolbar.setTitle((title == null || title.isEmpty()) ? getString(R.string.app_name)
                    : title);

            toolbar.setNavigationIcon(navIconResId == -1 ? R.drawable.ic_back : navIconResId);

            // Setup Listeners
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onNavigationIconClicked();
                        }
                    });

            // Toolbar items go to onOptionsItemSelected, the same method used by host menu and
            // action-view clicks.
            toolbar.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener()
                    {
                        @Override
                        public boolean onMenuItemClick(MenuItem item)
                        {
                            return onOptionsItemSelected(item);
                        }
                    });
        }
        else
        {
            setHasOptionsMenu(true);

            appBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For each item whose action view contains a fa_icon view, the condensed title becomes the
     * icon text. The action view also takes the item's id, holds the item as its tag and sends
     * clicks to onClick, because a custom action view handles its own clicks and the menu listener
     * would not see them.
     */
    public void onMenuCreated(Menu menu)
    {
        if (menu == null || menu.size() <= 0)
        {
            return;
        }

        int s = menu.size();

        for (int i = 0; i < s; i++)
        {
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();

            if (actionView != null)
            {
                FontAwesomeTextView icon = actionView.findViewById(R.id.fa_icon);

                if (icon != null)
                {
                    icon.setText(item.getTitleCondensed());

                    actionView.setId(item.getItemId());
                    actionView.setTag(item);
                    actionView.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Embedded: pops the back stack; dialog: dismisses even after state is saved. Any exception,
     * such as requireNonNull failing with no fragment manager, is swallowed and the click does
     * nothing.
     */
    public void onNavigationIconClicked()
    {
        try
        {
            if (!showAsDialog)
            {
                FragmentManager fragmentManager = getFragmentManager();
                Objects.requireNonNull(fragmentManager);
                fragmentManager.popBackStack();
            }
            else
            {
                dismissAllowingStateLoss();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears the whole menu, including items added by the host, before inflating this
        // fragment's resources.
        menu.clear();

        // Inflate menus if menuResIds provided
        for (Integer menuResId : menuResIds)
        {
            if (menuResId != -1)
            {
                inflater.inflate(menuResId, menu);
            }
        }

        if (menu != null)
        {
            onMenuCreated(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        // Only views tagged with a MenuItem, as onMenuCreated sets up, are forwarded.
        if (v.getTag() != null && v.getTag() instanceof MenuItem)
        {
            onOptionsItemSelected((MenuItem) v.getTag());
        }
    }

    /**
     * Resolves the three strings and delegates. When the fragment is not added nothing happens,
     * since getString needs an attached context.
     */
    public void showEmptyView(boolean show,
                              int emptyIconStringRes, int titleRes, int descriptionRes)
    {
        if (isAdded())
        {
            showEmptyView(show,
                    getString(emptyIconStringRes),
                    getString(titleRes),
                    getString(descriptionRes));
        }
    }

    public void showEmptyView(boolean show, String emptyIcon, String title, String description)
    {
        if (emptyViewHolder == null)
        {
            return;
        }

        // The list becomes INVISIBLE rather than GONE, so it keeps its space while the empty view
        // is shown.
        if (show)
        {
            if (recyclerView != null)
            {
                recyclerView.setVisibility(View.INVISIBLE);
            }

            emptyViewHolder.setVisibility(View.VISIBLE);

            // Find the empty view container
            View emptyViewContainer = emptyViewHolder.findViewById(R.id.empty_view_container);

            // Inflated into the holder only the first time. inflate with a root returns that root,
            // so emptyViewContainer then is emptyViewHolder itself and the lookups below search
            // inside it.
            if (emptyViewContainer == null)
            {
                // Inflate fragment_empty_view.xml layout
                emptyViewContainer = LayoutInflater.from(getContext())
                        .inflate(R.layout.fragment_empty_view, emptyViewHolder);
            }

            // Find the views in the layout
            FontAwesomeTextView emptyIconTV = emptyViewContainer.findViewById(R.id.emptyIcon);
            TextView titleLabel = emptyViewContainer.findViewById(R.id.titleLabel);
            TextView descriptionLabel = emptyViewContainer.findViewById(R.id.descriptionLabel);

            // Set content
            emptyIconTV.setText(emptyIcon);
            titleLabel.setText(title);
            descriptionLabel.setText(description);
        }
        else
        {
            hideEmptyView();
        }
    }

    public void hideEmptyView()
    {
        // Each view is changed only when its visibility differs from the target.
        if (emptyViewHolder != null && emptyViewHolder.getVisibility() == View.VISIBLE)
        {
            emptyViewHolder.setVisibility(View.INVISIBLE);
        }

        if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressBarLayout()
    {
        // Nothing to do when already visible; otherwise the change is posted to the view's message
        // queue.
        if (progressBarLayout == null || progressBarLayout.getVisibility() == View.VISIBLE)
        {
            return;
        }

        progressBarLayout.post(() ->
        {
            // Rechecked inside the runnable because unbind may null the field before it runs.
            if (progressBarLayout != null)
            {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgressBarLayout()
    {
        if (progressBarLayout == null)
        {
            return;
        }

        // Unlike showProgressBarLayout, this posts even when the view is already hidden.
        progressBarLayout.post(() ->
        {
            if (progressBarLayout != null)
            {
                progressBarLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showInputMethod(View focusedView)
    {
        // getContext is used without a check, so this must be called only while the fragment is
        // attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.showSoftInput(focusedView, 0);
        }
    }

    /**
     * onActivityCreated calls this rather than buildDataSource, so an override can run work before
     * or instead of building the list.
     */
    public void preBuildDataSource()
    {
        buildDataSource();
    }

    public void buildDataSource()
    {
        setupRecyclerView();

        initializeAdapter();
    }

    /**
     * Runs only while the list has no adapter, so a list that already has one keeps its layout
     * manager. The divider follows the layout manager's vertical orientation and is skipped when
     * dividers are off or one was already added.
     */
    public void setupRecyclerView()
    {
        if (recyclerView != null && recyclerView.getAdapter() == null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL,
                    false);

            layoutManager.setAutoMeasureEnabled(true);

            recyclerView.setLayoutManager(layoutManager);

            if (isListDividerShowing || !showListDivider)
            {
                return;
            }

            recyclerView.addItemDecoration(new DrawableItemDecoration(getContext(),
                    layoutManager.getOrientation()));

            isListDividerShowing = true;
        }
    }

    public void getBundleParameters()
    {
    }

    /**
     * The default only wires row clicks; it creates no adapter.
     */
    public void initializeAdapter()
    {
        initializeClickSupport();
    }

    public void initializeClickSupport()
    {
        // Adds click support at most once per RecyclerView, and only with a non-null arrayList.
        if (recyclerView != null && arrayList != null &&
                !ItemClickSupport.hasItemClickSupport(recyclerView))
        {
            ItemClickSupport.addTo(recyclerView)
                    .setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
                    {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView,
                                                  int position,
                                                  View rowItemView)
                        {
                            try
                            {
                                // Position comes from the RecyclerView, so an index past the end
                                // of arrayList throws into the catch, which logs and shows a toast
                                // instead of crashing.
                                final Object arrayListItem = arrayList.get(position);
                                onItemClick(arrayListItem, rowItemView, position);
                            }
                            catch (Exception e)
                            {
                                Log.e(TAG,
                                        "An exception occurred while processing recycler view item click. The exception is as follows: " + e,
                                        e);

                                Toast.makeText(getContext().getApplicationContext(),
                                        "Something went wrong. Please restart the app for a fresh session.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Empty hook that receives the clicked element, its row view and position.
     */
    public void onItemClick(Object item, View view, int position)
    {
    }

    /**
     * The refresh is posted to the view's queue instead of running in the current call, and the
     * field is checked again because the view may be unbound first.
     */
    public void notifyRecyclerView()
    {
        if (recyclerView == null || recyclerView.getAdapter() == null)
        {
            return;
        }

        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (recyclerView != null)
                {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same posting pattern as notifyRecyclerView for one row; position goes to notifyItemChanged
     * unchecked.
     */
    public void notifyRecyclerViewPosition(final int position)
    {
        if (recyclerView == null || recyclerView.getAdapter() == null)
        {
            return;
        }

        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (recyclerView != null)
                {
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Setters only store values that setupToolbar and setupRecyclerView read later, so they take
     * effect only when called before the view is built.
     */
    public T setShowAsDialog(boolean showAsDialog)
    {
        this.showAsDialog = showAsDialog;

        return (T) this;
    }

    public T setShowListDivider(boolean showListDivider)
    {
        this.showListDivider = showListDivider;

        return (T) this;
    }

    public T setTitleResId(int titleResId)
    {
        this.titleResId = titleResId;

        return (T) this;
    }

    /**
     * Replaces the default {-1}; passing no ids leaves an empty array, so no menu is inflated.
     */
    public T setMenuResIds(int... menuResIds)
    {
        this.menuResIds = menuResIds;

        return (T) this;
    }

    public T setNavIconResId(int navIconResId)
    {
        this.navIconResId = navIconResId;

        return (T) this;
    }

    public T setTitle(String title)
    {
        this.title = title;

        return (T) this;
    }
}
