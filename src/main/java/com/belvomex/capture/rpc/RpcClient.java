/*
 * Declares a Capture client's calls on the service and the Listener it reports to. connect takes
 * an AppKey and needs no callback. Every property and device call returns void and delivers its
 * answer to an RpcRequest.Callback. Device calls name the device by an int handle, except
 * openDevice, which takes a String guid.
 */
package com.belvomex.capture.rpc;

import com.belvomex.capture.AppKey;
import com.belvomex.capture.Notification;
import com.belvomex.capture.Property;
import com.belvomex.capture.jrpc.RpcError;
import com.belvomex.capture.jrpc.RpcRequest;

/** The calls a Capture client makes on the service: a client session, devices and properties. */
public interface RpcClient {

    void connect(AppKey appKey);

    void disconnect();

    boolean isConnected();

    /**
     * The void return says nothing about success; the outcome reaches the caller only through the
     * callback.
     */
    void getProperty(Property property, RpcRequest.Callback callback);

    void setProperty(Property property, RpcRequest.Callback callback);

    void openDevice(String guid, RpcRequest.Callback callback);

    void closeDevice(int handle, RpcRequest.Callback callback);

    void getDeviceProperty(int handle, Property property, RpcRequest.Callback callback);

    void setDeviceProperty(int handle, Property property, RpcRequest.Callback callback);

    /** Session lifecycle and the service's notifications. */
    interface Listener {
        void onConnected();

        void onNotification(Notification notification);

        void onError(RpcError rpcError);

        void onDisconnected();

        void onConnectionFailure(RpcError rpcError);
    }
}
