package com.zenbeno.nektarapps.ChromeCustomTabsController;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Callback class which is passed to the ServiceConnection class so that the client can be passed
 * on when the service connects.
 */
public interface ServiceConnectionCallback {

    /**
     * Receives the client once the Custom Tabs service is bound.
     */
    public void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the bound service goes away.
     */
    public void onServiceDisconnected();

}
