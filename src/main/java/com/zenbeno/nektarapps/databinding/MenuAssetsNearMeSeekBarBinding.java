/*
 * Wraps the range picker layout (a label, a seek bar and a search button inside a relative layout)
 * as typed fields, so callers reach each view without their own lookups. Both inflate overloads
 * build the tree from R.layout.menu_assets_near_me_seek_bar and pass it to bind. bind fetches each
 * child by id in a fixed order and stops at the first one absent, throwing with that id's resource
 * name. Once built, the binding only holds references to the views.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class MenuAssetsNearMeSeekBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rangeLabel;

  @NonNull
  public final SeekBar rangeSlider;

  @NonNull
  public final FontAwesomeTextView searchButton;

  private MenuAssetsNearMeSeekBarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rangeLabel, @NonNull SeekBar rangeSlider,
      @NonNull FontAwesomeTextView searchButton) {
    this.rootView = rootView;
    this.rangeLabel = rangeLabel;
    this.rangeSlider = rangeSlider;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuAssetsNearMeSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuAssetsNearMeSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets a non-null parent supply layout params without adding the
    // view; the add happens next, only when the caller asks, so both cases reach bind the same
    // way.
    View root = inflater.inflate(R.layout.menu_assets_near_me_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuAssetsNearMeSeekBarBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.range_label;
      TextView rangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabel == null) {
        break missingId;
      }

      id = R.id.range_slider;
      SeekBar rangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.search_button;
      FontAwesomeTextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException rather than with the missing-view error below.
      return new MenuAssetsNearMeSeekBarBinding((RelativeLayout) rootView, rangeLabel, rangeSlider,
          searchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
