/*
 * Models a Capture or device property as an id, a type code and one value, held in the field that
 * the type selects. The create overloads choose the type from the Java type of the value. valueOf
 * reads the same id/type/value shape from JSON, and toJsonObject writes it back out. Instances are
 * immutable: all fields are final and the array is a read-only copy. Companion holds the byte and
 * JSON array conversions used by valueOf.
 */
package com.belvomex.capture;

import com.belvomex.capture.types.DataSource;
import com.belvomex.capture.types.Version;
import com.belvomex.json.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Immutable property of Capture or of a device, identified by its id and
 * holding a single value of the given type.
 */
@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal"})
public final class Property implements JsonObject {
    // Source-retained marker for id parameters; nothing checks, at compile or run time, that an
    // int is one of the id constants below.
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}

    // Same as PropertyId, for the TYPE_ codes; any int still compiles.
    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyType {}

    // Type codes stored in type; each decides which value field is set and which JSON value shape
    // valueOf and toJsonObject use.
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NOT_APPLICABLE = 1;
    public static final int TYPE_BYTE = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_ARRAY = 4;
    public static final int TYPE_STRING = 5;
    public static final int TYPE_VERSION = 6;
    public static final int TYPE_DATA_SOURCE = 7;
    public static final int TYPE_ENUM = 8;
    public static final int TYPE_OBJECT = 9;

    // Property ids stored in id; this class never inspects their bits, it only stores, hashes and
    // compares them.
    public static final int CAPTURE_VERSION = 0x80010001;
    public static final int INTERFACE_VERSION = 0x80010002;
    public static final int CONFIGURATION = 0x80550003;
    public static final int MONITOR_MODE = 0x80240006;
    public static final int DATA_CONFIRMATION_MODE = 0x80020004;
    public static final int DATA_CONFIRMATION_ACTION = 0x80030005;

    // device properties
    public static final int DEVICE_FIRMWARE_VERSION = 0x00010000;
    public static final int DEVICE_TYPE = 0x00010002;
    public static final int DEVICE_CHANGE_ID = 0x0001000A;
    public static final int DEVICE_DATA_FORMAT = 0x0002000B;
    public static final int DEVICE_LOCAL_DECODE_ACTION = 0x0002010C;
    public static final int DEVICE_LOCAL_ACKNOWLEDGEMENT = 0x00020109;
    public static final int DEVICE_NOTIFICATIONS = 0x00030113;
    public static final int DEVICE_SECURITY_MODE = 0x00020101;
    public static final int DEVICE_APPLY_CONFIG = 0x00100006;
    public static final int DEVICE_CAPABILITIES = 0x00210009;
    public static final int DEVICE_PROFILE_CONFIG = 0x00040110;
    public static final int DEVICE_TIMERS = 0x00040108;
    public static final int DEVICE_PREAMBLE = 0x00050007;
    public static final int DEVICE_POSTAMBLE = 0x00050008;
    public static final int DEVICE_TRIGGER = 0x00120005;
    public static final int DEVICE_DELETE_BOND = 0x00120103;
    public static final int DEVICE_DATA_CONFIRMATION = 0x0013010A;
    public static final int DEVICE_DISCONNECT = 0x00120111;
    public static final int DEVICE_SPECIFIC = 0x00440003;
    public static final int DEVICE_BUTTON_STATUS = 0x00010106;
    public static final int DEVICE_POWER_OFF = 0x00100105;
    public static final int DEVICE_FACTORY_RESET = 0x00100104;
    public static final int DEVICE_DATA_STORE = 0x00440112;
    public static final int DEVICE_SOUND_CONFIG = 0x00240107;
    public static final int DEVICE_RUMBLE_CONFIG = 0x0024010F;
    public static final int DEVICE_STATS_COUNTERS = 0x0001010E;
    public static final int DEVICE_BATTERY_LEVEL = 0x0001010B;
    public static final int DEVICE_BLUETOOTH_ADDRESS = 0x0001010D;
    public static final int DEVICE_POWER_STATE = 0x00010115;
    public static final int DEVICE_CONNECT_REASON = 0x00010114;
    public static final int DEVICE_APP_MODE_STARTUP_ROLE = 0x00020116;
    public static final int DEVICE_CONNECTION_BEEP = 0x00020117;
    public static final int DEVICE_PIN_CODE = 0x00150102;
    public static final int DEVICE_STAND_MODE = 0x0003011A;
    public static final int DEVICE_FRIENDLY_NAME = 0x00050100;
    public static final int DEVICE_DATA_SOURCE = 0x00770004;

    // id and type are always set. At most one of the value fields below is non-null. array is
    // never null, and it is empty unless the type is TYPE_ARRAY.
    public final int id;
    public final int type;
    public final List<Integer> array;
    public final Byte byte_;
    public final Integer int_;
    public final String string;
    public final DataSource dataSource;
    public final Version version;

    private Property(@PropertyId int id, @PropertyType int type, @Nullable List<Integer> array,
                     @Nullable Byte byte_, @Nullable Integer int_, @Nullable String string,
                     @Nullable DataSource value, @Nullable Version version) {
        // A null list becomes an empty list, so equals and hashCode treat null and empty input
        // alike.
        array = array == null ? Collections.<Integer>emptyList() : array;
        this.id = id;
        this.type = type;
        // The copy keeps later changes to the caller's list out of this instance, and the wrapper
        // stops callers from mutating the public field.
        this.array = Collections.unmodifiableList(new ArrayList<>(array));
        this.byte_ = byte_;
        this.int_ = int_;
        this.string = string;
        this.dataSource = value;
        this.version = version;
    }

    // Property with no value; toJsonObject writes only id and type, and valueOf turns that back
    // into this form.
    public static Property create(@PropertyId int id) {
        return new Property(id, TYPE_NONE, null, null, null, null, null, null);
    }

    public static Property create(@PropertyId int id, List<Integer> value) {
        return new Property(id, TYPE_ARRAY, value, null, null, null, null, null);
    }

    // Each byte is sign-extended, so a byte of 0xFF is stored as -1, not 255. A null array throws
    // NullPointerException on value.length.
    public static Property create(@PropertyId int id, byte[] value) {
        List<Integer> array = new ArrayList<>(value.length);
        for (byte b : value) {
            array.add((int) b);
        }
        return new Property(id, TYPE_ARRAY, array, null, null, null, null, null);
    }

    // getByte returns 0 if value is null.
    public static Property create(@PropertyId int id, Byte value) {
        return new Property(id, TYPE_BYTE, null, value, null, null, null, null);
    }

    // An Integer maps to TYPE_LONG, but the JSON value is written and read as an int.
    public static Property create(@PropertyId int id, Integer value) {
        return new Property(id, TYPE_LONG, null, null, value, null, null, null);
    }

    public static Property create(@PropertyId int id, String value) {
        return new Property(id, TYPE_STRING, null, null, null, value, null, null);
    }

    public static Property create(@PropertyId int id, DataSource value) {
        return new Property(id, TYPE_DATA_SOURCE, null, null, null, null, value, null);
    }

    public static Property create(@PropertyId int id, Version value) {
        return new Property(id, TYPE_VERSION, null, null, null, null, null, value);
    }

    // Reads id and type, then the value key in the shape that the type requires. Returns null for
    // TYPE_NOT_APPLICABLE and for unknown types. Throws UnsupportedOperationException for
    // TYPE_ENUM and TYPE_OBJECT. A missing or wrongly typed key throws JSONException, rethrown
    // unchecked through SneakyThrows.
    @SuppressWarnings("ConstantConditions")
    @Nullable
    @SneakyThrows
    public static Property valueOf(JSONObject object) {
        final int id = object.getInt("id");
        @PropertyType final int type = object.getInt("type");
        switch (type) {
            case TYPE_NONE: return create(id);
            case TYPE_NOT_APPLICABLE: return null;
            // The JSON number is narrowed to a byte, so 300 becomes 44.
            case TYPE_BYTE: return create(id, Companion.byteFromInt(object.getInt("value")));
            case TYPE_LONG: return create(id, object.getInt("value"));
            case TYPE_ARRAY: return create(id, Companion.intListFromJsonArray(object.getJSONArray("value")));
            case TYPE_STRING: return create(id, object.getString("value"));
            case TYPE_VERSION: return create(id, Version.valueOf(object.getJSONObject("value")));
            case TYPE_DATA_SOURCE: return create(id, DataSource.valueOf(object.getJSONObject("value")));
            case TYPE_ENUM: throw new UnsupportedOperationException("Not supported in Capture");
            case TYPE_OBJECT: throw new UnsupportedOperationException("Not supported in Capture");
            default: return null;
        }
    }


    @Override
    @SuppressWarnings("ConstantConditions")
    public int hashCode() {
        // Combines the same fields that equals compares, so equal properties hash equally.
        int result = id;
        result = 31 * result + type;
        result = 31 * result + (array != null ? array.hashCode() : 0);
        result = 31 * result + (byte_ != null ? byte_.hashCode() : 0);
        result = 31 * result + (int_ != null ? int_.hashCode() : 0);
        result = 31 * result + (string != null ? string.hashCode() : 0);
        result = 31 * result + (dataSource != null ? dataSource.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    @Override
    @SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions", "RedundantIfStatement"})
    public boolean equals(Object o) {
        // Equal only if id, type and every value field match; two empty arrays match whatever list
        // produced them.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Property property = (Property) o;

        if (id != property.id) {
            return false;
        }
        if (type != property.type) {
            return false;
        }
        if (array != null ? !array.equals(property.array) : property.array != null) {
            return false;
        }
        if (byte_ != null ? !byte_.equals(property.byte_) : property.byte_ != null) {
            return false;
        }
        if (int_ != null ? !int_.equals(property.int_) : property.int_ != null) {
            return false;
        }
        if (string != null ? !string.equals(property.string) : property.string != null) {
            return false;
        }
        if (dataSource != null ? !dataSource.equals(property.dataSource) : property.dataSource != null) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (version != null ? !version.equals(property.version) : property.version != null) {
            return false;
        }

        return true;
    }

    @Override
    @SneakyThrows
    public JSONObject toJsonObject() {
        // Writes id and type, plus a value key for the types that carry one. TYPE_NONE,
        // TYPE_NOT_APPLICABLE and unknown types get no value key, so valueOf rebuilds create(id)
        // only for TYPE_NONE and returns null for the others.
        final JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("type", type);

        switch (type) {
            case TYPE_BYTE: object.put("value", byte_); break;
            case TYPE_LONG: object.put("value", int_); break;
            // The list becomes a JSON array of ints, which intListFromJsonArray reads back in the
            // same order.
            case TYPE_ARRAY: object.put("value", new JSONArray(array)); break;
            case TYPE_STRING: object.put("value", string); break;
            // Needs version to be set; a TYPE_VERSION property created with a null Version throws
            // NullPointerException here, as does dataSource on the next line.
            case TYPE_VERSION: object.put("value", version.toJsonObject()); break;
            case TYPE_DATA_SOURCE: object.put("value", dataSource.toJsonObject()); break;
            case TYPE_ENUM: throw new UnsupportedOperationException("Not supported in Capture");
            case TYPE_OBJECT: throw new UnsupportedOperationException("Not supported in Capture");
        }

        return object;
    }

    public int getId() {
        return id;
    }

    @PropertyType
    public int getType() {
        return type;
    }

    @Nullable
    public List<Integer> getArray() {
        return array;
    }

    // Returns 0 when no byte is held, so a caller can tell that apart from a real 0 only through
    // getType; getInt below works the same way.
    public byte getByte() {
        return byte_ != null ? byte_ : 0;
    }

    public int getInt() {
        return int_ != null ? int_ : 0;
    }

    @Nullable
    public String getString() {
        return string;
    }

    // Returns null unless a DataSource was given to create.
    public DataSource getDataSource() {
        return dataSource;
    }

    @Nullable
    public Version getVersion() {
        return version;
    }

    private static final class Companion {
        /**
         * Throws so the helper holder cannot be instantiated, even through reflection.
         */
        private Companion() {
            throw new UnsupportedOperationException(
                    getClass().getSimpleName() +
                            " is a companion class. Do not instantiate."
            );
        }

        /**
         * The narrowing cast keeps the low 8 bits, so values outside -128..127 wrap silently.
         */
        private static Byte byteFromInt(int i) {
            return (byte) i;
        }

        /**
         * Builds the list in index order; an element that cannot be read as an int throws
         * JSONException, rethrown unchecked.
         */
        @SneakyThrows
        private static List<Integer> intListFromJsonArray(JSONArray array) {
            List<Integer> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getInt(i));
            }
            return list;
        }
    }
}
