/*
 * Holds a status row's display data on top of the generic text element: start and end icons, their
 * colors, a type code and two flags. Five constructors take growing argument sets. All but the
 * last pass null as value and default value to the parent. Fields a constructor leaves out keep
 * the -1, null or false defaults.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses

class StatusElement : GenericTextElement<StatusElement> {
    var startIcon: String? = null
    var isCompleted: Boolean = false
    /**
     * No constructor sets this, so it stays false unless a caller assigns it after construction.
     */
    var isValueACount: Boolean = false
    constructor (
        id: Int,
        caption: String?,
        mobileLabel: String?,
        endFaIcon: String?,
        endIconColor: Int
    ) : super(id, caption, mobileLabel, null, null) {
        this.endFaIcon = endFaIcon
        this.endIconColor = endIconColor
    }
    constructor (
        id: Int,
        caption: String?,
        mobileLabel: String?,
        endFaIcon: String?,
        endIconColor: Int,
        type: Int
    ) : super(id, caption, mobileLabel, null, null) {
        this.endFaIcon = endFaIcon
        this.endIconColor = endIconColor
        this.type = type
    }
    constructor (
        id: Int,
        caption: String?,
        mobileLabel: String?,
        endFaIcon: String?,
        endIconColor: Int,
        type: Int,
        isCompleted: Boolean
    ) : super(id, caption, mobileLabel, null, null) {
        this.endFaIcon = endFaIcon
        this.endIconColor = endIconColor
        this.type = type
        this.isCompleted = isCompleted
    }

    constructor (
        id: Int,
        caption: String?,
        mobileLabel: String?,
        endFaIcon: String?,
        endIconColor: Int,
        startIcon: String?,
        startIconColor: Int,
        type: Int
    ) : super(id, caption, mobileLabel, null, null) {
        this.endFaIcon = endFaIcon
        this.endIconColor = endIconColor
        this.startIcon = startIcon
        this.startIconColor = startIconColor
        this.type = type
    }
    /**
     * This is the only constructor that forwards value and defaultValue to the parent instead of
     * nulls.
     */
    constructor (
        id: Int,
        caption: String?,
        mobileLabel: String?,
        value: String?,
        defaultValue: String?,
        endFaIcon: String?,
        endIconColor: Int,
        startIcon: String?,
        startIconColor: Int,
        type: Int
    ) : super(id, caption, mobileLabel, value, defaultValue) {
        this.endFaIcon = endFaIcon
        this.endIconColor = endIconColor
        this.startIcon = startIcon
        this.startIconColor = startIconColor
        this.type = type
    }
    /**
     * These initializers are declared after the constructors, but they run before every
     * constructor body, so the -1 and null defaults never overwrite values a constructor assigns.
     */
    var type: Int = -1
    var startIconColor: Int = -1
    var endFaIcon: String? = null
    var endIconColor: Int = -1
}
