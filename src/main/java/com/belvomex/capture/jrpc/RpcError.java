/*
 * Represents a JSON-RPC error object with a code, a message and optional data, and converts it to
 * and from org.json form. Codes found in the static table get a default message through the
 * single-argument constructor. createFromJSONObject rebuilds an error from a received response.
 * Equality and hashing look only at the code, so two errors with the same code but different
 * messages or data are equal.
 */
package com.belvomex.capture.jrpc;

import com.belvomex.helpers.JsonObjectWrapper;
import com.belvomex.json.JsonObject;
import com.belvomex.utils.MapUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class RpcError implements JsonObject {

    /**
     * Not one of the negative protocol codes below; BaseRpcClient drops notification errors with
     * this code instead of reporting them.
     */
    public static final int WAIT_TIMEOUT = 0x1;

    public static final int PARSE_ERROR = -32700;
    public static final int INVALID_REQUEST = -32600;
    public static final int METHOD_NOT_FOUND = -32601;
    public static final int INVALID_PARAMS = -32602;
    public static final int INTERNAL_ERROR = -32603;
    /**
     * CONNECTION_ERROR is what BaseRpcClient builds when the transport fails or a reply can't be
     * parsed.
     */
    public static final int CONNECTION_ERROR = -32500;

    private static final String UNKNOWN_MESSAGE = "";
    /**
     * Built once and wrapped read-only, then looked up by the one-argument constructor, so a code
     * absent here, such as 42, gets UNKNOWN_MESSAGE.
     */
    private static final Map<Integer, String> messages = Collections.unmodifiableMap(
            new HashMap<Integer, String>() {{
                put(WAIT_TIMEOUT, "Wait timeout");
                put(PARSE_ERROR, "Parse error");
                put(INVALID_REQUEST, "Invalid request");
                put(METHOD_NOT_FOUND, "Method not found");
                put(INVALID_PARAMS, "Invalid method parameter(s)");
                put(INTERNAL_ERROR, "Internal error");
                put(CONNECTION_ERROR, "Connection error");
            }}
    );

    private final int code;
    private final String message;
    private final JSONObject data;

    public RpcError(int code) {
        this(code, MapUtils.getOrDefault(messages, code, UNKNOWN_MESSAGE));
    }

    public RpcError(int code, String message) {
        this(code, message, null);
    }

    /**
     * Data is stored as the JSONObject returned by its toJsonObject; null data stays null.
     */
    public RpcError(int code, String message, @Nullable JsonObject data) {
        this.code = code;
        this.message = message;
        this.data = data != null ? data.toJsonObject() : null;
    }

    /**
     * The code is required, so a missing or non-integer code throws JSONException. A missing
     * message falls back to a fixed placeholder text, and data is taken only if it is an object.
     */
    public static RpcError createFromJSONObject(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        String message = json.optString("message", "Unknown - no message provided");
        JSONObject data = json.optJSONObject("data");
        return new RpcError(code, message, new JsonObjectWrapper(data));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RpcError rpcError = (RpcError) o;

        // Only the error code is compared.
        return code == rpcError.code;
    }

    @Override
    public int hashCode() {
        // Only the error code is hashed, matching equals.
        return code;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject()
                    .put("code", code)
                    .put("message", message)
                    .put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public Object getData() {
        return data;
    }
}
