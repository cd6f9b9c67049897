/*
 * Reuses one blank row as a divider, a hidden row or list-end padding by rewriting its height in
 * place; each setter returns the holder as T so calls can chain.
 */
package com.zenbeno.nektarapps.ViewHolderClasses

import android.view.View
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

class SectionSpacerViewHolder <T: BaseViewHolder> (
    itemView: View?
) : BaseViewHolder(itemView!!) {
    override fun clearViewProps() {
        TODO("not implemented")
    }
   fun setItemViewBackground(bkgndResId:Int): T {
      itemView?.setBackgroundResource(bkgndResId)
      return this as T
   }
   fun useAsDivider(hgtPx:Int): T {
      // The height goes into the row's existing layout params in pixels; invalidate then redraws
      // the row with its new size and light-gray colour.
      itemView?.let {
         @Suppress("SetTextI18n")
         it.layoutParams.height = hgtPx
         it.setBackgroundResource(R.color.veryLightGray)
         it.invalidate()
      }
      return this as T
   }
   fun useAsHiddenElement(): T {
      itemView?.let {
         @Suppress("SetTextI18n")
         it.layoutParams.height = 0
         it.invalidate()
      }
      return this as T
   }
   fun useAsListEndPadding(): T {
      itemView?.let {
         it.layoutParams.height = 50
         it.invalidate()
      }
      return this as T
   }
}
