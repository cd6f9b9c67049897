/*
 * Splits a LINE Beacon advertisement's hex text into hwid, tx power and device message, keeping
 * all but the power as text; a slot read sets only the frame type.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: LINE Beacon帧类型</p>
 */
public class LineBeaconFrame extends MinewFrame {
    private String hwid = "", deviceMessage = "";
    private int txPower;

    public String getHwid() {
        return hwid;
    }

    public String getDeviceMessage() {
        return deviceMessage;
    }

    public int getTxPower() {
        return txPower;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameLineBeacon);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameLineBeacon);
        // After UUID FE6F and frame type 0x02: the 5-byte hwid (chars 6-15), the signed 1 m RSSI
        // (byte 8) and the device message in the remaining bytes.
        hwid = AdvData.substring(6, 16);
        // "C5" parses to 197 and the byte cast gives -59.
        txPower = (byte) Integer.parseInt(AdvData.substring(16, 18), 16);
        // The message stays hex text, not decoded, and is empty when the data ends right after the
        // power byte.
        deviceMessage = AdvData.substring(18);
    }
}
