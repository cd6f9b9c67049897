/*
 * A dialog fragment with fixed hooks that run in lifecycle order. onCreate sets the style and
 * calls getBundleParameters. onCreateView finds the toolbar, pager and indicator. onViewCreated
 * calls setupToolbar and setupPager and routes page changes to pageSelected. onActivityCreated
 * makes the first getPagerItems call. The hooks here are empty or minimal, and subclasses fill
 * them in, keeping selectedPosition current through pageSelected.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;
import com.zenbeno.nektarapps.R;

/**
 * Full-screen dialog that pages through items with a toolbar and a page indicator. Subclasses
 * read their arguments in getBundleParameters, load the pages in getPagerItems and set a
 * NektarGalleryAdapter on mPager in initializeAdapter.
 */
public class NektarGalleryFragment extends NektarAlertFragment
{
    public Toolbar mToolbar;

    public ViewPager mPager;

    public PageIndicator mIndicator;

    public NektarGalleryAdapter nektarGalleryAdapter;

    /**
     * The page currently shown, or -1 before any page is selected.
     */
    public int selectedPosition = -1;

    /**
     * The page to open on, or -1 for the first page.
     */
    public int preDefinedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE drops the dialog's own title, so the layout's toolbar is the only header.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Black);

        // Arguments are read before any view exists, so what they set is ready for the view setup
        // and the first load.
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_photo_view, container, false);

        // findViewById gives null for an id the layout lacks, which is why later steps check these
        // fields.
        mToolbar = view.findViewById(R.id.toolbar);
        mPager = view.findViewById(R.id.pager);
        mIndicator = view.findViewById(R.id.indicator);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();
        setupPager();

        if (mPager != null)
        {
            // The first page shown does not fire onPageSelected, so selectedPosition keeps its
            // earlier value until the user or code changes page.
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    pageSelected(position);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The first load runs only here, after the views have been created.
        getPagerItems(true);
    }

    public void getBundleParameters()
    {
    }

    /**
     * The navigation icon closes the gallery.
     */
    public void setupToolbar()
    {
        if (mToolbar == null)
        {
            return;
        }

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // dismissAllowingStateLoss also closes the gallery after its state has been saved, without
        // throwing.
        mToolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());
    }

    public void setupPager()
    {
    }

    /**
     * Loads the pages; forceRefresh is true when the gallery first opens.
     */
    public void getPagerItems(boolean forceRefresh)
    {
    }

    public void initializeAdapter()
    {
    }

    public void pageSelected(int position)
    {
        // Subclasses that override this should call super to keep selectedPosition current.
        selectedPosition = position;
    }

    /**
     * Pager adapter whose pages are views. Subclasses give getCount and instantiateItem, which
     * inflates a page with mLayoutInflater and adds it to the container.
     */
    public abstract class NektarGalleryAdapter extends PagerAdapter
    {
        public LayoutInflater mLayoutInflater;

        public NektarGalleryAdapter(Context context)
        {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            // Each page's key object is its view itself, so identity is the whole test.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // The counterpart of instantiateItem adding the page view to the container.
            container.removeView((View) object);
        }
    }
}
