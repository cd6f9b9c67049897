/*
 * One method receiving the raw command bytes to send to the device.
 */
package com.melrelix.beaconplus.sdk.interfaces;

/**
 * <p>类概述: 将命令写入设备</p>
 */
public interface MTWriteOperateCallback {
    void onWrite(byte[] data);
}
