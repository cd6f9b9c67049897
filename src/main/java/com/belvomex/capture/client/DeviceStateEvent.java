/*
 * Reports a device client's new state. The state is held as a DeviceState and unboxed to an
 * Integer when read.
 */
package com.belvomex.capture.client;

/** A change of a device's state, posted to CaptureClient.Listener and the Capture event bus. */
public final class DeviceStateEvent {
  private final DeviceClient device;
  private final DeviceState state;

  public DeviceStateEvent(DeviceClient device, DeviceState state) {
    this.device = device;
    this.state = state;
  }

  public DeviceClient getDevice() {
    return device;
  }

  /**
   * The state value, boxed: callers compare it with {@code ==} against a state value and also call
   * {@code intValue()} on it.
   */
  public Integer getState() {
    // Autoboxing goes through Integer.valueOf, which caches -128 to 127. For the state values 0,
    // 2, 4 and 8, == between boxed values therefore holds.
    return state.intValue();
  }

  /** Whether this event concerns the given device (same guid). */
  public boolean isFrom(DeviceClient other) {
    // Compares by guid, not by handle or identity, so two different DeviceClient instances for the
    // same device match.
    return device.getDeviceGuid().equals(other.getDeviceGuid());
  }
}
