/*
 * Wraps the fragment_new_features layout and gives typed, non-null references to its auto-resizing
 * description text, main and overlay images, and title text. The inflate overloads inflate the
 * layout, optionally attach it, then hand the root to bind. bind resolves the four children in
 * order and throws if any is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.R;

@SuppressWarnings("unused")
public final class FragmentNewFeaturesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoResizeTextView descriptionText;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to get an instance, and each field is assigned once here.
   */
  private FragmentNewFeaturesBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoResizeTextView descriptionText, @NonNull ImageView mainImage,
      @NonNull ImageView overlayImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.mainImage = mainImage;
    this.overlayImage = overlayImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // container. addView then attaches it only when asked, so parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewFeaturesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a single throw site report whichever lookup failed. If overlay_image
    // is missing, id still holds R.id.overlay_image at the break, and title_text is never
    // searched.
    missingId: {
      id = R.id.description_text;
      AutoResizeTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.overlay_image;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new FragmentNewFeaturesBinding((RelativeLayout) rootView, descriptionText, mainImage,
          overlayImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
