/*
 * Immutable, JSON-convertible description of a barcode symbology: a numeric id, a display name
 * looked up from that id, and an optional status. Instances come from the create factories or
 * valueOf, all through the single constructor, so flags is null in every instance. equals and
 * hashCode cover all four fields, so a status of null and a status of 0 make different objects.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import javax.annotation.Nullable;

import org.json.JSONObject;

public final class DataSource implements JsonObject {

  /**
   * Each ID value is also the index of its display name in NAMES; the declarations are not in
   * numeric order, but NAMES is.
   */
  public static final int ID_AUSTRALIA_POST = 1;
  public static final int ID_AZTEC = 2;
  public static final int ID_BOOKLAND_EAN = 3;
  public static final int ID_BRITISH_POST = 4;
  public static final int ID_CANADA_POST = 5;
  public static final int ID_CHINESE_2OF5 = 6;
  public static final int ID_CODABAR = 7;
  public static final int ID_CODABLOCK_A = 8;
  public static final int ID_CODABLOCK_F = 9;
  public static final int ID_CODE_11 = 10;
  public static final int ID_CODE_128 = 15;
  public static final int ID_CODE_39 = 11;
  public static final int ID_CODE_39_EXTENDED = 12;
  public static final int ID_CODE_39_TRIOPTIC = 13;
  public static final int ID_CODE_93 = 14;
  public static final int ID_DATA_MATRIX = 16;
  public static final int ID_DIRECT_PART_MARKING = 46;
  public static final int ID_DUTCH_POST = 17;
  public static final int ID_EAN_128 = 20;
  public static final int ID_EAN_128_IRREGULAR = 21;
  public static final int ID_EAN_13 = 19;
  public static final int ID_EAN_8 = 18;
  public static final int ID_EAN_UCC_COMPOSITE_AB = 22;
  public static final int ID_EAN_UCC_COMPOSITE_C = 23;
  public static final int ID_GS1_DATABAR = 24;
  public static final int ID_GS1_DATABAR_EXPANDED = 26;
  public static final int ID_GS1_DATABAR_LIMITED = 25;
  public static final int ID_HAN_XIN = 47;
  public static final int ID_INTERLEAVED_2OF5 = 27;
  public static final int ID_ISBT_128 = 28;
  public static final int ID_JAPAN_POST = 29;
  public static final int ID_MATRIX_2OF5 = 30;
  public static final int ID_MAXICODE = 31;
  public static final int ID_MSI = 32;
  public static final int ID_PDF_417 = 33;
  public static final int ID_PDF_417_MICRO = 34;
  public static final int ID_PLANET = 35;
  public static final int ID_PLESSEY = 36;
  public static final int ID_POSTNET = 37;
  public static final int ID_QR_CODE = 38;
  public static final int ID_STANDARD_2OF5 = 39;
  public static final int ID_TELEPEN = 40;
  public static final int ID_TLC_39 = 41;
  public static final int ID_UPC_A = 42;
  public static final int ID_UPC_E0 = 43;
  public static final int ID_UPC_E1 = 44;
  public static final int ID_USPS_INTELLIGENT_MAIL = 45;

  /**
   * getStatus() returns 0 when no status was set, which is none of these values.
   */
  public static final int STATUS_NOT_SUPPORTED = 1;
  public static final int STATUS_DISABLED = 2;
  public static final int STATUS_ENABLED = 3;

  /**
   * Index 0 is the entry with no symbology and indexes 1 to 47 match the ID constants, e.g.
   * NAMES[15] is "Code 128" for ID_CODE_128; a new id needs its name at that exact index.
   */
  private static final String[] NAMES = {
          "None Specified", "Australia Post", "Aztec",
          "Bookland Ean", "British Post", "Canada Post", "Chinese 2of5", "Codabar",
          "Codablock A", "Codablock F", "Code 11", "Code 39", "Code 39 Extended",
          "Code 39 Trioptic", "Code 93", "Code 128", "Data Matrix", "Dutch Post",
          "EAN 8", "EAN 13", "EAN 128", "EAN 128 Irregular", "EAN UCC Composite AB",
          "EAN UCC Composite C", "GS1 Databar", "GS1 Databar Limited", "GS1 Databar Expanded",
          "Interleaved 2of5", "ISBT 128", "Japan Post", "Matrix 2of5", "Maxicode", "MSI",
          "PDF 417", "PDF 417 Micro", "Planet", "Plessey", "Postnet", "QR Code",
          "Standard 2of5", "Telepen", "TLC 39", "UPC A", "UPC E0", "UPC E1",
          "USPS Intelligent Mail", "Direct Part Marking", "Han Xin"
  };

  public final int id;
  /**
   * org.json's put removes the key when the value is null, so toJsonObject leaves out "flags", and
   * "status" when it is unset.
   */
  public final @Nullable Integer flags;
  public final String name;
  public final @Nullable Integer status;

  private DataSource(int id, @Nullable Integer status) {
    this.id = id;
    this.flags = null;
    this.name = getNameFromId(id);
    this.status = status;
  }

  public static DataSource create(int dataSourceId) {
    return new DataSource(dataSourceId, null);
  }

  public static DataSource create(int dataSourceId, int status) {
    return new DataSource(dataSourceId, status);
  }

  static String getNameFromId(int id) {
    String name;
    try {
      // A negative id or one past the table (48 or more) throws here and becomes "Unknown"; 38
      // gives "QR Code".
      name = NAMES[id];
    } catch (IndexOutOfBoundsException e) {
      name = null;
    }
    return  name != null ? name : "Unknown";
  }

  public static DataSource valueOf(JSONObject jsonObject) {
    try {
      // A missing or non-numeric "id" throws JSONException, passed up unchecked.
      int id = jsonObject.getInt("id");
      jsonObject.optInt("flags");
      // optInt yields 0 when "status" is absent, so a parsed object always has a non-null status
      // and never equals one made by create(id).
      return create(id, jsonObject.optInt("status"));
    } catch (Throwable t) {
      // The throw only satisfies the compiler's need for a return value; the helper itself always
      // throws.
      throw rethrowUnchecked(t);
    }
  }

  @Override public int hashCode() {
    int result = id;
    result = 31 * result + (flags != null ? flags.hashCode() : 0);
    result = 31 * result + name.hashCode();
    result = 31 * result + (status != null ? status.hashCode() : 0);
    return result;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DataSource that = (DataSource) o;
    if (id != that.id) {
      return false;
    }
    if (flags != null ? !flags.equals(that.flags) : that.flags != null) {
      return false;
    }
    if (!name.equals(that.name)) {
      return false;
    }
    // Null-safe comparison: two null statuses are equal, null and 0 are not.
    return status != null ? status.equals(that.status) : that.status == null;
  }

  @Override public JSONObject toJsonObject() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("id", id);
      jsonObject.put("flags", flags);
      jsonObject.put("name", name);
      jsonObject.put("status", status);
      return jsonObject;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getStatus() {
    return status != null ? status : 0;
  }

  // Rethrows any throwable as is, without declaring or wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
