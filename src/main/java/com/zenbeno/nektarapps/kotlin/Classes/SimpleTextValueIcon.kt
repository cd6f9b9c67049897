/*
 * Display model with a title, caption, value and icon id, where a null caption or value reads back
 * as an empty string and each has-check reports whether that part is present.
 */
package com.zenbeno.nektarapps.kotlin.Classes

open class SimpleTextValueIcon : NektarBaseClass() {
    var title: String = ""
    var caption: String? = ""
        get() = field ?: ""
    open var value: String? = ""
        get() = field ?: ""
    /**
     * -1 means no icon, and hasIcon treats any id of zero or more as set.
     */
    var faIconId: Int = -1

    fun hasTitle(): Boolean {
        return title.isNotBlank()
    }

    fun hasCaption(): Boolean {
        return !caption.isNullOrBlank()
    }

    fun hasValue(): Boolean {
        return !value.isNullOrBlank()
    }

    fun hasIcon(): Boolean {
        return faIconId >= 0
    }

}
