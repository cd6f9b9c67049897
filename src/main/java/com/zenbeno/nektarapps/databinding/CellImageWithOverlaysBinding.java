/*
 * Wraps the cell_image_with_overlays layout: a FrameLayout root that also serves as the image
 * panel, a PhotoView for the attached image, a loading text, and a comment panel with an icon and
 * a label. bind looks the children up one by one in a fixed order and stops at the first missing
 * one, so only the earliest absent view is reported even when several are absent. A successful
 * bind fills all seven fields, and two of them, rootView and imagePanel, refer to the same
 * FrameLayout.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellImageWithOverlaysBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView attachedImage;

  @NonNull
  public final FontAwesomeTextView commentIcon;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final RelativeLayout commentPanel;

  @NonNull
  public final FrameLayout imagePanel;

  @NonNull
  public final TextView loadingText;

  private CellImageWithOverlaysBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView attachedImage, @NonNull FontAwesomeTextView commentIcon,
      @NonNull TextView commentLabel, @NonNull RelativeLayout commentPanel,
      @NonNull FrameLayout imagePanel, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.attachedImage = attachedImage;
    this.commentIcon = commentIcon;
    this.commentLabel = commentLabel;
    this.commentPanel = commentPanel;
    this.imagePanel = imagePanel;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImageWithOverlaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImageWithOverlaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent only supplies layout parameters unless
    // attachToParent asks for an explicit addView.
    View root = inflater.inflate(R.layout.cell_image_with_overlays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImageWithOverlaysBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first sets id, so the error path knows which view failed. For example, with
    // attached_image and comment_icon present but comment_label absent, the block exits with id
    // equal to R.id.comment_label, and that name ends up in the message.
    missingId: {
      id = R.id.attached_image;
      PhotoView attachedImage = ViewBindings.findChildViewById(rootView, id);
      if (attachedImage == null) {
        break missingId;
      }

      id = R.id.comment_icon;
      FontAwesomeTextView commentIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentIcon == null) {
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

      // imagePanel is the root cast to FrameLayout. It sits between lookups but leaves id
      // unchanged, so a later failure still reports the right name. A root of another type throws
      // ClassCastException here.
      FrameLayout imagePanel = (FrameLayout) rootView;

      // loading_text is checked last, so its absence is reported only when all the earlier views
      // were found.
      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      return new CellImageWithOverlaysBinding((FrameLayout) rootView, attachedImage, commentIcon,
          commentLabel, commentPanel, imagePanel, loadingText);
    }
    // Reached only through a break, with id naming the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
