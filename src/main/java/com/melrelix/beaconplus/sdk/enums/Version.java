/*
 * Firmware generations, each with a numeric value for ordering.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 固件版本类型</p>
 * Values rise with the firmware generation; callers compare them (above 1 adds DeviceInfo, 4 and up
 * reads triggers, above 4 reads the extended trigger fields).
 */
public enum Version {
    /**
     * The values equal the ordinals, 0 to 8; comparing through getValue keeps callers independent
     * of declaration order.
     */
    UNDEFIND(0), VERSIONBASE(1), VERSION0_9_8(2), VERSION0_9_9(3), VERSION2_0_0(4), VERSION2_2_60(5),
    VERSION2_NEW(6), VERSION2_5_X(7), VERSIONMAX(8);

    private final int value;

    Version(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
