/*
 * Two callbacks: whether a write succeeded, and raw bytes the device sent.
 */
package com.melrelix.beaconplus.sdk.interfaces;

/**
 * <p>类概述: 连接完成后的写入结果和设备通知</p>
 */
public interface MtConnectionHandlerListener {
    void onWriteData(boolean success);

    void onReceiveData(byte[] data);
}
