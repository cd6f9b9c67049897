package com.melrelix.beaconplus.sdk.interfaces;

/**
 * <p>类概述: 读取历史数据的回调 (deprecated form, kept by MTSensorHandler)</p>
 */
public interface ReadHistoricalDataListener {
}
