/*
 * Groups the two per-beacon handlers; both are created with the object and, being final, are never
 * replaced.
 */
package com.melrelix.beaconplus.sdk;

/**
 * One beacon: what its advertisements say (mMTFrameHandler) and, once connected, what the
 * connection read (mMTConnectionHandler).
 */
public class MTPeripheral {
    public final MTFrameHandler mMTFrameHandler = new MTFrameHandler();
    public final MTConnectionHandler mMTConnectionHandler = new MTConnectionHandler();
}
