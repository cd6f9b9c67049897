/*
 * Immutable, JSON-convertible record of a device: an integer type code, a guid and a name,
 * compared by all three. The type codes pack an interface code into bits 16 and up and a product
 * number into the low 16 bits. NONE holds type 0 and empty strings for use when no device is
 * present.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import org.json.JSONObject;

public final class Device implements JsonObject {
  /**
   * Compared by value, so any device with type 0 and empty guid and name equals NONE.
   */
  public static final Device NONE = new Device(Type.PRODUCT_UNKNOWN, "", "");
  //CHECKSTYLE.OFF: PublicCount
  public static final int TYPE_CHS_7 = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_CHS_7;
  public static final int TYPE_CHS_7X = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_CHS_7X;
  public static final int TYPE_CRS_9 = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_CRS_9;
  public static final int TYPE_CHS_7XI = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_CHS_7XI;
  public static final int TYPE_CHS_8CI = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_CHS_8CI;
  public static final int TYPE_CHS_8QI = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_CHS_8QI;
  public static final int TYPE_D700 = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_D700;
  public static final int TYPE_D730 = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_D730;
  public static final int TYPE_D750 = Type.INTERFACE_BLUETOOTH | Type.PRODUCT_D750;

  /**
   * 0, since both its interface and product parts are 0.
   */
  public static final int TYPE_UNKNOWN = Type.PRODUCT_UNKNOWN;

  public final int type;
  public final String guid;
  public final String name;

  public Device(int type, String guid, String name) {
    this.type = type;
    this.guid = guid;
    this.name = name;
  }

  /**
   * All three keys are required; a missing one throws JSONException, passed up unchecked.
   */
  public static Device valueOf(JSONObject jsonObject) {
    try {
      return new Device(
              jsonObject.getInt("type"),
              jsonObject.getString("guid"),
              jsonObject.getString("name")
      );
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Uses the same three fields as equals, so equal devices hash alike.
   */
  @Override public int hashCode() {
    int result = type;
    result = 31 * result + guid.hashCode();
    result = 31 * result + name.hashCode();
    return result;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Device that = (Device) o;
    if (type != that.type) {
      return false;
    }
    if (!guid.equals(that.guid)) {
      return false;
    }
    return name.equals(that.name);
  }

  @Override public JSONObject toJsonObject() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("name", name);
      jsonObject.put("guid", guid);
      jsonObject.put("type", type);
      return jsonObject;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public int getType() {
    return type;
  }

  public String getGuid() {
    return guid;
  }

  public String getName() {
    return name;
  }

  // Rethrows any throwable as is, without declaring or wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * INTERFACE_BLUETOOTH equals 3 shifted left by 16, keeping product numbers, 1 to 17 here, in the
   * low bits without overlap.
   */
  private static class Type {
    private static final int INTERFACE_NONE = 0x00000000;
    private static final int INTERFACE_BLUETOOTH = 0x00030000;
    private static final int INTERFACE = 16;

    private static final int PRODUCT = 0x0000;
    private static final int PRODUCT_UNKNOWN = INTERFACE_NONE | PRODUCT;
    private static final int PRODUCT_CHS_7 = PRODUCT + 1;
    private static final int PRODUCT_CHS_7X = PRODUCT + 2;
    private static final int PRODUCT_CRS_9 = PRODUCT + 3;
    private static final int PRODUCT_CHS_7XI = PRODUCT + 4;
    private static final int PRODUCT_SOFTSCAN = PRODUCT + 5;
    private static final int PRODUCT_CHS_8CI = PRODUCT + 6;
    private static final int PRODUCT_CHS_8QI = PRODUCT + 7;
    private static final int PRODUCT_S840 = PRODUCT + 8;
    private static final int PRODUCT_D700 = PRODUCT + 9;
    private static final int PRODUCT_D730 = PRODUCT + 10;
    private static final int PRODUCT_D740 = PRODUCT + 11;
    private static final int PRODUCT_D750 = PRODUCT + 12;
    private static final int PRODUCT_D760 = PRODUCT + 13;
    private static final int PRODUCT_S700 = PRODUCT + 14;
    private static final int PRODUCT_S730 = PRODUCT + 15;
    private static final int PRODUCT_S740 = PRODUCT + 16;
    private static final int PRODUCT_S760 = PRODUCT + 17;
    /**
     * Throws even when reached by reflection, so Type is never instantiated.
     */
    private Type() {
      throw new UnsupportedOperationException(
        getClass().getSimpleName() + " is a constants class. Do not instantiate."
      );
    }
  }

}
