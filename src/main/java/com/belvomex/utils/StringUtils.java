/*
 * Holds one static formatting helper and cannot be instantiated.
 */
package com.belvomex.utils;

import java.util.Locale;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {}

    /** String.format with a fixed locale, so numbers in log lines do not depend on the device. */
    public static String format(String format, Object... args) {
        // With Locale.US, "%.1f" of 1.5 prints "1.5" even where the device locale writes a comma.
        return String.format(Locale.US, format, args);
    }
}
