/*
 * Creates a BaseRpcClient wired to an HTTP transport and a string formatter, resolving the service
 * URL from a system property. Builder is the only way to construct one. build reads the property
 * at that moment, so changing it later affects only clients built afterwards. CaptureService uses
 * configuredEndpoint to probe the same address.
 */
package com.belvomex.capture.rpc.http;

import com.belvomex.capture.jrpc.RpcFormatter;
import com.belvomex.capture.rpc.BaseRpcClient;
import com.belvomex.capture.rpc.RpcClient;

import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Nullable;

/**
 * RpcClient over HTTP. The service's address is the setting {@link #ENDPOINT_PROPERTY}, a system
 * property holding the full API URL (e.g. http://localhost:PORT/capture/v1/api); when it is not
 * set, HttpRpcTransport's default endpoint is used.
 */
public final class HttpRpcClient extends BaseRpcClient {

    public static final String ENDPOINT_PROPERTY = "com.belvomex.capture.endpoint";

    private HttpRpcClient(HttpRpcTransport transport, RpcClient.Listener listener) {
        super(transport, new RpcFormatter(), listener);
    }

    /**
     * The endpoint set by {@link #ENDPOINT_PROPERTY}, or null when it is not set.
     *
     * @throws IllegalArgumentException when the setting is not a URL
     */
    @Nullable
    public static URL configuredEndpoint() {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        // Unset and empty are treated alike, so setting the property to "" gives the same null as
        // leaving it out.
        if (endpoint == null || endpoint.isEmpty()) return null;
        try {
            return new URL(endpoint);
        } catch (MalformedURLException e) {
            // Rethrown unchecked, with the bad value in the message. Builder.build and
            // CaptureService.isInstalled both let it propagate.
            throw new IllegalArgumentException(ENDPOINT_PROPERTY + " is not a URL: " + endpoint, e);
        }
    }

    public static class Builder {
        private RpcClient.Listener listener;

        public Builder setListener(RpcClient.Listener listener) {
            this.listener = listener;
            return this;
        }

        public HttpRpcClient build() {
            HttpRpcTransport transport = new HttpRpcTransport.Builder()
                    .setEndpoint(configuredEndpoint())
                    .build();
            // The listener is still null if setListener was never called, and it is passed on
            // unchecked.
            return new HttpRpcClient(transport, listener);
        }
    }
}
