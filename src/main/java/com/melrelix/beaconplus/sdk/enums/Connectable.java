/*
 * Three values keep a flag not yet read apart from a definite NO.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 设备是否可连接; NONE until the connectable answer (command 22) has been read</p>
 */
public enum Connectable {
    CONNECTABLE_NONE, CONNECTABLE_YES, CONNECTABLE_NO
}
