/*
 * Wraps a layout whose root is a ConstraintLayout and exposes no child views, so the binding holds
 * only the root. bind does no child lookups; it checks the root for null and casts it.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class ScanningBeaconFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ScanningBeaconFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanningBeaconFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanningBeaconFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scanning_beacon_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanningBeaconFragmentBinding bind(@NonNull View rootView) {
    // With no child ids to resolve, this check is the only guard against a null root, which would
    // otherwise pass through the cast unchanged, since casting null succeeds in Java.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ScanningBeaconFragmentBinding((ConstraintLayout) rootView);
  }
}
