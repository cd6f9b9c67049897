/*
 * Fixed UUID constants for the slot configuration service and its characteristics; nothing here is
 * computed at run time.
 */
package com.melrelix.beaconplus.sdk.constants;

import java.util.UUID;

/**
 * 槽位配置服务 (the Eddystone configuration service layout: capabilities, active slot, and the
 * per-slot radio tx power, advertised tx power, interval and slot data)
 */
public class SensorUuids {
    /**
     * All the UUIDs share one base and differ only in the last digits of their first group.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("a3c87500-8ed3-4bdf-8a39-a01bebede295");
    /**
     * Capabilities: version, slot count, EID count, feature flags, frame type mask, tx powers.
     */
    public static final UUID FEATURE_UUID = UUID.fromString("a3c87501-8ed3-4bdf-8a39-a01bebede295");
    /**
     * Active slot; the device echoes the index written.
     */
    public static final UUID SLOT_INDEX_UUID = UUID.fromString("a3c87502-8ed3-4bdf-8a39-a01bebede295");
    /**
     * The slot data UUIDs are not in slot order: slot 2 ends in 03 and slot 3 in 0a, so pick them
     * by name and never by adding the slot index.
     */
    public static final UUID SLOT_DATA_0_UUID = UUID.fromString("a3c87504-8ed3-4bdf-8a39-a01bebede295");
    public static final UUID SLOT_DATA_1_UUID = UUID.fromString("a3c87505-8ed3-4bdf-8a39-a01bebede295");
    public static final UUID SLOT_DATA_2_UUID = UUID.fromString("a3c87503-8ed3-4bdf-8a39-a01bebede295");
    public static final UUID SLOT_DATA_3_UUID = UUID.fromString("a3c8750a-8ed3-4bdf-8a39-a01bebede295");
    /**
     * Device settings written outside the command channel; its write result goes to the operation
     * callback.
     */
    public static final UUID CONFIG_UUID = UUID.fromString("a3c8750c-8ed3-4bdf-8a39-a01bebede295");
}
