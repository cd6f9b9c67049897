/*
 * Turns the fragment_view_pager_no_tabs layout into one object with typed fields for the app bar,
 * toolbar, pager and bottom button, so callers never look these up by ID themselves. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each child by
 * ID in a fixed order and constructs the object only when all four are found. The fields are final
 * and set once in the private constructor, so an instance always points into the single tree it
 * was bound to.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public final class FragmentViewPagerNoTabsBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts it to ConstraintLayout, so a layout whose root is another
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final AppCompatButton bottomButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Does no checking of its own; bind is the only caller and has already confirmed that every
   * argument is a real view.
   */
  private FragmentViewPagerNoTabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop, @NonNull AppCompatButton bottomButton,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.bottomButton = bottomButton;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewPagerNoTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's own
    // layout attributes are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewPagerNoTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets the parent supply layout params while
    // attachment stays one explicit step; passing true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_view_pager_no_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewPagerNoTabsBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.bottom_button;
      AppCompatButton bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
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

      return new FragmentViewPagerNoTabsBinding((ConstraintLayout) rootView, appBarLayoutTop,
          bottomButton, toolbar, viewPager);
    }
    // id still holds the last ID tried, which is the missing one: if the toolbar is absent, the
    // message ends with a resource name of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
