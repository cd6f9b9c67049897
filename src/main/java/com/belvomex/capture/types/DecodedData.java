/*
 * Immutable pairing of raw decoded bytes with the DataSource of their symbology, built by id with
 * no status. JSON form is an object with "id", "name" and "data", the last an array of integers,
 * one per byte. getString turns the bytes into text, as UTF-8 unless a charset is given.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DecodedData implements JsonObject {
  private static final Logger LOG = Logger.getLogger(DecodedData.class.getName());
  public final DataSource dataSource;
  public final byte[] data;

  private DecodedData(DataSource dataSource, byte[] data) {
    this.dataSource = dataSource;
    this.data = data;
  }

  public static DecodedData create(int dataSourceId, byte[] data) {
    return new DecodedData(DataSource.create(dataSourceId), data);
  }

  public static DecodedData valueOf(JSONObject jsonObject) {
    try {
      JSONArray decodedData = jsonObject.getJSONArray("data");
      // The array keeps the JSON length even when elements are skipped, leaving those bytes as 0.
      byte[] bytes = new byte[decodedData.length()];
      for (int i = 0; i < decodedData.length(); i += 1) {
        try {
          // The cast keeps the low 8 bits, so 200 becomes -56 and 256 becomes 0.
          bytes[i] = (byte) decodedData.getInt(i);
        } catch (JSONException e) {
          LOG.warning("Skipping byte: " + e.getMessage());
        }
      }
      // Only "id" is read; a "name" in the input is ignored and rebuilt from the id.
      return create(
        jsonObject.getInt("id"),
        bytes
      );
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  @Override public JSONObject toJsonObject() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("id", dataSource.id);
      jsonObject.put("name", dataSource.name);
      // Boxed, because Arrays.asList on a byte[] would give a one-element list holding the array;
      // values go out signed, so 0xC8 is written as -56 and valueOf reads it back to the same
      // byte.
      final Byte[] dataBytes = new Byte[data.length];
      for (int i = 0; i < data.length; i += 1) {
        dataBytes[i] = data[i];
      }
      jsonObject.put("data", new JSONArray(Arrays.asList(dataBytes)));
      return jsonObject;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  @Override public int hashCode() {
    int result = dataSource.hashCode();
    result = 31 * result + Arrays.hashCode(data);
    return result;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DecodedData that = (DecodedData) o;
    if (!dataSource.equals(that.dataSource)) {
      return false;
    }
    // Compares byte contents, not array identity.
    return Arrays.equals(data, that.data);
  }

  public DataSource getDataSource() {
    return dataSource;
  }

  public byte[] getData() {
    return data;
  }

  public String getString() {
    return getString(Charset.forName("UTF-8"));
  }

  public String getString(Charset charset) {
    // Byte sequences that are invalid in the charset are replaced rather than throwing.
    return new String(data, charset);
  }

  // Rethrows any throwable as is, without declaring or wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
