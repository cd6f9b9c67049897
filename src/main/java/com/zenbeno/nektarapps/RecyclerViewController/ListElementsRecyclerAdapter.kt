/*
 * Sorts each item of a mixed list into a numeric view type, builds and configures a matching view
 * holder, and fills it from the item. The item kinds are form elements, section headers,
 * title/caption/value rows and a scan footer. getItemViewType is the only place items are
 * classified, and onCreateViewHolder and onBindViewHolder switch on the same numbers, so a code
 * added in one place must be added in all three. Items are read through getItemAtPosition from the
 * parent adapter. Codes with no dedicated branch get a spacer holder and are never bound.
 */
package com.zenbeno.nektarapps.RecyclerViewController

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.CheckboxElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericTextElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericPictureElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ImageElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.RadioElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SequencerElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SignatureElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SketchElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.StatusElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SwitchElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement
import com.zenbeno.nektarapps.Functions.HelperFunctions.dpToPixels
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescStartIconViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder

/**
 * The type parameter is bounded by BaseViewHolder, but the overrides below take and return
 * BaseViewHolder directly, so T plays no part in the casts.
 */
class ListElementsRecyclerAdapter<T : BaseViewHolder> : FilterableBaseRecyclerAdapter<T> {

    constructor(list: MutableList<NektarBaseClass>) : super(list) {}

    /**
     * The context passed here is the one onCreateViewHolder uses through
     * LayoutInflater.from(context).
     */
    constructor(context: Context?, list: MutableList<NektarBaseClass>) : super(context, list) {}

    /**
     * Checks run top to bottom and the first match wins. For example, a hidden StatusElement still
     * gets 310, because the isHidden test is reached only by GenericDataElement items that matched
     * none of the specific types above it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAtPosition(position)
        return if (item is SectionHeader) {
            // Both codes use the same header layout; 101 differs only in how onCreateViewHolder
            // configures the holder. Keeping them apart stops a recycled holder with the icon from
            // being reused for a header without one.
            if (item.isImageVisible) 101 else 100
        } else if (item is StatusElement) {
            310
        } else if (item is CheckboxElement) {
            206
        } else if (item is RadioElement) {
            212
        } else if (item is SwitchElement) {
            205
        } else if (item is ListboxElement) {
            204
        } else if (item is TextboxElement) {
            201
        } else if (item is SequencerElement) {
            210
        } else if (item is NumericElement) {
            202
        } else if (item is SliderElement) {
            213
        } else if (item is DateElement) {
            203
        } else if (item is TimeElement) {
            214
        }else if (item is ImageElement){
            207
        }else if (item is SketchElement){
            209
        }else if (item is SignatureElement){
            208
        }else if (item is GenericDataElement<*> && item.isHidden) {
            304
        }else if (item is GenericTitleCaptionValue) {
            105
        } else if (item is ScanFooter) {
            104
        }else if(item != null){
            307
        }
        else {
            // A null item from getItemAtPosition maps to 102, again rendered as the spacer.
            102
        }
    }

    /**
     * Creates ViewHolder objects based on and passing in layouts
     * @param parent The ViewGroup to inflate the new view
     * @param viewType The viewType of the ViewHolder to be created
     * @return BaseViewHolder The appropriate child type of BaseViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Each branch returns directly from the function, so the value of the when expression
        // itself is never used.
        return when (viewType) {
            // title, caption and value
            105 -> {
                // attachToRoot is false because the RecyclerView attaches item views itself; the
                // parent is passed only so the layout params resolve. This row is 40 dp tall at
                // minimum, against 56 dp for the form element rows.
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_value, parent, false)
                return TitleDescValueViewHolder<TitleDescValueViewHolder<*>>(view)
                        .setItemViewMinHeight(dpToPixels(40))
                        .setItemViewBackground(R.drawable.cell_selector)
            }
            // scan footer
            104 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_footer_scan_button, parent, false)
                // The scan footer holder is built from a view binding rather than a bare view,
                // unlike the other holders here.
                val viewBinding = CellFooterScanButtonBinding.bind(view)
                return ScanRecordViewHolder<BaseViewHolder>(viewBinding)
                        .shouldButtonInitiateItemViewClick()
                        .setButtonColorResource(R.drawable.button_blue)
            }
            // switch
            205 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_switch, parent, false)
                return TitleDescSwitchViewHolder<TitleDescSwitchViewHolder<*>>(view)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // section header, 101 shows the header image
            100, 101 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent, false)
                val headerViewHolder = SectionHeaderViewHolder<BaseViewHolder>(view)
                        .setHeaderAllCaps(true)
                        .findLinksInDescription()
                        .setDescriptionTextSize(12f)
                // Only the 101 holder shows the header icon and is set up as an element header. A
                // 100 holder keeps the defaults from the chain above.
                if(viewType == 101){
                    headerViewHolder
                            .setHeaderIconVisibility(View.VISIBLE)
                            .useAsElementHeader(true)
                }
                return headerViewHolder
            }
            // image, signature, sketch
            207, 208, 209 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent, false)
                // Image, signature, sketch and status rows share this setup: end icon at full
                // alpha, no start icon. They have separate codes because onBindViewHolder fills
                // them from different item types.
                return (TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(view) as TitleDescDisclosureViewHolder<*>)
                        .setEndIconAlpha(1f)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // textbox, numeric, slider
            201, 202, 213 -> {
                // Text-like values are aligned to the end and centred vertically, and the end icon
                // is hidden, so these rows show only title, caption and value.
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent, false)
                return (TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(view) as TitleDescDisclosureViewHolder<*>)
                        .setEndIconVisibility(View.GONE)
                        .setStartIconVisibility(View.GONE)
                        .setValueViewGravity(Gravity.END or Gravity.CENTER_VERTICAL, false)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // listbox, date, time, sequencer
            204, 203, 214, 210 -> {
                // Listbox, date, time and sequencer rows keep the layout's default end icon,
                // unlike the textbox, numeric and slider group above.
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent, false)
                return (TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(view) as TitleDescDisclosureViewHolder<*>)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // status
            310 -> {
                // The configuration matches the image group, but the code is separate because
                // binding reads StatusElement-specific icon and completion fields.
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent, false)
                return (TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(view) as TitleDescDisclosureViewHolder<*>)
                        .setEndIconAlpha(1f)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // checkbox
            206 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_checkbox, parent, false)
                return (TitleDescCheckboxViewHolder<TitleDescCheckboxViewHolder<*>>(view) as TitleDescCheckboxViewHolder<*>)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // radio button
            212 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_radio, parent, false)
                return (TitleDescRadioViewHolder<TitleDescRadioViewHolder<*>>(view) as TitleDescRadioViewHolder<*>)
                        .setItemViewMinHeight(dpToPixels(56))
            }
            // spacer and any other view type
            else -> {
                // This branch covers 102, 304, 307 and any unknown code. useAsListEndPadding makes
                // the holder act as padding rather than content.
                val view = LayoutInflater.from(context).inflate(R.layout.cell_section_spacer, parent, false)
                return SectionSpacerViewHolder<BaseViewHolder>(view).useAsListEndPadding()
            }
        }
    }

    /**
     * Binds an item to the given viewholder
     * @param holder The baseviewholder to bind the item to.  I want to call the base to make the method generic in the parent class but
     * cast to the correct type depending on what the viewType says to do.
     * @param position The position in the list to retrieve the item from
     */
    public override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The view type is computed again from the current item, not read from the holder. The
        // item must therefore still be of the kind the holder was created for, or the casts below
        // throw ClassCastException.
        val item = getItemAtPosition(position)
        // Codes that reach the spacer (102, 304, 307) have no branch in the when below, so those
        // holders are left as inflated.
        val viewType = getItemViewType(position)
        when (viewType) {
            // title, caption and value
            105 -> {
                // Partway through the chain the result is cast to TitleDescStartIconViewHolder to
                // reach the caption setters, and this row also sets a second caption.
                val captionTitleValue = item as GenericTitleCaptionValue
                (((holder as TitleDescValueViewHolder<*>)
                        .setValueViewText(captionTitleValue.value, null)
                        .setTitleViewText(captionTitleValue.title, null) as TitleDescStartIconViewHolder<*>))
                        .setCaptionViewText(captionTitleValue.caption, null)
                        .setCaptionView2Text(captionTitleValue.caption2, null)
            }
            // status
            310 -> {
                // This statement-form cast smart-casts item to StatusElement for the rest of the
                // branch, so its fields can be read without another cast. The same pattern is used
                // in the branches below.
                item as StatusElement
                val holderCast = holder as TitleDescDisclosureViewHolder<*>
                (holderCast
                        .setReadOnly(item.readOnly)
                        .setEndIcon(item.endFaIcon)
                        .setEndIconColor(item.endIconColor)
                        .setTitleViewText(item.mobileLabel, null)
                        .setCaptionViewText(item.caption, null) as TitleDescStartIconViewHolder<*>)
                        .setStartIconText(item.startIcon)
                        .setStartIconTextColor(item.startIconColor)

                // Holders are recycled, so the animation is explicitly started or stopped on every
                // bind. Without the stop call, a completed item could inherit a running animation
                // from the item the holder showed before.
                if(!item.isCompleted){
                    holderCast.startEndIconAnimation()
                }else{
                    holderCast.stopEndIconAnimation()
                }
            }
            // scan footer
            104 -> {
                // The button text and enabled state come from the footer item on each bind, so a
                // footer that changes state needs a rebind to be shown.
                val footer = item as ScanFooter
                (holder as ScanRecordViewHolder<*>)
                        .setButtonText(footer.title)
                        .setIsButtonEnabled(footer.isEnabled)
            }
            // switch
            205 -> {
                item as SwitchElement
                val holderCast = holder as TitleDescSwitchViewHolder<*>
                (holderCast
                        .setToggleState(item.isChecked)
                        .setReadOnly(item.readOnly)
                        .setTitleViewText(item.mobileLabel, null) as TitleDescStartIconViewHolder<*>)
                        .setCaptionViewText(item.caption, null)
            }
            // section header
            100, 101 -> {
                item as SectionHeader
                val holderCast = holder as SectionHeaderViewHolder<*>
                // The header icon image is cleared on every bind, including for 101 holders whose
                // icon view was made visible at creation.
                holderCast
                        .setHeaderText(item.headerName, null, false)
                        .setDescriptionText(item.headerDescription, null, true)
                        .setHeaderIconImage(null)
            }
            // image, signature, sketch
            207, 208, 209 -> {
                // Image, signature and sketch items are bound through their shared picture base
                // type. Each of the three codes therefore requires the item to be a
                // GenericPictureElement, and the end icon comes from its faIcon.
                item as GenericPictureElement<*>
                val holderCast = holder as TitleDescDisclosureViewHolder<*>
                (holderCast
                        .setReadOnly(item.readOnly)
                        .setEndIcon(item.faIcon)
                        .setTitleViewText(item.mobileLabel, null) as TitleDescStartIconViewHolder<*>)
                        .setCaptionViewText(item.caption, null)
            }
            // textbox, numeric, slider, listbox, date, time, sequencer
            201, 202, 213, 204, 203, 214, 210 -> {
                // All seven codes are bound through GenericTextElement, and its value fills the
                // value view. The differences between these rows come only from the holder setup
                // in onCreateViewHolder.
                item as GenericTextElement<*>
                val holderCast = holder as TitleDescDisclosureViewHolder<*>
                (holderCast
                        .setReadOnly(item.readOnly)
                        .setValueViewText(item.value)
                        .setTitleViewText(item.mobileLabel, null) as TitleDescStartIconViewHolder<*>)
                        .setCaptionViewText(item.caption, null)
            }
            // checkbox
            206 -> {
                // The toggle state is set before the read-only flag, and setReadOnly is applied on
                // every bind so a recycled holder does not keep the previous item's setting.
                item as CheckboxElement
                val holderCast = holder as TitleDescCheckboxViewHolder<*>
                (holderCast
                        .setToggleState(item.isChecked)
                        .setReadOnly(item.readOnly)
                        .setTitleViewText(item.mobileLabel, null) as TitleDescStartIconViewHolder<*>)
                        .setCaptionViewText(item.caption, null)
            }
            // radio button
            212 -> {
                // Radio rows bind the same way as checkbox rows but through
                // TitleDescRadioViewHolder, which matches the holder created for code 212.
                item as RadioElement
                val holderCast = holder as TitleDescRadioViewHolder<*>
                (holderCast
                        .setToggleState(item.isChecked)
                        .setReadOnly(item.readOnly)
                        .setTitleViewText(item.mobileLabel, null) as TitleDescStartIconViewHolder<*>)
                        .setCaptionViewText(item.caption, null)
            }
        }
    }
}
