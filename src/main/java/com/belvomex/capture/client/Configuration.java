/*
 * Collects options for a CaptureClient through chained setters and freezes them into Final, a
 * value with public final fields. Only the app key is configurable. makeFinal always supplies an
 * empty, unmodifiable log-level map.
 */
package com.belvomex.capture.client;

import com.belvomex.capture.AppKey;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;

/** Options for a CaptureClient; makeFinal freezes them when the client is created. */
public final class Configuration {
  /**
   * Stays null until appKey is called, and makeFinal passes it on unchanged.
   */
  private AppKey appKey;

  public Configuration appKey(AppKey appKey) {
    this.appKey = appKey;
    return this;
  }

  public Final makeFinal() {
    return new Final(appKey, Collections.<String, Level>emptyMap());
  }

  /** The frozen options. logLevels maps logger names to levels; empty means the defaults. */
  public static final class Final {
    public final AppKey appKey;
    public final Map<String, Level> logLevels;

    Final(AppKey appKey, Map<String, Level> logLevels) {
      this.appKey = appKey;
      this.logLevels = logLevels;
    }
  }
}
