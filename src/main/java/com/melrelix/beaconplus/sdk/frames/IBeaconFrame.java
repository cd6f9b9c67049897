/*
 * Holds an iBeacon's major, minor and tx power from an advertisement, or UUID, major and minor
 * from a slot read, and pairs two frames when all three identifiers match.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.util.Arrays;

/**
 * <p>类概述: iBeacon帧类型</p>
 */
public class IBeaconFrame extends MinewFrame {
    private String uuid = "";
    private int major, minor, txPower;

    /**
     * <p>方法概述: iBeacon UUID, only known from a slot read; "" for an advertised frame</p>
     */
    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * <p>方法概述: 1米处的RSSI</p>
     */
    public int getTxPower() {
        return txPower;
    }

    /**
     * <p>方法概述: 与另一个同类型的帧进行配对有效性比较(比较UUID、Major和Minor)</p>
     */
    @Override
    public boolean isaSameFrame(MinewFrame frame) {
        // The type check guards the cast below; a frame of any other type never pairs.
        if (frame.getFrameType() == getFrameType()) {
            IBeaconFrame other = (IBeaconFrame) frame;
            // Case is ignored because the UUID is hex text. A frame filled only from
            // advertisements keeps an empty UUID, so it pairs only with another frame whose UUID
            // is also empty.
            return uuid.equalsIgnoreCase(other.uuid) && major == other.major && minor == other.minor;
        }
        return false;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameiBeacon);
        // Slot data: frame type and tx power bytes, then the 16-byte UUID, major and minor.
        byte[] data = values[3];
        // Bytes 2-17 give 32 hex characters, which the next line splits into the 8-4-4-4-12 UUID
        // form.
        String hex = Tools.bytesToHexString(Arrays.copyOfRange(data, 2, 18));
        uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
        major = Tools.toInt(Arrays.copyOfRange(data, 18, 20));
        minor = Tools.toInt(Arrays.copyOfRange(data, 20, 22));
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameiBeacon);
        // The F1FF service data is 22 bytes: bytes 2-3 major and 4-5 minor (big-endian), byte 6
        // the signed 1 m RSSI, and byte 21 the battery, which MTFrameHandler reads.
        major = Integer.parseInt(AdvData.substring(4, 8), 16);
        minor = Integer.parseInt(AdvData.substring(8, 12), 16);
        // The byte cast makes the value signed: "C5" parses to 197 and becomes -59.
        txPower = (byte) Integer.parseInt(AdvData.substring(12, 14), 16);
    }
}
