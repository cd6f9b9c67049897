/*
 * Wraps a Runnable so that a RuntimeException it throws is logged at SEVERE with its stack trace
 * and then swallowed, so the wrapper itself never rethrows one.
 */
package com.belvomex.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the wrapped task and logs what it throws instead of passing it on. A scheduled executor
 * stops repeating a task once it throws, so this keeps a repeating loop alive.
 */
public final class LogExceptionRunnable implements Runnable {
    private static final Logger log = Logger.getLogger(LogExceptionRunnable.class.getName());
    private final Runnable task;

    public LogExceptionRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Only RuntimeException is caught, so an Error still escapes and ends a scheduled
        // repetition.
        try {
            task.run();
        } catch (RuntimeException e) {
            log.log(Level.SEVERE, "Uncaught exception in " + task, e);
        }
    }
}
