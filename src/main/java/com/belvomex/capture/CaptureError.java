/*
 * Carries a numeric error code and a message to Capture clients. It is built either from a
 * JSON-RPC error sent by the service or from a code and message chosen by the SDK.
 */
package com.belvomex.capture;

import com.belvomex.capture.jrpc.RpcError;

/** An error reported to Capture clients: the code and message of the service's error, or the SDK's own. */
public final class CaptureError {
    private final int code;
    private final String message;

    public CaptureError(RpcError error) {
        // Copies the code and message out of the RpcError, so the client holds only plain values
        // and no RPC-layer object.
        this(error.getCode(), error.getMessage());
    }

    public CaptureError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The message is quoted, so an empty or null message stays visible in logs, for example
        // CaptureError{code=5, message='null'}.
        return "CaptureError{code=" + code + ", message='" + message + "'}";
    }
}
