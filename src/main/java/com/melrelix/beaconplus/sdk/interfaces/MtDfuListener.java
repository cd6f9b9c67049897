/*
 * Three callbacks for a firmware update: state changes, progress as a percentage, and errors.
 */
package com.melrelix.beaconplus.sdk.interfaces;

import com.melrelix.beaconplus.sdk.enums.OTAState;
import com.melrelix.beaconplus.sdk.exception.MTException;

/**
 * <p>类概述: 固件升级回调</p>
 */
public interface MtDfuListener {
    void onOTAStateChanged(OTAState state);

    void onProgressChanged(int percent);

    void onError(MTException exception);
}
