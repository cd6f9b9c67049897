/*
 * Trigger kinds keyed by the number the device uses for them.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 触发器类型</p>
 * The value is the trigger source byte of command 24 and the bit index of command 28.
 */
public enum TriggerType {
    /**
     * -1 is neither a source byte nor a bit index, so TRIGGER_SRC_NONE marks no trigger;
     * VIBRATION_DETECT at 17 is bit 1 << 17, which is 0x20000.
     */
    TRIGGER_SRC_NONE(-1), MOTION_DETECT(0), TEMPERATURE_ABOVE_ALARM(1), TEMPERATURE_BELOW_ALARM(2),
    HUMIDITY_ABOVE_ALRM(3), HUMIDITY_BELOW_ALRM(4), LIGHT_ABOVE_ALRM(5), BTN_PUSH_EVT(6), BTN_RELEASE_EVT(7),
    BTN_STAP_EVT(8), BTN_DTAP_EVT(9), BTN_TTAP_EVT(10), LIGHT_BELOW_ALARM(11), FORCE_ABOVE_ALRM(12),
    FORCE_BELOW_ALRM(13), PIR_DETECT(14), TVOC_ABOVE_ALARM(15), TVOC_BELOW_ALARM(16), VIBRATION_DETECT(17);

    private final int value;

    TriggerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
