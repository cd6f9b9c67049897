/*
 * Holds three LINE Beacon key strings, each set separately; unlike LineBeaconFrame's empty-string
 * defaults, they stay null until their setter runs.
 */
package com.melrelix.beaconplus.sdk.model.connection;

/**
 * <p>类概述: LINE Beacon的密钥, filled from the answers to command 41 (hex strings)</p>
 */
public class LineBeaconModel extends MTSlotModel {
    private String hwid, vendorKey, lotKey;

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

    public void setLotKey(String lotKey) {
        this.lotKey = lotKey;
    }
}
