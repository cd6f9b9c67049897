/*
 * Interface for model values that produce an org.json object, implemented by AppKey, Version and
 * JsonObjectWrapper.
 */
package com.belvomex.json;

import org.json.JSONObject;

/** A value of the JSON model that renders as a JSON object. */
public interface JsonObject {
    JSONObject toJsonObject();
}
