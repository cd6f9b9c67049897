/*
 * Maps between frame types and the numbers the beacon sends; fromValue turns a parsed byte or
 * 0xA1xx pair into a type, and getValue gives the number back.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 帧类型</p>
 * The value is the frame type byte the beacon sends, both in advertisements and in slot data:
 * Eddystone 0x00 UID, 0x10 URL, 0x20 TLM; 0x02 LINE beacon; 0x50 iBeacon; the sensor frames are
 * 0xA1 followed by a subtype byte (value 0xA1xx). FrameNone is an empty slot (0xFF) and
 * FrameUnknown a frame this SDK does not parse.
 */
public enum FrameType {
    /**
     * FrameUnknown's -1 cannot come from a byte or a 0xA1xx pair, so only the fallback in
     * fromValue yields it.
     */
    FrameUnknown(-1), FrameNone(0xFF), FrameUID(0x00), FrameURL(0x10), FrameTLM(0x20), FrameLineBeacon(0x02),
    FrameiBeacon(0x50), FrameHTSensor(0xA101), FrameLightSensor(0xA102), FrameAccSensor(0xA103),
    FrameForceSensor(0xA104), FramePIRSensor(0xA105), FrameTempSensor(0xA106), FrameTVOCSensor(0xA107),
    FrameDeviceInfo(0xA108), FrameSixAxis(0xA109), FrameMAG(0xA10A), FrameAP(0xA10B), FrameVibration(0xA10C),
    FramePhotoresistance(0xA10D), FrameConfig(0xA2), FrameOTA(0xA3);

    private final int value;

    FrameType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the type sent as this value, or FrameUnknown.
     */
    public static FrameType fromValue(int value) {
        // Scans a fresh values() array in order; 0xA10C gives FrameVibration.
        for (FrameType type : values()) {
            if (type.value == value) return type;
        }
        return FrameUnknown;
    }
}
