/*
 * Data for a list footer row: a title, an integer type, a button color and an enabled flag. The
 * constructors fill none of these, only the title, or all four.
 */
package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarInterfaces.GenericListItem

class ScanFooter : NektarBaseClass, GenericListItem<ScanFooter?> {
    /**
     * Stays -1 unless the four-argument constructor sets it.
     */
    var type = -1
    var buttonColor = -1
    var title: String? = null
    var isEnabled = false

    constructor() {}
    constructor(title: String?) {
        this.title = title
    }

    constructor(title: String?, type: Int, enabled: Boolean, buttonColor: Int) {
        this.title = title
        this.type = type
        isEnabled = enabled
        this.buttonColor = buttonColor
    }

}
