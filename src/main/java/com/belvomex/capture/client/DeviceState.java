/*
 * Wraps an int device state for events. It does no validation, so any int is accepted and returned
 * as is.
 */
package com.belvomex.capture.client;

/** State of a device as DeviceClient derives it: 0 gone, 2 arrived, 4 opened, 8 owned elsewhere. */
public final class DeviceState {
  private final int state;

  public DeviceState(int state) {
    this.state = state;
  }

  public int intValue() {
    return state;
  }

  @Override
  public String toString() {
    return "DeviceState{" + state + "}";
  }
}
