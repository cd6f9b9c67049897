/*
 * Binds the fragment_user_details layout. Its CoordinatorLayout root contains an AppBarLayout, a
 * CollapsingToolbarLayout, a toolbar, two TextViews, a RoundedImageView, a FontAwesomeTextView and
 * a RecyclerView. inflate builds the views and calls bind. bind looks up all eight children by id
 * in order and stops at the first missing one, throwing NullPointerException that names it.
 * Otherwise it hands every reference to the private constructor, so each public field is non-null
 * once a binding exists.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class FragmentUserDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Bound to R.id.name and distinct from userName, which is bound to R.id.user_name; the two are
   * separate views.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final FontAwesomeTextView updateUserImage;

  @NonNull
  public final RecyclerView userDetailsListview;

  @NonNull
  public final RoundedImageView userImage;

  @NonNull
  public final TextView userName;

  private FragmentUserDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView name, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull FontAwesomeTextView updateUserImage,
      @NonNull RecyclerView userDetailsListview, @NonNull RoundedImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.name = name;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.updateUserImage = updateUserImage;
    this.userDetailsListview = userDetailsListview;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root has no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the result is this layout's root, not parent. parent receives the
    // root only when attachToParent is true, and must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_user_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it identifies the view that was not found.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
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

      id = R.id.update_user_image;
      // A view with this id that is not a FontAwesomeTextView fails the cast on assignment with
      // ClassCastException, bypassing the missing-id message.
      FontAwesomeTextView updateUserImage = ViewBindings.findChildViewById(rootView, id);
      if (updateUserImage == null) {
        break missingId;
      }

      id = R.id.user_details_listview;
      RecyclerView userDetailsListview = ViewBindings.findChildViewById(rootView, id);
      if (userDetailsListview == null) {
        break missingId;
      }

      id = R.id.user_image;
      RoundedImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root cast requires a CoordinatorLayout root and throws ClassCastException for any
      // other type.
      return new FragmentUserDetailsBinding((CoordinatorLayout) rootView, appBar, name, toolbar,
          toolbarLayout, updateUserImage, userDetailsListview, userImage, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
