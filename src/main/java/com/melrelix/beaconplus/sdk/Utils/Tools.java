/*
 * Byte and hex conversions, the command framing used on the custom characteristic, advertisement
 * parsing and a GATT cache reset. getWriteData builds every outgoing command, and byteMerger joins
 * arrays both for it and for the session token. decodeAdvData feeds the frame detection in
 * FrameUtils with hex from bytesToHexString, the same form that hexStringToByte reads back. None
 * of the methods keep state between calls.
 */
package com.melrelix.beaconplus.sdk.Utils;

import android.bluetooth.BluetoothGatt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * <p>类概述: 字节、十六进制和广播数据的工具方法</p>
 */
public class Tools {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Reads the bytes big-endian and unsigned; {0x03, 0xE8} gives 1000.
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each byte shifts the earlier ones up 8 bits, so past four bytes only the last four
            // survive, and four bytes starting at 0x80 or above come out negative.
            value = value << 8 | (b & 0xff);
        }
        return value;
    }

    /**
     * Reads four bytes little-endian, as the device sends trigger conditions.
     */
    public static int bytesToInt(byte[] bytes) {
        // Needs at least four bytes and reads only the first four; {0xE8, 0x03, 0x00, 0x00} gives
        // 1000.
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }

    /**
     * Four bytes, big-endian.
     */
    public static byte[] intToBytes(int value) {
        // 1000 gives 00 00 03 E8, the inverse of toInt on four bytes.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * "0AFF" gives {0x0A, 0xFF}; either letter case is accepted.
     */
    public static byte[] hexStringToByte(String hex) {
        // An odd length drops the last character; a pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two characters a byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension, so -1 (0xFF) prints "FF"; an empty
            // array gives "".
            builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return builder.toString();
    }

    public static byte[] ranDomBytes(int length) {
        byte[] bytes = new byte[length];
        // A fresh SecureRandom is made on each call; a zero length gives an empty array.
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        // copyOf pads the new array with zeros, then arraycopy fills that tail with second;
        // neither input is changed.
        byte[] merged = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * A command is 0x00, then the length of command byte plus data, then the command byte and the
     * data: command 22 with {0x00} gives 00 02 16 00 (BleConstants.HEADER_PREFIX_A). Answers come
     * back in the same form, so their command is byte 2.
     */
    public static byte[] getWriteData(byte cmd, byte[] data) {
        // The length byte counts the command byte, so {0x00} gives 02; data longer than 254 bytes
        // wraps this byte.
        byte[] head = new byte[]{0x00, (byte) (data.length + 1), cmd};
        return byteMerger(head, data);
    }

    /**
     * Splits an advertisement into its AD structures (length, type, data) and returns the parts
     * the SDK reads, all as upper-case hex in the byte order sent: "serviceUUIDs" (16-bit UUID
     * lists, so 0xFFF1 is "F1FF"), "serviceData" (16-bit service data, starting with its UUID)
     * and "manufacturerData". A key is left out when no such structure is present; a later
     * structure of the same kind replaces an earlier one. A zero length ends the record.
     */
    public static JSONObject decodeAdvData(byte[] scanRecord) {
        JSONObject info = new JSONObject();
        JSONArray uuids = new JSONArray();
        int i = 0;
        try {
            while (i < scanRecord.length) {
                int length = scanRecord[i] & 0xff;
                // A structure's last byte sits at i + length, so it must lie inside the record; a
                // truncated structure stops parsing, and what was read so far is kept.
                if (length == 0 || i + length >= scanRecord.length) break;
                int type = scanRecord[i + 1] & 0xff;
                // The data is the length - 1 bytes after the type byte: in 03 03 F1 FF it is F1
                // FF, which gives "F1FF".
                byte[] data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
                if (type == 0x02 || type == 0x03) {
                    // Steps two bytes at a time, so an odd trailing byte is skipped.
                    for (int j = 0; j + 1 < data.length; j += 2) {
                        uuids.put(bytesToHexString(Arrays.copyOfRange(data, j, j + 2)));
                    }
                } else if (type == 0x16) {
                    info.put("serviceData", bytesToHexString(data));
                } else if (type == 0xFF) {
                    info.put("manufacturerData", bytesToHexString(data));
                }
                // The length leaves out its own byte, so the next structure starts length + 1
                // further on.
                i += length + 1;
            }
            // Added only after the loop, so the UUIDs from every list structure collect in one
            // array instead of replacing each other.
            if (uuids.length() > 0) info.put("serviceUUIDs", uuids);
        } catch (JSONException e) {
        }
        return info;
    }

    /**
     * Clears Android's cached GATT services of this link through the hidden refresh method, so
     * the next connection discovers them again. Returns false where the method is missing.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // A missing method, or any failure of the call, lands in the catch and returns false.
            Method refresh = gatt.getClass().getMethod("refresh");
            return (Boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            return false;
        }
    }
}
