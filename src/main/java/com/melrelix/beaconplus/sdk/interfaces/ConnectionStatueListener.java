/*
 * Two callbacks for a connection attempt: one for each status change, with a way to supply the
 * password when asked, and one for a failure.
 */
package com.melrelix.beaconplus.sdk.interfaces;

import com.melrelix.beaconplus.sdk.enums.ConnectionStatus;
import com.melrelix.beaconplus.sdk.exception.MTException;

/**
 * <p>类概述: 连接过程回调. The password listener is given only with PASSWORDVALIDATING, otherwise null.</p>
 */
public interface ConnectionStatueListener {
    void onUpdateConnectionStatus(ConnectionStatus status, GetPasswordListener passwordListener);

    void onError(MTException exception);
}
