/*
 * A list item that carries only a footer description string, set at construction and changeable
 * afterward.
 */
package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarInterfaces.GenericListItem

class SectionFooter(var footerDescription: String) : NektarBaseClass(), GenericListItem<SectionFooter?>
