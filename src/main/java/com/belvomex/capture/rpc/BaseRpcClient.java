/*
 * Implements the client side of a JSON-RPC session over an RpcTransport, turning client calls into
 * rendered request text and passing replies to callbacks or to the listener. connect sends an
 * open-client request with the app key. Its reply supplies a handle, which is used to subscribe a
 * wait request through which the transport later delivers notifications to
 * transportReceivedNotification. After that the client-level handle is set, which isConnected
 * tests, and the property and device calls send requests numbered by a per-instance counter.
 * disconnect sends a close request when connected and, in every path, ends in onTransportClosed.
 */
package com.belvomex.capture.rpc;

import com.belvomex.capture.AppKey;
import com.belvomex.capture.Event;
import com.belvomex.capture.Notification;
import com.belvomex.capture.Property;
import com.belvomex.capture.jrpc.RpcError;
import com.belvomex.capture.jrpc.RpcFormatter;
import com.belvomex.capture.jrpc.RpcRequest;
import com.belvomex.capture.jrpc.RpcResponse;
import com.belvomex.helpers.JsonObjectWrapper;
import com.belvomex.utils.StringUtils;

import java.util.logging.Logger;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRpcClient implements RpcClient, RpcTransport.Listener {

    private static final Logger log = Logger.getLogger(BaseRpcClient.class.getName());
    /**
     * Fixed string ids mark the session requests and keep them apart from the numeric ids that
     * getNextRequestId gives every other call.
     */
    private static final String REQID_OPEN = "transport-open";
    private static final String REQID_CLOSE = "transport-close";
    private static final String REQID_WAIT = "transport-wait";

    private final RpcTransport transport;
    private final RpcClient.Listener listener;
    private final RpcFormatter formatter;

    /**
     * handle is set from the open-client reply and later used for the close request. clientHandle
     * copies it only once the wait subscription is in place and is reset to 0 on close, so it
     * alone marks the connected state.
     */
    private int handle;
    private int clientHandle;
    /**
     * Starts at 0 and is pre-incremented, so the first id is 1; past Integer.MAX_VALUE it wraps to
     * negative ids.
     */
    private int requestCounter;

    protected BaseRpcClient(
            RpcTransport transport,
            RpcFormatter formatter,
            RpcClient.Listener listener
    ) {
        this.listener = listener;
        this.transport = transport;
        this.formatter = formatter;
    }

    @Override
    public void connect(AppKey appKey) {
        log.fine("connect() called with: appKey = [" + appKey + "]");

        // validate params
        if (appKey.isIncomplete()) {
            // Reached for an incomplete key: the banner is logged, and the exception below stops
            // connect before any request is sent.
            log.severe(
                    "\ufffd\ufffd\ufffd\ufffd\n" +
                            "****************************************************************************\n" +
                            "******************       __  ____             __    __    ******************\n" +
                            "******************      / / / / /_     ____  / /_  / /    ******************\n" +
                            "******************     / / / / __ \\   / __ \\/ __ \\/ /     ******************\n" +
                            "******************    / /_/ / / / /  / /_/ / / / /_/      ******************\n" +
                            "******************    \\____/_/ /_/   \\____/_/ /_(_)       ******************\n" +
                            "****************************************************************************\n" +
                            "*                                                                          *\n" +
                            "* Action required!                                                         *\n" +
                            "*                                                                          *\n" +
                            "* The Capture client needs a valid appkey to connect to the service.       *\n" +
                            "* Please visit https://devportal.example/appkey to generate an appkey      *\n" +
                            "* for your app.                                                            *\n" +
                            "*                                                                          *\n" +
                            "*                              End of message                              *\n" +
                            "****************************************************************************"
            );
            throw new IllegalArgumentException("Missing appkey");
        }

        // The app key itself serves as the params object, rendered under the fixed open id.
        String request = formatter.renderRpcRequest(new RpcRequest.Builder()
                .setMethod(RpcRequest.METHOD_OPEN_CLIENT)
                .setId(REQID_OPEN)
                .setParams(appKey)
                .build());

        transport.send(request, new RpcTransport.Callback() {
            // SneakyThrows lets the checked JSONException from building the wait params, and from
            // pretty-printing the key, escape without a throws clause.
            @Override
            @SneakyThrows
            public void onResponse(@Nonnull String result) {
                RpcResponse response = formatter.parseRpcResponse(result);
                // A response that cannot be parsed, or that carries another id, fails the connection.
                if (response != null && REQID_OPEN.equals(response.getId())) {
                    log.fine(String.format("Received %s response", REQID_OPEN.toUpperCase()));
                    // A reply carrying a result counts as success; its handle reads 0 when absent,
                    // since optInt defaults to 0.
                    if (response.getResult() != null) {
                        JSONObject data = response.getResult();
                        handle = data.optInt("handle");

                        // The wait request names the new handle, for example {"handle":5}.
                        // Subscribing it registers this object as the transport listener, which
                        // receives later notification bodies.
                        String waitRequest = formatter.renderRpcRequest(new RpcRequest.Builder()
                                .setId(REQID_WAIT)
                                .setMethod(RpcRequest.METHOD_WAIT)
                                .setParams(new JsonObjectWrapper(new JSONObject("{\"handle\":" + handle + "}")))
                                .build());

                        transport.subscribe(waitRequest, BaseRpcClient.this);

                        // Set only after subscribe returns, so isConnected stays false until the
                        // subscription exists; onConnected follows.
                        clientHandle = handle;

                        listener.onConnected();
                    } else {
                        RpcError error = response.getError();
                        log.severe(StringUtils.format(
                                "Unable to open Capture client. Caused by error %d: %s",
                                error.getCode(),
                                error.getMessage()
                        ));

                        // Error code -93 is not reported as a connection failure. Instead the key
                        // is logged as indented JSON, with a hint when the app id lacks a colon,
                        // and an IllegalArgumentException is thrown. Every other error goes to
                        // connectionFailure.
                        if (error.getCode() == -93) {
                            log.severe(
                                    "\ufffd\ufffd\ufffd\ufffd\n" +
                                            "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::\n" +
                                            ":::::::::::::::::::::::::::::::              :::::::::::::::::::::::::::::::\n" +
                                            ":::::::::::::::::::::::::::::::  Attention!  :::::::::::::::::::::::::::::::\n" +
                                            "::::::::::::::::::::::::::::::: ^^^^^^^^^^^^ :::::::::::::::::::::::::::::::\n" +
                                            "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::\n"
                            );
                            log.severe("Please make sure the following matches your appkey from the developer portal:");
                            log.severe(StringUtils.format("%s", appKey.toJsonObject().toString(2)));

                            // The expected form platform:applicationId is checked only by the
                            // presence of a colon.
                            if (!appKey.getAppId().contains(":")) {
                                log.severe("Is your appId missing its platform prefix? The value should match the\n" +
                                        "pattern \"<platform>:<applicationId>\"");
                            }

                            throw new IllegalArgumentException(error.getMessage());
                        } else {
                            connectionFailure(error);
                        }
                    }
                } else {
                    // Routes through the same onError the transport uses, so both cases end in
                    // connectionFailure with CONNECTION_ERROR.
                    onError();
                }
            }

            @Override
            public void onError() {
                connectionFailure(new RpcError(RpcError.CONNECTION_ERROR));
            }
        });
    }

    @Override
    @SneakyThrows
    public void disconnect() {
        log.fine("disconnect() called");

        // When not connected, nothing is sent and the close steps run at once. When connected,
        // they run after the reply or after a transport error alike, so the listener always hears
        // onDisconnected. The close params use handle, the value from the last open reply.
        if (isConnected()) {
            String request = formatter.renderRpcRequest(new RpcRequest.Builder()
                    .setMethod(RpcRequest.METHOD_CLOSE_CLIENT)
                    .setId(REQID_CLOSE)
                    .setParams(new JsonObjectWrapper(new JSONObject("{\"handle\":" + handle + "}")))
                    .build());

            transport.send(request, new RpcTransport.Callback() {
                @Override
                public void onResponse(@Nonnull String result) {
                    onTransportClosed();
                }

                @Override
                public void onError() {
                    onTransportClosed();
                }
            });
        } else {
            onTransportClosed();
        }
    }

    /**
     * Unsubscribes the wait request and resets clientHandle, so isConnected is false before
     * onDisconnected is called; handle itself is left unchanged.
     */
    private void onTransportClosed() {
        log.fine("onTransportClosed() called");
        clientHandle = 0;

        transport.unsubscribe();
        listener.onDisconnected();
    }

    @Override
    public void getProperty(Property property, RpcRequest.Callback callback) {
        log.fine("getProperty() called with: property = [" + property + "], callback = [" + callback + "]");

        // Uses the client-level handle rather than a device handle; it is 0 when not connected.
        getDeviceProperty(clientHandle, property, callback);
    }

    @Override
    public void setProperty(Property property, RpcRequest.Callback callback) {
        log.fine("setProperty() called with: property = [" + property + "], callback = [" + callback + "]");

        setDeviceProperty(clientHandle, property, callback);
    }

    @Override
    public void openDevice(String guid, RpcRequest.Callback callback) {
        log.fine("openDevice() called with: guid = [" + guid + "], callback = [" + callback + "]");

        Integer id = getNextRequestId();
        // Params carry the client handle and the device guid, as {"handle":h,"guid":g}.
        JSONObject params = new JSONObject();
        try {
            params.put("handle", clientHandle);
            params.put("guid", guid);
        } catch (JSONException e) { }

        String request = formatter.renderRpcRequest(new RpcRequest.Builder()
                .setId(id)
                .setMethod(RpcRequest.METHOD_OPEN_DEVICE)
                .setParams(new JsonObjectWrapper(params))
                .build());

        transport.send(request, wrap(callback));
    }

    @Override
    public void closeDevice(int handle, RpcRequest.Callback callback) {
        log.fine("closeDevice() called with: handle = [" + handle + "], callback = [" + callback + "]");

        // The handle is the one passed in, not clientHandle.
        JSONObject params = new JSONObject();
        try {
            params.put("handle", handle);
        } catch (JSONException e) { }

        String request = formatter.renderRpcRequest(new RpcRequest.Builder()
                .setId(getNextRequestId())
                .setMethod(RpcRequest.METHOD_CLOSE_DEVICE)
                .setParams(new JsonObjectWrapper(params))
                .build());

        transport.send(request, wrap(callback));
    }

    @Override
    public void getDeviceProperty(int handle, Property property, RpcRequest.Callback callback) {
        log.fine("getDeviceProperty() called with: handle = [" + handle + "], property = [" + property + "], callback = [" + callback + "]");

        // Getting and setting share createPropertyRequest and differ only in the method name.
        String request = createPropertyRequest(RpcRequest.METHOD_GET_PROPERTY, getNextRequestId(), handle, property);

        transport.send(request, wrap(callback));
    }

    @Override
    public void setDeviceProperty(int handle, Property property, RpcRequest.Callback callback) {
        log.fine("setDeviceProperty() called with: handle = [" + handle + "], property = [" + property + "], callback = [" + callback + "]");

        String request = createPropertyRequest(RpcRequest.METHOD_SET_PROPERTY, getNextRequestId(), handle, property);

        transport.send(request, wrap(callback));
    }

    @Override
    public boolean isConnected() {
        // Connected means the handle stored after a successful open and subscribe is non-zero.
        return clientHandle != 0;
    }

    @Override
    @SneakyThrows
    public void transportReceivedNotification(String notificationBody) {
        log.finest("transportReceivedNotification() called with: notificationBody = [" + notificationBody + "]");

        RpcResponse container = formatter.parseRpcResponse(notificationBody);

        // A body that can't be parsed is dropped without telling the listener.
        if (container == null) {
            return;
        }

        RpcError error = container.getError();
        JSONObject result = container.getResult();

        if (error != null) {
            // WAIT_TIMEOUT errors are dropped silently; every other error is logged and passed to
            // listener.onError.
            if (error.getCode() == RpcError.WAIT_TIMEOUT) {
                return;
            }
            log.severe("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd ERR: " + error);
            listener.onError(error);
        } else if (result != null) {
            log.fine("Notification received from transport");

            Notification notification = Notification.create(
                    result.getInt("handle"),
                    Event.valueOf(result.getJSONObject("event"))
            );
            listener.onNotification(notification);
        }
    }

    @Override
    public void transportConnectionFailure() {
        log.fine("transportConnectionFailure() called");

        // A transport-level failure is reported the same way as a failed open: as a
        // CONNECTION_ERROR through listener.onConnectionFailure.
        connectionFailure(new RpcError(RpcError.CONNECTION_ERROR));
    }

    private void connectionFailure(RpcError e) {
        listener.onConnectionFailure(e);
    }

    // /////////////////////////////////////////////////////////////////////////
    // PRIVATE
    // /////////////////////////////////////////////////////////////////////////

    private int getNextRequestId() {
        return ++requestCounter;
    }

    /**
     * Builds params {"handle":h,"property":{...}}, with the property rendered by its toJsonObject,
     * and renders them under the given method and id.
     */
    private String createPropertyRequest(String method, int id, int handle, Property property) {
        JSONObject params = new JSONObject();
        try {
            params.put("handle", handle);
            params.put("property", property.toJsonObject());

        } catch (JSONException ignored) { }

        return formatter.renderRpcRequest(new RpcRequest.Builder()
                .setId(id)
                .setMethod(method)
                .setParams(new JsonObjectWrapper(params))
                .build());
    }

    /**
     * Adapts a request callback to the transport so the caller always receives an RpcResponse. A
     * reply that can't be parsed takes the onError path, and both that case and a transport error
     * deliver a response holding only a CONNECTION_ERROR error.
     */
    private RpcTransport.Callback wrap(final RpcRequest.Callback callback) {
        return new RpcTransport.Callback() {
            @Override
            public void onResponse(String result) {
                RpcResponse response = formatter.parseRpcResponse(result);
                if (response == null) {
                    onError();
                    return;
                }
                log.finer(response.toJsonString());
                callback.onResponse(response);
            }

            @Override
            public void onError() {
                RpcError e = new RpcError(RpcError.CONNECTION_ERROR);
                callback.onResponse(new RpcResponse.Builder().setError(e).build());
            }
        };
    }
}
