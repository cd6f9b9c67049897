/*
 * The phone's Bluetooth state: not supported, powered off or powered on.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 手机蓝牙状态</p>
 */
public enum BluetoothState {
    BluetoothStateNotSupported, BluetoothStatePowerOff, BluetoothStatePowerOn
}
