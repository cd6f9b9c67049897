/*
 * An abstract adapter between BaseBleManager and SDK code: subclasses implement the on methods,
 * and BaseBleManager calls the public handle methods. Every handle method forwards its arguments
 * unchanged except two: handleReadRemoteRssi filters on status, and handleReliableWriteCompleted
 * does nothing. The handle methods are not final, so a subclass can override one to intercept an
 * event before its on method runs.
 */
package com.melrelix.beaconplus.sdk.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * The receiver of BaseBleManager's GATT events: BaseBleManager calls the handle methods, which
 * pass each event on to the matching on method.
 */
public abstract class BleGattCallback {

    /**
     * Each subclass must implement all nine on methods, even for events it ignores.
     */
    public abstract void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

    public abstract void onMtuChanged(BluetoothGatt gatt, int mtu, int status);

    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    public abstract void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public abstract void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    public abstract void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    public abstract void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    public abstract void onReadRemoteRssi(BluetoothGatt gatt, int rssi);

    /**
     * The status is passed through untouched, so the subclass must check it itself, unlike the
     * RSSI case.
     */
    public void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        onConnectionStateChange(gatt, status, newState);
    }

    public void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        onServicesDiscovered(gatt, status);
    }

    public void handleCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead(gatt, characteristic, status);
    }

    public void handleCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicWrite(gatt, characteristic, status);
    }

    public void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged(gatt, characteristic);
    }

    public void handleDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        onDescriptorRead(gatt, descriptor, status);
    }

    public void handleDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * Only a successful RSSI read is passed on.
     */
    public void handleReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // A failed read calls nothing at all, so a subclass waiting for the RSSI gets no answer on
        // failure.
        if (status == BluetoothGatt.GATT_SUCCESS) onReadRemoteRssi(gatt, rssi);
    }

    /**
     * The SDK uses no reliable writes, so their completion is dropped.
     */
    public void handleReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }
}
