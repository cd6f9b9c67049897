/*
 * One lazily made instance serves the whole process, and every method locks it, so the result,
 * error and timeout flag change only under the monitor that release notifies.
 */
package com.melrelix.beaconplus.sdk;

/**
 * Hands the outcome of a settings read or write on Telink firmware from the GATT callback to the
 * thread waiting on this monitor: the callback cancels the operation's timeout, stores the result
 * or the error, then releases the waiter.
 */
public class BleOperationLock {
    /**
     * Created on the first getInstance call under the class lock, so two threads cannot make two
     * instances.
     */
    private static BleOperationLock instance;
    private boolean timeoutPending;
    private byte[] result;
    private String error;

    private BleOperationLock() {
    }

    public static synchronized BleOperationLock getInstance() {
        if (instance == null) {
            instance = new BleOperationLock();
        }
        return instance;
    }

    public synchronized void cancelTimeout() {
        timeoutPending = false;
    }

    /**
     * A write that succeeded stores null.
     */
    public synchronized void setResult(byte[] result) {
        this.result = result;
        // Setting one clears the other, so whichever of setResult or setError ran last decides the
        // outcome.
        error = null;
    }

    public synchronized void setError(String error) {
        this.error = error;
        result = null;
    }

    public synchronized void release() {
        // Wakes every thread waiting on this instance at that moment; a thread that starts waiting
        // afterwards is not woken by it.
        notifyAll();
    }
}
