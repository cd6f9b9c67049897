/*
 * Gives typed access to fragment_message_details. inflate creates the tree unattached, and bind
 * walks its required views in a fixed order. Three children are include roots, and each one is
 * handed to the matching nested binding's bind, so their inner views are checked in the same pass
 * and exposed as bindings rather than plain views. The first missing view, outer or nested, stops
 * binding with a NullPointerException naming its ID.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.R;

/**
 * Binds fragment_message_details: the toolbar, the included sender, subject and body rows, and
 * the bottom app bar with its FAB.
 */
public final class FragmentMessageDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomAppBar bottomAppBar;

  @NonNull
  public final FloatingActionButton bottomBarFab;

  /**
   * This is held as a binding, not a View, so callers reach the WebView through
   * cellWebview.webview.
   */
  @NonNull
  public final CellWebviewBinding cellWebview;

  @NonNull
  public final CellTitleCaptionBinding subjectLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CellTitleCaptionImageBinding userDetailsLayout;

  private FragmentMessageDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomAppBar bottomAppBar, @NonNull FloatingActionButton bottomBarFab,
      @NonNull CellWebviewBinding cellWebview, @NonNull CellTitleCaptionBinding subjectLayout,
      @NonNull Toolbar toolbar, @NonNull CellTitleCaptionImageBinding userDetailsLayout) {
    this.rootView = rootView;
    this.bottomAppBar = bottomAppBar;
    this.bottomBarFab = bottomBarFab;
    this.cellWebview = cellWebview;
    this.subjectLayout = subjectLayout;
    this.toolbar = toolbar;
    this.userDetailsLayout = userDetailsLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The unattached inflate keeps the CoordinatorLayout as the returned root, which the cast in
    // bind expects.
    View root = inflater.inflate(R.layout.fragment_message_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched, so the exception after this block reports the first
    // view not found.
    missingId: {
      id = R.id.bottom_app_bar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar_fab;
      FloatingActionButton bottomBarFab = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarFab == null) {
        break missingId;
      }

      id = R.id.cell_webview;
      View cellWebview = ViewBindings.findChildViewById(rootView, id);
      if (cellWebview == null) {
        break missingId;
      }
      // Binding the include right after it is found means a fault inside it shows up before the
      // outer lookups that follow, such as toolbar.
      CellWebviewBinding binding_cellWebview = CellWebviewBinding.bind(cellWebview);

      id = R.id.subject_layout;
      View subjectLayout = ViewBindings.findChildViewById(rootView, id);
      if (subjectLayout == null) {
        break missingId;
      }
      CellTitleCaptionBinding binding_subjectLayout = CellTitleCaptionBinding.bind(subjectLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_details_layout;
      View userDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userDetailsLayout == null) {
        break missingId;
      }
      // The include roots are plain Views here; each nested bind casts them to its own expected
      // root type.
      CellTitleCaptionImageBinding binding_userDetailsLayout = CellTitleCaptionImageBinding.bind(userDetailsLayout);

      // Only the nested bindings are stored, not the raw include roots.
      return new FragmentMessageDetailsBinding((CoordinatorLayout) rootView, bottomAppBar,
          bottomBarFab, binding_cellWebview, binding_subjectLayout, toolbar,
          binding_userDetailsLayout);
    }
    // getResourceName resolves the ID against the root's resources to build a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
