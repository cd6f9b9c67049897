/*
 * Completion callback for one property get or set. Both arguments are nullable: a success without
 * a returned property passes null for both.
 */
package com.belvomex.capture.client.callbacks;

import com.belvomex.capture.CaptureError;
import com.belvomex.capture.Property;

import javax.annotation.Nullable;

/** Outcome of a property get or set: an error, or the property the service answered with. */
public interface PropertyCallback {
  void onComplete(@Nullable CaptureError error, @Nullable Property result);
}
