/*
 * Keeps one beacon's connection state and sends its commands encrypted. setAppRandom and
 * setDeviceRandom store the two key halves, which getToken joins into the AES key. writeEncrypted
 * encrypts each command with that key and writes it by device address through the BaseBleManager
 * singleton. The sensor and slot handlers receive a callback into writeEncrypted, so their
 * commands take the same path, and nothing goes out until a gatt and both halves are set.
 */
package com.melrelix.beaconplus.sdk;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.melrelix.beaconplus.sdk.Utils.AESTools;
import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.base.BaseBleManager;
import com.melrelix.beaconplus.sdk.enums.ConnectState;
import com.melrelix.beaconplus.sdk.frames.MinewFrame;
import com.melrelix.beaconplus.sdk.interfaces.MTCOperationCallback;
import com.melrelix.beaconplus.sdk.interfaces.MTWriteOperateCallback;
import com.melrelix.beaconplus.sdk.interfaces.MtConnectionHandlerListener;
import com.melrelix.beaconplus.sdk.interfaces.WriteOTAListener;
import com.melrelix.beaconplus.sdk.model.Trigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.melrelix.beaconplus.sdk.constants.BleConstants.CUSTOM_CHARACTERISTIC_UUID;
import static com.melrelix.beaconplus.sdk.constants.BleConstants.CUSTOM_SERVICE_UUID;

/**
 * What ConnectService reads from a connected beacon (device info, feature, slot frames, triggers)
 * and the session it set up: the link and the two random halves of the session key.
 */
public class MTConnectionHandler {

    public List<MinewFrame> allFrames = new ArrayList<>();
    public HashMap<String, String> systeminfos = new HashMap<>();
    public List<Trigger> triggers = new ArrayList<>();
    public MTConnectionFeature mTConnectionFeature;
    public int broadCastRate;
    /**
     * Set once the device has been asked to enter DFU mode; its disconnect then counts as success.
     */
    public boolean otaMode;
    public boolean otaInProgress;

    private BluetoothGatt gatt;
    /**
     * Each half is kept as given; getToken joins them app first, so swapping the two setters would
     * give a different key.
     */
    private byte[] appRandom, deviceRandom;
    private ConnectState connectState;
    private MtConnectionHandlerListener connectionHandlerListener;
    private MTCOperationCallback operationCallback;
    private WriteOTAListener writeOTAListener;

    /**
     * Commands from the sensor and slot handlers go out encrypted on the command characteristic.
     */
    private MTWriteOperateCallback writeCallback = new MTWriteOperateCallback() {
        @Override
        public void onWrite(byte[] data) {
            writeEncrypted(data);
        }
    };
    private MTSensorHandler mtSensorHandler = new MTSensorHandler(writeCallback);
    private FrameSlotRegistry mtSlotHandler = new FrameSlotRegistry(writeCallback);

    private void writeEncrypted(byte[] data) {
        // Without a link the command is dropped, and nothing is logged.
        if (gatt == null) return;
        // Any failure is caught and only logged, including the null key before both randoms are
        // set, so the caller is never told that a write failed.
        try {
            // AESTools pads to whole blocks, so the four-byte command 00 02 06 00 goes out as one
            // 16-byte block.
            byte[] encrypted = AESTools.encrypt(getToken(), data);
            BaseBleManager.getInstance().writeCharacteristic(gatt.getDevice().getAddress(), CUSTOM_SERVICE_UUID, CUSTOM_CHARACTERISTIC_UUID, encrypted);
        } catch (Exception e) {
            LogUtils.e("write failed " + e);
        }
    }

    /**
     * Asks the device to restart into DFU mode (command 6, 00 02 06 00). MTOTAManager then waits
     * for its DFU-mode advertisement.
     */
    public void enableOta(Context context, WriteOTAListener listener) {
        writeOTAListener = listener;
        // Both flags are set before the write, so the disconnect that follows the command already
        // finds otaMode true.
        otaMode = true;
        otaInProgress = true;
        writeEncrypted(Tools.getWriteData((byte) 0x06, new byte[]{0x00}));
    }

    /**
     * The session key: the app's 8 random bytes followed by the device's 8, or null until both
     * are known.
     */
    public byte[] getToken() {
        if (appRandom == null || deviceRandom == null) return null;
        // Builds a new array on each call; with 8-byte halves the result is 16 bytes, the length
        // of an AES-128 key.
        return Tools.byteMerger(appRandom, deviceRandom);
    }

    public void setAppRandom(byte[] appRandom) {
        this.appRandom = appRandom;
    }

    public void setDeviceRandom(byte[] deviceRandom) {
        this.deviceRandom = deviceRandom;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        // Until this is set, writeEncrypted drops every command.
        this.gatt = gatt;
    }

    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    public MTSensorHandler getMtSensorHandler() {
        return mtSensorHandler;
    }

    public FrameSlotRegistry getMtSlotHandler() {
        return mtSlotHandler;
    }

    public MtConnectionHandlerListener getConnectionHandlerListener() {
        return connectionHandlerListener;
    }

    public MTCOperationCallback getOperationCallback() {
        return operationCallback;
    }

    public WriteOTAListener getWriteOTAListener() {
        return writeOTAListener;
    }
}
