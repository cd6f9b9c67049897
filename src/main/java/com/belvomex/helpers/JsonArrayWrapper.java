/*
 * Lets a raw org.json array stand where the JSON model expects a JsonArray. Each call hands out a
 * fresh copy, made by serializing the array and parsing the text back.
 */
package com.belvomex.helpers;

import com.belvomex.json.JsonArray;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapts a plain org.json array to the JSON model. Like JsonObjectWrapper, it hands out deep copies
 * and keeps null as null.
 */
public final class JsonArrayWrapper implements JsonArray {
    private final JSONArray array;

    public JsonArrayWrapper(@Nullable JSONArray array) {
        this.array = array;
    }

    @Override
    @Nullable
    public JSONArray toJsonArray() {
        if (array == null) return null;
        try {
            // Round-tripping through text copies nested arrays and objects too, so callers can
            // change the result without touching the wrapped array.
            return new JSONArray(array.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
