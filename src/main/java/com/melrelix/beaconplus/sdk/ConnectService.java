/*
 * Runs the connection sequence for a beacon over Bluetooth GATT as an Android bound service.
 * connect stores a peripheral and a status listener, and each GATT callback then advances one
 * shared connectState through these steps in order: device information, mutual validation, an
 * optional password, time sync, advertising mode, feature, slot frames, triggers and sensor setup.
 * Every step posts its own timeout Runnable on the shared Handler and removes it when the step's
 * answer arrives; a timeout that runs reports an error and disconnects. Commands after validation
 * go out encrypted through writeEncrypted, and their answers return as notifications that
 * onCharacteristicChanged decrypts and dispatches by command byte. Results are stored in the
 * peripheral's connection handler, and the listener receives each new ConnectionStatus.
 */
package com.melrelix.beaconplus.sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.melrelix.beaconplus.sdk.Utils.AESTools;
import com.melrelix.beaconplus.sdk.Utils.FrameUtils;
import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.base.BaseBleManager;
import com.melrelix.beaconplus.sdk.base.BleGattCallback;
import com.melrelix.beaconplus.sdk.constants.BleConstants;
import com.melrelix.beaconplus.sdk.constants.SensorUuids;
import com.melrelix.beaconplus.sdk.enums.ConnectState;
import com.melrelix.beaconplus.sdk.enums.Connectable;
import com.melrelix.beaconplus.sdk.enums.ConnectionStatus;
import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.enums.TriggerType;
import com.melrelix.beaconplus.sdk.enums.Version;
import com.melrelix.beaconplus.sdk.exception.MTException;
import com.melrelix.beaconplus.sdk.frames.APFrame;
import com.melrelix.beaconplus.sdk.frames.AccFrame;
import com.melrelix.beaconplus.sdk.frames.DeviceInfoFrame;
import com.melrelix.beaconplus.sdk.frames.ForceFrame;
import com.melrelix.beaconplus.sdk.frames.HTFrame;
import com.melrelix.beaconplus.sdk.frames.IBeaconFrame;
import com.melrelix.beaconplus.sdk.frames.LightFrame;
import com.melrelix.beaconplus.sdk.frames.LineBeaconFrame;
import com.melrelix.beaconplus.sdk.frames.MAGFrame;
import com.melrelix.beaconplus.sdk.frames.MinewFrame;
import com.melrelix.beaconplus.sdk.frames.PIRFrame;
import com.melrelix.beaconplus.sdk.frames.PhotosensitiveFrame;
import com.melrelix.beaconplus.sdk.frames.SixAxisFrame;
import com.melrelix.beaconplus.sdk.frames.TemperatureFrame;
import com.melrelix.beaconplus.sdk.frames.TlmFrame;
import com.melrelix.beaconplus.sdk.frames.TvocFrame;
import com.melrelix.beaconplus.sdk.frames.UidFrame;
import com.melrelix.beaconplus.sdk.frames.UrlFrame;
import com.melrelix.beaconplus.sdk.frames.VibrationFrame;
import com.melrelix.beaconplus.sdk.interfaces.ConnectionStatueListener;
import com.melrelix.beaconplus.sdk.interfaces.GetPasswordListener;
import com.melrelix.beaconplus.sdk.interfaces.MTCOperationCallback;
import com.melrelix.beaconplus.sdk.interfaces.MtConnectionHandlerListener;
import com.melrelix.beaconplus.sdk.interfaces.WriteOTAListener;
import com.melrelix.beaconplus.sdk.model.Trigger;
import com.melrelix.beaconplus.sdk.model.connection.LineBeaconModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melrelix.beaconplus.sdk.constants.BleConstants.CLIENT_CONFIG_DESCRIPTOR_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.CUSTOM_CHARACTERISTIC_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.CUSTOM_SERVICE_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.DEVICE_INFO_SERVICE;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.FIRMWARE_REVISION_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.FIRMWARE_VERSION_LABEL;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.HARDWARE_REVISION_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.HARDWARE_VERSION_LABEL;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.MAC_ADDRESS_LABEL;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.MANUFACTURER_LABEL;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.MANUFACTURER_NAME_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.MODEL_LABEL;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.MODEL_NUMBER_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.SERIAL_NUMBER_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.SETTINGS_SERVICE_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.SOFTWARE_REVISION_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.SOFTWARE_VERSION_LABEL;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.TELINK_SDK_VERSION;
import static com.melrelix.beaconplus.sdk.constants.SensorUuids.SERVICE_UUID;
import static com.melrelix.beaconplus.sdk.constants.SensorUuids.SLOT_DATA_0_UUID;
import static com.melrelix.beaconplus.sdk.constants.SensorUuids.SLOT_DATA_1_UUID;
import static com.melrelix.beaconplus.sdk.constants.SensorUuids.SLOT_DATA_2_UUID;
import static com.melrelix.beaconplus.sdk.constants.SensorUuids.SLOT_DATA_3_UUID;
import static com.melrelix.beaconplus.sdk.constants.SensorUuids.SLOT_INDEX_UUID;

/**
 * 连接服务
 */
public class ConnectService extends Service {

    /**
     * Shared BLE manager singleton, set in init from onCreate. Every connect, read, write and
     * disconnect here goes through it, and its events come back to gattCallback.
     */
    private BaseBleManager bleManager;
    private MTCentralManager centralManager;
    /**
     * The one peripheral the sequence works on. connect replaces it, so the service follows a
     * single connection at a time even though the peripherals map can hold several entries.
     */
    private MTPeripheral peripheral = new MTPeripheral();
    /**
     * Bound to the looper of the thread that creates the service. All steps and timeout tasks are
     * posted on this one handler, so removeCallbacks cancels only what this same handler
     * scheduled.
     */
    private Handler handler = new Handler();
    /**
     * Current step of the sequence: 0 when idle after disconnect, one of the step constants below
     * during setup, -1 after a failure and -2 after a disconnect. Callbacks compare against it to
     * decide whether an answer belongs to setup or to a later user operation.
     */
    private int connectState = 0;
    private int connectRetries;
    /**
     * connect resets ready and otaPending to false. Both are static, so they are shared by every
     * instance of the service.
     */
    public static boolean ready;
    /**
     * Set from bit 0x10 of byte 15 of the device's validation data. It decides whether a password
     * step follows validation and is also passed to the feature object.
     */
    private boolean needPassword;
    /**
     * True when the advertising-mode answer had any slot value of 0 or 6; copied into the feature
     * as CONNECTABLE_YES or CONNECTABLE_NO.
     */
    private boolean connectable;
    /**
     * hwidReceived and lotKeyReceived record the two LineBeacon read answers. The LineBeacon
     * timeout is cancelled only once both have arrived, and then both are reset.
     */
    private boolean hwidReceived;
    private boolean lotKeyReceived;
    /**
     * Milliseconds before an unanswered connect attempt is reported and dropped; 10000 ms is 10 s.
     */
    private static int connectTimeout = 10000;
    /**
     * Step numbers stored in connectState. They rise in the order the sequence runs, and the
     * connected handler relies on that order by advancing only while the state is at or below
     * stateConnecting.
     */
    private final int stateConnecting = 1;
    private final int stateConnected = 2;
    private final int stateReadingInfo = 3;
    private final int stateValidating = 4;
    private final int statePassword = 5;
    private final int stateSyncTime = 6;
    private final int stateReadConnectable = 7;
    private final int stateReadFeature = 8;
    private final int stateReadFrames = 9;
    private final int stateReadTriggers = 10;
    private final int stateReadSensors = 11;
    private final int stateReadLineBeacon = 12;
    private final int stateCompleted = 13;
    /**
     * The end states are negative, so they also pass the at-or-below-connecting test and a new
     * connection can advance from them.
     */
    private final int stateFailed = -1;
    private final int stateDisconnected = -2;
    public static boolean otaPending;

    /**
     * Per-step timeouts in milliseconds, each passed to postDelayed when its step begins. The
     * password step gets 20 s because it waits for the listener to supply a password.
     */
    private static int infoDelay = 5000;
    private static int validateDelay = 10000;
    private static int passwordDelay = 20000;
    private static int syncTimeDelay = 5000;
    private static int connectableDelay = 5000;
    private static int featureDelay = 5000;
    private static int framesDelay = 10000;
    private static int triggersDelay = 5000;
    private static int sensorsDelay = 5000;
    /**
     * Peripherals keyed by MAC with colons removed and upper-cased, as produced by formatMac.
     * connect fills it; disconnect and handleConnectFailure empty it.
     */
    private Map<String, MTPeripheral> peripherals = new HashMap<>();
    /**
     * Attempt count keyed by the raw MAC string exactly as given, not passed through formatMac.
     * connect sets the count to 1.
     */
    private Map<String, Integer> connectCounts = new HashMap<>();
    private boolean hasLineBeacon;
    private ConnectionStatueListener statusListener;
    /**
     * Lock object fetched when services are discovered. When the device reports the SDK software
     * version, the settings characteristic callbacks resolve this lock instead of running the
     * normal sequence.
     */
    private BleOperationLock gattLock;
    /**
     * Raw slot contents laid out as [slot][part][bytes]. Parts 0 to 3 come from the four slot-data
     * characteristics, and readSlots allocates the array for the feature's slot count.
     */
    private byte[][][] slotData;
    /**
     * Slot index last written to the slot-index characteristic. The slot-data read callbacks file
     * their values under this index.
     */
    private Integer currentSlot;
    private int slotCount;
    /**
     * Firmware family decided from the firmware revision string. It picks the key used for
     * validation and which steps follow validation.
     */
    private Version version = Version.UNDEFIND;

    /**
     * Every timeout task has the same shape. It reports an MTException with code 600001 naming its
     * step to the listener, if one is set, then sets connectState and disconnects the current
     * peripheral's MAC. A task runs only when its step's answer did not remove it from the handler
     * first.
     */
    private Runnable connectTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Connecting Timeout"));

            connectState = -1;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Posted when the device information reads start, and cancelled when the manufacturer name
     * arrives.
     */
    private Runnable infoTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "ReadingInfo Timeout"));

            connectState = 3;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Posted once the firmware revision has set the version, and cancelled when the validation
     * write succeeds.
     */
    private Runnable validateTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "DeviceValidate Timeout"));

            connectState = 4;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Posted on each path into time sync and cancelled by the time answer, notification 10.
     */
    private Runnable syncTimeTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Synchronize Time Timeout"));

            connectState = 6;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Cancelled by the advertising-mode answer, notification 22.
     */
    private Runnable connectableTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "ReadConnectable Timeout"));

            connectState = 7;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Cancelled when the feature characteristic read arrives.
     */
    private Runnable featureTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "ReadFeature Timeout"));

            connectState = 8;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Cancelled after the fourth part of the last slot arrives while frames are still being read.
     */
    private Runnable framesTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Read Frames Timeout"));

            connectState = 9;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };
    /**
     * Posted by readLineBeaconSlotData using the frames delay, and cancelled in
     * handleLineBeaconResponse once both the hwid answer and the lot key answer are in.
     */
    private Runnable lineBeaconTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Read LineaBeaconFrames Timeout"));

            connectState = 12;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Removed by the first trigger answer, notification 24; the answers that follow have nothing
     * further to remove.
     */
    private Runnable triggersTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Read Triggers Timeout"));

            connectState = 10;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Posted when the device asks for a password, so it keeps running while the listener obtains
     * the password. The password answer, notification 19, cancels it.
     */
    private Runnable passwordTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Password Validate Timeout"));

            connectState = 5;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Posted before readSensors. It is cancelled by onSensorsCompleted, or straight away when no
     * supported slot needs the time zone.
     */
    private Runnable sensorsTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (statusListener != null)
                statusListener.onError(new MTException(600001, "Read Sensors Timeout"));

            connectState = 11;
            bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        }
    };

    /**
     * Returned by onBind, so a client in the same process can call getService and then use connect
     * and disconnect directly.
     */
    public class LocalBinder extends Binder {

        public ConnectService getService() {
            return ConnectService.this;
        }
    }

    /**
     * Accepts a MAC in any case with colons, because it is normalised the same way as when connect
     * stored the peripheral.
     */
    MTPeripheral getPeripheral(String macAddress) {
        return peripherals.get(formatMac(macAddress));
    }

    /**
     * Normalises a MAC for the peripherals map; for example, aa:bb:cc:dd:ee:ff becomes
     * AABBCCDDEEFF.
     */
    private String formatMac(String macAddress) {
        return macAddress.replace(":", "").toUpperCase();
    }

    /**
     * Starts a connection after a 200 ms delay. The listener and peripheral are stored at once, so
     * any later callback of an earlier session reports to the new listener. The delayed run
     * ignores the call while a connection is already connecting or connected. Otherwise it clears
     * earlier results, drops any old link and opens a new one under a timeout.
     */
    public void connect(final MTPeripheral peripheral, ConnectionStatueListener statusListener) {
        this.statusListener = statusListener;
        this.peripheral = peripheral;

        connectRetries = 0;
        otaPending = false;
        ready = false;
        // Connection state is checked inside the delayed run, not at call time, so a state change
        // within the 200 ms is seen.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtils.e("Connecting 1 " + peripheral.mMTFrameHandler.getMac() + " CONNECT_STATE: " + connectState);
                // Only the connecting and connected states block a new attempt. Idle, failed,
                // disconnected and later setup states all let it proceed.
                if (connectState == stateConnecting || connectState == stateConnected) return;
                LogUtils.e("Connecting 2 " + peripheral.mMTFrameHandler.getMac() + " CONNECT_STATE: " + connectState);
                peripherals.put(formatMac(peripheral.mMTFrameHandler.getMac()), peripheral);
                connectCounts.put(peripheral.mMTFrameHandler.getMac(), 1);
                // The CONNECTING status goes to the listener stored by this connect call.
                ConnectService.this.statusListener.onUpdateConnectionStatus(ConnectionStatus.CONNECTING, null);
                // Earlier frames, system info and triggers are cleared so results from a previous
                // session cannot mix with this one.
                peripheral.mMTConnectionHandler.allFrames.clear();
                peripheral.mMTConnectionHandler.systeminfos.clear();
                peripheral.mMTConnectionHandler.triggers.clear();
                peripheral.mMTConnectionHandler.getMtSensorHandler().setOperate(false);
                // Disconnecting first drops any link the manager still holds for this MAC before
                // the new connect.
                bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
                bleManager.connect(ConnectService.this, peripheral.mMTFrameHandler.getMac());
                // The connection callback removes this timeout whatever the outcome.
                handler.postDelayed(connectTimeoutTask, connectTimeout);
                connectState = stateConnecting;
                // Resetting sensorsPending lets readSensors start from a clean flag.
                sensorsPending = false;
            }
        }, 200);
    }

    /**
     * Ends the session. connectState goes back to 0 so the next connect is not blocked, the
     * peripheral leaves the map, and every step timeout is cancelled so none fires after the
     * disconnect.
     */
    public void disconnect(MTPeripheral peripheral) {
        connectState = 0;
        bleManager.disconnect(peripheral.mMTFrameHandler.getMac());
        peripherals.remove(formatMac(peripheral.mMTFrameHandler.getMac()));

        removeAllTimeouts();
    }

    StringBuilder logBuilder = new StringBuilder();

    /**
     * Receives every GATT event from the manager and drives the sequence. The value each event
     * finds in connectState decides whether the event is part of setup or of a later operation.
     */
    private BleGattCallback gattCallback = new BleGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // The work is posted 200 ms later, so it runs on the handler's thread, in order with
            // the other posted steps.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtils.e("STATE_CONNECTED 1");
                    // Locking on the class serialises this block with any other code that locks on
                    // ConnectService.class.
                    synchronized (ConnectService.class) {
                        // Any result ends the connect wait, whether connected, disconnected or an
                        // error, so the connect timeout is dropped first.
                        handler.removeCallbacks(connectTimeoutTask);
                        // Status 0 is GATT success. Any other status counts as a failed
                        // connection, whatever newState says.
                        if (status == 0) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                LogUtils.e("STATE_CONNECTED 2");
                                // Only a connection still at or before the connecting step
                                // advances. A repeated connected event during later steps
                                // therefore does not restart service discovery.
                                if (connectState <= stateConnecting) {
                                    connectState = stateConnected;
                                    if (statusListener != null)
                                        statusListener.onUpdateConnectionStatus(ConnectionStatus.CONNECTED, null);
                                    LogUtils.e("STATE_CONNECTED 3 gatt.discoverServices()");
                                    gatt.discoverServices();
                                }
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                LogUtils.e("STATE_CONNECTFAILED 1 newState " + newState + " status " + status);
                                // A disconnect with status 0 is reported as DISCONNECTED rather
                                // than CONNECTFAILED.
                                handleConnectFailure(gatt, false);
                            }
                        } else {
                            LogUtils.e("STATE_CONNECTFAILED 2 newState " + newState + " status " + status);
                            handleConnectFailure(gatt, true);
                        }
                    }
                }
            }, 200);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int i, int i1) {

        }

        // Checks that both the device information service and the custom service exist, turns on
        // notifications for the custom characteristic, and then reads every device information
        // characteristic. Failed discovery, missing services or a missing custom characteristic
        // all lead to onConnectFailed and a disconnect.
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A failed discovery status skips every check and goes straight to the failure
                    // path.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        List<BluetoothGattService> services = gatt.getServices();
                        if (services != null) {

                            // The lock is fetched here, before any settings characteristic read or
                            // write, because those callbacks use it.
                            gattLock = BleOperationLock.getInstance();
                            int serviceCount = 0;
                            for (BluetoothGattService service : services) {
                                if (service.getUuid().equals(DEVICE_INFO_SERVICE))
                                    serviceCount++;
                                if (service.getUuid().equals(BleConstants.CUSTOM_SERVICE_UUID))
                                    serviceCount++;
                            }
                            // Both services must be found, and the count has to equal exactly 2.
                            if (serviceCount == 2) {
                                BluetoothGattService service = gatt.getService(CUSTOM_SERVICE_UUID);
                                BluetoothGattCharacteristic characteristic = service.getCharacteristic(CUSTOM_CHARACTERISTIC_UUID);
                                if (characteristic != null) {
                                    // Notification is enabled both locally and in the descriptor;
                                    // the device's answers reach onCharacteristicChanged only
                                    // through these notifications.
                                    gatt.setCharacteristicNotification(characteristic, true);
                                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
                                    if (descriptor != null) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        bleManager.writeDescriptor(gatt.getDevice().getAddress(), CUSTOM_SERVICE_UUID, CUSTOM_CHARACTERISTIC_UUID, CLIENT_CONFIG_DESCRIPTOR_UUID, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    }
                                    BluetoothGattService sysInfo = gatt.getService(DEVICE_INFO_SERVICE);
                                    if (sysInfo != null) {
                                        connectState = stateReadingInfo;
                                        if (statusListener != null)
                                            statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGINFO, null);
                                        // The reads are issued back to back and their results
                                        // arrive one by one in onCharacteristicRead. The firmware
                                        // revision result is the one that moves the sequence on.
                                        handler.postDelayed(infoTimeoutTask, infoDelay);
                                        List<BluetoothGattCharacteristic> characteristics = sysInfo.getCharacteristics();
                                        for (BluetoothGattCharacteristic c : characteristics) {
                                            bleManager.readCharacteristic(gatt.getDevice().getAddress(), DEVICE_INFO_SERVICE, c.getUuid());
                                        }
                                    } else {
                                        LogUtils.e("tag", "sysInfo null");
                                    }
                                    // Returning here skips the failure path below, whether or not
                                    // the information service was found.
                                    return;
                                }
                            }
                        }
                        onConnectFailed(gatt.getDevice().getAddress());
                        bleManager.disconnect(gatt.getDevice().getAddress());
                    } else {
                        onConnectFailed(gatt.getDevice().getAddress());
                        bleManager.disconnect(gatt.getDevice().getAddress());
                    }
                }
            });
        }

        // Handles every read result. Settings reads may belong to a pending lock operation, and
        // the custom characteristic holds the device's validation data. Device information reads
        // fill systeminfos, the feature read starts frame reading, and the four slot-data reads
        // fill slotData; after the last slot they build the frame list.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] characteristicValue = characteristic.getValue();
            LogUtils.e("ble_ReadCharacteristic" + Arrays.toString(characteristicValue) + " status " + status + " " + Thread.currentThread().getName());
            if (characteristicValue != null && characteristicValue.length > 0) {
                LogUtils.e(characteristic.getUuid().toString(), Tools.bytesToHexString(characteristicValue));
            }
            if (characteristic.getUuid().equals(SETTINGS_SERVICE_UUID)) {
                // Only a device that reports the SDK software version routes settings reads to the
                // lock; for any other device the read falls through to the checks below.
                String softwareVersion = peripheral.mMTConnectionHandler.systeminfos.get(SOFTWARE_VERSION_LABEL);
                if (TELINK_SDK_VERSION.equals(softwareVersion)) {
                    gattLock.cancelTimeout();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        byte[] characteristicValue1 = characteristic.getValue();
                        gattLock.setResult(characteristicValue1);
                    } else {
                        gattLock.setError("read characteristic failed");
                    }
                    gattLock.release();
                    return;
                }
            }
            if (characteristic.getUuid().equals(CUSTOM_CHARACTERISTIC_UUID)) {
                try {
                    byte[] valueData = characteristic.getValue();
                    // Decrypted with the key chosen by the firmware revision branch, so this read
                    // has to follow that one; the firmware branch posts this read only after
                    // choosing the key, which keeps that order.
                    byte[] readData = AESTools.decrypt(BleConstants.EMPTY_KEY, valueData);

                    // At least 16 bytes are needed: the MAC in bytes 0 to 5, the device random in
                    // bytes 6 to 13 and the flag in byte 15.
                    if (readData.length >= 16) {
                        byte[] token = Arrays.copyOfRange(readData, 6, 14);
                        String readDataString = Tools.bytesToHexString(readData);
                        LogUtils.e(readDataString);
                        // The first 12 hex digits, which are the first six bytes, must equal the
                        // connected MAC without colons. For AA:BB:CC:DD:EE:FF the data must start
                        // with aabbccddeeff in either case.
                        if (gatt.getDevice().getAddress().toLowerCase().replaceAll(":", "").equals(readDataString.substring(0, 12).toLowerCase())) {
                            peripheral.mMTConnectionHandler.setDeviceRandom(token);
                            byte flag = readData[15];
                            // With bit 0x10 of byte 15 set, a password step follows validation; a
                            // flag of 0x11 sets needPassword, and 0x01 clears it.
                            if ((flag & 16) != 0)
                                needPassword = true;
                            else
                                needPassword = false;
                            if (statusListener != null)
                                statusListener.onUpdateConnectionStatus(ConnectionStatus.DEVICEVALIDATING, null);
                            sendValidation(gatt);
                        } else {
                            onConnectFailed(gatt.getDevice().getAddress());
                            bleManager.disconnect(gatt.getDevice().getAddress());
                        }
                    } else {
                        onConnectFailed(gatt.getDevice().getAddress());
                        bleManager.disconnect(gatt.getDevice().getAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onConnectFailed(gatt.getDevice().getAddress());
                    bleManager.disconnect(gatt.getDevice().getAddress());
                }
            } else if (characteristic.getUuid().equals(MANUFACTURER_NAME_UUID)) {
                // The information timeout ends when the manufacturer name arrives, not after all
                // information reads are done.
                handler.removeCallbacks(infoTimeoutTask);
                // getStringValue(0) reads the whole characteristic value as a string from offset
                // 0.
                String manufacturer = characteristic.getStringValue(0);
                peripheral.mMTConnectionHandler.systeminfos.put(MANUFACTURER_LABEL, manufacturer);
            } else if (characteristic.getUuid().equals(MODEL_NUMBER_UUID)) {
                String model = characteristic.getStringValue(0);
                peripheral.mMTConnectionHandler.systeminfos.put(MODEL_LABEL, model);
            } else if (characteristic.getUuid().equals(SERIAL_NUMBER_UUID)) {
                String serialNumber = characteristic.getStringValue(0);
                // The serial number string is stored under the MAC address label.
                peripheral.mMTConnectionHandler.systeminfos.put(MAC_ADDRESS_LABEL, serialNumber);
                LogUtils.e("bleble", " Mac Address " + serialNumber);
            } else if (characteristic.getUuid().equals(HARDWARE_REVISION_UUID)) {
                String hardwareRevision = characteristic.getStringValue(0);
                peripheral.mMTConnectionHandler.systeminfos.put(HARDWARE_VERSION_LABEL, hardwareRevision);
            } else if (characteristic.getUuid().equals(FIRMWARE_REVISION_UUID)) {
                String firwareRevision = characteristic.getStringValue(0);
                peripheral.mMTConnectionHandler.systeminfos.put(FIRMWARE_VERSION_LABEL, firwareRevision);

                // Takes the first run of digits in x.y.z form from the revision and tests the
                // branches in order; the first match sets both the version and the shared
                // BleConstants.EMPTY_KEY. For example, 2.5.3 fails every earlier branch and
                // becomes VERSION2_5_X, and 1.2.0 matches the third branch as VERSION0_9_9. 0.9.6
                // matches the first branch as VERSIONBASE, while 0.10.0 matches no branch and
                // falls to the last else as VERSION2_2_60.
                Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
                Matcher matcher = pattern.matcher(firwareRevision);
                if (matcher.find()) {
                    String data = matcher.group(0);
                    LogUtils.e("data", data);
                    String[] versions = data.split("\\.");
                    LogUtils.e("bleble", " ConnectServie version：" + versions[0] + ", " + versions[1] + ", " + versions[2]);
                    if (Integer.parseInt(versions[0]) == 0 && Integer.parseInt(versions[1]) <= 9 && Integer.parseInt(versions[2]) <= 7) {
                        version = Version.VERSIONBASE;
                        // EMPTY_KEY is a static shared across the SDK, so this choice also holds
                        // for later validation reads and writes until the next firmware revision
                        // read.
                        BleConstants.EMPTY_KEY = BleConstants.DEFAULT_VECTOR;
                    } else if (Integer.parseInt(versions[0]) == 0 && Integer.parseInt(versions[1]) == 9 && Integer.parseInt(versions[2]) == 8) {
                        version = Version.VERSION0_9_8;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    } else if (Integer.parseInt(versions[0]) <= 1 && Integer.parseInt(versions[1]) < 3) {
                        version = Version.VERSION0_9_9;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    } else if (Integer.parseInt(versions[0]) == 1 && Integer.parseInt(versions[1]) <= 99) {
                        version = Version.VERSION2_2_60;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    } else if (Integer.parseInt(versions[0]) == 2 && Integer.parseInt(versions[1]) <= 2 && Integer.parseInt(versions[2]) < 60) {
                        version = Version.VERSION2_0_0;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    } else if (Integer.parseInt(versions[0]) == 2 && Integer.parseInt(versions[1]) == 4 && Integer.parseInt(versions[2]) >= 1) {
                        version = Version.VERSION2_NEW;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    } else if (Integer.parseInt(versions[0]) == 2 && Integer.parseInt(versions[1]) == 5) {
                        version = Version.VERSION2_5_X;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    } else {
                        version = Version.VERSION2_2_60;
                        BleConstants.EMPTY_KEY = BleConstants.SECRET_KEY;
                    }
                } else {
                    version = Version.VERSIONBASE;
                    BleConstants.EMPTY_KEY = BleConstants.DEFAULT_VECTOR;
                }

                LogUtils.e("bleble", "mVersion：" + version.getValue());
                // The validation timeout is posted before the custom characteristic read that
                // starts validation; a successful validation write removes it.
                handler.postDelayed(validateTimeoutTask, validateDelay);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        connectState = stateValidating;
                        // connectState becomes validating only inside the posted run, just before
                        // the read that starts validation. The write callback checks this state to
                        // recognise the validation write.
                        bleManager.readCharacteristic(gatt.getDevice().getAddress(), CUSTOM_SERVICE_UUID, CUSTOM_CHARACTERISTIC_UUID);
                    }
                });
            } else if (characteristic.getUuid().equals(SOFTWARE_REVISION_UUID)) {
                String softwareRevision = characteristic.getStringValue(0);
                peripheral.mMTConnectionHandler.systeminfos.put(SOFTWARE_VERSION_LABEL, softwareRevision);
            } else if (characteristic.getUuid().equals(SensorUuids.FEATURE_UUID)) {
                handler.removeCallbacks(featureTimeoutTask);
                MTConnectionFeature connectionFeature = new MTConnectionFeature();
                connectionFeature.setEnabled(needPassword);
                // The connectable flag comes from notification 22, which always arrives before
                // this read because readFeature is issued only from that answer.
                connectionFeature.setConnectable(connectable ? Connectable.CONNECTABLE_YES : Connectable.CONNECTABLE_NO);
                connectionFeature.setVersion(version);
                connectionFeature.parseFeatureData(characteristic.getValue());
                peripheral.mMTConnectionHandler.mTConnectionFeature = connectionFeature;

                // The supported-triggers request goes out before slot reading. Its answer,
                // notification 28, fills supportTriggers, which is checked once all slots have
                // been read.
                readSupportedTriggers();
                if (statusListener != null)
                    statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGFRAMES, null);
                connectState = stateReadFrames;
                // The frames timeout covers reading every slot, not each slot separately.
                handler.postDelayed(framesTimeoutTask, framesDelay);
                readSlots(gatt);
            } else if (characteristic.getUuid().equals(SLOT_DATA_0_UUID)) {
                // Slot-data reads are stored under currentSlot, which the slot-index write before
                // them sets. They therefore depend on each index write completing before its four
                // reads, which is the order readSlots issues them in.
                slotData[currentSlot][0] = characteristic.getValue();
            } else if (characteristic.getUuid().equals(SLOT_DATA_1_UUID)) {
                slotData[currentSlot][1] = characteristic.getValue();
            } else if (characteristic.getUuid().equals(SLOT_DATA_2_UUID)) {
                slotData[currentSlot][2] = characteristic.getValue();
            } else if (characteristic.getUuid().equals(SLOT_DATA_3_UUID)) {
                slotData[currentSlot][3] = characteristic.getValue();
                // Only the fourth part can finish a slot. When it belongs to the last slot and
                // frames are still being read, all slots are turned into frames; with 6 slots this
                // happens after the fourth read of slot 5.
                slotCount = peripheral.mMTConnectionHandler.mTConnectionFeature.getSlotAtitude();
                LogUtils.e("ConnectService  mSlotAtitude " + slotCount + " mCurSlot " + String.valueOf(currentSlot));
                if (currentSlot == slotCount - 1 && connectState == stateReadFrames) {
                    handler.removeCallbacks(framesTimeoutTask);

                    ArrayList<MinewFrame> minewFrames = new ArrayList<>();

                    for (int i = 0; i < slotCount; i++) {
                        byte[][] mSlotData = slotData[i];
                        // Part 3 gives the frame type and part 2 the data length.
                        FrameType frameTypeValue = FrameUtils.getConnectedFrameType(mSlotData[3]);
                        LogUtils.e("frameTypeValue " + frameTypeValue.getValue());

                        if (!peripheral.mMTConnectionHandler.mTConnectionFeature.getSupportedSlots().contains(frameTypeValue)) {
                            frameTypeValue = FrameType.FrameUnknown;
                        }
                        // A type that the feature does not list as supported, or a length of 0,
                        // turns the slot into an unknown frame.
                        int byteLength = Tools.toInt(mSlotData[2]);

                        if (byteLength == 0) {
                            frameTypeValue = FrameType.FrameUnknown;
                        }
                        // Each known type gets its own frame class, filled from all four parts of
                        // the slot. Every branch records the slot index, so each frame keeps its
                        // position.
                        switch (frameTypeValue) {
                            case FrameiBeacon: {
                                IBeaconFrame iBeaconFrame = new IBeaconFrame();
                                iBeaconFrame.setCurSlot(i);
                                iBeaconFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(iBeaconFrame);
                                LogUtils.e("bleble frameType", "FrameiBeacon");
                            }
                            break;
                            case FrameUID: {
                                UidFrame uidFrame = new UidFrame();
                                uidFrame.setCurSlot(i);
                                uidFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(uidFrame);
                                LogUtils.e("bleble frameType", "FrameUID");
                            }
                            break;
                            case FrameURL: {
                                UrlFrame urlFrame = new UrlFrame();
                                urlFrame.setCurSlot(i);
                                urlFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(urlFrame);
                                LogUtils.e("bleble frameType", "FrameURL");
                            }
                            break;
                            case FrameTLM: {
                                TlmFrame tlmFrame = new TlmFrame();
                                tlmFrame.setCurSlot(i);
                                tlmFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(tlmFrame);
                                LogUtils.e("bleble frameType", "FrameTLM");
                            }
                            break;
                            case FrameDeviceInfo: {
                                DeviceInfoFrame deviceInfoFrame = new DeviceInfoFrame();
                                deviceInfoFrame.setCurSlot(i);
                                deviceInfoFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(deviceInfoFrame);
                                LogUtils.e("bleble frameType", "FrameDeviceInfo");
                            }
                            break;
                            case FrameLineBeacon: {
                                LineBeaconFrame lineBeaconFrame = new LineBeaconFrame();
                                lineBeaconFrame.setCurSlot(i);
                                lineBeaconFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(lineBeaconFrame);
                                // Remembered so that the LineBeacon keys are read once the frame
                                // list is built.
                                hasLineBeacon = true;
                                LogUtils.e("bleble frameTypeLineBeacon", "FrameLineBeacon");
                            }
                            break;
                            case FramePIRSensor: {
                                PIRFrame pirFrame = new PIRFrame();
                                pirFrame.setCurSlot(i);
                                pirFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(pirFrame);
                                LogUtils.e("bleble frameType", "FramePIRSensor");
                            }
                            break;
                            case FrameHTSensor: {
                                HTFrame htFrame = new HTFrame();
                                htFrame.setCurSlot(i);
                                htFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(htFrame);
                                LogUtils.e("bleble frameType", "FrameHTSensor");
                            }
                            break;
                            case FrameAccSensor: {
                                AccFrame accFrame = new AccFrame();
                                accFrame.setCurSlot(i);
                                accFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(accFrame);
                                LogUtils.e("bleble frameType", "FrameAccSensor");
                            }
                            break;
                            case FrameVibration: {
                                VibrationFrame vibrationFrame = new VibrationFrame();
                                vibrationFrame.setCurSlot(i);
                                vibrationFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(vibrationFrame);
                                LogUtils.e("bleble frameType", "FrameVibration");
                            }
                            break;
                            case FramePhotoresistance: {
                                PhotosensitiveFrame photosensitiveFrame = new PhotosensitiveFrame();
                                photosensitiveFrame.setCurSlot(i);
                                photosensitiveFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(photosensitiveFrame);
                                LogUtils.e("bleble frameType", "photosensitiveFrame");
                            }
                            break;
                            case FrameLightSensor: {
                                LightFrame lightFrame = new LightFrame();
                                lightFrame.setCurSlot(i);
                                lightFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(lightFrame);
                                LogUtils.e("bleble frameType", "FrameLightSensor");
                            }
                            break;
                            case FrameForceSensor: {
                                ForceFrame forceFrame = new ForceFrame();
                                forceFrame.setCurSlot(i);
                                forceFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(forceFrame);
                                LogUtils.e("bleble frameType", "FrameForceSensor");
                            }
                            break;
                            case FrameTVOCSensor: {
                                TvocFrame lightFrame = new TvocFrame();
                                lightFrame.setCurSlot(i);
                                lightFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(lightFrame);
                                LogUtils.e("bleble frameType", "FrameTVOCSensor");
                            }
                            break;
                            case FrameTempSensor: {
                                TemperatureFrame temperatureFrame = new TemperatureFrame();
                                temperatureFrame.setCurSlot(i);
                                temperatureFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(temperatureFrame);
                                LogUtils.e("bleble frameType", "FrameTempSensor");
                            }
                            break;
                            case FrameSixAxis: {
                                SixAxisFrame sixAxisFrame = new SixAxisFrame();
                                sixAxisFrame.setCurSlot(i);
                                sixAxisFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(sixAxisFrame);
                                LogUtils.e("bleble frameType", "FrameLSM");
                            }
                            break;
                            case FrameMAG: {
                                MAGFrame magFrame = new MAGFrame();
                                magFrame.setCurSlot(i);
                                magFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(magFrame);
                                LogUtils.e("bleble frameType", "FrameLIS");
                            }
                            break;
                            case FrameAP: {
                                APFrame apFrame = new APFrame();
                                apFrame.setCurSlot(i);
                                apFrame.updateConnectionValue(mSlotData);
                                minewFrames.add(apFrame);
                                LogUtils.e("bleble frameType", "FrameDPS");
                            }
                            break;
                            // Empty or unsupported slots still get a placeholder frame of type
                            // FrameNone, so the list has one entry per slot.
                            case FrameUnknown: {
                                MinewFrame minewFrame = new MinewFrame();
                                minewFrame.setCurSlot(i);
                                minewFrame.setFrameType(FrameType.FrameNone);
                                minewFrames.add(minewFrame);
                                LogUtils.e("bleble frameType", "FrameUnknown");
                            }
                            break;
                        }
                    }

                    // The new list replaces allFrames outright.
                    peripheral.mMTConnectionHandler.allFrames = minewFrames;
                    if (hasLineBeacon) {
                        // The key requests go out alongside the trigger or completion step below.
                        // Their answers are handled as notification 41 under a timeout of their
                        // own.
                        readLineBeaconSlotData();
                        hasLineBeacon = false;
                        LogUtils.e("readLineBeaconSlotData()");
                    }
                    // Triggers are read only when the version's numeric value is at least 4 and
                    // the device listed at least one supported trigger. Otherwise the connection
                    // completes here, without the sensor step.
                    if (version.getValue() >= 4 && peripheral.mMTConnectionHandler.mTConnectionFeature.supportTriggers.size() > 0) {
                        if (statusListener != null)
                            statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGTRIGGERS, null);
                        connectState = stateReadTriggers;
                        handler.postDelayed(triggersTimeoutTask, triggersDelay);
                        LogUtils.e("读取触发器 readTriggers()");
                        readTriggers();
                    } else {
                        if (statusListener != null)
                            statusListener.onUpdateConnectionStatus(ConnectionStatus.COMPLETED, null);
                        connectState = stateCompleted;
                        LogUtils.e("state_completed");
                    }
                }
            }
        }

        // Handles write results. Settings writes may resolve a pending lock operation, and a
        // successful custom characteristic write during validation moves the sequence on according
        // to the firmware version. Slot-index writes record the current slot, and later custom and
        // config writes are reported to the connection handler's listener or operation callback.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.e("ble_WriteCharacteristic " + Arrays.toString(characteristic.getValue()) + " status " + status + " " + Thread.currentThread().getName());
            if (characteristic.getUuid().equals(SETTINGS_SERVICE_UUID)) {
                String softwareVersion = peripheral.mMTConnectionHandler.systeminfos.get(SOFTWARE_VERSION_LABEL);
                if (TELINK_SDK_VERSION.equals(softwareVersion)) {
                    gattLock.cancelTimeout();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        gattLock.setResult(null);
                    } else {
                        gattLock.setError("write characteristic fail");
                    }
                    gattLock.release();
                    return;
                }
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(CUSTOM_CHARACTERISTIC_UUID)) {
                    // The validation write succeeded, so from now on the stored gatt and the token
                    // serve every encrypted command sent through writeEncrypted.
                    if (connectState == stateValidating) {
                        handler.removeCallbacks(validateTimeoutTask);
                        peripheral.mMTConnectionHandler.setGatt(gatt);
                        // The token is read once here and captured by the password callback below.
                        final byte[] token = peripheral.mMTConnectionHandler.getToken();
                        LogUtils.e("token", "length " + (token == null ? 0 : token.length));
                        peripheral.mMTConnectionHandler.setConnectState(ConnectState.ConnectionStateConnected);
                        // Current Unix time in seconds, truncated to int, sent as the time sync
                        // payload.
                        final int seconds = (int) (System.currentTimeMillis() / 1000);
                        switch (version) {
                            // The base version never asks for a password and goes straight to time
                            // sync.
                            case VERSIONBASE: {
                                if (statusListener != null)
                                    statusListener.onUpdateConnectionStatus(ConnectionStatus.SYNCHRONIZINGTIME, null);
                                connectState = stateSyncTime;
                                handler.postDelayed(syncTimeTimeoutTask, syncTimeDelay);
                                syncTime(Tools.intToBytes(seconds));
                            }
                            break;
                            case VERSION0_9_9:
                            case VERSION0_9_8:
                            case VERSION2_0_0:
                            case VERSION2_2_60:
                            case VERSION2_5_X:
                            case VERSION2_NEW:
                            case VERSIONMAX: {
                                // When the device asked for a password, the listener receives a
                                // callback to supply it. The password is trimmed, wrapped as
                                // command 0x13, encrypted with the token and written, and its
                                // answer arrives as notification 19.
                                if (needPassword) {
                                    handler.postDelayed(passwordTimeoutTask, passwordDelay);
                                    if (statusListener != null) {
                                        connectState = statePassword;
                                        statusListener.onUpdateConnectionStatus(ConnectionStatus.PASSWORDVALIDATING, new GetPasswordListener() {

                                            @Override
                                            public void getPassword(String password) {
                                                byte[] data = Tools.getWriteData((byte) 0x13, password.trim().getBytes());
                                                // An encryption or write error is swallowed here;
                                                // the password timeout then ends the attempt.
                                                try {
                                                    byte[] encryData = AESTools.encrypt(token, data);
                                                    bleManager.writeCharacteristic(gatt.getDevice().getAddress(), CUSTOM_SERVICE_UUID, CUSTOM_CHARACTERISTIC_UUID, encryData);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Without a password the sequence moves to time sync just as
                                    // for the base version.
                                    if (statusListener != null)
                                        statusListener.onUpdateConnectionStatus(ConnectionStatus.SYNCHRONIZINGTIME, null);
                                    connectState = stateSyncTime;
                                    handler.postDelayed(syncTimeTimeoutTask, syncTimeDelay);
                                    syncTime(Tools.intToBytes(seconds));
                                }
                            }
                            break;
                            // An undefined version cannot be validated, so the connection fails.
                            case UNDEFIND: {
                                onConnectFailed(gatt.getDevice().getAddress());
                                bleManager.disconnect(gatt.getDevice().getAddress());
                            }
                            break;
                        }
                    } else if (connectState == stateReadSensors) {
                        // A custom write during the sensor step needs no action here; the answer
                        // comes as notification 58.
                        LogUtils.e("STATE_READINGSENSORS 这一步什么事都没做");
                    } else {
                        // Outside setup the write result goes to the connection handler listener,
                        // so user commands learn that their write went out.
                        MtConnectionHandlerListener mtConnectionHandlerListener = peripheral.mMTConnectionHandler.getConnectionHandlerListener();
                        if (mtConnectionHandlerListener != null) {
                            mtConnectionHandlerListener.onWriteData(true);
                        }
                    }
                } else if (characteristic.getUuid().equals(SensorUuids.SLOT_INDEX_UUID)) {
                    // The slot index is read back from the written value as an unsigned byte;
                    // writing byte 3 sets currentSlot to 3.
                    currentSlot = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                } else if (characteristic.getUuid().equals(SensorUuids.CONFIG_UUID)) {
                    MTCOperationCallback timeSetCallback = peripheral.mMTConnectionHandler.getOperationCallback();
                    if (timeSetCallback != null) {
                        timeSetCallback.onOperation(true, null);
                    }
                }
            } else {
                LogUtils.e("ble_WriteCharacteristic 断开连接 1");
                // Failed writes are reported only once setup has completed; during setup a failed
                // step is left to its timeout.
                if (connectState == stateCompleted) {
                    if (characteristic.getUuid().equals(CUSTOM_CHARACTERISTIC_UUID)) {
                        MtConnectionHandlerListener mtConnectionHandlerListener = peripheral.mMTConnectionHandler.getConnectionHandlerListener();
                        if (mtConnectionHandlerListener != null) {
                            LogUtils.e("ble_WriteCharacteristic 断开连接 2");
                            mtConnectionHandlerListener.onWriteData(false);
                        }
                    } else if (characteristic.getUuid().equals(SensorUuids.CONFIG_UUID)) {
                        MTCOperationCallback timeSetCallback = peripheral.mMTConnectionHandler.getOperationCallback();
                        if (timeSetCallback != null) {
                            LogUtils.e("ble_WriteCharacteristic 断开连接 3");
                            timeSetCallback.onOperation(true, null);
                        }
                    }
                }
            }
        }

        // Decrypts each notification with the session token and dispatches on the command byte.
        // Most setup answers cancel their step's timeout and start the next step, while outside
        // setup the same commands report to the operation callback. Every decrypted notification,
        // setup or not, is then passed on to the connection handler listener.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] readData = characteristic.getValue();
            byte[] token = peripheral.mMTConnectionHandler.getToken();
            LogUtils.e("ble_token", "length " + (token == null ? 0 : token.length));
            // Starts empty, so a decryption error leaves a value shorter than 3 bytes and the
            // notification is ignored.
            byte[] charressult1 = new byte[0];
            try {
                charressult1 = AESTools.decrypt(token, readData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.e("ble_ChangedCharacteristic", Arrays.toString(charressult1));
            if (charressult1 == null || charressult1.length < 3) {
                return;
            }

            // the third byte holds the command of the notification
            switch (charressult1[2]) {

                // password validation result
                case 19: {
                    // Byte 3 carries the result, and 0 means success.
                    if (charressult1.length < 4)
                        break;

                    // Any password answer cancels the timeout, success or not.
                    handler.removeCallbacks(passwordTimeoutTask);
                    if (charressult1[3] == 0) {
                        // During setup an accepted password moves on to time sync. Outside setup
                        // the answer belongs to a user operation and goes to the operation
                        // callback.
                        if (connectState == statePassword) {
                            if (statusListener != null)
                                statusListener.onUpdateConnectionStatus(ConnectionStatus.SYNCHRONIZINGTIME, null);
                            connectState = stateSyncTime;
                            handler.postDelayed(syncTimeTimeoutTask, syncTimeDelay);
                            int seconds = (int) (System.currentTimeMillis() / 1000);
                            syncTime(Tools.intToBytes(seconds));
                        } else {
                            MTCOperationCallback timeSetCallback = peripheral.mMTConnectionHandler.getOperationCallback();
                            if (timeSetCallback != null)
                                timeSetCallback.onOperation(true, null);
                        }
                    } else {
                        // A rejected password during setup reports error 62003 but leaves the link
                        // up and connectState unchanged.
                        if (connectState == statePassword) {
                            if (statusListener != null)
                                statusListener.onError(new MTException(62003, "Failed"));
                        } else {
                            MTCOperationCallback timeSetCallback = peripheral.mMTConnectionHandler.getOperationCallback();
                            if (timeSetCallback != null)
                                timeSetCallback.onOperation(false, new MTException(62009, "Failed"));
                        }
                    }
                }
                break;
                // time synchronization answered
                case 10: {
                    // Short answers are ignored and leave the time sync timeout running.
                    if (charressult1.length < 4)
                        break;
                    handler.removeCallbacks(syncTimeTimeoutTask);
                    byte currentSlot = charressult1[3];
                    if (statusListener != null)
                        statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGCONNECTABLE, null);
                    // After time sync, the next step asks for each slot's advertising mode.
                    connectState = stateReadConnectable;
                    handler.postDelayed(connectableTimeoutTask, connectableDelay);
                    LogUtils.e("读取可连接模式");
                    readConnectable();
                }
                break;
                // advertising mode of each slot
                case 22: {
                    // The connectable timeout is cancelled before any length check, so even a
                    // short answer ends that wait.
                    handler.removeCallbacks(connectableTimeoutTask);
                    LogUtils.e("查询广播模式结果1 " + Arrays.toString(charressult1));
                    boolean connectable = false;
                    // Values are read at every second byte from index 4, stopping before the last
                    // byte, and any value of 0 or 6 counts as connectable. For an 8-byte answer
                    // with 2 at index 4 and 6 at index 6, the scan sees 2, then 6, and stops with
                    // true.
                    for (int i = 4; i < charressult1.length - 1; i += 2) {
                        LogUtils.e("每个通道的值 " + charressult1[i]);
                        if (charressult1[i] == 0 || charressult1[i] == 6) {
                            connectable = true;
                            break;
                        }
                    }
                    ConnectService.this.connectable = connectable;
                    // connectable is stored even outside setup, but the feature read follows only
                    // during the setup step.
                    if (connectState == stateReadConnectable) {
                        connectState = stateReadFeature;
                        if (statusListener != null)
                            statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGFEATURE, null);
                        handler.postDelayed(featureTimeoutTask, featureDelay);
                        readFeature(gatt);
                    }
                }
                break;

                // supported trigger types
                case 28: {
                    LogUtils.e("ble_ChangedCharacteristic getsupporttrigger", Arrays.toString(charressult1));
                    // Byte 1 selects the layout. 0x03 carries two bitmask bytes, for types 8 to 15
                    // and 0 to 7; 0x04 carries three, for types 16 to 23, 8 to 15 and 0 to 7.
                    if (charressult1[1] == 0x03 && charressult1.length > 4) {
                        byte triggerCount = charressult1[3];
                        byte triggerUnitSize = charressult1[4];
                        addSupportedTriggers(triggerCount, triggerUnitSize);
                    } else if (charressult1[1] == 0x04 && charressult1.length > 5) {
                        byte triggerTypeSupported_16_31 = charressult1[3];
                        byte triggerTypeSupported_8_15 = charressult1[4];
                        byte triggerTypeSupported_0_7 = charressult1[5];
                        addSupportedTriggersByGroup(triggerTypeSupported_16_31, triggerTypeSupported_8_15, triggerTypeSupported_0_7);
                    }
                }
                break;
                // trigger condition of one slot
                case 24: {
                    // At least 9 bytes are needed: the slot in byte 3, the type in byte 4 and a
                    // 4-byte condition in bytes 5 to 8.
                    if (charressult1.length < 9)
                        break;

                    // Only the first trigger answer finds the timeout still pending; later answers
                    // in the same step are not timed.
                    handler.removeCallbacks(triggersTimeoutTask);
                    Trigger trigger = new Trigger();
                    trigger.setCurSlot(charressult1[3]);
                    LogUtils.e("ble_ChangedCharacteristic  gettrigger_condition", Arrays.toString(charressult1));
                    // Byte 4 maps to a TriggerType. The value -1 (0xFF) means no trigger, and an
                    // unlisted value leaves the type unset.
                    switch (charressult1[4]) {
                        case -1:
                            trigger.setTriggerType(TriggerType.TRIGGER_SRC_NONE);
                            break;
                        case 0:
                            trigger.setTriggerType(TriggerType.MOTION_DETECT);
                            break;
                        case 0x01:
                            trigger.setTriggerType(TriggerType.TEMPERATURE_ABOVE_ALARM);
                            break;
                        case 0x02:
                            trigger.setTriggerType(TriggerType.TEMPERATURE_BELOW_ALARM);
                            break;
                        case 0x03:
                            trigger.setTriggerType(TriggerType.HUMIDITY_ABOVE_ALRM);
                            break;
                        case 0x04:
                            trigger.setTriggerType(TriggerType.HUMIDITY_BELOW_ALRM);
                            break;
                        case 0x05:
                            trigger.setTriggerType(TriggerType.LIGHT_ABOVE_ALRM);
                            break;
                        case 0x06:
                            trigger.setTriggerType(TriggerType.BTN_PUSH_EVT);
                            break;
                        case 0x07:
                            trigger.setTriggerType(TriggerType.BTN_RELEASE_EVT);
                            break;
                        case 0x08:
                            trigger.setTriggerType(TriggerType.BTN_STAP_EVT);
                            break;
                        case 0x09:
                            trigger.setTriggerType(TriggerType.BTN_DTAP_EVT);
                            break;
                        case 0x0a:
                            trigger.setTriggerType(TriggerType.BTN_TTAP_EVT);
                            break;
                        case 0x0b:
                            trigger.setTriggerType(TriggerType.LIGHT_BELOW_ALARM);
                            break;
                        case 0x0c:
                            trigger.setTriggerType(TriggerType.FORCE_ABOVE_ALRM);
                            break;
                        case 0x0d:
                            trigger.setTriggerType(TriggerType.FORCE_BELOW_ALRM);
                            break;
                        case 0x0e:
                            trigger.setTriggerType(TriggerType.PIR_DETECT);
                            break;
                        case 0x0f:
                            trigger.setTriggerType(TriggerType.TVOC_ABOVE_ALARM);
                            break;
                        case 0x10:
                            trigger.setTriggerType(TriggerType.TVOC_BELOW_ALARM);
                            break;
                        case 0x11:
                            trigger.setTriggerType(TriggerType.VIBRATION_DETECT);
                            break;
                        default:
                            break;
                    }
                    // The condition is bytes 5 to 8, converted to an int by Tools.bytesToInt.
                    trigger.setCondition(Tools.bytesToInt(Arrays.copyOfRange(charressult1, 5, 9)));
                    // The version used here is the one saved in the feature, shadowing the field
                    // of the same name.
                    Version version = peripheral.mMTConnectionHandler.mTConnectionFeature.getVersion();
                    // Versions above 4 with more than 12 bytes also carry more fields. The
                    // interval is little-endian in bytes 9 and 10, so A0 0F gives 0x0FA0, which is
                    // 4000. The TX power is in byte 11, and a 0 in byte 12 means always
                    // advertising.
                    if (version.getValue() > 4 && charressult1.length > 12) {
                        trigger.setAdvInterval((short) ((charressult1[9] & 0xff) | ((charressult1[10] & 0xff) << 8)));
                        trigger.setRadioTxpower(charressult1[11]);
                        if (charressult1[12] == 0) {
                            trigger.setAlwaysAdvertising(true);
                        } else {
                            trigger.setAlwaysAdvertising(false);
                        }
                    }
                    // Triggers are appended in arrival order; the list was cleared by connect.
                    peripheral.mMTConnectionHandler.triggers.add(trigger);

                    // The answer for the last slot ends trigger reading; with 4 slots, that is
                    // slot 3. Version 2.5.x reads the broadcast rate first, and the others go
                    // straight to sensors.
                    if (charressult1[3] + 1 == peripheral.mMTConnectionHandler.mTConnectionFeature.getSlotAtitude()) {
                        if (version == Version.VERSION2_5_X) {
                            LogUtils.e("读取设备广播速率");
                            readBroadcastRate();
                        } else {
                            if (statusListener != null)
                                statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGSENSORS, null);
                            handler.postDelayed(sensorsTimeoutTask, sensorsDelay);
                            LogUtils.e("读取传感器数据1");
                            readSensors();
                        }
                    }
                }
                break;
                // broadcast rate of each slot, one bit per slot
                case 66: {
                    // Byte 3 is a bitmask in which bit n gives slot n's rate.
                    if (charressult1.length < 4)
                        break;
                    peripheral.mMTConnectionHandler.broadCastRate = charressult1[3];
                    // The binary string is padded to 6 digits and reversed, so character n is bit
                    // n. For 5: 101, padded to 000101, reversed to 101000, so slots 0 and 2 get
                    // rate 1 and slots 1, 3, 4 and 5 get 0. A negative byte gives a 32-digit
                    // string.
                    String broadstrResult = Integer.toBinaryString(charressult1[3]);
                    if (broadstrResult.length() < 6) {
                        int addNumber = 6 - broadstrResult.length();
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < addNumber; i++) {
                            builder.append("0");
                        }
                        broadstrResult = builder.toString() + broadstrResult;
                    }
                    broadstrResult = new StringBuffer(broadstrResult).reverse().toString();
                    LogUtils.e("设备广播速率 " + charressult1[3] + "，通道长度：" + broadstrResult.length());
                    List<MinewFrame> allFrames = peripheral.mMTConnectionHandler.allFrames;
                    // Each frame looks up its rate by its own slot index, not by its position in
                    // the list.
                    for (int i = 0; i < allFrames.size(); i++) {
                        MinewFrame minewFrame = allFrames.get(i);
                        int curSlot = minewFrame.getCurSlot();
                        // Frames whose slot lies outside the string keep their rate.
                        if (curSlot < 0 || curSlot >= broadstrResult.length())
                            continue;
                        String broadRate = broadstrResult.substring(curSlot, curSlot + 1);
                        int rate = Integer.parseInt(broadRate);
                        LogUtils.e("设备广播速率 通道：" + curSlot + " 速率：" + rate + " " + minewFrame.getFrameType().name());
                        minewFrame.setBroadcastRate(rate);
                    }
                    // Sensor reading follows the rate answer in every case.
                    if (statusListener != null)
                        statusListener.onUpdateConnectionStatus(ConnectionStatus.READINGSENSORS, null);
                    handler.postDelayed(sensorsTimeoutTask, sensorsDelay);
                    LogUtils.e("读取传感器数据2");
                    readSensors();
                }
                break;
                // sensor time zone set
                case 58: {
                    // The time zone answer ends the sensor step and with it the whole setup.
                    onSensorsCompleted();
                    sensorsPending = false;
                    LogUtils.e("设置传感器时区 完毕");
                }
                break;
                // LineBeacon keys
                case 41: {
                    // LineBeacon answers are parsed separately and do not change connectState.
                    handleLineBeaconResponse(charressult1);
                }
                break;
            }

            // Runs after the switch for every notification, setup answers included, so the
            // listener sees them all.
            MtConnectionHandlerListener mtConnectionHandlerListener = peripheral.mMTConnectionHandler.getConnectionHandlerListener();
            if (mtConnectionHandlerListener != null) {
                LogUtils.e(Tools.bytesToHexString(charressult1));
                mtConnectionHandlerListener.onReceiveData(charressult1);
            }
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi) {
        }
    };

    /**
     * Reports the end first, then clears the device cache, disconnects and closes the gatt, and
     * finally drops the manager's link and the map entry. failed picks CONNECTFAILED over
     * DISCONNECTED.
     */
    private void handleConnectFailure(BluetoothGatt gatt, boolean failed) {
        if (failed) {
            onConnectFailed(gatt.getDevice().getAddress());
        } else {
            onDisconnected(gatt.getDevice().getAddress());
        }
        LogUtils.e("connectException()");
        Tools.refreshDeviceCache(gatt);
        gatt.disconnect();
        gatt.close();
        bleManager.disconnect(gatt.getDevice().getAddress());
        peripherals.remove(formatMac(gatt.getDevice().getAddress()));
    }

    /**
     * Writes the MAC address and a fresh random value, encrypted, so the device can validate the app.
     */
    private void sendValidation(BluetoothGatt gatt) {
        // The payload is 16 bytes: the 6 MAC bytes, 8 fresh random bytes kept as the app random,
        // and 2 zero bytes. It is encrypted with the EMPTY_KEY chosen by version.
        byte[] pwd = Tools.hexStringToByte(gatt.getDevice().getAddress().replaceAll(":", ""));
        byte[] token = Tools.ranDomBytes(8);
        peripheral.mMTConnectionHandler.setAppRandom(token);
        byte[] tokencode = Tools.byteMerger(pwd, token);
        byte[] tokenencode = Tools.byteMerger(tokencode, new byte[2]);

        // If encryption fails, the exception is printed and an empty array is written; the
        // validation timeout then ends the attempt.
        byte[] encodedata = new byte[0];
        try {
            encodedata = AESTools.encrypt(BleConstants.EMPTY_KEY, tokenencode);
            LogUtils.e("tagencryptString", Tools.bytesToHexString(encodedata));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final byte[] x = encodedata;

        // The write is posted, so it starts after the current read callback returns.
        handler.post(new Runnable() {

            @Override
            public void run() {
                bleManager.writeCharacteristic(gatt.getDevice().getAddress(), CUSTOM_SERVICE_UUID, CUSTOM_CHARACTERISTIC_UUID, x);
            }
        });
    }

    /**
     * Marks failure and stops all step timeouts. It then tells either the OTA listener, when the
     * peripheral is in OTA mode, or the status listener.
     */
    private void onConnectFailed(String macAddress) {
        connectState = stateFailed;
        removeAllTimeouts();
        // In OTA mode the OTA listener is called with true, and no connection status is sent.
        if (peripheral.mMTConnectionHandler.otaMode) {
            LogUtils.e("scanotadevice");
            WriteOTAListener writeOTAFromScanListener = peripheral.mMTConnectionHandler.getWriteOTAListener();
            if (writeOTAFromScanListener != null)
                writeOTAFromScanListener.onWriteOTA(true);
        } else {
            // The connection handler is marked failed only outside OTA mode.
            peripheral.mMTConnectionHandler.setConnectState(ConnectState.ConnectionStateConnectFailed);
            if (statusListener != null)
                statusListener.onUpdateConnectionStatus(ConnectionStatus.CONNECTFAILED, null);
        }
    }

    /**
     * Works like onConnectFailed but sets the disconnected state and sends DISCONNECTED, and it
     * leaves the connection handler's state unchanged.
     */
    private void onDisconnected(String macAddress) {
        connectState = stateDisconnected;
        removeAllTimeouts();
        if (peripheral.mMTConnectionHandler.otaMode) {
            LogUtils.e("scanotadevice");
            WriteOTAListener writeOTAFromScanListener = peripheral.mMTConnectionHandler.getWriteOTAListener();
            if (writeOTAFromScanListener != null)
                writeOTAFromScanListener.onWriteOTA(true);
        } else {
            if (statusListener != null)
                statusListener.onUpdateConnectionStatus(ConnectionStatus.DISCONNECTED, null);
        }
    }

    /**
     * Handles LineBeacon answers: write results, or the hwid, vendor key and lot key read from the device.
     */
    private void handleLineBeaconResponse(byte[] responseData) {
        // At least 5 bytes are needed: the kind in byte 1, the item in byte 3, and the result or
        // the start of the data in byte 4.
        if (responseData.length < 5) {
            return;
        }
        // A byte 1 of 0x03 marks the answer to a key write, which is only logged; any other value
        // carries keys read from the device.
        if (responseData[1] == 0x03) {
            if (responseData[3] == 0x00) {
                String status = responseData[4] == 0x00 ? "hwid vendory_key__success" : "hwid vendory_key__fail";
                LogUtils.e("setLineBeacon", status);
            }
            if (responseData[3] == 0x02) {
                String status = responseData[4] == 0x00 ? "lot_key__success" : "lot_key__fail";
                LogUtils.e("setLineBeacon", status);
            }
        } else {
            if (responseData[3] == 0x01) {
                hwidReceived = true;
                // Takes 9 bytes from index 4 as 18 hex digits. The first 10 digits (5 bytes) are
                // the hwid and the last 8 digits (4 bytes) the vendor key; a shorter answer is
                // padded with zero bytes by copyOfRange.
                String cmd = Tools.bytesToHexString(Arrays.copyOfRange(responseData, 4, 4 + 9));
                String hwid = cmd.substring(0, 10);
                String vendor_key = cmd.substring(10);
                LogUtils.e("hwid_verdor_data", cmd + " ," + "hwid: " + hwid + " ," + "verdor_key " + vendor_key);
                // The keys go into the LineBeacon slot model held by the slot handler.
                LineBeaconModel LINE_BEACON_MODEL = (LineBeaconModel) peripheral.mMTConnectionHandler.getMtSlotHandler().getSlotModels().get(FrameType.FrameLineBeacon);
                LINE_BEACON_MODEL.setHwid(hwid);
                LINE_BEACON_MODEL.setVendorKey(vendor_key);
            }
            if (responseData[3] == 0x03) {
                lotKeyReceived = true;
                // The lot key is the 8 bytes from index 4, giving 16 hex digits, padded with zeros
                // in the same way.
                String cmd = Tools.bytesToHexString(Arrays.copyOfRange(responseData, 4, 4 + 8));
                LogUtils.e("hwid_verdor_data", "," + "lot_key: " + cmd);
                LineBeaconModel LINE_BEACON_MODEL1 = (LineBeaconModel) peripheral.mMTConnectionHandler.getMtSlotHandler().getSlotModels().get(FrameType.FrameLineBeacon);
                LINE_BEACON_MODEL1.setLotKey(cmd);
            }
            // Only both answers together cancel the timeout, in either order.
            if (lotKeyReceived && hwidReceived) {
                handler.removeCallbacks(lineBeaconTimeoutTask);
                hwidReceived = false;
                lotKeyReceived = false;
            }

        }
    }

    /**
     * Called from onCreate, so the manager and the callback are in place before any client binds
     * and calls connect.
     */
    private void init() {
        bleManager = BaseBleManager.getInstance();
        // Registering gattCallback routes every manager event into this service's sequence.
        bleManager.setEventListener(gattCallback);
        centralManager = MTCentralManager.getInstance(this);
    }

    /**
     * Cancels only the timeout of the given step; a step without an entry here, such as the
     * LineBeacon read, is left alone.
     */
    private void removeTimeout(int state) {
        switch (state) {
            case stateConnecting:
                handler.removeCallbacks(connectTimeoutTask);
                break;
            case stateReadingInfo:
                handler.removeCallbacks(infoTimeoutTask);
                break;
            case stateValidating:
                handler.removeCallbacks(validateTimeoutTask);
                break;
            case statePassword:
                handler.removeCallbacks(passwordTimeoutTask);
                break;
            case stateSyncTime:
                handler.removeCallbacks(syncTimeTimeoutTask);
                break;
            case stateReadConnectable:
                handler.removeCallbacks(connectableTimeoutTask);
                break;
            case stateReadFeature:
                handler.removeCallbacks(featureTimeoutTask);
                break;
            case stateReadFrames:
                handler.removeCallbacks(framesTimeoutTask);
                break;

            case stateReadTriggers:
                handler.removeCallbacks(triggersTimeoutTask);
                break;
            case stateReadSensors:
                handler.removeCallbacks(sensorsTimeoutTask);
            default:
                break;
        }
    }

    /**
     * Cancels the pending timeout of every step.
     */
    private void removeAllTimeouts() {
        // Covers all eleven step timeouts, including the LineBeacon one.
        for (Runnable task : new Runnable[]{connectTimeoutTask, infoTimeoutTask, validateTimeoutTask,
                passwordTimeoutTask, syncTimeTimeoutTask, connectableTimeoutTask, featureTimeoutTask,
                framesTimeoutTask, lineBeaconTimeoutTask, triggersTimeoutTask, sensorsTimeoutTask}) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 读取可连接模式
     *
     */
    public void readConnectable() {
        // Sends command 22 with one zero byte. The answer, notification 22, leads to readFeature.
        byte[] data = Tools.getWriteData((byte) 22, new byte[]{0});
        writeEncrypted(data);
    }

    /**
     * Allocates slotData for the feature's slot count, then posts one run that writes each slot's
     * index and reads its four slot-data characteristics. The callbacks fill slotData under the
     * index set by each write. With a count of 0, nothing is read and no frame list is built.
     */
    public void readSlots(BluetoothGatt gatt) {
        final int count = peripheral.mMTConnectionHandler.mTConnectionFeature.getSlotAtitude();
        final String deviceAddress = gatt.getDevice().getAddress();
        slotData = new byte[count][4][];
        handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    // The index byte is the loop counter, so slots are read from 0 upward.
                    BaseBleManager.getInstance().writeCharacteristic(deviceAddress, SERVICE_UUID, SLOT_INDEX_UUID, new byte[]{(byte) i});
                    BaseBleManager.getInstance().readCharacteristic(deviceAddress, SERVICE_UUID, SLOT_DATA_0_UUID);
                    BaseBleManager.getInstance().readCharacteristic(deviceAddress, SERVICE_UUID, SLOT_DATA_1_UUID);
                    BaseBleManager.getInstance().readCharacteristic(deviceAddress, SERVICE_UUID, SLOT_DATA_2_UUID);
                    BaseBleManager.getInstance().readCharacteristic(deviceAddress, SERVICE_UUID, SLOT_DATA_3_UUID);
                }
            }
        });
    }

    /**
     * @param timeSeconds: 时间秒数
     */
    public void syncTime(byte[] timeSeconds) {
        // Command 10 carrying the given bytes, answered by notification 10.
        byte[] data = Tools.getWriteData((byte) 10, timeSeconds);
        writeEncrypted(data);
    }

    /**
     * Sets the time zone when a slot type needs it; otherwise the connection is completed.
     */
    public void readSensors() {
        // Any supported photoresistance, PIR or vibration slot makes the time zone write
        // necessary.
        for (FrameType frameType : peripheral.mMTConnectionHandler.mTConnectionFeature.getSupportedSlots()) {
            switch (frameType) {
                case FramePhotoresistance:
                case FramePIRSensor:
                case FrameVibration: {
                    sensorsPending = true;
                }
                break;
                default:
                    break;
            }
        }
        // Without such a slot, setup completes at once and the sensor timeout is cancelled.
        if (!sensorsPending) {
            handler.removeCallbacks(sensorsTimeoutTask);
            if (statusListener != null) {
                statusListener.onUpdateConnectionStatus(ConnectionStatus.COMPLETED, null);
                connectState = stateCompleted;
            }
            return;
        }

        // The time zone command is answered by notification 58, which calls onSensorsCompleted.
        byte[] config = FrameUtils.setTimeZone();
        writeEncrypted(config);
    }

    /**
     * Encrypts with the session token and writes to the custom characteristic of the gatt stored
     * at validation, so it serves only commands sent after validation. Any exception is printed
     * and the data is dropped.
     */
    public void writeEncrypted(byte[] data) {
        try {
            byte[] encryptedData = AESTools.encrypt(peripheral.mMTConnectionHandler.getToken(), data);
            BaseBleManager.getInstance().writeCharacteristic(peripheral.mMTConnectionHandler
                    .getGatt().getDevice().getAddress(), CUSTOM_SERVICE_UUID, CUSTOM_CHARACTERISTIC_UUID, encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取触发器
     *
     */
    public void readTriggers() {

        // Sends one command 24 per slot, carrying the slot index. Each slot's answer is one
        // notification 24, and the last slot's answer ends the step.
        for (int i = 0; i < peripheral.mMTConnectionHandler.mTConnectionFeature.getSlotAtitude(); i++) {
            byte[] mSendData = Tools.getWriteData((byte) 24, new byte[]{(byte) i});
            writeEncrypted(mSendData);
        }
    }

    /**
     * 读取设备广播频率（2.5.X 固件 到了这步 读取设备广播频率）
     *
     */
    public void readBroadcastRate() {
        // Command 66 with a zero byte. The answer, notification 66, sets each frame's broadcast
        // rate.
        byte[] data = Tools.getWriteData((byte) 66, new byte[]{0x00});
        writeEncrypted(data);
    }

    public void readSupportedTriggers() {
        // Command 28 with a zero byte. The answer, notification 28, fills the feature's
        // supportTriggers.
        byte[] data = Tools.getWriteData((byte) 28, new byte[]{0x00});
        writeEncrypted(data);
    }

    public void readFeature(BluetoothGatt gatt) {
        // A plain, unencrypted read; its result arrives in onCharacteristicRead as the feature
        // characteristic.
        BaseBleManager.getInstance().readCharacteristic(gatt.getDevice().getAddress(), SERVICE_UUID, SensorUuids.FEATURE_UUID);
    }

    private void readLineBeaconSlotData() {
        // Writes the two LineBeacon commands supplied by FrameUtils, in order, and guards both
        // answers with one timeout that uses the frames delay.
        byte[][] data = FrameUtils.readlineBeaconSlotData();
        writeEncrypted(data[0]);
        writeEncrypted(data[1]);
        handler.postDelayed(lineBeaconTimeoutTask, framesDelay);
    }

    /**
     * True while a time zone write is outstanding. readSensors sets it, and connect and
     * notification 58 reset it.
     */
    boolean sensorsPending = false;

    /**
     * Reports completion and cancels the sensor timeout; notification 58 calls it.
     */
    private void onSensorsCompleted() {
        if (statusListener != null) {
            statusListener.onUpdateConnectionStatus(ConnectionStatus.COMPLETED, null);
            connectState = stateCompleted;
        }
        handler.removeCallbacks(sensorsTimeoutTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and every one of them points at this service.
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        // init runs after super.onCreate, so MTCentralManager receives a created service as its
        // context.
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("ConnectService onDestroy()");
        super.onDestroy();
    }

    /**
     * Adds the trigger types whose bits are set: the first byte covers types 16-23,
     * the second types 8-15 and the third types 0-7.
     */
    private void addSupportedTriggersByGroup(byte bytes16, byte bytes8, byte bytes0) {
        // Bytes are widened to unsigned values from 0 to 255 first; for example, -128 becomes 128.
        int number16 = bytes16;
        int number8 = bytes8;
        int number0 = bytes0;
        if (number16 < 0) number16 += 256;
        if (number8 < 0) number8 += 256;
        if (number0 < 0) number0 += 256;
        LogUtils.e("ConnectService", "add trigger data:" + number16 + " " + number8 + " " + number0);
        // Bit i of each byte adds the TriggerType whose value is i plus the group base of 16, 8 or
        // 0. The loop runs up to the byte's value, but for i of 8 or more the shift cast to byte
        // is 0, so only the low eight bits can match. Bytes 0x01, 0x02 and 0x00 add types 16 and
        // 9.
        for (int i = 0; i < number16; i++) {
            byte endWith = (byte) (1 << i);
            if ((endWith & number16) != 0) {
                TriggerType[] triggerTypes = TriggerType.values();
                // All TriggerType values are searched for each set bit, and a bit with no matching
                // type adds nothing.
                for (TriggerType tyipe : triggerTypes) {
                    if (tyipe.getValue() == (i + 16)) {
                        LogUtils.e("ConnectService", "add trigger type: i=" + i + " " + tyipe.name() + " " + tyipe.getValue());
                        peripheral.mMTConnectionHandler.mTConnectionFeature.supportTriggers.add(tyipe);
                    }
                }
            }
        }

        for (int i = 0; i < number8; i++) {
            byte endWith = (byte) (1 << i);
            if ((endWith & number8) != 0) {
                TriggerType[] triggerTypes = TriggerType.values();
                for (TriggerType tyipe : triggerTypes) {
                    if (tyipe.getValue() == (i + 8)) {
                        LogUtils.e("ConnectService", "add trigger type: i=" + i + " " + tyipe.name() + " " + tyipe.getValue());
                        peripheral.mMTConnectionHandler.mTConnectionFeature.supportTriggers.add(tyipe);
                    }
                }
            }
        }
        for (int i = 0; i < number0; i++) {
            byte endWith = (byte) (1 << i);
            if ((endWith & number0) != 0) {
                TriggerType[] triggerTypes = TriggerType.values();
                for (TriggerType tyipe : triggerTypes) {
                    if (tyipe.getValue() == i) {
                        LogUtils.e("ConnectService", "add trigger type: i=" + i + " " + tyipe.name() + " " + tyipe.getValue());
                        peripheral.mMTConnectionHandler.mTConnectionFeature.supportTriggers.add(tyipe);

                    }
                }
            }
        }
    }

    /**
     * Adds the trigger types whose bits are set: the first byte covers types 8-15,
     * the second types 0-7.
     */
    private void addSupportedTriggers(byte triggerCount, byte size) {
        LogUtils.e("ConnectService", "trigger type, start:" + size + " " + triggerCount);
        // Uses the same bit test as the grouped form. A triggerCount of 0x03 adds types 8 and 9,
        // and a size of 0x40 adds type 6.
        for (int i = 0; i < triggerCount; i++) {
            byte endWith = (byte) (1 << i);
            if ((endWith & triggerCount) != 0) {
                TriggerType[] triggerTypes = TriggerType.values();
                for (TriggerType tyipe : triggerTypes) {
                    if (tyipe.getValue() == (i + 8)) {
                        LogUtils.e("value" + tyipe);
                        LogUtils.e("ConnectService", "add trigger type:" + tyipe.name() + " " + tyipe.getValue());
                        peripheral.mMTConnectionHandler.mTConnectionFeature.supportTriggers.add(tyipe);
                    }
                }
            }
        }

        for (int i = 0; i < size; i++) {
            byte endWith = (byte) (1 << i);
            if ((endWith & size) != 0) {
                TriggerType[] triggerTypes = TriggerType.values();
                for (TriggerType tyipe : triggerTypes) {
                    if (tyipe.getValue() == i) {
                        LogUtils.e("ConnectService", "add trigger type:" + tyipe.name() + " " + tyipe.getValue());
                        peripheral.mMTConnectionHandler.mTConnectionFeature.supportTriggers.add(tyipe);

                    }
                }
            }
        }
    }
}
