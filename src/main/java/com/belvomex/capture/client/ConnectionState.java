package com.belvomex.capture.client;

import com.belvomex.capture.CaptureError;

import javax.annotation.Nullable;

/** Immutable connection state of a client, with an optional error. */
public final class ConnectionState {
  /**
   * These are the values returned by intValue(). They are not in transition order: DISCONNECTING
   * is 1 and CONNECTING is 2.
   */
  public static final int DISCONNECTED = 0;
  public static final int CONNECTING = 2;
  public static final int CONNECTED = 3;
  public static final int READY = 4;
  public static final int DISCONNECTING = 1;

  private final int state;
  private final CaptureError error;

  public ConnectionState() {
    this(DISCONNECTED, null);
  }

  private ConnectionState(int state, @Nullable CaptureError error) {
    this.state = state;
    this.error = error;
  }

  /**
   * Keeps the state and replaces the error; passing null clears it.
   */
  public ConnectionState copyWith(CaptureError error) {
    return transitionTo(state, error);
  }

  /**
   * Drops any error carried by the current state.
   */
  public ConnectionState transitionTo(int state) {
    return transitionTo(state, null);
  }

  /**
   * Never changes this instance. It always returns a new one, which CaptureClient swaps into its
   * field on each change.
   */
  public ConnectionState transitionTo(int newState, @Nullable CaptureError captureError) {
    return new ConnectionState(newState, captureError);
  }

  /** @return the integer value of this state */
  public int intValue() {
    return this.state;
  }

  // Convenience methods.

  /** @return whether the client is connecting */
  public boolean isConnecting() {
    return state == CONNECTING;
  }

  /** @return whether the client is connected */
  public boolean isConnected() {
    return state == CONNECTED;
  }

  public boolean isReady() {
    return state == READY;
  }

  /** @return whether the client is disconnecting */
  public boolean isDisconnecting() {
    return state == DISCONNECTING;
  }

  /** @return whether the client is disconnected */
  public boolean isDisconnected() {
    return state == DISCONNECTED;
  }

  public boolean hasError() {
    return error != null;
  }

  public CaptureError getError() {
    return error;
  }
}
