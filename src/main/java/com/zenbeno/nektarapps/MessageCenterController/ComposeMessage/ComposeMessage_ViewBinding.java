/*
 * Binds a ComposeMessage screen's fields and click handler to views found in a view hierarchy, and
 * clears them again on unbind. The constructor fills the fields and makes clicks on one view call
 * selectContacts. unbind then nulls everything; calling it a second time throws.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class ComposeMessage_ViewBinding implements Unbinder {
  private ComposeMessage target;

  private View view7f090053;

  /**
   * Uses the window's decor view as the lookup root, so the screen's content view must already be
   * set.
   */
  public ComposeMessage_ViewBinding(ComposeMessage target) {
    this(target, target.getWindow().getDecorView());
  }

  public ComposeMessage_ViewBinding(final ComposeMessage target, View source) {
    this.target = target;

    View view;
    target.progressBarLayout = source.findViewById(R.id.progress_bar_layout);
    // Optional lookups leave the field null when the layout has no view with that id.
    target.messageTokenizer = Utils.findOptionalViewAsType(source, R.id.compose_users, "field 'messageTokenizer'", MessageTokenizer.class);
    target.subjectEditText = Utils.findOptionalViewAsType(source, R.id.compose_subject, "field 'subjectEditText'", EditText.class);
    target.messageEditText = Utils.findOptionalViewAsType(source, R.id.compose_message, "field 'messageEditText'", EditText.class);
    // Unlike the fields above, this view is required, so a missing id throws here.
    view = Utils.findRequiredView(source, R.id.add_message_contacts, "method 'selectContacts'");
    // Kept so unbind can detach the click listener later.
    view7f090053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectContacts();
      }
    });
  }

  @Override
  public void unbind() {
    ComposeMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
    target.messageTokenizer = null;
    target.subjectEditText = null;
    target.messageEditText = null;

    // Detaching the listener drops its reference back to the old target.
    view7f090053.setOnClickListener(null);
    view7f090053 = null;
  }
}
