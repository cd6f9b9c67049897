/*
 * Wraps the SDK's central manager in fluent calls that each return this, so they can be chained.
 * initializeManager must run first: every other method checks manager and silently does nothing
 * while it is null.
 */
package com.zenbeno.nektarapps.BeaconController

import android.content.Context
import com.melrelix.beaconplus.sdk.MTCentralManager
import com.zenbeno.nektarapps.CustomUtils.Log

class MinewBeaconManager {
    var manager: MTCentralManager? = null
    fun initializeManager(context: Context): MinewBeaconManager {
        manager = MTCentralManager.getInstance(context)
        return this
    }

    fun assignListener(): MinewBeaconManager {
        if (manager != null) {
            manager?.setBluetoothChangedListener { }
        }
        return this
    }

    fun startScanning(): MinewBeaconManager {
        if (manager != null) {
            if (manager != null) {
                manager?.startScan()
            }
            if (manager != null) {
                // The listener is set after startScan. For each reported peripheral it reads the
                // frame handler's values, but only the battery level reaches the log.
                manager?.setMTCentralManagerListener { mtPeripherals ->
                    for (peripheral in mtPeripherals) {
                        val mtFrameHandler = peripheral.mMTFrameHandler
                        val macAd = mtFrameHandler.getMac()
                        val name = mtFrameHandler.getName()
                        val battery = mtFrameHandler.getBattery()
                        val rssi = mtFrameHandler.getRssi()
                        val advFrameArrayList = mtFrameHandler.getAdvFrames()
                        Log.test("BEACON INFO>>>>>>>>>", "FrameHandler: " + mtFrameHandler.getBattery())
                    }
                }
            }
        }
        return this
    }

    fun stopScanning(): MinewBeaconManager {
        if (manager != null) {
            if (manager != null) {
                manager?.stopScan()
            }
        }
        return this
    }
}
