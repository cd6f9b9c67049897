/*
 * Handed to the caller, who answers with the password by calling getPassword.
 */
package com.melrelix.beaconplus.sdk.interfaces;

/**
 * <p>类概述: 由调用者提供连接密码</p>
 */
public interface GetPasswordListener {
    void getPassword(String password);
}
