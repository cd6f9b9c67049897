/*
 * Holds a RoundedImageView taken from a cell binding. setupImageFullWidth reshapes it into a
 * full-width strip, and each bind clears its drawable so a recycled cell shows no previous image.
 */
package com.zenbeno.nektarapps.kotlin.ViewHolderClasses

import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.databinding.CellImageBinding

class ImageViewHolder<T:RecyclerView.ViewHolder?>(val binding: CellImageBinding): BaseViewHolder(binding.root) {

    val imageView: RoundedImageView

    init{
        imageView = binding.cellImageView
    }

    fun setupImageFullWidth():T{

        val params = imageView.layoutParams
        // HelperFunctions converts 120 dp to pixels, so the height follows screen density, and the
        // width fills the parent.
        params.height = HelperFunctions.dpToPixels(120)
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        imageView.layoutParams = params

        imageView.setPadding(0, 0, 0, 0)
        imageView.setType(0)
        itemView.setPadding(0, 0, 0, 0)

        return this as T
    }

    override fun clearViewProps() {
        imageView.setImageDrawable(null)
    }
}
