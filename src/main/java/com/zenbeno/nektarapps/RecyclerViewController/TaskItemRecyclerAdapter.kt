/*
 * Turns a mixed list of NektarBaseClass items into RecyclerView rows for working tasks, asset
 * records, section headers, section footers and a trailing spacer. getItemViewType maps each
 * item's runtime class to an ordinal of Types. onCreateViewHolder builds and styles a holder for
 * that ordinal. onBindViewHolder works out the same ordinal again from the item and fills the
 * holder. The multi-select flag is read only at bind time, so changing it alters only rows that
 * are bound afterwards.
 */
package com.zenbeno.nektarapps.RecyclerViewController

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import com.squareup.picasso.Picasso

class TaskItemRecyclerAdapter<T : BaseViewHolder> : FilterableBaseRecyclerAdapter<T> {

    /**
     * Selects between a visible start checkbox and the end icon for task and asset rows. Rows
     * already on screen keep their look until they are bound again.
     */
    internal var isInMultiSelectMode: Boolean = false
    internal var isMultiSelectAllowed: Boolean = false

    /**
     * Only the ordinals are used as view-type ints. Reordering the constants changes those ints,
     * but both overrides compare against the same ordinals, so they stay in step.
     */
    enum class Types { TYPE_ASSET_ITEM_LOADED, TYPE_TASK_ITEM, TYPE_HEADER, TYPE_FOOTER, TYPE_SPACER }

    override fun getItemViewType(position: Int): Int {
        // An item that is none of the four classes, including null, since every is-check fails on
        // null, becomes a spacer row.
        return when (getItemAtPosition(position)) {
            is WorkingTask -> Types.TYPE_TASK_ITEM.ordinal
            is AssetRecordItem -> Types.TYPE_ASSET_ITEM_LOADED.ordinal
            is SectionHeader -> Types.TYPE_HEADER.ordinal
            is SectionFooter -> Types.TYPE_FOOTER.ordinal
            else -> Types.TYPE_SPACER.ordinal
        }
    }

    /**
     * Task and asset rows inflate the same layout and differ only in styling. A task avatar is
     * sized between 32 and 48 dp with slightly rounded corners. An asset photo is sized between 48
     * and 50 dp with square corners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View
        val holder:BaseViewHolder
        if(viewType == Types.TYPE_TASK_ITEM.ordinal) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_check_image, parent, false)
            // Each setter in the chain returns the holder, so the whole chain is assigned. Both
            // captions start visible and limited to one line. captionView2 is hidden per row
            // later, during bind.
            holder = TitleDescCheckImageViewHolder<TitleDescCheckImageViewHolder<*>>(view)
                .moveCheckboxBeforeImageLayout()
                .shouldContainXInCheckCircle(false)
                .shouldUseThinCheckCircle(true)
                .setStartImageRoundedEdges(2)
                .setStartImageMinHeight(HelperFunctions.dpToPixels(32))
                .setStartImageMinWidth(HelperFunctions.dpToPixels(32))
                .setStartImageMaxHeight(HelperFunctions.dpToPixels(48))
                .setStartImageMaxWidth(HelperFunctions.dpToPixels(48))
                .setCaptionViewVisibility(View.VISIBLE)
                .setCaptionViewMaxLines(1)
                .setCaptionView2Visibility(View.VISIBLE)
                .setCaptionView2MaxLines(1)
                .setItemViewBackground(R.drawable.cell_enable_selected_selector)
        } else if(viewType == Types.TYPE_ASSET_ITEM_LOADED.ordinal) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_check_image, parent, false)
            // Asset rows never use the second caption, so it is hidden here once, and bind only
            // toggles the first caption.
            holder = TitleDescCheckImageViewHolder<TitleDescCheckImageViewHolder<*>>(view)
                .moveCheckboxBeforeImageLayout()
                .shouldContainXInCheckCircle(false)
                .shouldUseThinCheckCircle(true)
                .setStartImageRoundedEdges(0)
                .setStartImageMinHeight(HelperFunctions.dpToPixels(48))
                .setStartImageMinWidth(HelperFunctions.dpToPixels(48))
                .setStartImageMaxHeight(HelperFunctions.dpToPixels(50))
                .setStartImageMaxWidth(HelperFunctions.dpToPixels(50))
                .setCaptionViewVisibility(View.VISIBLE)
                .setCaptionViewMaxLines(1)
                .setCaptionView2Visibility(View.GONE)
                .setItemViewBackground(R.drawable.cell_enable_selected_selector)
        } else if(viewType == Types.TYPE_HEADER.ordinal) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent, false)
            holder = SectionHeaderViewHolder<T>(view)
                .useAsElementHeader(true)
                .setHeaderAllCaps(true)
        } else if(viewType == Types.TYPE_FOOTER.ordinal) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_section_footer, parent, false)
            holder = SectionFooterViewHolder<T>(CellSectionFooterBinding.bind(view))
        } else {
            // Any view type not matched above falls through to a spacer used as padding at the end
            // of the list.
            view = LayoutInflater.from(context).inflate(R.layout.cell_section_spacer, parent, false)
            holder = SectionSpacerViewHolder<T>(view)
                .useAsListEndPadding()
        }
        return holder
    }

    constructor(list: MutableList<NektarBaseClass>) : super(list)

    constructor(context: Context?, list: MutableList<NektarBaseClass>) : super(context, list)

    /**
     * The holder is cast according to the type recomputed from the item, which relies on
     * onCreateViewHolder having built the matching holder for that ordinal. Spacer rows need no
     * binding and match no branch.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val itemAtPosition = getItemAtPosition(position)
        if (viewType == Types.TYPE_TASK_ITEM.ordinal) {
            val item = itemAtPosition as WorkingTask
            val recordItemViewHolder = holder as TitleDescCheckImageViewHolder<*>
            recordItemViewHolder.titleView.text = item.taskName
            val userName = item.user
            // For a user value "u1" the caption reads "<date> (u1)". A null or blank user leaves
            // the date alone.
            if(userName.isNullOrBlank())
                recordItemViewHolder.captionView.text = item.date
            else
                recordItemViewHolder.captionView.text = item.date + " (" + item.user + ")"

            val identifier = item.assetIdentifier
            // Visibility is set in both branches on every bind, so a recycled holder cannot keep
            // the second caption of an earlier row.
            if(!identifier.isNullOrBlank()) {
                recordItemViewHolder.captionView2.text = item.assetIdentifier
                recordItemViewHolder.setCaptionView2Visibility(View.VISIBLE)
            } else {
                recordItemViewHolder.setCaptionView2Visibility(View.GONE)
            }

            // The avatar link is built from userId. The checkerboard placeholder shows until
            // Picasso finishes loading, and fit() scales the image to the view's measured size.
            val avatarUrl = UserDetailsFragment.getUserAvatarLink(item.userId)
            Picasso.with(context).load(avatarUrl).placeholder(R.drawable.ic_checkerboard_pattern).fit().centerInside().into(recordItemViewHolder.startImageView)

            // Task rows hold no selection, so in multi-select mode the checkbox is cleared and a
            // recycled holder never shows another row's selection.
            if(this.isInMultiSelectMode) {
                // The end icon and the checkbox are always shown one at a time, never together.
                recordItemViewHolder.endFaIconView.visibility = View.GONE
                recordItemViewHolder.startCheckbox.isChecked = false
                recordItemViewHolder.startCheckbox.visibility = View.VISIBLE
            } else {
                recordItemViewHolder.endFaIconView.visibility = View.VISIBLE
                recordItemViewHolder.startCheckbox.isChecked = false
                recordItemViewHolder.startCheckbox.visibility = View.GONE
            }
        } else if (viewType == Types.TYPE_ASSET_ITEM_LOADED.ordinal) {
            val item = itemAtPosition as AssetRecordItem
            val recordItemViewHolder = holder as TitleDescCheckImageViewHolder<*>
            recordItemViewHolder.titleView.text = item.assetNumber
            val identifier = item.assetIdentifier
            // This follows the same show-or-hide pattern as the task row's second caption, but
            // applied to the first caption.
            if(!identifier.isNullOrBlank()) {
                recordItemViewHolder.captionView.text = item.assetIdentifier
                recordItemViewHolder.setCaptionViewVisibility(View.VISIBLE)
            } else {
                recordItemViewHolder.setCaptionViewVisibility(View.GONE)
            }
            // The asset's photoData is handed straight to Picasso as the load source.
            Picasso.with(context).load(item.photoData).placeholder(R.drawable.ic_checkerboard_pattern).fit().centerInside().into(recordItemViewHolder.startImageView)
            if(this.isInMultiSelectMode) {
                recordItemViewHolder.endFaIconView.visibility = View.GONE
                // Unlike task rows, asset rows show their own isSelected state while in
                // multi-select mode.
                recordItemViewHolder.startCheckbox.isChecked = item.isSelected
                recordItemViewHolder.startCheckbox.visibility = View.VISIBLE
            } else {
                recordItemViewHolder.endFaIconView.visibility = View.VISIBLE
                // The check is cleared even while hidden, so a hidden checkbox never carries a
                // stale checked state.
                recordItemViewHolder.startCheckbox.isChecked = false
                recordItemViewHolder.startCheckbox.visibility = View.GONE
            }
        } else if (viewType == Types.TYPE_FOOTER.ordinal) {
            val item = itemAtPosition as SectionFooter
            val footerViewHolder = holder as SectionFooterViewHolder<T>
            footerViewHolder.footerText.text = item.footerDescription
        } else if (viewType == Types.TYPE_HEADER.ordinal) {
            val item = itemAtPosition as SectionHeader
            val headerViewHolder = holder as SectionHeaderViewHolder<T>
            // Upper-casing and header styling are configured once in onCreateViewHolder, so only
            // the text changes here.
            headerViewHolder.headerLabel.text = item.headerName
        }
    }
}
