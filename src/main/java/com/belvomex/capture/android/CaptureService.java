/*
 * Answers whether Capture Service is reachable by opening a TCP connection to the configured HTTP
 * endpoint, and offers start and install entry points that only log. isInstalled runs the connect
 * on its own thread and waits a bounded time. The answer is false whenever the probe has not
 * connected by the end of that wait.
 */
package com.belvomex.capture.android;

import android.content.Context;

import com.belvomex.capture.rpc.http.HttpRpcClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * Stand-in for the companion app that runs Capture Service on the device. It is not installed or
 * started from here: the service counts as installed when the endpoint configured through
 * {@link HttpRpcClient#ENDPOINT_PROPERTY} accepts a connection, and start and install only log.
 */
final class CaptureService {
    private static final Logger log = Logger.getLogger(CaptureService.class.getName());
    /**
     * This is the connect timeout for the probe. The caller waits at most twice this value, 1200
     * ms.
     */
    private static final int PROBE_TIMEOUT_MS = 600;

    private CaptureService() {}

    static void start(Context context) {
        log.fine("Capture Service is started by its companion app");
    }

    static void install(Context context) {
        log.info("Install the Capture companion app to use a scanner");
    }

    /**
     * Probes the configured endpoint on a short-lived thread, so the caller may be the main thread.
     * Not configured, or not answering within the timeout, means not installed.
     */
    static boolean isInstalled(Context context) {
        // configuredEndpoint throws IllegalArgumentException for a malformed setting, and that
        // exception propagates to the caller of isInstalled.
        final URL endpoint = HttpRpcClient.configuredEndpoint();
        if (endpoint == null) {
            return false;
        }
        final AtomicBoolean answered = new AtomicBoolean();
        Thread probe = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    int port = endpoint.getPort() != -1 ? endpoint.getPort() : endpoint.getDefaultPort();
                    socket.connect(new InetSocketAddress(endpoint.getHost(), port), PROBE_TIMEOUT_MS);
                    answered.set(true);
                } catch (IOException ignored) {
                    // not answering
                }
            }
        });
        probe.start();
        try {
            // Waits 1200 ms, longer than the 600 ms connect timeout, which does not bound name
            // resolution. If this wait ends first, the probe keeps running and a later connect no
            // longer changes the result.
            probe.join(2 * PROBE_TIMEOUT_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it. The method then reports
            // whatever the probe has set so far.
            Thread.currentThread().interrupt();
        }
        // The AtomicBoolean makes the probe thread's write visible here, even when join returns
        // before the thread ends.
        return answered.get();
    }
}
