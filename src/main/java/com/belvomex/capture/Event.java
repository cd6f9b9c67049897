/*
 * Parses one event from the service's notification JSON into an immutable value, whose payload
 * kind is chosen by its declared type. valueOf switches on "type" and stores the payload in one of
 * two places: the public device field, or a private value that the typed getters read back with
 * instanceof checks. A getter of the wrong kind therefore returns 0 or null instead of throwing.
 * Notification pairs such an event with a handle.
 */
package com.belvomex.capture;

import com.belvomex.capture.types.DecodedData;
import com.belvomex.capture.types.Device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event sent by the service, read from {"id": event id, "type": value type, "value": ...}. The
 * type decides how "value" is read: a number (byte or long), a string, decoded data or a device.
 * Ids: 1 device arrival, 2 device removal, 5 decoded data, 6 power state, 7 button, 8 battery
 * level, 9 service ready, 10 ownership change.
 */
public final class Event {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_DECODED_DATA = 4;
    public static final int TYPE_DEVICE_INFO = 5;

    public final int id;
    public final int type;
    /** Device.NONE unless this event carries a device. */
    public final Device device;
    /**
     * Holds an Integer, a String, a DecodedData or null. Device events keep their payload in the
     * device field instead.
     */
    private final Object value;

    private Event(int id, int type, Device device, Object value) {
        this.id = id;
        this.type = type;
        this.device = device;
        this.value = value;
    }

    /** A missing "id", or a "value" that does not match "type", throws JSONException. */
    public static Event valueOf(JSONObject json) throws JSONException {
        int id = json.getInt("id");
        // A missing or non-numeric "type" reads as TYPE_NONE, so an event of unknown shape still
        // keeps its id.
        int type = json.optInt("type", TYPE_NONE);
        switch (type) {
            case TYPE_BYTE:
            case TYPE_LONG:
                // Both numeric types are read with getInt and stored as an Integer, which is the
                // only type that getInt, and through it getByte, recognizes.
                return new Event(id, type, Device.NONE, json.getInt("value"));
            case TYPE_STRING:
                return new Event(id, type, Device.NONE, json.getString("value"));
            case TYPE_DECODED_DATA:
                return new Event(id, type, Device.NONE, DecodedData.valueOf(json.getJSONObject("value")));
            case TYPE_DEVICE_INFO:
                // The value slot stays null here, so getInt, getString and getDecodedData all
                // return their empty results for device events.
                return new Event(id, type, Device.valueOf(json.getJSONObject("value")), null);
            default:
                // Any other type code, for example 7, is normalized to TYPE_NONE and its "value"
                // is never read.
                return new Event(id, TYPE_NONE, Device.NONE, null);
        }
    }

    public int getId() {
        return id;
    }

    /** 0 unless the value is a number. */
    public int getInt() {
        return value instanceof Integer ? (Integer) value : 0;
    }

    public byte getByte() {
        // Keeps only the low 8 bits: an int value of 300 reads as 44, and 200 reads as -56.
        return (byte) getInt();
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public DecodedData getDecodedData() {
        return value instanceof DecodedData ? (DecodedData) value : null;
    }

    @Override
    public String toString() {
        return "Event{id=" + id + ", type=" + type + "}";
    }
}
