/*
 * Holds typed references to the views of the fragment_scan_record layout, so callers reach them as
 * fields instead of repeating id lookups. Callers either use inflate, which builds the layout and
 * hands its root to bind, or call bind directly on a root that is already inflated. bind looks up
 * each required view in a fixed order. At the first view that is absent it jumps out of the
 * labelled block and throws with that view's resource name; otherwise it passes every reference to
 * the private constructor. Two of the fields are themselves bindings for included sub-layouts.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbeno.nektarapps.R;

public final class FragmentScanRecordBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; bind casts the same object into constraintLayout, so
   * the two fields refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final RelativeLayout constraintLayout;

  @NonNull
  public final View divider;

  /**
   * Wraps the included layout found under multi_select_options_layout; its inner views are reached
   * through this nested binding rather than through fields here.
   */
  @NonNull
  public final CellSelectTextLayoutBinding multiSelectOptionsLayout;

  @NonNull
  public final LayoutLoadingProgressBinding progressBarLayout;

  @NonNull
  public final AppCompatButton scanButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentScanRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop, @NonNull RelativeLayout constraintLayout,
      @NonNull View divider, @NonNull CellSelectTextLayoutBinding multiSelectOptionsLayout,
      @NonNull LayoutLoadingProgressBinding progressBarLayout,
      @NonNull AppCompatButton scanButton, @NonNull SearchView searchView,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.multiSelectOptionsLayout = multiSelectOptionsLayout;
    this.progressBarLayout = progressBarLayout;
    this.scanButton = scanButton;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns this layout's own root rather
    // than parent, which bind needs; parent only supplies layout params. The root is added
    // afterwards only when attachToParent is true, and a null parent in that case throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scan_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanRecordBinding bind(@NonNull View rootView) {
    // Records the id of the lookup in progress; when a lookup fails, the break leaves it holding
    // the missing view's id for the message below.
    int id;
    missingId: {
      id = R.id.app_bar_layout_top;
      // Searches the views under rootView for this id. A view that exists but is not an
      // AppBarLayout fails the cast on assignment with ClassCastException instead of taking the
      // null path.
      AppBarLayout appBarLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      // Needs no lookup, but throws ClassCastException if the layout's root is not a
      // RelativeLayout.
      RelativeLayout constraintLayout = (RelativeLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.multi_select_options_layout;
      View multiSelectOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectOptionsLayout == null) {
        break missingId;
      }
      // Binds the included sub-layout through its root view; any failure inside that nested bind
      // propagates out of this method.
      CellSelectTextLayoutBinding binding_multiSelectOptionsLayout = CellSelectTextLayoutBinding.bind(multiSelectOptionsLayout);

      id = R.id.progress_bar_layout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      LayoutLoadingProgressBinding binding_progressBarLayout = LayoutLoadingProgressBinding.bind(progressBarLayout);

      id = R.id.scan_button;
      AppCompatButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentScanRecordBinding((RelativeLayout) rootView, appBarLayoutTop,
          constraintLayout, divider, binding_multiSelectOptionsLayout, binding_progressBarLayout,
          scanButton, searchView, tabLayout, toolbar, viewPager);
    }
    // Reports the resource name of the missing id, for example
    // "com.zenbeno.nektarapps:id/scan_button", so the failing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
