/*
 * Merges several property-set completions into one callback. Each completion counts down under the
 * object's lock, the first non-null error is remembered, and the wrapped callback runs exactly
 * once when the count reaches zero.
 */
package com.belvomex.capture.client;

import com.belvomex.capture.CaptureError;
import com.belvomex.capture.Property;
import com.belvomex.capture.client.callbacks.PropertyCallback;

import javax.annotation.Nullable;

/**
 * Completes the wrapped callback once, after {@code count} sets have completed, with the first
 * error any of them reported (or none) and no property.
 */
final class MultiSetCallback implements PropertyCallback {
  private final PropertyCallback result;
  private int remaining;
  private CaptureError firstError;

  MultiSetCallback(int count, @Nullable PropertyCallback result) {
    this.remaining = count;
    this.result = result;
  }

  @Override
  public void onComplete(@Nullable CaptureError error, @Nullable Property property) {
    CaptureError done;
    synchronized (this) {
      if (firstError == null) {
        // A null error leaves firstError null, so a later failure can still be recorded: the
        // sequence null, E1, E2 delivers E1.
        firstError = error;
      }
      // With a count of 3, the first two calls return here and the third delivers. count must be
      // at least 1: starting at 0, the counter passes zero and nothing is delivered.
      if (--remaining != 0) {
        return;
      }
      done = firstError;
    }
    // The callback runs outside the lock, so it can start new work without holding this object.
    if (result != null) {
      result.onComplete(done, null);
    }
  }
}
