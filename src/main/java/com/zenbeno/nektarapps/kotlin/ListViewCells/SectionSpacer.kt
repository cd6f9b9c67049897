/*
 * A serializable list item for a gap between sections, where useAsDivider (false unless given to
 * the constructor) selects divider use.
 */
package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarInterfaces.GenericListItem
import java.io.Serializable

class SectionSpacer : NektarBaseClass, Serializable, GenericListItem<SectionSpacer?> {
    var useAsDivider = false

    constructor() {}
    constructor(useAsDivider: Boolean) {
        this.useAsDivider = useAsDivider
    }
}
