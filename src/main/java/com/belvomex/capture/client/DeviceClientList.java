/*
 * Tracks, under the list's own lock, every device client a CaptureClient knows and the subset that
 * is open. Devices are found by handle and removed by guid. On removal they are told they are gone
 * only after the lock is released. getAllOpen returns a snapshot, so callers may iterate it while
 * the list changes.
 */
package com.belvomex.capture.client;

import com.belvomex.capture.types.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices of one CaptureClient in arrival order, and which of them are open. Removed devices
 * are marked gone. Lookups that find nothing return DeviceClient.NONE, which ignores all calls.
 */
final class DeviceClientList {
  private final List<DeviceClient> devices = new ArrayList<>();
  /**
   * Insertion-ordered set: an equal device added twice is kept once, at its first position, and
   * open devices come back in the order they were opened.
   */
  private final Set<DeviceClient> open = new LinkedHashSet<>();

  synchronized void add(DeviceClient device) {
    devices.add(device);
  }

  synchronized void markAsOpen(DeviceClient device) {
    open.add(device);
  }

  /** The device with this handle, or NONE. */
  synchronized DeviceClient get(int handle) {
    // Linear scan. If two clients share a handle, the one that arrived first wins.
    for (DeviceClient device : devices) {
      if (device.getHandle() == handle) {
        return device;
      }
    }
    return DeviceClient.NONE;
  }

  /** Removes the devices with this device's guid and marks them gone. */
  void remove(Device device) {
    List<DeviceClient> removed = new ArrayList<>();
    // Only the list updates hold the lock. gone() is called afterwards, so a callback that reaches
    // back into this list runs without the lock held and cannot disturb the iteration.
    synchronized (this) {
      for (DeviceClient client : devices) {
        // Every client with a matching guid is collected, so a device that arrived twice is
        // removed completely.
        if (client.getDeviceGuid().equals(device.guid)) {
          removed.add(client);
        }
      }
      devices.removeAll(removed);
      // Removing the same clients from open keeps open a subset of devices.
      open.removeAll(removed);
    }
    for (DeviceClient client : removed) {
      client.gone();
    }
  }

  void removeAll() {
    List<DeviceClient> removed;
    synchronized (this) {
      // Copies first, because clear empties the list that the loop below reads.
      removed = new ArrayList<>(devices);
      devices.clear();
      open.clear();
    }
    for (DeviceClient client : removed) {
      client.gone();
    }
  }

  synchronized Collection<DeviceClient> getAllOpen() {
    return new ArrayList<>(open);
  }
}
