/*
 * Binds the search count layout (a linear layout holding two FontAwesomeTextView views and a plain
 * text view) to typed fields. inflate builds R.layout.search_count_layout and always finishes in
 * bind. bind requires icon1, icon2 and text in that order and throws naming the first one absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class SearchCountLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * icon1 and icon2 share a type, so only their ids tell them apart in bind.
   */
  @NonNull
  public final FontAwesomeTextView icon1;

  @NonNull
  public final FontAwesomeTextView icon2;

  @NonNull
  public final TextView text;

  private SearchCountLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView icon1, @NonNull FontAwesomeTextView icon2,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so it only shapes layout params; the explicit add
    // below runs only when requested.
    View root = inflater.inflate(R.layout.search_count_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCountLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon1;
      FontAwesomeTextView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      FontAwesomeTextView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      // Looked up last, so a missing text view is reported only when both icons were found.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casts the root to LinearLayout to match getRoot's return type; any other root type throws
      // ClassCastException.
      return new SearchCountLayoutBinding((LinearLayout) rootView, icon1, icon2, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
