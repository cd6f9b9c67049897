package com.zenbeno.nektarapps.ChromeCustomTabsController;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Implementation for the CustomTabsServiceConnection abstract class. Establishes the connection to
 * the Custom Tabs Service and passes the client to a Client Connection Callback.
 */
public class ServiceConnection extends CustomTabsServiceConnection {

    //Weak reference so the callback can still be garbage collected
    private WeakReference<ServiceConnectionCallback> mConnectionCallback;

    /**
     * Only a weak reference to the callback is kept, so a callback that nothing else holds can be
     * collected while the service stays bound.
     */
    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        // The callback may already be collected by the time the service connects; in that case the
        // client is dropped silently.
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if(connectionCallback != null) {
            connectionCallback.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // A collected callback means the disconnect goes unreported.
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if(connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }

}
