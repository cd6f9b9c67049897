/*
 * Pairs the global client with one of its connection states, so bus subscribers receive both in
 * one object. A sticky post means a subscriber that registers later still receives the most recent
 * state.
 */
package com.belvomex.capture.android.events;

import com.belvomex.capture.client.CaptureClient;
import com.belvomex.capture.client.ConnectionState;

/** A connection state of the global client, posted (sticky) on the Capture event bus. */
public final class ConnectionStateEvent {
    private final CaptureClient client;
    private final ConnectionState state;

    public ConnectionStateEvent(CaptureClient client, ConnectionState state) {
        this.client = client;
        this.state = state;
    }

    public CaptureClient getClient() {
        return client;
    }

    public ConnectionState getState() {
        return state;
    }
}
