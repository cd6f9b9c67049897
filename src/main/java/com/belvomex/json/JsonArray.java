/*
 * Interface for model values that produce an org.json array, as JsonArrayWrapper does.
 */
package com.belvomex.json;

import org.json.JSONArray;

/** A value of the JSON model that renders as a JSON array. */
public interface JsonArray {
    JSONArray toJsonArray();
}
