/*
 * Binds the fragment_support_maps layout, whose RelativeLayout root holds a LinearLayout marker
 * type selector, three ImageButton selectors and an ImageView overlay. inflate creates the views
 * and calls bind. bind resolves all five views by id in declaration order and throws
 * NullPointerException naming the first absent one, so a returned binding never holds a null
 * field.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class FragmentSupportMapsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout markerTypeSelector;

  @NonNull
  public final ImageButton pointSelector;

  @NonNull
  public final ImageButton polygonSelector;

  @NonNull
  public final ImageButton polylineSelector;

  @NonNull
  public final ImageView staticPinOverlay;

  private FragmentSupportMapsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout markerTypeSelector, @NonNull ImageButton pointSelector,
      @NonNull ImageButton polygonSelector, @NonNull ImageButton polylineSelector,
      @NonNull ImageView staticPinOverlay) {
    this.rootView = rootView;
    this.markerTypeSelector = markerTypeSelector;
    this.pointSelector = pointSelector;
    this.polygonSelector = polygonSelector;
    this.polylineSelector = polylineSelector;
    this.staticPinOverlay = staticPinOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return this layout's root rather than
    // parent, which bind needs. The root is added to parent only when attachToParent is true, and
    // a null parent in that case throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_support_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSupportMapsBinding bind(@NonNull View rootView) {
    // Shared across the lookups: each step overwrites it before searching, so after a break it
    // names the failed view.
    int id;
    missingId: {
      id = R.id.marker_type_selector;
      LinearLayout markerTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeSelector == null) {
        break missingId;
      }

      id = R.id.point_selector;
      // findChildViewById returns null when no view under rootView has this id, which takes the
      // break. A view with the id but another type fails with ClassCastException instead.
      ImageButton pointSelector = ViewBindings.findChildViewById(rootView, id);
      if (pointSelector == null) {
        break missingId;
      }

      id = R.id.polygon_selector;
      ImageButton polygonSelector = ViewBindings.findChildViewById(rootView, id);
      if (polygonSelector == null) {
        break missingId;
      }

      id = R.id.polyline_selector;
      ImageButton polylineSelector = ViewBindings.findChildViewById(rootView, id);
      if (polylineSelector == null) {
        break missingId;
      }

      id = R.id.static_pin_overlay;
      ImageView staticPinOverlay = ViewBindings.findChildViewById(rootView, id);
      if (staticPinOverlay == null) {
        break missingId;
      }

      return new FragmentSupportMapsBinding((RelativeLayout) rootView, markerTypeSelector,
          pointSelector, polygonSelector, polylineSelector, staticPinOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
