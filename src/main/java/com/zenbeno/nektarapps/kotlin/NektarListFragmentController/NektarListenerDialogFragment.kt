/*
 * Hands a result of type E back through onDoneListener; processReturn forwards the item only while
 * a listener is set, and onDestroy clears it.
 */
package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

abstract class NektarListenerDialogFragment<T, E> : NektarDialogFragment() {
    override val TAG: String?
        get() = NektarListenerDialogFragment::class.qualifiedName

    var onDoneListener: OnDoneListener<E>? = null

    protected var _binding: T? = null
    val binding: T? get() =  _binding

    interface OnDoneListener<E> {
        fun onDone(item: E)
    }

    override fun onDestroy() {
        onDoneListener = null
        super.onDestroy()
    }

    fun processReturn(item: E)  {
        onDoneListener?.onDone(item)
    }
}
