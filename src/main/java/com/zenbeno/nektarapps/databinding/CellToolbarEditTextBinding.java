/*
 * Binds the cell_toolbar_edit_text layout: an app bar holding a toolbar, an edit text, a
 * clear-text button, a FontAwesome image button, a buttons container and a text message. It has no
 * nested bindings: bind looks up all seven views directly below the root and passes them to the
 * constructor, which keeps them in final fields. inflate builds the tree, optionally adds it to a
 * parent, then calls bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellToolbarEditTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Material AppBarLayout found below the root.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * Button of the AppCompat image-button type from the layout.
   */
  @NonNull
  public final AppCompatImageButton clearTextButton;

  @NonNull
  public final EditText editText;

  /**
   * Despite its name this is a FontAwesomeTextView, not an image button widget.
   */
  @NonNull
  public final FontAwesomeTextView imageButton;

  /**
   * Plain TextView for a message in the toolbar area.
   */
  @NonNull
  public final TextView toolbarTextMessage;

  /**
   * AppCompat Toolbar, not the platform android.widget.Toolbar.
   */
  @NonNull
  public final Toolbar topToolbar;

  private CellToolbarEditTextBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout buttonsLayout, @NonNull AppCompatImageButton clearTextButton,
      @NonNull EditText editText, @NonNull FontAwesomeTextView imageButton,
      @NonNull TextView toolbarTextMessage, @NonNull Toolbar topToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonsLayout = buttonsLayout;
    this.clearTextButton = clearTextButton;
    this.editText = editText;
    this.imageButton = imageButton;
    this.toolbarTextMessage = toolbarTextMessage;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellToolbarEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellToolbarEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_toolbar_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellToolbarEditTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id in id for the error below.
    int id;
    missingId: {
      // Seven lookups run in a fixed order starting from app_bar; the first view missing ends the
      // block and its id is reported.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.clear_text_button;
      AppCompatImageButton clearTextButton = ViewBindings.findChildViewById(rootView, id);
      if (clearTextButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.image_button;
      FontAwesomeTextView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.toolbar_text_message;
      TextView toolbarTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTextMessage == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      // findChildViewById searches descendants at any depth, so the toolbar is found even when it
      // sits inside the app bar.
      Toolbar topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout and fails with ClassCastException if the layout's root
      // is another type.
      return new CellToolbarEditTextBinding((RelativeLayout) rootView, appBar, buttonsLayout,
          clearTextButton, editText, imageButton, toolbarTextMessage, topToolbar);
    }
    // The resource name includes the package, e.g. "com.zenbeno.nektarapps:id/edit_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
