/*
 * Parses the force sensor advertisement into battery and force, reading hex characters directly
 * instead of a byte array; a slot read sets only the frame type.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 压力传感器帧类型</p>
 */
public class ForceFrame extends MinewFrame {
    private int battery, force;

    public int getBattery() {
        return battery;
    }

    /**
     * <p>方法概述: 压力值，单位g</p>
     */
    public int getForce() {
        return force;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameForceSensor);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameForceSensor);
        // Battery is hex chars 8-9 (byte 4); the force is bytes 5-6, big-endian and unsigned.
        battery = Integer.parseInt(AdvData.substring(8, 10), 16);
        // Example: "01F4" at characters 10-13 gives 500. A string shorter than 14 characters
        // throws from substring.
        force = Integer.parseInt(AdvData.substring(10, 14), 16);
    }
}
