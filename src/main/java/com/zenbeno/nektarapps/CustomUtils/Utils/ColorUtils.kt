/*
 * Treats any non-blank string that starts with "#" as a hex color, while null or blank input
 * returns false.
 */
package com.zenbeno.nektarapps.CustomUtils.Utils

class ColorUtils {
    companion object {
        fun isValidHexColor(color: String?) : Boolean {
            if (color.isNullOrBlank()) { return false }
            return color.startsWith("#")
        }
    }
}
