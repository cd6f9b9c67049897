/*
 * Binds the cell_layout_with_slider layout, a LinearLayout root that contains a SeekBar. The root
 * is exposed both through getRoot and as mainCellLayoutWithSlider. inflate creates the tree and
 * hands it to bind, which requires the SeekBar to be present before building the instance.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class CellLayoutWithSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainCellLayoutWithSlider;

  @NonNull
  public final SeekBar seekBar;

  private CellLayoutWithSliderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainCellLayoutWithSlider, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.mainCellLayoutWithSlider = mainCellLayoutWithSlider;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLayoutWithSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLayoutWithSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached to parent by hand only when attachToParent is true; a null parent in
    // that case throws from addView.
    View root = inflater.inflate(R.layout.cell_layout_with_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLayoutWithSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as mainCellLayoutWithSlider. This cast runs before any id is assigned, so
      // a wrong root type fails with ClassCastException rather than with the missing-view message.
      LinearLayout mainCellLayoutWithSlider = (LinearLayout) rootView;

      // The SeekBar is searched among the root's descendants; if it is absent, id stays at
      // R.id.seekBar for the message below.
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new CellLayoutWithSliderBinding((LinearLayout) rootView, mainCellLayoutWithSlider,
          seekBar);
    }
    // The resource name of the missing ID is added to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
