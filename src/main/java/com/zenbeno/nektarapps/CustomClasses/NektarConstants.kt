/*
 * Recognizes asset numbers in raw text: every occurrence of the QR prefix is removed, and only an
 * 11-character remainder reaches the helper check.
 */
package com.zenbeno.nektarapps.CustomClasses

import com.zenbeno.nektarapps.Functions.HelperFunctions

object NektarConstants {
    fun isAssetNumber(value: String?) : Boolean {
        if (value.isNullOrBlank()) { return false }
        var value = value.replace(qrPrefix, "")
        return if (value.length == 11) {
            HelperFunctions.isPossibleAssetNumber(value)
        } else {
            false
        }
    }
    const val qrPrefix: String = "QR0000ADFAB77"
}
