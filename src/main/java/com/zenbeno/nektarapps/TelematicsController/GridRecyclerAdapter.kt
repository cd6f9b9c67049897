/*
 * Shows telematics device types in a filterable RecyclerView grid as fixed-size square image
 * cards, and shows every other list item as a section spacer. getItemViewType maps each item to a
 * Types ordinal, onCreateViewHolder builds a holder sized from columnWidth for that ordinal, and
 * onBindViewHolder fills in the image, brand and model. The cast in the bind step relies on the
 * first two methods agreeing on which holder each item gets.
 */
package com.zenbeno.nektarapps.TelematicsController

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.FilterableBaseRecyclerAdapter
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyImageFragmentViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import com.squareup.picasso.Picasso

class GridRecyclerAdapter<T : BaseViewHolder> : FilterableBaseRecyclerAdapter<T> {
    enum class Types {
        Telematics,
        Peripheral,
        Hidden,
        Disabled,
        Generic,
        Spacer
    }

    /**
     * Side length in pixels of each square device cell; the cell's image area is half this tall.
     */
    val columnWidth: Int

    // <editor-fold desc="Class Constructors">

    constructor(list: MutableList<NektarBaseClass>, columnWidth: Int) : super(list) {
        this.columnWidth = columnWidth
    }

    constructor(context: Context, list: MutableList<NektarBaseClass>, columnWidth: Int) : super(
        context,
        list
    ) {
        this.columnWidth = columnWidth
    }

    // </editor-fold desc="Class Constructors">

    // <editor-fold desc="RecyclerView.Adapter method overrides">
    override fun getItemViewType(position: Int): Int {
        // Device types are split by isHiddenByDefault, but both cases get the same holder and
        // binding later. Anything that is not a TelematicsDeviceType becomes a spacer.
        return when (val item = getItemAtPosition(position)) {
            is TelematicsDeviceType -> when {
                item.isHiddenByDefault -> Types.Hidden.ordinal
                else -> Types.Telematics.ordinal
            }
            else -> Types.Spacer.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        lateinit var viewHolder: BaseViewHolder
        when (viewType) {
            Types.Telematics.ordinal,
            Types.Hidden.ordinal -> {
                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(
                    R.layout.fragment_empty_image_view,
                    parent,
                    false
                )
                val emptyImageViewHolder =
                    EmptyImageFragmentViewHolder(itemView)
                        .setImageType(0)
                        .setViewClickable(true)
                        .setImageClickable(true)
                        .setChildViewsClicksItemView(true)
                        .setViewBackground(R.drawable.border_solid_black)
                viewHolder = emptyImageViewHolder
                // Clears the padding and fixes the image height at half the column width. For
                // example, 300 px columns give a 150 px tall image that spans the cell.
                emptyImageViewHolder.emptyImageView.setPadding(0, 0, 0, 0)
                emptyImageViewHolder.emptyImageView.layoutParams =
                    LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnWidth / 2)
                // The whole cell is a columnWidth square with a 16 dp margin on each side, so it
                // takes columnWidth plus 32 dp in each direction.
                val layoutParams = RelativeLayout.LayoutParams(columnWidth, columnWidth).apply {
                    val margin = HelperFunctions.dpToPixels(16)
                    setMargins(margin, margin, margin, margin)
                }

                viewHolder.itemView.layoutParams = layoutParams
                // isForceDarkAllowed exists only from API 29, which is why the version check is
                // needed. Turning it off stops forced dark mode from recolouring the card.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    viewHolder.itemView.isForceDarkAllowed = false
                }
            }
            else -> {
                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(
                    R.layout.cell_section_spacer,
                    parent,
                    false
                )
                viewHolder = SectionSpacerViewHolder<BaseViewHolder>(itemView).useAsListEndPadding()
            }
        }
        // Both branches assign viewHolder, so the lateinit value is always set here. Because of
        // type erasure, the cast to T is not checked at runtime.
        return viewHolder as T
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (val item = getItemAtPosition(position)) {
            is TelematicsDeviceType -> {
                // This cast holds because every TelematicsDeviceType gets a view type for which
                // onCreateViewHolder builds an EmptyImageFragmentViewHolder.
                val emptyImageFragmentViewHolder: EmptyImageFragmentViewHolder =
                    holder as EmptyImageFragmentViewHolder
                // Picasso fits and centre-crops the thumbnail to the image view. It shows the
                // checkerboard while loading and again if the load fails, and the vector error
                // drawable must not be null.
                Picasso.with(context)
                    .load(item.thumbnailUrl).fit().centerCrop()
                    .placeholder(R.drawable.ic_checkerboard_pattern)
                    .error(
                        DrawableUtils.getVectorDrawableByResId(
                            context,
                            R.drawable.ic_checkerboard_pattern
                        )!!
                    )
                    .into(emptyImageFragmentViewHolder.emptyImageView)
                // Brand and model fill the title and description labels; the type's own title and
                // description fields are not read here.
                emptyImageFragmentViewHolder.titleLabel.text = item.brand
                emptyImageFragmentViewHolder.descriptionLabel.text = item.model
            }
        }
    }
    // </editor-fold desc="RecyclerView.Adapter method overrides">
}
