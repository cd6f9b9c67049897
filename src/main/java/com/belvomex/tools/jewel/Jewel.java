/*
 * Applies numeric log verbosity per java.util.logging logger name, and can undo it. install sets
 * each named logger's level and records the logger in a static list shared by all callers.
 * uninstall clears those levels, after which each logger inherits from its parent again.
 */
package com.belvomex.tools.jewel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Installs log levels for java.util.logging tags. A level of 0 or less turns a tag off, 1 logs INFO,
 * 2 FINE and 3 or more everything. The configured loggers are kept referenced, so their levels
 * survive garbage collection, until uninstall resets them to their parents' levels.
 */
public final class Jewel {
    private static final List<Logger> installed = new ArrayList<>();

    private Jewel() {}

    public static synchronized void install(Map<String, Integer> logTags) {
        for (Map.Entry<String, Integer> tag : logTags.entrySet()) {
            Logger logger = Logger.getLogger(tag.getKey());
            logger.setLevel(toLevel(tag.getValue()));
            // Logger.getLogger returns the same instance for a name, so a name given in two
            // install calls is listed twice. uninstall then resets it twice, which is harmless.
            installed.add(logger);
        }
    }

    public static synchronized void uninstall() {
        for (Logger logger : installed) {
            // A null level makes the logger use its parent's effective level.
            logger.setLevel(null);
        }
        installed.clear();
    }

    private static Level toLevel(Integer level) {
        // A null entry value is treated like 0 and turns the tag off.
        if (level == null || level <= 0) return Level.OFF;
        if (level == 1) return Level.INFO;
        if (level == 2) return Level.FINE;
        // Any value above 2 lands here, so 5 gives ALL, the same as 3.
        return Level.ALL;
    }
}
