/*
 * Models a JSON-RPC request with an id, a version, a method, and parameters held either as a list
 * or as an object, never both. Requests are assembled through the nested Builder, which turns the
 * wrapper types into org.json values at build time. createFromJsonString parses text into a
 * request by filling a Builder. toJsonString renders the request back to text, and equals and
 * hashCode compare parameters by their string form, so two separately parsed requests with the
 * same content match.
 */
package com.belvomex.capture.jrpc;

import com.belvomex.helpers.JsonArrayWrapper;
import com.belvomex.helpers.JsonObjectWrapper;
import com.belvomex.json.JsonArray;
import com.belvomex.json.JsonObject;
import com.belvomex.json.JsonString;

import java.util.Objects;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RpcRequest implements JsonString {

    public static final String METHOD_OPEN_CLIENT = "openclient";
    public static final String METHOD_CLOSE_CLIENT = "close";
    public static final String METHOD_OPEN_DEVICE = "opendevice";
    public static final String METHOD_CLOSE_DEVICE = "close";
    public static final String METHOD_GET_PROPERTY = "getproperty";
    public static final String METHOD_SET_PROPERTY = "setproperty";
    public static final String METHOD_WAIT = "waitforcaptureevent";

    /**
     * Returned by getParamsType; OBJECT is also reported when neither params form is set.
     */
    public static final int PARAMS_TYPE_LIST = 1;
    public static final int PARAMS_TYPE_OBJECT = 2;

    private final Object id;
    private final String jsonrpc;
    private final String method;
    private final JSONArray paramsList;
    private final JSONObject paramsObject;

    private RpcRequest(String jsonrpc, Object id, String method, @Nullable JSONArray paramsList,
            @Nullable JSONObject paramsObject) {
        this.id = id;
        this.jsonrpc = jsonrpc;
        this.method = method;
        // A non-null list always wins and the object is discarded, which keeps at most one params
        // form set.
        if (paramsList != null) {
            this.paramsList = paramsList;
            this.paramsObject = null;
        } else {
            this.paramsList = null;
            this.paramsObject = paramsObject;
        }
    }

    /**
     * Text that isn't valid JSON becomes a parse error, while valid JSON missing jsonrpc or method
     * becomes an invalid-request error. An id is kept only when it is an Integer or a String; any
     * other type, or no id, leaves the id null. When params is not an array it is treated as an
     * object.
     */
    public static RpcRequest createFromJsonString(String json) {
        JSONObject jrpc;

        try {
            jrpc = new JSONObject(json);
        } catch (JSONException e) {
            throw JsonRpcException.parseError(e);
        }

        RpcRequest.Builder builder = new RpcRequest.Builder();
        try {
            String version = jrpc.getString("jsonrpc");
            Object id = jrpc.opt("id");
            String method = jrpc.getString("method");
            JSONArray jrpcParamsList = jrpc.optJSONArray("params");
            JSONObject jrpcParamsObject = jrpc.optJSONObject("params");

            builder.setVersion(version);
            if (id instanceof Integer) {
                builder.setId((Integer) id);
            } else if (id instanceof String) {
                builder.setId((String) id);
            }

            builder.setMethod(method);

            if (jrpcParamsList != null) {
                builder.setParams(new JsonArrayWrapper(jrpcParamsList));
            } else {
                builder.setParams(new JsonObjectWrapper(jrpcParamsObject));
            }

        } catch (JSONException e) {
            throw JsonRpcException.invalidRequest(e);
        }

        return builder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RpcRequest rpcRequest = (RpcRequest) o;

        if (!Objects.equals(id, rpcRequest.id)) return false;
        if (!jsonrpc.equals(rpcRequest.jsonrpc)) return false;
        if (!method.equals(rpcRequest.method)) return false;
        // Params are compared through their toString output. Each side must either have the same
        // form set with equal text, or have that form absent on both.
        if (paramsList != null
                ? rpcRequest.paramsList == null
                        || !Objects.equals(paramsList.toString(), rpcRequest.paramsList.toString())
                : rpcRequest.paramsList != null
        ) {
            return false;
        }
        return (paramsObject != null
                ? rpcRequest.paramsObject != null
                        && Objects.equals(paramsObject.toString(), rpcRequest.paramsObject.toString())
                : rpcRequest.paramsObject == null
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same fields and the same params strings that equals compares, keeping the two
        // consistent.
        int result = Objects.hashCode(id);
        result = 31 * result + jsonrpc.hashCode();
        result = 31 * result + method.hashCode();
        result = 31 * result + (paramsList != null ? Objects.hashCode(paramsList.toString()) : 0);
        result = 31 * result + (paramsObject != null ? Objects.hashCode(paramsObject.toString()) : 0);
        return result;
    }

    @Override
    public String toJsonString() {
        JSONObject json;
        // Chooses the list when present, else the object, which may be null.
        Object params = getParamsType() == PARAMS_TYPE_LIST ? getParamsList() : getParamsObject();
        String strResult = null;
        try {
            // org.json's put removes a key whose value is null, so a request with no id or no
            // params is written without that member.
            json = new JSONObject()
                    .put("id", id)
                    .put("jsonrpc", jsonrpc)
                    .put("method", method)
                    .put("params", params);
            strResult = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strResult;
    }

    public Object getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public int getParamsType() {
        return paramsList != null ? PARAMS_TYPE_LIST : PARAMS_TYPE_OBJECT;
    }

    public JSONArray getParamsList() {
        return paramsList;
    }

    public JSONObject getParamsObject() {
        return paramsObject;
    }

    public String getVersion() {
        return jsonrpc;
    }

    public interface Callback {
        /**
         * @param response JSON-RPC Response body from transport.
         */
        void onResponse(RpcResponse response);
    }

    /**
     * Fields hold wrapper types until build converts them; the version defaults to 2.0 unless
     * setVersion overrides it.
     */
    public static class Builder {
        private String jsonrpc = "2.0";
        private Object id;
        private String method;
        private JsonArray pList;
        private JsonObject pObject;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * The two setParams overloads clear each other, so only the last one called takes effect.
         */
        public Builder setParams(JsonArray params) {
            this.pObject = null;
            this.pList = params;
            return this;
        }

        public Builder setParams(JsonObject params) {
            this.pList = null;
            this.pObject = params;
            return this;
        }

        public Builder setVersion(String version) {
            this.jsonrpc = version;
            return this;
        }

        /**
         * Each call converts the current wrappers and returns a new request, so one builder can
         * produce several.
         */
        public RpcRequest build() {
            JSONArray paramsList = pList != null ? pList.toJsonArray() : null;
            JSONObject paramsObject = pObject != null ? pObject.toJsonObject() : null;
            return new RpcRequest(jsonrpc, id, method, paramsList, paramsObject);
        }
    }
}
