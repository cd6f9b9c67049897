/*
 * Binds the cell_pulsator_fa_icon layout, whose root is a PulsatorLayout from the pulsator4droid
 * library and contains a FontAwesomeTextView icon. The root is exposed both through getRoot and as
 * mainImageLayout. inflate produces the tree and defers to bind, which demands the icon view
 * before constructing the binding.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class CellPulsatorFaIconBinding implements ViewBinding {
  @NonNull
  private final PulsatorLayout rootView;

  @NonNull
  public final FontAwesomeTextView cellFaIconView;

  @NonNull
  public final PulsatorLayout mainImageLayout;

  private CellPulsatorFaIconBinding(@NonNull PulsatorLayout rootView,
      @NonNull FontAwesomeTextView cellFaIconView, @NonNull PulsatorLayout mainImageLayout) {
    this.rootView = rootView;
    this.cellFaIconView = cellFaIconView;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public PulsatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPulsatorFaIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPulsatorFaIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by an explicit addView, not by the inflater, so the root is
    // created detached in every case.
    View root = inflater.inflate(R.layout.cell_pulsator_fa_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPulsatorFaIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is the only child that is looked up; if it is absent, id still names it when
      // control reaches the throw below.
      id = R.id.cell_fa_icon_view;
      FontAwesomeTextView cellFaIconView = ViewBindings.findChildViewById(rootView, id);
      if (cellFaIconView == null) {
        break missingId;
      }

      // mainImageLayout is the root cast to PulsatorLayout, because findChildViewById does not
      // return the root itself. Both fields therefore point to one object, and a root of another
      // type throws ClassCastException.
      PulsatorLayout mainImageLayout = (PulsatorLayout) rootView;

      return new CellPulsatorFaIconBinding((PulsatorLayout) rootView, cellFaIconView,
          mainImageLayout);
    }
    // The missing view's resource name is built into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
