/*
 * Single callback reporting whether one operation succeeded, with the error when it did not.
 */
package com.melrelix.beaconplus.sdk.interfaces;

import com.melrelix.beaconplus.sdk.exception.MTException;

/**
 * <p>类概述: 操作结果回调; the exception is null on success</p>
 */
public interface MTCOperationCallback {
    void onOperation(boolean success, MTException exception);
}
