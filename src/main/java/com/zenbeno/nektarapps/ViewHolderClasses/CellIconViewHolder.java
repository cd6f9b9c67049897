/*
 * Holds the icon text view of a cell layout, looked up once by id so binding code can set the icon
 * without searching the layout again.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class CellIconViewHolder extends RecyclerView.ViewHolder {

    public FontAwesomeTextView icon;

    public CellIconViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.cell_image_button_button);

    }
}
