/*
 * Holds a section footer row's label, sets its background through a chainable call returning T,
 * and blanks the label when cleared.
 */
package com.zenbeno.nektarapps.ViewHolderClasses

import android.widget.TextView
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

class SectionFooterViewHolder <T: BaseViewHolder> (
    val binding: CellSectionFooterBinding
) : BaseViewHolder(binding.root){
    var footerText :TextView = binding.footerLabel

    fun setItemViewBackground(bkgndResId:Int): T {
        itemView?.setBackgroundResource(bkgndResId)
        return this as T
    }

    /**
     * Leaves the background untouched.
     */
    override fun clearViewProps() {
        footerText.text = ""
    }
}
