/*
 * Section header data for a list: an optional id, a name and a description that read back as ""
 * when unset, and flags for image visibility, clickability, a mandatory marker and collapsed
 * state. Each constructor fills a larger subset of these, and the flags are plain JVM fields.
 */
package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarInterfaces.GenericListItem

open class SectionHeader : NektarBaseClass, GenericListItem<SectionHeader?> {
    @JvmField
    var id: Int? = null
    /**
     * The getter turns a stored null into "", so callers never see null here.
     */
    var headerName: String? = null
        get() = if (field == null) "" else field

    var headerDescription: String? = null
        get() = if (field == null) "" else field

    @JvmField
    var isImageVisible = false
    @JvmField
    var isClickable = false
    @JvmField
    var hasMandatory = false
    @JvmField
    var isCollapsed = false

    constructor(headerName: String?) {
        this.headerName = headerName
    }

    constructor(headerName: String?, headerDescription: String?) {
        this.headerName = headerName
        this.headerDescription = headerDescription
    }

    constructor(id: Int?, headerName: String?, headerDescription: String?, isImageVisible: Boolean) {
        this.id = id
        this.headerName = headerName
        this.headerDescription = headerDescription
        this.isImageVisible = isImageVisible
    }

    constructor(id: Int?, headerName: String?, headerDescription: String?, isImageVisible: Boolean, isCollapsed: Boolean) {
        this.id = id
        this.headerName = headerName
        this.headerDescription = headerDescription
        this.isImageVisible = isImageVisible
        this.isCollapsed = isCollapsed
    }

    /**
     * The getter already maps null to "", so this is false for unset, empty or whitespace-only
     * text such as "  ".
     */
    fun hasDescription(): Boolean {
        return !headerDescription.isNullOrBlank()
    }

    /**
     * Returns this so the call can be chained after construction, e.g.
     * SectionHeader("Name").setClickable(true).
     */
    fun setClickable(clickable: Boolean): SectionHeader {
        isClickable = clickable
        return this
    }

    fun setHasMandatory(hasMandatory: Boolean) {
        this.hasMandatory = hasMandatory
    }
}
