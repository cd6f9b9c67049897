/*
 * Unchecked exception for unreadable JSON-RPC text, carrying a ready-made RpcError whose message
 * becomes the exception's message. The factory methods pick the error code from the stage at which
 * reading failed.
 */
package com.belvomex.capture.jrpc;

/** Thrown when JSON-RPC text cannot be read; carries the JSON-RPC error that describes why. */
public final class JsonRpcException extends RuntimeException {
    /**
     * Read by RpcFormatter, which logs this error's message.
     */
    private final RpcError error;

    private JsonRpcException(RpcError error, Throwable cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    /** The text is not JSON. */
    public static JsonRpcException parseError(Throwable cause) {
        return new JsonRpcException(new RpcError(RpcError.PARSE_ERROR), cause);
    }

    /** The text is JSON, but not a valid JSON-RPC message. */
    public static JsonRpcException invalidRequest(Throwable cause) {
        return new JsonRpcException(new RpcError(RpcError.INVALID_REQUEST), cause);
    }

    public RpcError getError() {
        return error;
    }
}
