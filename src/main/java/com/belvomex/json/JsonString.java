/*
 * Interface for model values that serialize directly to JSON text, as RpcResponse does.
 */
package com.belvomex.json;

/** A value of the JSON model that renders as JSON text. */
public interface JsonString {
    String toJsonString();
}
