/*
 * One process-wide scanner. getInstance keeps the first context, startScan and stopScan look up
 * the adapter on each call, and every result goes to whichever listener is set at that moment.
 */
package com.melrelix.beaconplus.sdk.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.melrelix.beaconplus.sdk.interfaces.ScanResultListener;

/**
 * Scanner for Android before 5.0, through BluetoothAdapter.startLeScan. It has no filters, so
 * every advertisement is passed on.
 */
public class LegacyScanner {

    /**
     * Static so getInstance can store it once; used only to reach the Bluetooth system service.
     */
    private static Context appContext;
    private static LegacyScanner instance;
    private ScanResultListener resultListener;
    /**
     * One callback instance for the scanner's whole life, so stopLeScan receives the same object
     * that startLeScan registered, which the platform needs in order to match the scan.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results that arrive with no listener set are dropped, not queued.
            if (resultListener != null) {
                resultListener.onScanResult(device, rssi, scanRecord);
            }
        }
    };

    private LegacyScanner() {
    }

    /**
     * A context passed after the first call is ignored.
     */
    public static synchronized LegacyScanner getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new LegacyScanner();
        }
        return instance;
    }

    public void startScan() {
        BluetoothAdapter adapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A device without Bluetooth has no adapter, and then scanning is silently skipped.
        if (adapter != null) {
            adapter.startLeScan(scanCallback);
        }
    }

    public void stopScan() {
        BluetoothAdapter adapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }

    public void setResultListener(ScanResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
