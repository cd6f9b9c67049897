// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

/**
 * Only two of the library's flags are defined here, and BoxStoreBuilder.debugFlags ignores them.
 */
public final class DebugFlags {
    public static final int LOG_QUERIES = 4;
    public static final int LOG_QUERY_PARAMETERS = 8;
}
