/*
 * Immutable four-part version that reads from and writes to a JSON object with the keys major,
 * middle, minor and build. It has value equality, so versions can be compared or used as map keys.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** A version number, major.middle.minor with a build number, as held by a TYPE_VERSION property. */
public final class Version implements JsonObject {
  public final int major;
  public final int middle;
  public final int minor;
  public final int build;

  public Version(int major, int middle, int minor, int build) {
    this.major = major;
    this.middle = middle;
    this.minor = minor;
    this.build = build;
  }

  /** Missing parts read as 0. */
  public static Version valueOf(JSONObject jsonObject) {
    // optInt also turns a non-numeric part into 0, and a fractional one such as 2.7 into 2.
    return new Version(jsonObject.optInt("major"), jsonObject.optInt("middle"),
        jsonObject.optInt("minor"), jsonObject.optInt("build"));
  }

  @Override public JSONObject toJsonObject() {
    try {
      return new JSONObject()
          .put("major", major)
          .put("middle", middle)
          .put("minor", minor)
          .put("build", build);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override public int hashCode() {
    return ((major * 31 + middle) * 31 + minor) * 31 + build;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof. The class is final, so the two agree.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Version that = (Version) o;
    return major == that.major && middle == that.middle && minor == that.minor
        && build == that.build;
  }

  @Override public String toString() {
    // Prints all four parts, including a build of 0, for example 2.0.15.0.
    return major + "." + middle + "." + minor + "." + build;
  }
}
