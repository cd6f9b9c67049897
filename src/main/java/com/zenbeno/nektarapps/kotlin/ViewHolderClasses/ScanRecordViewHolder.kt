/*
 * Wraps the scan button of a footer cell with chainable setters that each return the holder. After
 * shouldButtonInitiateItemViewClick runs, a tap on the enabled button becomes a click on the whole
 * item view, so the item view's own listener handles it.
 */
package com.zenbeno.nektarapps.kotlin.ViewHolderClasses

import android.view.View
import android.widget.Button

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding

class ScanRecordViewHolder<T : RecyclerView.ViewHolder?>(val binding: CellFooterScanButtonBinding) :
    BaseViewHolder(binding.root), View.OnClickListener {


    override fun onClick(v: View?) {
        if (button.isEnabled)
            itemView.performClick()
    }

    override fun clearViewProps() {
        TODO("not implemented")
    }

    val button: Button


    init {

        button = binding.scanButton

    }

    fun shouldButtonInitiateItemViewClick(): ScanRecordViewHolder<*> {
        button.setOnClickListener(this)
        return this
    }

    fun setButtonColorResource(@DrawableRes customDrawable: Int): ScanRecordViewHolder<*> {

        // A value of -1 means there is no custom drawable, and the current background stays.
        if (customDrawable != -1)
            button.setBackgroundResource(customDrawable)
        return this
    }

    fun setButtonText(text: String?): ScanRecordViewHolder<*> {
        button.text = text
        return this
    }

    fun setIsButtonEnabled(isEnabled: Boolean): ScanRecordViewHolder<*> {
        button.isEnabled = isEnabled
        button.isSelected = isEnabled
        return this
    }

}
