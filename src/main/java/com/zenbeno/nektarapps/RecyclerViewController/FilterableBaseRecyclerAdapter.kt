/*
 * Base for adapters that also implement Filterable. Both constructors pass straight through to
 * BaseRecyclerViewAdapter, which is parameterised with BaseViewHolder, so the type argument T
 * never reaches the superclass.
 */
package com.zenbeno.nektarapps.RecyclerViewController

import android.content.Context
import android.widget.Filter
import android.widget.Filterable
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

abstract class FilterableBaseRecyclerAdapter<T: BaseViewHolder>
    :BaseRecyclerViewAdapter<BaseViewHolder>, Filterable{

    constructor(list: MutableList<NektarBaseClass>): super(list)

    constructor(context: Context?, list: MutableList<NektarBaseClass>): super(context, list)

    override fun getFilter(): Filter {
        TODO("not implemented")
    }
}
