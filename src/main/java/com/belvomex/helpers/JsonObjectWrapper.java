/*
 * Lets a raw org.json object be used wherever the JSON model expects a JsonObject, through
 * toJsonObject.
 */
package com.belvomex.helpers;

import com.belvomex.json.JsonObject;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts a plain org.json object to the JSON model. Each toJsonObject returns a deep copy, so a
 * request built from it does not change when the wrapped object does. A null object stays null.
 */
public final class JsonObjectWrapper implements JsonObject {
    private final JSONObject object;

    public JsonObjectWrapper(@Nullable JSONObject object) {
        // The object is held by reference, so changes made to it before a toJsonObject call are
        // seen by that call.
        this.object = object;
    }

    @Override
    @Nullable
    public JSONObject toJsonObject() {
        if (object == null) return null;
        try {
            // Serializing and then parsing is what makes the copy deep. Each call costs time in
            // proportion to the object's size.
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            // Text rendered by org.json always parses back.
            throw new IllegalStateException(e);
        }
    }
}
