/*
 * Wraps custom_time_picker_layout. inflate builds the tree unattached, optionally adds it to the
 * parent, and passes it to bind, which finds the TimePicker below the root and fails with the
 * resource name if it is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

/**
 * Binds custom_time_picker_layout: the TimePicker shown inside the time picker dialog.
 */
public final class CustomTimePickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TimePicker timePicker;

  private CustomTimePickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TimePicker timePicker) {
    this.rootView = rootView;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned unattached even when attachToParent is true, so bind always receives
    // the LinearLayout and not the parent; a null parent with attachToParent set to true throws at
    // addView.
    View root = inflater.inflate(R.layout.custom_time_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTimePickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast.
      return new CustomTimePickerLayoutBinding((LinearLayout) rootView, timePicker);
    }
    // getResourceName turns the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
