/*
 * Builds JSON-RPC 2.0 responses and reads them from text. createFromJsonString parses in two
 * stages, so text that is not JSON and JSON that is not a response raise different
 * JsonRpcException kinds. Both stages feed one Builder, whose setResult and setError clear each
 * other. toJsonString writes the reverse shape, choosing the "error" or "result" key by which
 * field is set.
 */
package com.belvomex.capture.jrpc;

import com.belvomex.json.JsonObject;
import com.belvomex.json.JsonString;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC 2.0 response, immutable once built. It holds either a result object or an error, never
 * both: setting one on the builder clears the other.
 */
public final class RpcResponse implements JsonString {

    private final String jsonrpc;
    /**
     * Holds an Integer, a String or null. Other id types found while parsing are dropped and read
     * back as null.
     */
    private final Object id;
    private final JSONObject result;
    private final RpcError error;

    private RpcResponse(String jsonrpc, @Nullable Object id, @Nullable JSONObject result,
            @Nullable RpcError error) {
        this.jsonrpc = jsonrpc;
        this.id = id;
        this.result = result;
        this.error = error;
    }

    /**
     * Text that is not JSON throws a parse error. JSON without "jsonrpc", with a non-object "result",
     * or with neither or both of "result" and "error" throws an invalid request error. As in
     * RpcRequest, only Integer and String ids are kept.
     */
    public static RpcResponse createFromJsonString(String json) {
        JSONObject jrpc;
        try {
            jrpc = new JSONObject(json);
        } catch (JSONException e) {
            // Stage one: only a failure to parse JSON at all becomes a parse error.
            throw JsonRpcException.parseError(e);
        }

        Builder builder = new Builder();
        try {
            // getString throws when "jsonrpc" is missing, and the catch below turns that into an
            // invalid request.
            builder.setVersion(jrpc.getString("jsonrpc"));
            Object id = jrpc.opt("id");
            // A numeric id such as 7.0 or 3000000000 parses as Double or Long, not Integer or
            // String, so the response keeps a null id.
            if (id instanceof Integer) {
                builder.setId((Integer) id);
            } else if (id instanceof String) {
                builder.setId((String) id);
            }
            boolean hasResult = jrpc.has("result");
            // Fails when both flags match: both keys present, as in {"result":{},"error":{}}, or
            // neither present, as in {"jsonrpc":"2.0","id":1}.
            if (hasResult == jrpc.has("error")) {
                throw new JSONException("Exactly one of result and error is required");
            }
            if (hasResult) {
                // The field is set directly because setResult takes the model's JsonObject. error
                // is still null here, so the either-or rule holds.
                builder.result = jrpc.getJSONObject("result");
            } else {
                // Any JSONException thrown while reading the error object also ends as an invalid
                // request, through the same catch.
                builder.setError(RpcError.createFromJSONObject(jrpc.getJSONObject("error")));
            }
        } catch (JSONException e) {
            throw JsonRpcException.invalidRequest(e);
        }
        return builder.build();
    }

    @Override
    public String toJsonString() {
        try {
            return new JSONObject()
                    .put("jsonrpc", jsonrpc)
                    .put("id", id)
                    .put(error != null ? "error" : "result",
                            error != null ? error.toJsonObject() : result)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    public Object getId() {
        return id;
    }

    @Nullable
    public JSONObject getResult() {
        return result;
    }

    @Nullable
    public RpcError getError() {
        return error;
    }

    public String getVersion() {
        return jsonrpc;
    }

    public static class Builder {
        /**
         * Defaults to "2.0", so built responses need no setVersion. Parsing overwrites it with the
         * text's own value.
         */
        private String jsonrpc = "2.0";
        private Object id;
        private JSONObject result;
        private RpcError error;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setVersion(String version) {
            this.jsonrpc = version;
            return this;
        }

        /** Converted to an org.json object here, and clears any error. */
        public Builder setResult(JsonObject result) {
            this.error = null;
            this.result = result.toJsonObject();
            return this;
        }

        /** Clears any result. */
        public Builder setError(RpcError error) {
            this.result = null;
            this.error = error;
            return this;
        }

        public RpcResponse build() {
            return new RpcResponse(jsonrpc, id, result, error);
        }
    }
}
