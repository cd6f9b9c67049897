/*
 * Decodes the light sensor advertisement into battery and an unsigned light level of 0-255; a slot
 * read sets only the frame type.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 光线传感器帧类型</p>
 */
public class LightFrame extends MinewFrame {
    private int battery, luxValue;

    public int getBattery() {
        return battery;
    }

    public int getLuxValue() {
        return luxValue;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameLightSensor);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameLightSensor);
        byte[] data = Tools.hexStringToByte(AdvData);
        // Byte 4 is the battery and byte 5 the light level, both unsigned.
        battery = data[4] & 0xff;
        // Masking with 0xff keeps values above 127 positive: byte 0x96 gives 150, not -106.
        luxValue = data[5] & 0xff;
    }
}
