/*
 * One callback carrying the phone Bluetooth adapter's new state as a BluetoothState.
 */
package com.melrelix.beaconplus.sdk.interfaces;

import com.melrelix.beaconplus.sdk.enums.BluetoothState;

/**
 * <p>类概述: 手机蓝牙状态变化回调</p>
 */
public interface OnBluetoothStateChangedListener {
    void onStateChanged(BluetoothState state);
}
