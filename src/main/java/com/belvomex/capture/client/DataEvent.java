/*
 * Immutable pair handed to apps on each scan: the device client that produced the decoded data,
 * and the data itself.
 */
package com.belvomex.capture.client;

import com.belvomex.capture.types.DecodedData;

/** Decoded data of one scan, with the device that scanned it. */
public final class DataEvent {
  private final DeviceClient device;
  private final DecodedData data;

  public DataEvent(DeviceClient device, DecodedData data) {
    this.device = device;
    this.data = data;
  }

  public DeviceClient getDevice() {
    return device;
  }

  public DecodedData getData() {
    return data;
  }
}
