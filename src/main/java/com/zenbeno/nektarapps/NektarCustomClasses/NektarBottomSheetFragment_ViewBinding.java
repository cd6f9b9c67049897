/*
 * Connects NektarBottomSheetFragment to its inflated view. The constructor looks up the list by id
 * and stores it on the fragment, and unbind clears both the fragment's field and this binding's
 * own reference.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

/**
 * Binds the list of NektarBottomSheetFragment; the inflated root is the RecyclerView itself.
 */
public class NektarBottomSheetFragment_ViewBinding implements Unbinder {
  private NektarBottomSheetFragment target;

  public NektarBottomSheetFragment_ViewBinding(NektarBottomSheetFragment target, View source) {
    this.target = target;

    // The lookup is optional, so the field stays null instead of throwing when the view lacks
    // recycler_view.
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NektarBottomSheetFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
