/*
 * Callback interface through which a client reports each connection state change to the app.
 */
package com.belvomex.capture.client;

/** Receives every connection state of a client, including the error of a failed connection. */
public interface ConnectionCallback {
  void onConnectionStateChanged(ConnectionState state);
}
