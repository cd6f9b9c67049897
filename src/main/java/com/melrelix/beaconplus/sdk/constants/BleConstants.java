package com.melrelix.beaconplus.sdk.constants;

import java.util.Arrays;
import java.util.UUID;

/**
 * 数据定义
 */
public class BleConstants {
    /**
     * 数据帧header A
     */
    public static final byte[] HEADER_PREFIX_A = new byte[]{0x00, 0x02, 0x16, 0X00};
    /**
     * 数据帧header B
     */
    public static final byte[] HEADER_PREFIX_B = new byte[]{0x00, 0x0D, 0X15};

    /**
     * 16个0 的key
     */
    public static byte[] EMPTY_KEY = new byte[16];

    /**
     * AES向量
     */
    public static byte[] DEFAULT_VECTOR = new byte[]{0x01, 0x23, 0x45, 0x67, 0x11, 0x23, 0x45, 0x67,
            0x21, 0x23, 0x45, 0x67, 0x31, 0x23, 0x45, 0x67};

    /**
     * AES 默认秘钥
     */
    public static byte[] SECRET_KEY = Arrays.copyOfRange("YOUR_AES_KEY_16B".getBytes(),0,16);

    /**
     * 8字节 0xFF mask
     */
    public static byte[] MASK_BYTES = new byte[]{
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
    };

    /**
     * Client Characteristic Configuration Descriptor
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Device Information Service
     */
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * name:  Manufacturer name
     * UUID:  0X2A29
     */
    public static final UUID MANUFACTURER_NAME_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    /**
     * name:   Model Number
     * UUID:   0X2A24
     */
    public static final UUID MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    /**
     * name:    Serial Number
     * UUID:    0X2A25
     */
    public static final UUID SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    /**
     * name:    hardware revision
     * UUID:    0X2A27
     */
    public static final UUID HARDWARE_REVISION_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    /**
     * name:    firmware revision
     * UUID:    0X2A26
     */
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * name:    software revision
     * UUID:    0X2A28
     */
    public static final UUID SOFTWARE_REVISION_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    /**
     * Settings Service
     */
    public static final UUID SETTINGS_SERVICE_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    /**
     * name:    Settings Characteristic
     * UUID:    00010203-0405-0607-0809-0a0b0c0d1912
     */
    public static final UUID SETTINGS_CHARACTERISTIC_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    /**
     * Custom Service
     */
    public static final UUID CUSTOM_SERVICE_UUID = UUID.fromString("7f280001-8204-f393-e0a9-e50e24dcca9e");
    /**
     * name:    Custom Characteristic
     * UUID:    7f280002-8204-f393-e0a9-e50e24dcca9e
     */
    public static final UUID CUSTOM_CHARACTERISTIC_UUID = UUID.fromString("7f280002-8204-f393-e0a9-e50e24dcca9e");
    /**
     * Manufacturer Label String
     */
    public static String MANUFACTURER_LABEL = "Manufacturer";
    /**
     * Device Model Label String
     */
    public static String MODEL_LABEL = "Model";
    /**
     * MAC Address Label String
     */
    public static String MAC_ADDRESS_LABEL = "Mac Address";
    /**
     * Hardware Version Label String
     */
    public static String HARDWARE_VERSION_LABEL = "Hardware Version";
    /**
     * Firmware Version Label String
     */
    public static String FIRMWARE_VERSION_LABEL = "Firmware Version";
    /**
     * Software Version Label String
     */
    public static String SOFTWARE_VERSION_LABEL = "Software Version";
    /**
     * Telink SDK Version Label String
     */
    public static String TELINK_SDK_VERSION = "TELINK-SDK3.4.1";

    /**
     * header，第二个字节为0x02
     */
    public static final byte[] HEADER_PREFIX_C = new byte[]{0x00, 0x02, 0x06, 0X00};

}
