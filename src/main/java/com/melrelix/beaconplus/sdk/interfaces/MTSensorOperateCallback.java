package com.melrelix.beaconplus.sdk.interfaces;

/**
 * <p>类概述: 传感器读写操作的回调 (kept by MTSensorHandler for the answer side)</p>
 */
public interface MTSensorOperateCallback {
}
