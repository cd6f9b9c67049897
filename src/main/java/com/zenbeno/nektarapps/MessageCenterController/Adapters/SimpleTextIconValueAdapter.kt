/*
 * Renders a mixed list as RecyclerView rows and picks a layout from the runtime class of each list
 * item. getItemViewType is the only place that maps an item to a Types ordinal. onCreateViewHolder
 * inflates and styles a holder for that ordinal. onBindViewHolder works out the same ordinal again
 * so it can cast the holder and the item back before it fills in the text. All three must stay in
 * step, so a new item class needs a matching branch in each of them.
 */
package com.zenbeno.nektarapps.MessageCenterController.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Classes.SimpleTextValueIcon
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

class SimpleTextIconValueAdapter<T : BaseViewHolder?> : BaseRecyclerViewAdapter<BaseViewHolder> {

    constructor(list: MutableList<NektarBaseClass>) : super(list)
    constructor(context: Context?, list: MutableList<NektarBaseClass>) : super(context, list)

    override fun getItemViewType(position: Int): Int {
        val dataItemAtPosition = getItemAtPosition(position)
        // A MessageCenterItem is a SimpleTextValueIcon, so it gets TYPE_ALL_LOADED. Any item that
        // is neither class falls through to a spacer.
        return if (dataItemAtPosition is SimpleTextValueIcon) {
            Types.TYPE_ALL_LOADED.ordinal
        } else if (dataItemAtPosition is SectionHeader) {
            Types.TYPE_HEADER.ordinal
        } else {
            Types.TYPE_SPACER.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder: BaseViewHolder
        // Value rows get white text on a red badge for the value and a selectable background. The
        // !! means context must be non-null by the time a holder is created.
        if (viewType == Types.TYPE_ALL_LOADED.ordinal) {
            viewHolder =
                TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(LayoutInflater.from(context)
                    .inflate(R.layout.cell_title_caption_disclosure, parent, false))
                    .setEndIconVisibility(View.VISIBLE)
                    .setValueViewTextColor(ContextCompat.getColor(context!!, R.color.white))
                    .setValueViewBackgroundResource(R.drawable.count_badge_red)
                    .setItemViewBackground(R.drawable.cell_enable_selected_selector)
        } else if (viewType == Types.TYPE_HEADER.ordinal) {
            viewHolder =
                SectionHeaderViewHolder<BaseViewHolder>(LayoutInflater.from(context)
                    .inflate(R.layout.cell_section_header, parent, false))
                    .setItemViewBackground(R.drawable.cell_enable_selected_selector)
        } else {
            // Every unmatched type becomes a spacer that pads the end of the list. It carries no
            // data, so onBindViewHolder has no branch for it.
            viewHolder =
                SectionSpacerViewHolder<BaseViewHolder>(LayoutInflater.from(context)
                    .inflate(R.layout.cell_section_spacer, parent, false)).useAsListEndPadding()
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The type is worked out again instead of read from the holder, so the casts below follow
        // the same class checks that chose the holder.
        val type = getItemViewType(position)
        val nbc = getItemAtPosition(position)

        if (type == Types.TYPE_ALL_LOADED.ordinal) {
            nbc as SimpleTextValueIcon
            val viewHolder = (holder as TitleDescDisclosureViewHolder<*>)
            with(viewHolder) {
                titleView.text = nbc.title

                // Each optional field sets its visibility in both branches because recycled
                // holders keep what they showed before. For example, a row with no caption that
                // reuses a holder from a captioned row would otherwise still show the old caption.
                if (nbc.hasIcon()) {
                    startFaIconView.text = context!!.getString(nbc.faIconId)
                    startFaIconView.visibility = View.VISIBLE
                } else startFaIconView.visibility = View.GONE

                if (nbc.hasCaption()) {
                    captionView.text = nbc.caption
                    captionView.visibility = View.VISIBLE
                } else captionView.visibility = View.GONE

                if (nbc.hasValue()) {
                    valueView.text = nbc.value
                    valueView.visibility = View.VISIBLE
                } else valueView.visibility = View.GONE
            }
        } else if (type == Types.TYPE_HEADER.ordinal) {
            val header =
                nbc as SectionHeader
            val viewHolder = (holder as SectionHeaderViewHolder<*>)
            viewHolder.headerLabel.text = header.headerName
        }
    }

    /**
     * getItemViewType only ever produces the last three constants. RecyclerView receives their
     * ordinals (3, 4 and 5). Both sides read ordinals at runtime, so reordering the constants
     * stays consistent.
     */
    enum class Types {
        TYPE_WITH_ICON,
        TYPE_NO_ICON,
        TYPE_NO_ICON_NO_VALUE,
        TYPE_ALL_LOADED,
        TYPE_HEADER,
        TYPE_SPACER
    }
}
