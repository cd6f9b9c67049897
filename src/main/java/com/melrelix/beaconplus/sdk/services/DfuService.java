/*
 * Subclass of the Nordic library's base DFU service that changes only the activity its progress
 * notification opens; all update logic comes from the base class.
 */
package com.melrelix.beaconplus.sdk.services;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that MTOTAManager starts for a firmware update.
 */
public class DfuService extends DfuBaseService {

    /**
     * MTOTAManager disables the DFU notifications and the SDK has no screen of its own, so the
     * foreground notification opens nothing (the library accepts null then).
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
}
