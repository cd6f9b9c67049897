/*
 * Binds the edit-text dialog's toolbar, list, options layout, send and select-all buttons and text
 * field from an inflated view, on top of the parent fragment's bindings, and clears them again on
 * unbind.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

public class EditTextDialogFragment_ViewBinding extends NektarToolbarRefreshListFragment_ViewBinding {
  /**
   * Held only until unbind; a null value afterwards marks the bindings as already cleared.
   */
  private EditTextDialogFragment target;

  public EditTextDialogFragment_ViewBinding(EditTextDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each optional lookup leaves its field null when the layout lacks that id, so code using
    // these fields must null-check them.
    target.topToolbar = Utils.findOptionalViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.optionsLayout = source.findViewById(R.id.options_layout);
    target.sendButton = Utils.findOptionalViewAsType(source, R.id.right_button, "field 'sendButton'", Button.class);
    target.selectAllButton = Utils.findOptionalViewAsType(source, R.id.left_image_button, "field 'selectAllButton'", FontAwesomeTextView.class);
    target.mEditText = Utils.findOptionalViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTextDialogFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.recyclerView = null;
    target.optionsLayout = null;
    target.sendButton = null;
    target.selectAllButton = null;
    target.mEditText = null;

    // Parent bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
