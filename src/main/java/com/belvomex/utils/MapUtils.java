/*
 * Static map helper; the private constructor keeps it from being instantiated.
 */
package com.belvomex.utils;

import java.util.Map;

/** Map helpers that older Android versions lack. */
public final class MapUtils {
    private MapUtils() {}

    /** The mapped value, or {@code defaultValue} when the key is not mapped. */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        // A key mapped to null returns null, not the default, because containsKey is asked first.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
}
