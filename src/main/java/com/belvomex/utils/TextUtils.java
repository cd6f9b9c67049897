/*
 * Null-or-empty check with no Android dependency.
 */
package com.belvomex.utils;

import javax.annotation.Nullable;

/** Plain-Java copy of android.text.TextUtils.isEmpty, so the transport does not need the framework. */
public final class TextUtils {
    private TextUtils() {}

    public static boolean isEmpty(@Nullable CharSequence text) {
        // Whitespace counts as text: " " has length 1 and returns false.
        return text == null || text.length() == 0;
    }
}
