/*
 * Wraps the fragment_photo_view layout and gives typed, non-null references to its app bar,
 * toolbar, empty-view holder, a FixedViewPager, its CirclePageIndicator and the surrounding viewer
 * container. The inflate overloads inflate the layout, optionally attach it, and call bind. bind
 * resolves all six children in a fixed order and only then builds the instance, throwing on the
 * first one missing.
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
import com.zenbeno.nektarapps.CustomControls.CustomViews.FixedViewPager;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.CirclePageIndicator;

@SuppressWarnings("unused")
public final class FragmentPhotoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * In this layout the empty-view holder is a RelativeLayout, and the lookup in bind is typed to
   * match.
   */
  @NonNull
  public final RelativeLayout emptyViewHolder;

  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final FixedViewPager pager;

  @NonNull
  public final RelativeLayout photoViewerContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes through bind with all references already checked for null.
   */
  private FragmentPhotoViewBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RelativeLayout emptyViewHolder, @NonNull CirclePageIndicator indicator,
      @NonNull FixedViewPager pager, @NonNull RelativeLayout photoViewerContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyViewHolder = emptyViewHolder;
    this.indicator = indicator;
    this.pager = pager;
    this.photoViewerContainer = photoViewerContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that container.
    // addView attaches it only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the search, so the break carries the failing id to the throw
    // below. For example, a missing pager stops at R.id.pager, and photo_viewer_container and
    // toolbar are never searched.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.empty_view_holder;
      RelativeLayout emptyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewHolder == null) {
        break missingId;
      }

      id = R.id.indicator;
      CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      FixedViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.photo_viewer_container;
      RelativeLayout photoViewerContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoViewerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast fails.
      return new FragmentPhotoViewBinding((RelativeLayout) rootView, appBar, emptyViewHolder,
          indicator, pager, photoViewerContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
