/*
 * Barometric frame: both update paths run the parent's handling first, then set the type to
 * FrameAP.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.util.Arrays;

/**
 * <p>类概述: 气压传感器帧类型</p>
 */
public class APFrame extends MinewFrame {
    private int pressure;

    /**
     * <p>方法概述: 气压，单位Pa</p>
     */
    public int getPressure() {
        return pressure;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        // This path leaves pressure as it was, 0 if no advertisement has been parsed.
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameAP);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        // Data under 4 bytes throws; 4 to 7 bytes get the missing end filled with zeros, as
        // copyOfRange pads.
        setFrameType(FrameType.FrameAP);
        // Bytes 4-7 are the pressure, big-endian; 00 01 8A 88 gives 101000.
        pressure = Tools.toInt(Arrays.copyOfRange(Tools.hexStringToByte(AdvData), 4, 8));
    }
}
