/*
 * Decodes the device-info advertisement into public battery and name fields plus a MAC string; a
 * slot read only sets the frame type and keeps whatever these fields already held.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * <p>类概述: 设备信息帧类型</p>
 * MTFrameHandler copies name and battery from it into the scanned device.
 */
public class DeviceInfoFrame extends MinewFrame {
    public int battery;
    public String name = "";
    private String mac = "";

    public String getMac() {
        return mac;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameDeviceInfo);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameDeviceInfo);
        byte[] data = Tools.hexStringToByte(AdvData);
        // Byte 4 is the battery (0-100), bytes 5-10 the MAC address and the rest the device name
        // in ASCII; trailing zero bytes are dropped.
        battery = data[4] & 0xff;
        // Taken straight from the hex text as 12 characters without separators, in whatever case
        // the caller's string uses.
        mac = AdvData.substring(10, 22);
        // Bytes from 11 to the end form the name, so an advertisement of exactly 11 bytes gives an
        // empty name.
        name = new String(Arrays.copyOfRange(data, 11, data.length), StandardCharsets.US_ASCII).trim();
    }
}
