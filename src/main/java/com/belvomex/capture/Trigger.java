/*
 * Holds the byte codes 1 to 4 for start, stop, enable and disable; the private constructor throws,
 * so it cannot be instantiated.
 */
package com.belvomex.capture;

public final class Trigger {
    private Trigger() {
        throw new UnsupportedOperationException(
                getClass().getSimpleName() +
                        " is a constants class. Do not instantiate."
        );
    }

    public static final byte START = 1;
    public static final byte STOP = 2;
    public static final byte ENABLE = 3;
    public static final byte DISABLE = 4;
}
