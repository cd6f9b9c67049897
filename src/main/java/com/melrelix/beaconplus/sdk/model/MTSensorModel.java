package com.melrelix.beaconplus.sdk.model;

/**
 * <p>类概述: 一个传感器的数据, kept by MTSensorHandler per sensor</p>
 */
public class MTSensorModel {
}
