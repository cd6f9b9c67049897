/*
 * Converts between JSON-RPC objects and text for a transport that carries strings. Requests render
 * through their own JSON text. Responses parse through RpcResponse, and failures become a logged
 * null.
 */
package com.belvomex.capture.jrpc;

import java.util.logging.Logger;

import javax.annotation.Nullable;

/** Renders JSON-RPC requests as text and reads responses from text, for a string transport. */
public class RpcFormatter {
    private static final Logger log = Logger.getLogger(RpcFormatter.class.getName());

    public String renderRpcRequest(RpcRequest request) {
        return request.toJsonString();
    }

    /** Returns null, after logging why, for text that is not a JSON-RPC response. */
    @Nullable
    public RpcResponse parseRpcResponse(String text) {
        try {
            return RpcResponse.createFromJsonString(text);
        } catch (JsonRpcException e) {
            // The raw text is logged at warning level, so what the service sent can be inspected.
            // The caller must treat the null return as a dropped response.
            log.warning("Unreadable response (" + e.getError().getMessage() + "): " + text);
            return null;
        }
    }
}
