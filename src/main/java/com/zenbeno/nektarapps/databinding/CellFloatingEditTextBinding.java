/*
 * Gives typed access to the floating edit-text cell, whose root is a TextInputLayout holding one
 * TextInputEditText. inflate passes the built tree to bind. bind reuses the root as
 * editTextInputLayout, finds the edit text by id, and throws if it is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#cell_floating_edit_text} layout.
 */
public final class CellFloatingEditTextBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  /**
   * Holds the same object as rootView. Both refer to the TextInputLayout at the root.
   */
  @NonNull
  public final TextInputLayout editTextInputLayout;

  @NonNull
  public final TextInputEditText editTextInputText;

  private CellFloatingEditTextBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout editTextInputLayout,
      @NonNull TextInputEditText editTextInputText) {
    this.rootView = rootView;
    this.editTextInputLayout = editTextInputLayout;
    this.editTextInputText = editTextInputText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFloatingEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFloatingEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_floating_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFloatingEditTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      // The cast is the first step in the block, so a root of the wrong type throws
      // ClassCastException before any lookup. id needs no value here because the only break comes
      // after it is assigned.
      TextInputLayout editTextInputLayout = (TextInputLayout) rootView;

      id = R.id.edit_text_input_text;
      TextInputEditText editTextInputText = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputText == null) {
        break missingId;
      }

      return new CellFloatingEditTextBinding((TextInputLayout) rootView, editTextInputLayout,
          editTextInputText);
    }
    // Reached only when edit_text_input_text is missing, so the message always ends in
    // id/edit_text_input_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
