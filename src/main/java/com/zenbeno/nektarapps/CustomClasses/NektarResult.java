/*
 * Holds a server response that Gson deserializes. Alternate JSON names let several response shapes
 * fill the same fields. The accessors return empty JSON or empty strings instead of null, so
 * callers can chain calls without null checks.
 */
package com.zenbeno.nektarapps.CustomClasses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NektarResult {

    @SerializedName("Success")
    public boolean success;

    /**
     * Gson fills this field from whichever of Message, Response or Exception appears, so code
     * reading it cannot tell which name the server used.
     */
    @SerializedName(value = "Message", alternate = {"Response", "Exception"})
    public String message;

    @SerializedName(value = "Value", alternate = "SearchResults")
    public JsonElement value;

    @SerializedName("Title")
    public JsonElement title;

    /**
     * Gson uses the no-argument constructor, so a missing ReturnCode leaves this at the int
     * default of 0.
     */
    @SerializedName("ReturnCode")
    public int returnCode;

    public NektarResult() {}

    public NektarResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        // Either signal is enough: {"Success":false,"Message":"success"} gives true because the
        // case-insensitive message match comes first.
        return "Success".equalsIgnoreCase(message) || success;
    }

    public JsonElement getValue() {
        if(value == null) {
            // A new empty object is made on each call and is not stored, so anything added to it
            // is lost.
            return new JsonObject();
        }

        return value;
    }

    public JsonArray getValueAsJsonArray() {
        if(value == null || !value.isJsonArray()) {
            return new JsonArray();
        }

        return value.getAsJsonArray();
    }

    public JsonObject getValueAsJsonObject() {
        if(value == null || !value.isJsonObject()) {
            return new JsonObject();
        }

        return value.getAsJsonObject();
    }

    public String getValueAsString() {
        if(value == null || value.isJsonNull()) {
            return "";
        }

        // Throws if the value is an object or an array, because getAsString needs a
        // primitive.
        return value.getAsString();
    }

    public String getMessage() {
        if(message == null) {
            return "";
        }

        return message;
    }

    /**
     * A JSON null is reported as Null here, and any other non-container value is reported as
     * Primitive.
     */
    public ValueType getResultValueType() {
        // A JSON null counts as Null here, though getValue above treats only a Java null
        // as missing.
        if(value == null || value.isJsonNull()) {
            return ValueType.Null;
        } else if(value.isJsonArray()) {
            return ValueType.JsonArray;
        } else if(value.isJsonObject()) {
            return ValueType.JsonObject;
        } else {
            return ValueType.Primitive;
        }
    }

    public enum ValueType {
        JsonObject,
        JsonArray,
        Null,
        Primitive
    }
}
