/*
 * Wraps the fragment_refresh_list_toolbar_top_bottom layout and gives typed, non-null references
 * to its bottom app bar and bottom toolbar. The inflate overloads inflate the layout, optionally
 * attach it, and call bind. bind checks both views by id before building the instance and throws
 * naming the first one not found.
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

@SuppressWarnings("unused")
public final class FragmentRefreshListToolbarTopBottomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutBottom;

  @NonNull
  public final Toolbar bottomToolbar;

  /**
   * Private, so bind is the only path to an instance.
   */
  private FragmentRefreshListToolbarTopBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutBottom, @NonNull Toolbar bottomToolbar) {
    this.rootView = rootView;
    this.appBarLayoutBottom = appBarLayoutBottom;
    this.bottomToolbar = bottomToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefreshListToolbarTopBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefreshListToolbarTopBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives layout params for that container. addView
    // attaches afterwards only if requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refresh_list_toolbar_top_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefreshListToolbarTopBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before bottom_toolbar. If both are missing, the error names app_bar_layout_bottom.
      id = R.id.app_bar_layout_bottom;
      AppBarLayout appBarLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutBottom == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      Toolbar bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout for this cast to succeed.
      return new FragmentRefreshListToolbarTopBottomBinding((RelativeLayout) rootView,
          appBarLayoutBottom, bottomToolbar);
    }
    // Converts the id of the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
