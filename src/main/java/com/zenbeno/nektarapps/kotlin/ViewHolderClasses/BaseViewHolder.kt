/*
 * Base for RecyclerView holders: each bind stores the position, then makes the subclass reset its
 * views through clearViewProps.
 */
package com.zenbeno.nektarapps.kotlin.ViewHolderClasses

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

    interface Binder<T>{

        fun bind(item: T)
    }

    /**
     * Stays -1 until the first bind.
     */
    private var currentPosition = -1

    fun onBind(position:Int){
        currentPosition = position

        clearViewProps()
    }

    fun onBind(position:Int, item:Any){
        onBind(position)
    }


    protected abstract fun clearViewProps()


}
