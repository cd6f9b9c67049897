/*
 * Gives typed access to an inflated add-links layout, which has a ScrollView root and six Material
 * text fields. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * field by id and throws if any is absent, so a returned instance has every field set. Callers
 * reach the tree through getRoot and the public fields.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenbeno.nektarapps.R;

/**
 * View binding for the {@link R.layout#add_links_layout} layout.
 */
public final class AddLinksLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts it to ScrollView only after all six lookups succeed, so a root
   * of another type fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each numbered field comes from the resource id with the same number; for example,
   * editTextInputText2 comes from R.id.edit_text_input_text2.
   */
  @NonNull
  public final TextInputLayout editTextInputLayout1;

  @NonNull
  public final TextInputLayout editTextInputLayout2;

  @NonNull
  public final TextInputLayout editTextInputLayout3;

  @NonNull
  public final TextInputEditText editTextInputText1;

  @NonNull
  public final TextInputEditText editTextInputText2;

  @NonNull
  public final TextInputEditText editTextInputText3;

  private AddLinksLayoutBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout editTextInputLayout1, @NonNull TextInputLayout editTextInputLayout2,
      @NonNull TextInputLayout editTextInputLayout3,
      @NonNull TextInputEditText editTextInputText1,
      @NonNull TextInputEditText editTextInputText2,
      @NonNull TextInputEditText editTextInputText3) {
    this.rootView = rootView;
    this.editTextInputLayout1 = editTextInputLayout1;
    this.editTextInputLayout2 = editTextInputLayout2;
    this.editTextInputLayout3 = editTextInputLayout3;
    this.editTextInputText1 = editTextInputText1;
    this.editTextInputText2 = editTextInputText2;
    this.editTextInputText3 = editTextInputText3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddLinksLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root has no parent to resolve its layout parameters against, and it
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddLinksLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters
    // here and the addView below does any attaching. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.add_links_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddLinksLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the order written. If both edit_text_input_layout2 and edit_text_input_text1
    // are missing, the break after the second lookup reports layout2.
    missingId: {
      id = R.id.edit_text_input_layout1;
      TextInputLayout editTextInputLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputLayout1 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_layout2;
      TextInputLayout editTextInputLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputLayout2 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_layout3;
      TextInputLayout editTextInputLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputLayout3 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_text1;
      TextInputEditText editTextInputText1 = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputText1 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_text2;
      TextInputEditText editTextInputText2 = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputText2 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_text3;
      TextInputEditText editTextInputText3 = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputText3 == null) {
        break missingId;
      }

      // This is the block's only normal exit, and it is reached only when all six lookups returned
      // non-null.
      return new AddLinksLayoutBinding((ScrollView) rootView, editTextInputLayout1,
          editTextInputLayout2, editTextInputLayout3, editTextInputText1, editTextInputText2,
          editTextInputText3);
    }
    // Turns the numeric id into a readable resource name ending in id/ plus the entry name, so the
    // exception names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
