/*
 * Tracks BLE beacon peripherals found by scanning and passes connection work to a bound
 * ConnectService. Scan results come through scanResultListener from LegacyScanner below Lollipop
 * or from BleScanner otherwise. They are posted to the handler, and handleScanResult parses each
 * advertisement into an MTPeripheral that is kept in both a list and a map keyed by colon-free
 * MAC. While scanning is true and a listener is set, the whole list is reported after each
 * processed advertisement. connect, disconnect and getConnectedMTPeripheral only act once
 * startService has bound the service and onServiceConnected has stored it.
 */
package com.melrelix.beaconplus.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.melrelix.beaconplus.sdk.Utils.FrameUtils;
import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.scanner.BleScanner;
import com.melrelix.beaconplus.sdk.scanner.LegacyScanner;
import com.melrelix.beaconplus.sdk.enums.BluetoothState;
import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.interfaces.ConnectionStatueListener;
import com.melrelix.beaconplus.sdk.interfaces.MTCentralManagerListener;
import com.melrelix.beaconplus.sdk.interfaces.OnBluetoothStateChangedListener;
import com.melrelix.beaconplus.sdk.interfaces.ScanResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class MTCentralManager extends Observable {

    /**
     * Peripherals in first-seen order, added only when their first parse succeeds; this same list
     * object is what the listener receives on every report.
     */
    private List<MTPeripheral> peripherals = new ArrayList<>();
    private static MTCentralManager instance;
    private OnBluetoothStateChangedListener bluetoothStateListener;
    private MTCentralManagerListener peripheralListener;
    private static Context appContext;
    /**
     * Keyed by the MAC with colons removed, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; an entry
     * is added even when the peripheral is left out of the list.
     */
    private Map<String, MTPeripheral> peripheralMap = new HashMap<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the singleton; all map and list updates run there, one at a time.
     */
    private Handler handler = new Handler();

    /**
     * Null until onServiceConnected fires after startService, and set back to null by stopService.
     */
    private ConnectService connectService;
    /**
     * Gates reporting only; advertisements are still parsed into the map and list while it is
     * false.
     */
    private boolean scanning;


    /**
     * Forwards adapter LE scan callbacks into the same handleScanResult path that the scanner
     * listener uses.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.
            LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handleScanResult(device, rssi, scanRecord);
        }


    };

    // Creates or updates the peripheral for this advertisement and reports the list while scanning.
    private void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // Posting moves parsing and all collection updates onto the handler's thread; the runnable
        // uses the device, rssi and scanRecord captured from the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String deviceMac = device.getAddress().replace(":", "").trim().
                        toString();
                if (!peripheralMap.containsKey(deviceMac)) {
                    MTPeripheral peripheral;
                    // An unknown frame from a device not seen before is dropped without creating
                    // an entry.
                    FrameType frameType = FrameUtils.getFrameType(scanRecord);
                    switch (frameType) {
                        case FrameUnknown:
                            return;
                        case FrameUID:
                        case FrameURL:
                        case FrameiBeacon:
                        case FrameTLM:
                        case FrameHTSensor:
                        case FrameAccSensor:
                        case FrameLightSensor:
                        case FrameDeviceInfo:
                        case FrameConfig:
                        case FramePIRSensor:
                        case FrameTVOCSensor:
                        case FrameTempSensor:
                        case FrameForceSensor:
                        case FrameLineBeacon:
                        case FrameSixAxis:
                        case FrameMAG:
                        case FrameAP:
                        case FrameVibration:
                        case FramePhotoresistance:
                            peripheral = new MTPeripheral();
                            peripheral.mMTFrameHandler.setRssi(rssi);
                            peripheral.mMTFrameHandler.setMac(device.getAddress());
                            long currTime = System.currentTimeMillis();
                            peripheral.mMTFrameHandler.setLastUpdate(currTime);
                            // A first sighting has no earlier timestamp to measure from, so the
                            // interval takes the fixed value 10001 until the next advertisement
                            // replaces it with a measured gap.
                            peripheral.mMTFrameHandler.setInterval(10001);
                            // The parse result decides only list membership; the peripheral goes
                            // into the map either way, so a device whose first parse returns false
                            // is updated later but never appears in the reported list.
                            boolean isNew = peripheral.mMTFrameHandler.parseAdvData(scanRecord);
                            if (isNew) {
                                peripherals.add(peripheral);
                            }
                            peripheralMap.put(deviceMac, peripheral);
                            // New peripherals are stored in every case but reported only while
                            // scanning with a listener set.
                            if (peripheralListener == null || !scanning) return;
                            break;

                        default:
                            return;

                    }
                } else {
                    MTPeripheral peripheral = peripheralMap.get(deviceMac);
                    FrameType frameType = FrameUtils.getFrameType(scanRecord);
                    // For a known device only a config frame changes extra state, marking it
                    // connectable, and nothing here resets that flag; an unknown frame returns
                    // before rssi or timing are touched.
                    switch (frameType) {

                        case FrameUID:
                            break;
                        case FrameURL:
                            break;
                        case FrameiBeacon:
                            break;
                        case FrameTLM:
                            break;
                        case FrameHTSensor:
                            break;
                        case FrameAccSensor:
                            break;
                        case FrameLightSensor:
                            break;
                        case FrameDeviceInfo:
                            break;
                        case FrameConfig:
                            peripheral.mMTFrameHandler.setConnectable(true);
                            break;
                        case FramePIRSensor:
                            break;
                        case FrameTVOCSensor:
                            break;
                        case FrameTempSensor:
                            break;
                        case FrameForceSensor:
                            break;
                        case FrameLineBeacon:
                            break;
                        case FrameSixAxis:
                            break;
                        case FrameMAG:
                            break;
                        case FrameAP:
                            break;
                        case FrameVibration:
                            break;
                        case FramePhotoresistance:
                            break;
                        case FrameUnknown:
                            return;
                    }

                    peripheral.mMTFrameHandler.setRssi(rssi);
                    peripheral.mMTFrameHandler.setMac(device.getAddress());
                    long currentTimeMillis = System.currentTimeMillis();
                    // The gap since the previous advertisement, e.g. a last update at 1000 ms and
                    // now at 1250 ms gives an interval of 250.
                    long lastUpdate = currentTimeMillis - peripheral.mMTFrameHandler.
                            getLastUpdate();
                    peripheral.mMTFrameHandler.setInterval((int) lastUpdate);
                    // This must run after the interval is computed from the old value; in the
                    // other order every interval would be 0.
                    peripheral.mMTFrameHandler.setLastUpdate(currentTimeMillis);
                    peripheral.mMTFrameHandler.parseAdvData(scanRecord);
                    if (peripheralListener == null || !scanning) return;
                }
                        // Reached from both branches; each time the full list is passed, not just
                        // the peripheral that changed.
                        peripheralListener.onScanedPeripheral(peripherals);

             }
        });

    }


    /**
     * Double-checked lazy singleton; the context is stored only on the first call, and contexts
     * passed later are ignored.
     */
    public static MTCentralManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MTCentralManager.class) {
                if (instance == null) {
                    instance = new MTCentralManager();
                    appContext = context;
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the scanner by API level the same way startScan does, but leaves the scanning flag
     * unchanged.
     */
    protected void stopScanner() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyScanner.getInstance(appContext).stopScan();
            return;
        }
        BleScanner.getInstance(appContext).stopScan();
    }

    /**
     * Starts the scanner for this API level with a caller-supplied listener in place of
     * scanResultListener, and does not set scanning.
     */
    protected void startScanner(ScanResultListener scanResultListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyScanner instance = LegacyScanner.getInstance(appContext);
            instance.startScan();
            instance.setResultListener(scanResultListener);
        } else {
            BleScanner instance = BleScanner.getInstance(appContext);
            instance.startScan();
            instance.setResultListener(scanResultListener);
        }
    }


    /**
     * After this, the next advertisement from any device is handled as a first sighting, with the
     * fixed starting interval.
     */
    public void clear() {
        peripherals.clear();
        peripheralMap.clear();
    }

    /**
     * Does nothing if the service is not bound yet; the log line shows which case occurred.
     */
    public void connect(MTPeripheral peripheral, ConnectionStatueListener connectionStatueListener) {
        LogUtils.e("mService == null "+(this.connectService == null));
        if (this.connectService != null) {
            this.connectService.connect(peripheral, connectionStatueListener);
        }

    }

    public void disconnect(MTPeripheral peripheral) {
        if (this.connectService != null) {
            this.connectService.disconnect(peripheral);
        }
    }

    /**
     * Reports NotSupported when the device lacks the BLE feature; a missing adapter is reported as
     * PowerOff, the same as a disabled one.
     */
    public BluetoothState getBluetoothState(Context context) {
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return BluetoothState.BluetoothStateNotSupported;
        }
        BluetoothAdapter adapter2 = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        if (adapter2 != null && adapter2.isEnabled()) {
            return BluetoothState.BluetoothStatePowerOn;
        }
        return BluetoothState.BluetoothStatePowerOff;
    }

    /**
     * Returns null when either the id is null or no service is bound; otherwise the service does
     * the lookup.
     */
    public MTPeripheral getConnectedMTPeripheral(String systemId) {
        if (systemId == null || this.connectService == null) {
            return null;
        }
        return this.connectService.getPeripheral(systemId);
    }

    public OnBluetoothStateChangedListener getOnBluetoothStateChangedListener() {
        return this.bluetoothStateListener;
    }

    public void setBluetoothChangedListener(OnBluetoothStateChangedListener onBluetoothStateChangedListener) {
        this.bluetoothStateListener = onBluetoothStateChangedListener;
    }

    public void setMTCentralManagerListener(MTCentralManagerListener mTCentralManagerListener) {
        this.peripheralListener = mTCentralManagerListener;
    }

    /**
     * Sets scanning first, then starts the scanner chosen by API level and attaches
     * scanResultListener, whose results feed handleScanResult.
     */
    public void startScan() {
        scanning = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyScanner instance = LegacyScanner.getInstance(appContext);
            instance.startScan();
            instance.setResultListener(scanResultListener);
        } else {
            BleScanner instance = BleScanner.getInstance(appContext);
            instance.startScan();
            instance.setResultListener(scanResultListener);
        }
    }

    /**
     * Each result is posted to the handler and handleScanResult posts again, so processing happens
     * on the handler thread after two queued steps.
     */
    private ScanResultListener scanResultListener = new ScanResultListener() {
        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    device.getAddress().replace(":", "").toLowerCase().trim().contains("24000");
                    handleScanResult(device, rssi, scanRecord);
                }
            });

        }
    };


    /**
     * Clears scanning first, so results already queued on the handler are still stored but no
     * longer reported; below Lollipop it also stops the adapter's LE scan for leScanCallback
     * before stopping LegacyScanner.
     */
    public void stopScan() {
        scanning = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BluetoothAdapter adapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (adapter != null && leScanCallback != null) {
                adapter.stopLeScan(leScanCallback);
            }
            LegacyScanner.getInstance(appContext).stopScan();
            return;
        }
        BleScanner.getInstance(appContext).stopScan();

    }

    /**
     * Returns the result of bindService, which only means the bind was requested; connectService
     * is set later, asynchronously, in onServiceConnected.
     */
    public boolean startService() {
        Intent serviceIntent = new Intent(appContext, ConnectService.class);
        return appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public void stopService() {
        // Unbinds only while a connected service is held since the last bind.
        if (connectService != null) {
            appContext.unbindService(serviceConnection);
            // Clearing the reference turns connect and disconnect into no-ops and allows a later
            // startService to bind again.
            connectService = null;
        }


    }

    /**
     * Casts the binder to ConnectService.LocalBinder, so it relies on the bound service being the
     * in-process ConnectService.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ConnectService.LocalBinder localBinder = (ConnectService.LocalBinder) service;
           connectService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
