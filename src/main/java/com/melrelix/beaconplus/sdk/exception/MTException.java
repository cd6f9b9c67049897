/*
 * A checked exception that carries an int code beside the message, so callers can branch on the
 * code rather than on the text.
 */
package com.melrelix.beaconplus.sdk.exception;

/**
 * <p>类概述: SDK错误, with a numeric code (600001 timeouts, 62xxx connection, 63xxx OTA)</p>
 */
public class MTException extends Exception {
    private final int code;

    public MTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
