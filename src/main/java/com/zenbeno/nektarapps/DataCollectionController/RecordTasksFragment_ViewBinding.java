/*
 * Binds the fragment's add button. The constructor finds the required add_fab view, casts it into
 * addTasksButton and installs a debouncing click listener that calls addTasks. unbind undoes this:
 * it clears the field and the listener, then hands off to the superclass binding.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

public class RecordTasksFragment_ViewBinding extends NektarBottomToolbarRefreshListFragment_ViewBinding {
  private RecordTasksFragment target;

  /**
   * Keeps the bound view so unbind can detach its click listener after the fragment field has been
   * cleared.
   */
  private View view7f090052;

  public RecordTasksFragment_ViewBinding(final RecordTasksFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_fab, "method 'addTasks'");
    target.addTasksButton = Utils.castView(view, R.id.add_fab, "field 'addTasksButton'", FloatingActionButton.class);
    view7f090052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTasks();
      }
    });
  }

  @Override
  public void unbind() {
    RecordTasksFragment target = this.target;
    // Nulling target right after this check makes a second unbind throw, so each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTasksButton = null;

    view7f090052.setOnClickListener(null);
    view7f090052 = null;

    super.unbind();
  }
}
