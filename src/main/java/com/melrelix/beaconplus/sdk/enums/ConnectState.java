/*
 * The outcome of a connection attempt, with no in-between state.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 设备连接状态</p>
 */
public enum ConnectState {
    ConnectionStateConnected, ConnectionStateConnectFailed
}
