/*
 * Pairs a service event with the handle it is addressed to, so a receiver can tell whether it is
 * meant for the client or for one of its devices.
 */
package com.belvomex.capture;

/** An event from the service, with the handle of the client or device it concerns. */
public final class Notification {
    public final int handle;
    public final Event event;

    private Notification(int handle, Event event) {
        this.handle = handle;
        this.event = event;
    }

    public static Notification create(int handle, Event event) {
        return new Notification(handle, event);
    }

    @Override
    public String toString() {
        return "Notification{handle=" + handle + ", event=" + event + "}";
    }
}
