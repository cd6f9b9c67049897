/*
 * Wraps the fragment_photo_page layout and gives typed, non-null references to its zoomable
 * PhotoView and the comment panel around it. That panel holds comment and star icon buttons plus
 * labels for the user name, comment text and comment date. The inflate overloads inflate the
 * layout, optionally attach it to a parent, and then call bind. bind resolves all seven children
 * in a fixed order before constructing the instance, and throws on the first one missing.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

@SuppressWarnings("unused")
public final class FragmentPhotoPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView commentButton;

  @NonNull
  public final TextView commentDateLabel;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final RelativeLayout commentPanel;

  @NonNull
  public final PhotoView imageViewPage;

  @NonNull
  public final FontAwesomeTextView starButton;

  @NonNull
  public final TextView userNameLabel;

  /**
   * Takes already-checked views from bind. The constructor is private so no instance can hold a
   * null child.
   */
  private FragmentPhotoPageBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView commentButton, @NonNull TextView commentDateLabel,
      @NonNull TextView commentLabel, @NonNull RelativeLayout commentPanel,
      @NonNull PhotoView imageViewPage, @NonNull FontAwesomeTextView starButton,
      @NonNull TextView userNameLabel) {
    this.rootView = rootView;
    this.commentButton = commentButton;
    this.commentDateLabel = commentDateLabel;
    this.commentLabel = commentLabel;
    this.commentPanel = commentPanel;
    this.imageViewPage = imageViewPage;
    this.starButton = starButton;
    this.userNameLabel = userNameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and without container-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false produces layout params for that parent while leaving
    // attachment to the explicit addView. A true attachToParent with a null parent is not allowed.
    View root = inflater.inflate(R.layout.fragment_photo_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoPageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order listed, and each sets id before searching. If comment_panel were
    // absent, the button and both labels before it would already be found, image_view_page and the
    // rest would be skipped, and the error would name comment_panel.
    missingId: {
      id = R.id.comment_button;
      FontAwesomeTextView commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.comment_date_label;
      TextView commentDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentDateLabel == null) {
        break missingId;
      }

      id = R.id.comment_label;
      TextView commentLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentLabel == null) {
        break missingId;
      }

      id = R.id.comment_panel;
      RelativeLayout commentPanel = ViewBindings.findChildViewById(rootView, id);
      if (commentPanel == null) {
        break missingId;
      }

      id = R.id.image_view_page;
      PhotoView imageViewPage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPage == null) {
        break missingId;
      }

      id = R.id.star_button;
      FontAwesomeTextView starButton = ViewBindings.findChildViewById(rootView, id);
      if (starButton == null) {
        break missingId;
      }

      id = R.id.user_name_label;
      TextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentPhotoPageBinding((RelativeLayout) rootView, commentButton,
          commentDateLabel, commentLabel, commentPanel, imageViewPage, starButton,
          userNameLabel);
    }
    // Turns the numeric id left by the failed step into its resource name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
