/*
 * Acceleration frame: both update paths defer to the parent and then set FrameAccSensor, and only
 * the advertisement path parses the battery and the three axes.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 加速度传感器帧类型</p>
 */
public class AccFrame extends MinewFrame {
    private int battery;
    private double xAxis, yAxis, zAxis;

    public int getBattery() {
        return battery;
    }

    public double getXAxis() {
        return xAxis;
    }

    public double getYAxis() {
        return yAxis;
    }

    public double getZAxis() {
        return zAxis;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameAccSensor);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameAccSensor);
        // Needs at least 11 bytes; fewer throw ArrayIndexOutOfBoundsException after the type is
        // set, leaving the fields partly updated.
        byte[] data = Tools.hexStringToByte(AdvData);
        // Byte 4 is the battery. Bytes 5-10 are X, Y and Z, each a signed whole byte plus a 1/256
        // fraction, as in SixAxisFrame.
        battery = data[4] & 0xff;
        // 0xFF then 0x80 gives -1 + 128/256 = -0.5; the whole byte is signed, the fraction is not.
        xAxis = data[5] + (data[6] & 0xff) / 256.0f;
        yAxis = data[7] + (data[8] & 0xff) / 256.0f;
        zAxis = data[9] + (data[10] & 0xff) / 256.0f;
    }
}
