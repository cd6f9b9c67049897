/*
 * Runs one BLE scan for the app and hands each advertisement's device, RSSI and raw scan record
 * bytes to a single ScanResultListener. getInstance keeps the context from its first call and
 * builds the filters and settings once. startScan fetches the adapter's scanner, stores it in
 * leScanner and starts scanning with the shared scanCallback, and stopScan needs that same scanner
 * and callback to stop the scan. When no listener is set, results are only logged.
 */
package com.melrelix.beaconplus.sdk.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.interfaces.ScanResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleScanner {

    /**
     * Set by getInstance before construction; the constructor and both scan methods read it to
     * reach the system BluetoothManager.
     */
    private static Context appContext;
    private List<ScanFilter> scanFilters = new ArrayList<>();
    private static BleScanner instance;
    private ScanSettings scanSettings;
    public BluetoothLeScanner leScanner;
    private ScanResultListener resultListener;
    /**
     * Batch and single results take the same path to the listener. The listener is read when each
     * result arrives, so setting it after startScan still takes effect.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (int i = 0; i < results.size(); i++) {
                ScanResult result = results.get(i);
                LogUtils.e("bletag.xxxx","批量回调"+result.getDevice().getAddress());
                if (resultListener != null) {
                    resultListener.onScanResult(result.getDevice(), result.getRssi(),result.getScanRecord().getBytes());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtils.e("扫描失败 errorCode " + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LogUtils.e("bletag.xxxx","单个回调"+result.getDevice().getAddress());
            if (resultListener != null) {
                resultListener.onScanResult(result.getDevice(), result.getRssi(),result.getScanRecord().getBytes());
            }
        }
    };

    private BleScanner() {
        // From API 28 the scan matches advertisements carrying any of five 16-bit service UUIDs
        // written on the Bluetooth base UUID. Below API 27 the list stays empty and no filter is
        // applied.
        if (Build.VERSION.SDK_INT >= 28) {
            scanFilters.add(
                    new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb"))
                    .build()
            );
            scanFilters.add(
                    new ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"))
                            .build()
            );
            scanFilters.add(
                    new ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid.fromString("0000fe6f-0000-1000-8000-00805f9b34fb"))
                            .build()
            );
            scanFilters.add(
                    new ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid.fromString("0000ffaa-0000-1000-8000-00805f9b34fb"))
                            .build()
            );
            scanFilters.add(
                    new ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))
                            .build()
            );
        }else if (Build.VERSION.SDK_INT >= 27) {
            // On API 27 a single empty filter is used, which matches every advertisement.
            scanFilters = Collections.singletonList(
                    new ScanFilter.Builder()
                            .build()
            );
        }
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) BleScanner.appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        boolean offloadedScanBatchingSupported = bluetoothAdapter.isOffloadedScanBatchingSupported();
        // Low-latency mode scans continuously. setLegacy(false) reports extended advertisements as
        // well as legacy ones.
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setLegacy(false);
        scanSettings = builder.build();
    }


    /**
     * Creation is double-checked under the class lock. The context passed on later calls is
     * ignored.
     */
    public static BleScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    BleScanner.appContext = context;
                    instance = new BleScanner();
                }
            }
        }

        return instance;
    }

    public void startScan() {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        int state = bluetoothAdapter.getState();
        // getBluetoothLeScanner returns null while Bluetooth is off, in which case no scan starts
        // and leScanner stays null for stopScan.
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (leScanner != null) {
            leScanner.startScan(scanFilters, scanSettings, scanCallback);
        }
    }


    public void setResultListener(ScanResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void stopScan() {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        int state = bluetoothAdapter.getState();
        if (leScanner != null) {
            if (scanCallback != null) {
                // The stop call is made only while the adapter reports STATE_ON, and it passes the
                // same callback given to startScan so the platform can identify the scan.
                if (state == BluetoothAdapter.STATE_ON) {
                    leScanner.stopScan(scanCallback);
                }
            }
        }
    }


}
