/*
 * Binds the cell_title_caption_segment layout: a mandatory indicator plus two nested blocks, a
 * segment control and a title/caption block. bind looks up each view below the root in order and
 * hands the two nested views to CellSegmentControlBinding.bind and CellTitleCaptionBinding.bind.
 * The first missing view stops the lookup with a NullPointerException naming its id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionSegmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mandatoryIndicator;

  /**
   * Nested binding for the segment control part of the cell.
   */
  @NonNull
  public final CellSegmentControlBinding segmentControlLayout;

  /**
   * Nested binding for the title and caption part of the cell.
   */
  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  private CellTitleCaptionSegmentBinding(@NonNull RelativeLayout rootView,
      @NonNull View mandatoryIndicator,
      @NonNull CellSegmentControlBinding segmentControlLayout,
      @NonNull CellTitleCaptionBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.mandatoryIndicator = mandatoryIndicator;
    this.segmentControlLayout = segmentControlLayout;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; attachToParent true needs a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.cell_title_caption_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionSegmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      // Order of checks: mandatory_indicator, segment_control_layout, title_caption_layout; the
      // earliest missing one is reported.
      id = R.id.mandatory_indicator;
      View mandatoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.segment_control_layout;
      View segmentControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (segmentControlLayout == null) {
        break missingId;
      }
      // The segment control is bound before title_caption_layout is looked up, so a missing title
      // block still fails after this nested bind has already run.
      CellSegmentControlBinding binding_segmentControlLayout = CellSegmentControlBinding.bind(segmentControlLayout);

      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // This nested bind can throw for an id missing inside the title/caption layout.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      // The root view is cast to RelativeLayout, so a different root type throws
      // ClassCastException.
      return new CellTitleCaptionSegmentBinding((RelativeLayout) rootView, mandatoryIndicator,
          binding_segmentControlLayout, binding_titleCaptionLayout);
    }
    // For example: "Missing required view with ID:
    // com.zenbeno.nektarapps:id/segment_control_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
