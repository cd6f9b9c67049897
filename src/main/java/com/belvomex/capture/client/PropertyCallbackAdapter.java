/*
 * Bridges the RPC layer to the client API. For each response to a property request, it either
 * builds a CaptureError from the RPC error or reads the returned property from the result. It then
 * calls the app's callback once.
 */
package com.belvomex.capture.client;

import com.belvomex.capture.CaptureError;
import com.belvomex.capture.Property;
import com.belvomex.capture.client.callbacks.PropertyCallback;
import com.belvomex.capture.jrpc.RpcError;
import com.belvomex.capture.jrpc.RpcRequest;
import com.belvomex.capture.jrpc.RpcResponse;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Turns the response to a property request into a PropertyCallback call: the error, or the
 * "property" of the result (null when the result has none). A null callback ignores the response.
 */
final class PropertyCallbackAdapter implements RpcRequest.Callback {
  private final PropertyCallback callback;

  PropertyCallbackAdapter(@Nullable PropertyCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResponse(RpcResponse response) {
    if (callback == null) {
      return;
    }
    // The error is checked first, so a response carrying an error never reaches the result branch.
    RpcError error = response.getError();
    if (error != null) {
      callback.onComplete(new CaptureError(error), null);
      return;
    }
    JSONObject result = response.getResult();
    // optJSONObject returns null for a missing or non-object "property". A response of
    // {"result":{}} therefore completes with no error and a null property, as after a set that
    // echoes nothing.
    JSONObject property = result != null ? result.optJSONObject("property") : null;
    callback.onComplete(null, property != null ? Property.valueOf(property) : null);
  }
}
