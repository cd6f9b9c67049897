/*
 * Classifies frames from two sources and builds a few fixed command packets. getFrameType parses a
 * raw advertisement through Tools.decodeAdvData and matches its service data, while
 * getConnectedFrameType reads the slot data from a connection. Both fall back to FrameUnknown,
 * through FrameType.fromValue or a default branch. The other methods check Eddystone IDs or wrap
 * fixed payloads with Tools.getWriteData.
 */
package com.melrelix.beaconplus.sdk.Utils;

import com.melrelix.beaconplus.sdk.enums.FrameType;

import org.json.JSONObject;

import java.util.TimeZone;

/**
 * <p>类概述: 帧类型识别和帧相关命令</p>
 */
public class FrameUtils {

    /**
     * Tells the frame from the service data of an advertisement (hex, starting with the UUID in
     * the byte order sent):
     * "AAFE" Eddystone, byte 2 0x00 UID, 0x10 URL, 0x20 TLM;
     * "E1FF" byte 2 0xA1 a sensor frame whose subtype is byte 3, byte 2 0xA2 the config frame;
     * "F1FF" iBeacon; "6FFE" LINE beacon; "AAFF" a device waiting in DFU mode (FrameOTA).
     * Anything else, or no service data, is FrameUnknown.
     */
    public static FrameType getFrameType(byte[] scanRecord) {
        JSONObject info = Tools.decodeAdvData(scanRecord);
        String serviceData = info.optString("serviceData", "");
        // Six hex characters hold the UUID and one frame byte; shorter or missing service data is
        // FrameUnknown before any parsing.
        if (serviceData.length() < 6) return FrameType.FrameUnknown;
        // serviceData comes from bytesToHexString, so it is always hex and parseInt cannot fail
        // here.
        int frameByte = Integer.parseInt(serviceData.substring(4, 6), 16);
        switch (serviceData.substring(0, 4)) {
            case "AAFE":
                if (frameByte == 0x00) return FrameType.FrameUID;
                if (frameByte == 0x10) return FrameType.FrameURL;
                if (frameByte == 0x20) return FrameType.FrameTLM;
                return FrameType.FrameUnknown;
            case "E1FF":
                if (frameByte == 0xA2) return FrameType.FrameConfig;
                // A bare E1FFA1 with no subtype byte fails this length check and falls through to
                // FrameUnknown.
                if (frameByte == 0xA1 && serviceData.length() >= 8) {
                    // "E1FFA109" gives 0xA100 | 0x09 = 0xA109, which is FrameSixAxis; an unlisted
                    // subtype such as 0x20 gives FrameUnknown, whose -1 shifts to -1 and not to
                    // 0xA1.
                    FrameType type = FrameType.fromValue(0xA100 | Integer.parseInt(serviceData.substring(6, 8), 16));
                    // fromValue also knows non-sensor values; only 0xA1xx types are sensor frames.
                    return (type.getValue() >> 8) == 0xA1 ? type : FrameType.FrameUnknown;
                }
                return FrameType.FrameUnknown;
            // These three cases match on the UUID alone; the frame byte read above is not checked.
            case "F1FF":
                return FrameType.FrameiBeacon;
            case "6FFE":
                return FrameType.FrameLineBeacon;
            case "AAFF":
                return FrameType.FrameOTA;
            default:
                return FrameType.FrameUnknown;
        }
    }

    /**
     * Tells the frame in a slot from its slot data: byte 0 is the frame type byte, and for sensor
     * frames (0xA1) byte 1 is the subtype. Empty data is FrameNone.
     */
    public static FrameType getConnectedFrameType(byte[] slotData) {
        if (slotData == null || slotData.length == 0) return FrameType.FrameNone;
        int frameByte = slotData[0] & 0xff;
        // {0xA1, 0x03} gives 0xA103, which is FrameAccSensor; a lone {0xA1} skips this branch, and
        // fromValue(0xA1) is FrameUnknown.
        if (frameByte == 0xA1 && slotData.length > 1) {
            return FrameType.fromValue(0xA100 | (slotData[1] & 0xff));
        }
        // {0xFF} also gives FrameNone here, so an empty-slot byte and an empty array agree.
        return FrameType.fromValue(frameByte);
    }

    /**
     * A namespace is 10 bytes: 20 hex characters.
     */
    public static boolean checkNamespaceId(String namespaceId) {
        // matches needs the whole string to fit, so 21 characters or a space fail; a null argument
        // throws.
        return namespaceId.matches("[0-9a-fA-F]{20}");
    }

    /**
     * An instance is 6 bytes: 12 hex characters.
     */
    public static boolean checkInstanceId(String instanceId) {
        return instanceId.matches("[0-9a-fA-F]{12}");
    }

    /**
     * The two LineBeacon reads of command 41: 0x01 asks for hwid and vendor key, 0x03 for the lot
     * key.
     */
    public static byte[][] readlineBeaconSlotData() {
        // Command 41 is 0x29, so the two packets are 00 02 29 01 and 00 02 29 03.
        return new byte[][]{Tools.getWriteData((byte) 41, new byte[]{0x01}),
                Tools.getWriteData((byte) 41, new byte[]{0x03})};
    }

    /**
     * Command 58 with the phone's raw time zone offset in whole hours as a signed byte; UTC+8
     * gives 00 02 3A 08.
     */
    public static byte[] setTimeZone() {
        // Integer division truncates toward zero: UTC+5:30 sends 5, and UTC-3:30 sends -3 as 0xFD;
        // the raw offset leaves out daylight saving.
        int hours = TimeZone.getDefault().getRawOffset() / 3600000;
        return Tools.getWriteData((byte) 58, new byte[]{(byte) hours});
    }
}
