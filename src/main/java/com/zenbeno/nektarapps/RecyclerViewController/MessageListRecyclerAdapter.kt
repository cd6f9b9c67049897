/*
 * Shows a mixed list of messages, notifications, message folders, section headers, footers and
 * spacers in a RecyclerView, on top of the filterable base adapter that holds the items.
 * getItemViewType sorts each item into an ItemType ordinal, and onCreateViewHolder uses that
 * ordinal to inflate and style the matching holder. onBindViewHolder works out the ordinal again
 * for the position, so its casts of item and holder agree, and then fills in text, counts,
 * checkboxes and profile images. The multi-select flag is read only during binding, so changing it
 * shows only on rows that are bound again.
 */
package com.zenbeno.nektarapps.RecyclerViewController

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.ViewSizeResolver
import coil.transform.CircleCropTransformation

import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.Functions.MessageFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

class MessageListRecyclerAdapter<T : BaseViewHolder>: FilterableBaseRecyclerAdapter<T> {

    /**
     * Read only in onBindViewHolder. When true, each message row shows its checkbox, checked to
     * match the message's isSelected. When false, the checkbox is unchecked and hidden.
     */
    internal var isInMultiSelectMode = false;

    //constructors
    constructor(list: MutableList<NektarBaseClass>) : super(list)

    constructor(context: Context?, list: MutableList<NektarBaseClass>) : super(context, list)


    /**
     * Each constant's ordinal is the integer view type that the RecyclerView hands back to
     * onCreateViewHolder. Both methods compare against this same enum, so the numbers stay
     * consistent even if the constants are reordered.
     */
    enum class ItemType {
        Message,
        Notification,
        Folder,
        Header,
        Footer,
        Spacer
    }

    //Maps each item to the view type used to create its viewholder
    override fun getItemViewType(position: Int): Int {
        val item = getItemAtPosition(position)
        return when (item) {
            is Message -> {
                // A sender id of -1 marks a notification. For example, fromUserId = -1 gives
                // Notification.ordinal (1), and any other id gives Message.ordinal (0). The same
                // -1 test later skips loading the profile picture.
                if (item.fromUserId == -1) ItemType.Notification.ordinal else ItemType.Message.ordinal
            }
            is MessageFolder -> {
                ItemType.Folder.ordinal
            }
            is SectionHeader -> {
                ItemType.Header.ordinal
            }
            is SectionFooter -> {
                ItemType.Footer.ordinal
            }
            else -> {
                // Any item not matched above, including classes this adapter does not know,
                // becomes a spacer row.
                ItemType.Spacer.ordinal
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        val baseViewHolder: BaseViewHolder
        // Messages and notifications share one layout and holder class. Only the start icon and
        // its background tint differ: notifications get the bell icon and the gray tint, while
        // messages are passed -1 for both.
        if (viewType == ItemType.Message.ordinal || viewType == ItemType.Notification.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_check_image, parent, false)
            // The checkbox starts hidden and is shown per row during binding when multi-select is
            // on. The first caption holds the one-line subject and the second caption holds the
            // two-line body snippet.
            baseViewHolder = TitleDescCheckImageViewHolder<TitleDescCheckImageViewHolder<*>>(view)
                .moveCheckboxBeforeImageLayout()
                .setCheckboxViewVisibility(View.GONE)
                .shouldContainXInCheckCircle(false)
                .shouldUseThinCheckCircle(true)
                .setEndIconVisibility(View.GONE)
                .setStartImageFaIcon(if (viewType == ItemType.Notification.ordinal) R.string.fa_bell_o else -1, 24F, R.color.lightGray)
                .setStartImageBackgroundRes(R.drawable.ciruclar_background)
                .setStartImageBackgroundTintRes(if (viewType == ItemType.Notification.ordinal) R.color.backgroundGray else -1)
                .setValueViewSizeToFit(false)
                .setValueViewGravity(Gravity.END or Gravity.TOP, true)
                .setStartImageRoundedEdges(2)
                .setStartImageMinHeight(HelperFunctions.dpToPixels(48))
                .setStartImageMinWidth(HelperFunctions.dpToPixels(48))
                .setStartImageMaxHeight(HelperFunctions.dpToPixels(50))
                .setStartImageMaxWidth(HelperFunctions.dpToPixels(50))
                .setCaptionViewVisibility(View.VISIBLE)
                //gives the ability to customize the view further
                .setCaptionViewTextColor(ContextCompat.getColor(context!!, R.color.blueHighlight))
                .setCaptionViewMaxLines(1)
                .setCaptionView2Visibility(View.VISIBLE)
                .setCaptionView2MaxLines(2)
        } else if (viewType == ItemType.Folder.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent, false)
            // Folder rows show a folder glyph at the start and a red count badge in the value
            // view, which is filled in during binding.
            baseViewHolder = TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(view)
                .setEndIconVisibility(View.VISIBLE)
                .setStartIconTextSize(24F, TypedValue.COMPLEX_UNIT_SP)
                .setStartIconText(context?.getString(R.string.fa_folder))
                .setValueViewTextColor(ContextCompat.getColor(context!!, R.color.white))
                .setValueViewBackgroundResource(R.drawable.count_badge_red)
        } else if (viewType == ItemType.Header.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent, false)
            baseViewHolder = SectionHeaderViewHolder<BaseViewHolder>(view)
                .setItemViewBackground(R.drawable.cell_enable_selected_selector)
        } else if (viewType == ItemType.Footer.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_section_footer, parent, false)
            // Unlike the other holders, the footer holder is built from a view binding instead of
            // the raw inflated view.
            val sectionFooterBinding = CellSectionFooterBinding.bind(view)
            baseViewHolder = SectionFooterViewHolder<BaseViewHolder>(sectionFooterBinding)
                .setItemViewBackground(R.drawable.cell_enable_selected_selector)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_section_spacer, parent, false)
            // Spacer rows also act as padding at the end of the list.
            baseViewHolder = SectionSpacerViewHolder<SectionSpacerViewHolder<*>>(view)
                .setItemViewBackground(R.drawable.cell_enable_selected_selector)
                .useAsListEndPadding()
        }
        // Each branch builds a concrete holder class. The cast to T is unchecked under type
        // erasure, so the caller receives the holder as whatever T is.
        return baseViewHolder as T
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The view type is derived again from the item at this position, not read from the holder.
        // This is what lets the casts below match the holder that onCreateViewHolder created for
        // that type.
        val viewType = getItemViewType(position)
        val item = this.getItemAtPosition(position)

        if (viewType == ItemType.Message.ordinal || viewType == ItemType.Notification.ordinal) {
            val message = item as Message
            val messageViewHolder = holder as TitleDescCheckImageViewHolder<*>

            // Sets the title to an HTML formatted string.
            messageViewHolder.titleView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(message.messageTitle, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(message.messageTitle)

            //set the display date and time
            messageViewHolder.valueView.text = message.getDisplayDateTime()

            //get the subject or if empty or null use the no-subject text
            val subject = if ((message.subject.isNullOrBlank())) context?.getString(R.string.no_subject_text) else {message.subject}
            // A subject that is null, empty or whitespace only is replaced by the localized
            // no-subject text.
            messageViewHolder.captionView.text = subject

            //if the messageBody is empty or null use the no-body text otherwise set the messageSnippet
            val messageBody = if ((message.messageBody.isNullOrBlank())) context?.getString(R.string.no_body_text) else {message.messageSnippet}
            // The blank test is made on messageBody, but the text shown is messageSnippet. So a
            // message with a non-blank body displays its snippet.
            messageViewHolder.captionView2.text = messageBody

            val profileImageView = messageViewHolder.startImageView
            // Only messages from a real sender load an avatar. Notifications keep the bell icon
            // set when the holder was created.
            if (message.fromUserId != -1) {
                val context = profileImageView.context
                val loader = Coil.imageLoader(context)
                // The request sizes the image to the view's measured size, crops it to a circle,
                // caches it in memory and cross-fades it in. The checkerboard drawable is shown
                // both while loading and on error.
                val request = ImageRequest.Builder(context)
                    .data(MessageFunctions.checkForProfilePicChangesForUserID(message.getUserIdForMessagePic()))
                    .size(ViewSizeResolver(profileImageView))
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .transformations(CircleCropTransformation())
                    .crossfade(true)
                    .placeholder(R.drawable.ic_checkerboard_pattern)
                    .error(R.drawable.ic_checkerboard_pattern)
                    .target(profileImageView)
                    .build()

                // enqueue returns at once, and the image is delivered to the target view when
                // loading finishes.
                loader.enqueue(request)
            }

            val checkbox = messageViewHolder.startCheckbox
            if (isInMultiSelectMode) {
                checkbox.isChecked = message.isSelected
                messageViewHolder.setCheckboxViewVisibility(View.VISIBLE)
            } else {
                // The checkbox is reset explicitly because a recycled holder may still carry the
                // checked state of a row it showed before.
                checkbox.isChecked = false
                messageViewHolder.setCheckboxViewVisibility(View.GONE)
            }


            val currentHolder = messageViewHolder
            // Both activated and selected follow isSelected in every mode, so selector backgrounds
            // can highlight a chosen row even when its checkbox is hidden.
            currentHolder.itemView.isActivated = message.isSelected
            currentHolder.itemView.isSelected = message.isSelected
        } else if (viewType == ItemType.Folder.ordinal) {
            val messageFolder = item as MessageFolder
            val messageFolderHolder = holder as TitleDescDisclosureViewHolder<*>

            //set folder title
            messageFolderHolder.titleView.text = messageFolder.folderName

            //set the default message count, then check to see if folder contains more than 0 messages and setting message count value and displaying
            messageFolderHolder.valueView.text = "0"
            val messageCount = messageFolder.messageCountForFolder
            // The badge shows only for positive counts. For example, a count of 3 shows "3", while
            // 0 leaves the value view reading "0" but INVISIBLE, which keeps its space in the
            // layout.
            if (messageCount > 0) {
                messageFolderHolder.valueView.visibility = View.VISIBLE
                messageFolderHolder.valueView.text = messageCount.toString()
            } else {
                // Visibility is set in both branches because a recycled holder may arrive with the
                // badge already VISIBLE.
                messageFolderHolder.valueView.visibility = View.INVISIBLE
            }
        } else if (viewType == ItemType.Footer.ordinal) {
            val footer = item as SectionFooter
            val footerViewHolder = holder as SectionFooterViewHolder<*>
            // Footers bind only their description text. Spacer items match none of these branches,
            // so nothing is bound for them.
            footerViewHolder.footerText.text = footer.footerDescription
        } else if (viewType == ItemType.Header.ordinal) {
            val header = item as SectionHeader
            val headerViewHolder = holder as SectionHeaderViewHolder<*>
            // Headers bind only their name. Background and padding were set once when the holder
            // was created.
            headerViewHolder.headerLabel.text = header.headerName
        }
    }
}
