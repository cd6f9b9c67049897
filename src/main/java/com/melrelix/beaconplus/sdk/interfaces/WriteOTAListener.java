/*
 * One callback reporting whether the enter-OTA command succeeded.
 */
package com.melrelix.beaconplus.sdk.interfaces;

/**
 * <p>类概述: 进入OTA模式命令的结果</p>
 */
public interface WriteOTAListener {
    void onWriteOTA(boolean isSuccess);
}
