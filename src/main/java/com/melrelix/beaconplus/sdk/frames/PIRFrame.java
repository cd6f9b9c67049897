/*
 * Reads battery and detection state from the PIR sensor advertisement's hex text; a slot read sets
 * only the frame type.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 人体红外传感器帧类型</p>
 */
public class PIRFrame extends MinewFrame {
    private int battery, value;

    public int getBattery() {
        return battery;
    }

    /**
     * <p>方法概述: 0 无人, 1 检测到人</p>
     */
    public int getValue() {
        return value;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FramePIRSensor);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FramePIRSensor);
        // Battery is byte 4 and the detection state byte 5.
        battery = Integer.parseInt(AdvData.substring(8, 10), 16);
        // Example: characters 8-11 "6401" give battery 100 and value 1, a detection. Parsing
        // throws if the text is shorter than 12 characters.
        value = Integer.parseInt(AdvData.substring(10, 12), 16);
    }
}
