/*
 * Thin wrappers over Log.e: one form uses the fixed SDK tag, the other a tag from the caller.
 */
package com.melrelix.beaconplus.sdk.Utils;

import android.util.Log;

/**
 * <p>类概述: SDK日志</p>
 */
public class LogUtils {
    private static final String TAG = "BeaconPlusSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
