/*
 * Turns a mixed list of asset records, line-item assets, section headers, footers and spacers into
 * RecyclerView rows. getItemViewType maps each item's runtime class to an ordinal of Types.
 * onCreateViewHolder uses that ordinal to inflate and configure a matching holder, and
 * onBindViewHolder works the type out again from the position before filling the row.
 * isInMultiSelectMode is read only while binding, so rows already on screen keep their old
 * checkbox state until they are rebound.
 */
package com.zenbeno.nektarapps.RecyclerViewController

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbeno.nektarapps.CustomControls.TextDrawable
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import com.squareup.picasso.Picasso

/**
 * Holders are handled as BaseViewHolder because the superclass fixes the RecyclerView adapter's
 * holder type to BaseViewHolder, whatever T is.
 */
class AssetItemRecyclerAdapter<T: BaseViewHolder>: FilterableBaseRecyclerAdapter<T> {

    internal var isMultiSelectAllowed  = false
    /**
     * When true, selectable asset rows show a checked or unchecked start checkbox and rows that
     * cannot be selected are disabled.
     */
    internal var isInMultiSelectMode = false

    constructor(list: MutableList<NektarBaseClass>): super(list)

    constructor(context: Context?, list: MutableList<NektarBaseClass>): super(context, list)

    /**
     * The ordinals serve as the view type ints, and both creating and binding compare against this
     * same enum.
     */
    enum class Types{
        TYPE_RECENT_RESULTS_ITEM, TYPE_SEARCH_RESULTS_ITEM, TYPE_SEARCH_T_RESULTS_ITEM,
        TYPE_LINE_ITEM_ASSET_ITEM, TYPE_HEADER, TYPE_FOOTER, TYPE_SPACER
    }

    /**
     * The item is nullable, and null or any unmatched class falls to TYPE_SPACER, so every
     * position gets a valid type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAtPosition(position)
        return when(item){
            is AssetRecordItem.QueryItem -> Types.TYPE_RECENT_RESULTS_ITEM.ordinal
            is AssetRecordItem.LegacySearchItem -> Types.TYPE_SEARCH_RESULTS_ITEM.ordinal
            is AssetRecordItem.SearchItem -> Types.TYPE_SEARCH_T_RESULTS_ITEM.ordinal
            is LineItemAsset -> Types.TYPE_LINE_ITEM_ASSET_ITEM.ordinal
            is SectionHeader -> Types.TYPE_HEADER.ordinal
            is SectionFooter -> Types.TYPE_FOOTER.ordinal
            else -> Types.TYPE_SPACER.ordinal
        }
    }

    /**
     * All four asset types share one layout. Only TYPE_LINE_ITEM_ASSET_ITEM passes the count_badge
     * drawable; the others pass -1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vh: BaseViewHolder
        when(viewType) {
            Types.TYPE_RECENT_RESULTS_ITEM.ordinal,
                Types.TYPE_SEARCH_RESULTS_ITEM.ordinal,
                Types.TYPE_SEARCH_T_RESULTS_ITEM.ordinal,
                Types.TYPE_LINE_ITEM_ASSET_ITEM.ordinal -> {
                    val view = LayoutInflater.from(context).inflate(
                            R.layout.cell_title_caption_check_image, parent, false
                    )
                    // The setter chain sizes the start image between 48 and 50 dp and turns on
                    // both captions, each limited to one line. The chain's result is cast back to
                    // BaseViewHolder.
                    vh = TitleDescCheckImageViewHolder<TitleDescCheckImageViewHolder<*>>(view)
                            .moveCheckboxBeforeImageLayout()
                            .shouldContainXInCheckCircle(false)
                            .shouldUseThinCheckCircle(true)
                            .useValueForCount(if (viewType == Types.TYPE_LINE_ITEM_ASSET_ITEM.ordinal) R.drawable.count_badge else -1)
                            .setStartImageRoundedEdges(0)
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(48))
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(48))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(50))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(50))
                            .setTitleViewTextSize(18f)
                            .setTitleViewTypeface(Typeface.DEFAULT_BOLD)
                            .setCaptionViewVisibility(View.VISIBLE)
                            .setCaptionViewMaxLines(1)
                            .setCaptionViewTextSize(16f)
                            .setCaptionView2Visibility(View.VISIBLE)
                            .setCaptionView2MaxLines(1)
                            .setCaptionView2TextSize(14f)
                            .setItemViewBackground(R.drawable.cell_enable_selected_selector) as BaseViewHolder
            }
            Types.TYPE_HEADER.ordinal -> {
                val view = LayoutInflater.from(context).inflate(
                        R.layout.cell_section_header, parent, false
                )
                vh = SectionHeaderViewHolder<BaseViewHolder>(view)
                        .useAsElementHeader(true)
                        .setHeaderAllCaps(true) as BaseViewHolder
            }
            Types.TYPE_FOOTER.ordinal -> {
                val view = LayoutInflater.from(context).inflate(
                        R.layout.cell_section_footer, parent, false
                )
                // The footer holder is built from a view binding instead of the raw view.
                val _binding = CellSectionFooterBinding.bind(view)
                vh = SectionFooterViewHolder<BaseViewHolder>(_binding) as BaseViewHolder
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(
                        R.layout.cell_section_spacer, parent, false
                )
                // Any ordinal not matched above gets a spacer that pads the end of the list.
                vh = SectionSpacerViewHolder<BaseViewHolder>(view)
                        .useAsListEndPadding()
            }
        }
        return vh
    }



    /**
     * The view type is worked out again from the position so that it matches the type the holder
     * was created for. The unchecked casts below depend on that pairing.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = getItemAtPosition(position)

        if(viewType == Types.TYPE_RECENT_RESULTS_ITEM.ordinal
                || viewType == Types.TYPE_SEARCH_RESULTS_ITEM.ordinal
                || viewType == Types.TYPE_SEARCH_T_RESULTS_ITEM.ordinal
                || viewType == Types.TYPE_LINE_ITEM_ASSET_ITEM.ordinal){
            // Every asset view type is read as an AssetRecordItem for the shared fields and the
            // multi-select state.
            item as AssetRecordItem
            holder as TitleDescCheckImageViewHolder<*>

            holder.titleView.text = item.assetNumber
            holder.setCaptionViewText(item.assetIdentifier, null)

            // A QueryItem shows its date in the second caption. A SearchItem shows caption2 there
            // and its distance in the value view.
            if(item is AssetRecordItem.QueryItem) holder.setCaptionView2Text(item.dateString, null)
            if(item is AssetRecordItem.SearchItem){
                holder.setCaptionView2Text(item.caption2, null)
                holder.setValueViewText(item.distance, null)
            }
            // Placeholder line items and every other asset type except SearchItem hide the value
            // view; a SearchItem keeps the distance that was just set.
            if(item is LineItemAsset && !item.isPlaceHolder) holder.setValueViewText(item.assignedTaskCount.toString(), null)
            else if(item !is AssetRecordItem.SearchItem) holder.valueView.visibility = View.GONE

            // In multi-select mode, selectable rows show a checkbox that mirrors isSelected and
            // hide the end icon. Rows that cannot be selected are disabled, with no checkbox and
            // no icon. Outside multi-select mode, rows are enabled with the end icon showing and
            // the checkbox hidden and cleared.
            if(isInMultiSelectMode && item.isSelectable){
                holder.enableItemView()
                holder.endFaIconView.visibility = View.GONE
                holder.startCheckbox.apply {
                    isChecked = item.isSelected
                    visibility = View.VISIBLE
                }
            } else if(isInMultiSelectMode && !item.isSelectable) {
                holder.disableItemView()
                holder.endFaIconView.visibility = View.GONE
                holder.startCheckbox.apply {
                    isChecked = false
                    visibility = View.GONE
                }
            } else {
                holder.enableItemView()
                holder.endFaIconView.visibility = View.VISIBLE
                holder.startCheckbox.apply {
                    isChecked = false
                    visibility = View.GONE
                }
            }

            // isActivated follows isSelected alone, while isSelected also needs isSelectable. For
            // example, an item that is selected but not selectable gets activated = true and
            // selected = false.
            holder.itemView.apply {
                isActivated = item.isSelected
                isSelected = item.isSelectable && item.isSelected
            }

            // Picasso loads photoData into the start image and shows a checkerboard placeholder
            // until the load finishes. fit() waits until the view has been measured, and
            // centerInside keeps the whole image visible.
            val creator = Picasso.with(context)
                    .load(item.photoData).placeholder(R.drawable.ic_checkerboard_pattern)
            // The fallback image is the fa_cube string drawn as 16f light-gray text. Picasso shows
            // it if the photo fails to load.
            val drawable = TextDrawable(context, context?.resources, context?.getString(R.string.fa_cube)
                    , 16f, R.color.lightGray)
            creator.error(drawable as Drawable).fit().centerInside()
                    .into(holder.startImageView)

        } else  if(viewType == Types.TYPE_FOOTER.ordinal){
            // Footer and header rows only set their text. Spacer rows match no branch, so they are
            // left unbound.
            item as SectionFooter
            holder as SectionFooterViewHolder<*>
            holder.footerText.text = item.footerDescription
        } else if(viewType == Types.TYPE_HEADER.ordinal){
            item as SectionHeader
            holder as SectionHeaderViewHolder<*>
            holder.headerLabel.text = item.headerName
        }
    }

}
