/*
 * Default menu hook that turns each menu item with a custom action view into a Font Awesome icon
 * button wired back to the menu's own item handling. For every such item it writes the condensed
 * title into the view's fa_icon text view and tints the delete item red. It also gives the view
 * the item's id, tags it with the item and forwards clicks through performIdentifierAction.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView
import com.zenbeno.nektarapps.R

interface ToolbarFunctions {
    fun onMenuCreated(context: Context?, menu: Menu) {
        val menuItemCount = menu.size();
        if (menuItemCount > 0) {
            for (i in 0 until menuItemCount) {
                val menuItem: MenuItem = menu.getItem(i);

                val actionView = menuItem.getActionView();
                if (actionView != null) {
                    // The cast throws if the action view has no fa_icon view or that view is not a
                    // FontAwesomeTextView.
                    val tvMenuIcon = actionView.findViewById<View>(R.id.fa_icon) as FontAwesomeTextView;
                    tvMenuIcon.setText(menuItem.getTitleCondensed());
                    if (menuItem.getItemId() == R.id.delete) {
                        // context must be non-null whenever a delete item has an action view, or
                        // the !! throws.
                        tvMenuIcon.setTextColor(ContextCompat.getColor(context!!, R.color.pureRed));
                    }

                    actionView.setId(menuItem.getItemId());
                    actionView.setTag(menuItem);
                    actionView.setOnClickListener { v: View? ->
                        menu.performIdentifierAction(
                            menuItem.getItemId(),
                            0
                        )
                    }
                }
            }
        }
    }
}
