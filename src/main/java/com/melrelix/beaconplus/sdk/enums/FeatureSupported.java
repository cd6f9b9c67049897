/*
 * Four values cover the two flag bits: neither, one, the other, or both.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 设备支持的可调参数 (flag bits 0x01 adv interval, 0x02 tx power)</p>
 */
public enum FeatureSupported {
    NONE, ADV_SUPPORTED, TX_POWER_SUPPORTED, ADV_TX_POWER_SUPPORTED
}
