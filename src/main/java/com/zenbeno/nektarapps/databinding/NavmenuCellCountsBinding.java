/*
 * Binds the navigation menu counts cell: a relative layout with a frame layout, two auto-resizing
 * count labels, a linear layout and a progress bar. Inflation goes through
 * R.layout.navmenu_cell_counts and always ends in bind, which resolves the five children one by
 * one inside a labelled block. A full pass builds the binding from all five views. Any null lookup
 * breaks out of the block, leaving id at the failing view so the thrown NullPointerException can
 * name it.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.R;

public final class NavmenuCellCountsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout mainCountLayout;

  @NonNull
  public final AutoResizeTextView menuChoiceCount;

  @NonNull
  public final AutoResizeTextView menuChoiceCount2;

  @NonNull
  public final LinearLayout menuCountLayout;

  @NonNull
  public final ProgressBar progressBar2;

  private NavmenuCellCountsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout mainCountLayout, @NonNull AutoResizeTextView menuChoiceCount,
      @NonNull AutoResizeTextView menuChoiceCount2, @NonNull LinearLayout menuCountLayout,
      @NonNull ProgressBar progressBar2) {
    this.rootView = rootView;
    this.mainCountLayout = mainCountLayout;
    this.menuChoiceCount = menuChoiceCount;
    this.menuChoiceCount2 = menuChoiceCount2;
    this.menuCountLayout = menuCountLayout;
    this.progressBar2 = progressBar2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavmenuCellCountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavmenuCellCountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here; adding it to the parent
    // happens next, and only on request.
    View root = inflater.inflate(R.layout.navmenu_cell_counts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavmenuCellCountsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Reaching the return inside this block means every lookup succeeded, while each break skips
    // straight to the error path without building a binding.
    missingId: {
      id = R.id.main_count_layout;
      FrameLayout mainCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainCountLayout == null) {
        break missingId;
      }

      id = R.id.menu_choice_count;
      AutoResizeTextView menuChoiceCount = ViewBindings.findChildViewById(rootView, id);
      if (menuChoiceCount == null) {
        break missingId;
      }

      id = R.id.menu_choice_count2;
      AutoResizeTextView menuChoiceCount2 = ViewBindings.findChildViewById(rootView, id);
      if (menuChoiceCount2 == null) {
        break missingId;
      }

      id = R.id.menu_count_layout;
      LinearLayout menuCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuCountLayout == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      return new NavmenuCellCountsBinding((RelativeLayout) rootView, mainCountLayout,
          menuChoiceCount, menuChoiceCount2, menuCountLayout, progressBar2);
    }
    // getResourceName turns the int id into its package-qualified name; for example, a missing
    // progress bar is reported by the name of progressBar2 rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
