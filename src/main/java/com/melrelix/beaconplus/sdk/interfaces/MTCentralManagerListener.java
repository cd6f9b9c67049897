/*
 * One-method listener that the scan code calls with a List of MTPeripheral results.
 */
package com.melrelix.beaconplus.sdk.interfaces;

import com.melrelix.beaconplus.sdk.MTPeripheral;

import java.util.List;

/**
 * <p>类概述: 扫描结果回调, with the full list of peripherals seen so far</p>
 */
public interface MTCentralManagerListener {
    void onScanedPeripheral(List<MTPeripheral> peripherals);
}
