/*
 * One callback per received advertisement, carrying the sending device, its signal strength and
 * the record.
 */
package com.melrelix.beaconplus.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * <p>类概述: 扫描器收到的一条广播, with the raw advertisement bytes</p>
 */
public interface ScanResultListener {
    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
}
