/*
 * Decodes the magnetometer advertisement into three axis readings; no battery is kept, and a slot
 * read sets only the frame type.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 地磁传感器帧类型</p>
 */
public class MAGFrame extends MinewFrame {
    private double xAxis, yAxis, zAxis;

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
        setFrameType(FrameType.FrameMAG);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameMAG);
        byte[] data = Tools.hexStringToByte(AdvData);
        // Bytes 4-9 are X, Y and Z, each a signed whole byte plus a 1/256 fraction.
        xAxis = data[4] + (data[5] & 0xff) / 256.0f;
        yAxis = data[6] + (data[7] & 0xff) / 256.0f;
        zAxis = data[8] + (data[9] & 0xff) / 256.0f;
    }
}
