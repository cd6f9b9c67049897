/*
 * Runs GATT reads and writes for any number of connected devices one at a time through one shared
 * FIFO queue, and passes every GATT callback to a single BleGattCallback listener. Every
 * connection made by connect uses the same gattCallback. A device's BluetoothGatt is stored in
 * connectedGatts only once service discovery succeeds, and requests for an address with no stored
 * gatt are skipped. The head of requestQueue is the request in flight: enqueueRequest starts it
 * when the queue was empty, and the read or write completion callback calls processNextRequest to
 * remove it and start the next. The listener has to be set before any callback arrives, since
 * every handler calls it directly.
 */
package com.melrelix.beaconplus.sdk.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import com.melrelix.beaconplus.sdk.Utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class BaseBleManager {

    /**
     * Keyed by device address. onServicesDiscovered fills it and disconnect removes one address at
     * a time. The queue methods look up the head's address here to decide whether a request can
     * run at all.
     */
    public HashMap<String, BluetoothGatt> connectedGatts = new HashMap<>();
    private static BaseBleManager instance;
    private BleGattCallback eventListener;
    /**
     * Pending GATT operations across all devices. The head is the request whose platform call has
     * been issued and whose completion callback is awaited, so only one operation is outstanding
     * at any time.
     */
    private final Queue<GattRequest> requestQueue = new LinkedList<GattRequest>();

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * calls getInstance; every GattRequest.execute makes its platform call on that thread.
     */
    private Handler handler = new Handler();

    private BaseBleManager() {
    }

    public static BaseBleManager getInstance() {
        if (instance == null) {
            instance = new BaseBleManager();
        }
        return instance;
    }

    public enum RequestType {
        READ_CHARACTERISTIC, READ_DESCRIPTOR, WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Notifications, RSSI reads and reliable-write completion are not queued operations, so
        // these handlers forward the event without calling processNextRequest.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // notify change
            eventListener.handleCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // result of a characteristic read operation
            eventListener.handleCharacteristicRead(gatt, characteristic, status);
            // The head request's read has finished, so remove it and start the next queued
            // request.
            processNextRequest();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // result of a characteristic write operation
            eventListener.handleCharacteristicWrite(gatt, characteristic, status);
            processNextRequest();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // notify connection change
            eventListener.handleConnectionStateChange(gatt, status, newState);
            //出错或断开连接时清除该设备的请求
            if (!(status == 0 && newState != 0)) {
                // Reached for any nonzero status or for newState 0 (disconnected); status 0 with
                // newState 2 (connected) keeps the queued requests.
                dropRequests(gatt.getDevice().getAddress());
            }

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            eventListener.handleDescriptorRead(gatt, descriptor, status);
            processNextRequest();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // result of a descriptor write operation
            eventListener.handleDescriptorWrite(gatt, descriptor, status);
            processNextRequest();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            eventListener.handleReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            eventListener.handleReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            eventListener.handleServicesDiscovered(gatt, status);
            // Only a successful discovery registers the gatt, so requests queued for this device
            // before this point are skipped instead of run; a repeated discovery replaces the
            // entry for the same address.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (gatt != null) {
                    connectedGatts.put((gatt).getDevice().getAddress(), gatt);
                }
            }
        }
    };


    /**
     * Appends the request and starts it at once only when the queue was empty beforehand (size now
     * 1); otherwise it waits until processNextRequest reaches it. Example: an empty queue gets a
     * request for an address with no stored gatt, size becomes 1, processNextRequest polls it and
     * the queue is empty again, so nothing runs.
     */
    private synchronized void enqueueRequest(GattRequest request) {
        LogUtils.e("add-----" + "queue.size=" + requestQueue.size() + "--gatt.size=" + connectedGatts.size());
        requestQueue.add(request);
        if (requestQueue.size() == 1) {
            GattRequest gattRequest = requestQueue.peek();
            String deviceAddress = gattRequest.deviceAddress;
            BluetoothGatt bluetoothGatt = connectedGatts.get(deviceAddress);
            if (bluetoothGatt == null) {
                processNextRequest();
            } else {
                gattRequest.execute(bluetoothGatt);
            }
        }
    }

    /**
     * Removes every request for the address except the head, which is kept so that
     * processNextRequest's poll removes exactly it and starts the following one. Example: queue
     * [A1, B1, A2] with address A becomes [A1, B1], then processNextRequest leaves [B1] and
     * executes B1 if B has a stored gatt.
     */
    private synchronized void dropRequests(String address) {
        GattRequest head = requestQueue.peek();
        Iterator<GattRequest> iterator = requestQueue.iterator();
        while (iterator.hasNext()) {
            GattRequest request = iterator.next();
            if (request != head && address.equals(request.deviceAddress)) {
                iterator.remove();
            }
        }
        if (head != null && address.equals(head.deviceAddress)) {
            processNextRequest();
        }
    }

    /**
     * Removes the finished head and starts the new one. A head whose address has no stored gatt is
     * skipped by recursing, so a run of n such requests recurses n deep and ends with an empty
     * queue or a runnable head. Does nothing on an empty queue.
     */
    private synchronized void processNextRequest() {
        LogUtils.e("processNext-----" + "queue.size=" + requestQueue.size() + "--gatt.size=" + connectedGatts.size());
        if (requestQueue.isEmpty())
            return;
        requestQueue.poll();
        if (!requestQueue.isEmpty()) {
            GattRequest gattRequest = requestQueue.peek();
            String deviceAddress = gattRequest.deviceAddress;
            BluetoothGatt bluetoothGatt = connectedGatts.get(deviceAddress);
            if (bluetoothGatt == null) {
                processNextRequest();
            } else {
                gattRequest.execute(bluetoothGatt);
            }
        }
    }

    /**
     * Connects with autoConnect false and the shared callback. Nothing here starts service
     * discovery or stores the gatt, so queued requests for this address do not run until
     * onServicesDiscovered succeeds.
     */
    public void connect(Context context, String address) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        bluetoothDevice.connectGatt(context, false, gattCallback);
    }

    /**
     * Takes a characteristic that is already resolved. data is used only by WRITE_CHARACTERISTIC
     * and may be null for a read.
     */
    public void queueCharacteristicRequest(RequestType requestType, BluetoothGattCharacteristic characteristic, String deviceAddress, byte[] data) {
        enqueueRequest(new GattRequest(requestType, characteristic, deviceAddress, data));
    }

    /**
     * The descriptor is written with whatever value it holds when the request runs; this method
     * sets none.
     */
    public void queueDescriptorRequest(RequestType requestType, BluetoothGattDescriptor descriptor, String deviceAddress) {
        enqueueRequest(new GattRequest(requestType, descriptor, deviceAddress));
    }

    public void setEventListener(BleGattCallback eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * Only logs when no gatt is stored for the address, which includes a device that connected but
     * has not finished service discovery.
     */
    public void disconnect(String address) {
        BluetoothGatt bluetoothGatt = connectedGatts.get(address);
        String echo = "断开连接 bluetoothGatt ";
        if (bluetoothGatt == null) {
            echo += "== null ";
        } else {
            echo += "!= null 清楚缓存";
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            // After removal, requests for this address are dropped, including the one in flight.
            connectedGatts.remove(address);
            dropRequests(address);
        }
        LogUtils.e(echo);
    }

    /**
     * Returns without queuing when the device, service or characteristic is missing; the lookups
     * use the services cached by discovery.
     */
    public void readCharacteristic(final String address, final UUID serviceUuid, final UUID charaUuid) {
        BluetoothGatt gatt = connectedGatts.get(address);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic cha = service.getCharacteristic(charaUuid);
        if (cha == null) {
            return;
        }

        enqueueRequest(new GattRequest(RequestType.READ_CHARACTERISTIC, cha, address, null));
    }

    /**
     * Non-static inner class, so execute can reach the manager's handler, queue and
     * processNextRequest. The characteristic constructor leaves descriptor null and the descriptor
     * constructor leaves characteristic and value null, so requestType has to match the
     * constructor used.
     */
    public class GattRequest {
        private final RequestType requestType;
        private BluetoothGattCharacteristic characteristic;
        private BluetoothGattDescriptor descriptor;
        private String deviceAddress;
        private byte[] value;


        public GattRequest(RequestType requestType, BluetoothGattCharacteristic characteristic, String deviceAddress, byte[] data) {
            this.requestType = requestType;
            this.characteristic = characteristic;
            this.deviceAddress = deviceAddress;
            this.value = data;
        }

        public GattRequest(RequestType requestType, BluetoothGattDescriptor descriptor, String deviceAddress) {
            this.requestType = requestType;
            this.descriptor = descriptor;
            this.deviceAddress = deviceAddress;
        }

        /**
         * Makes the platform call on the handler's thread. When the call returns false no
         * completion callback follows, so the request advances the queue itself.
         */
        public void execute(final BluetoothGatt gatt) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    switch (requestType) {
                        case READ_CHARACTERISTIC:
                            result = gatt.readCharacteristic(characteristic);
                            if (!result) {
                                LogUtils.e("Characteristic is not valid: " + characteristic.getUuid().toString());
                            }
                            break;
                        case READ_DESCRIPTOR:
                            result = gatt.readDescriptor(descriptor);
                            if (!result) {
                                LogUtils.e("Descriptor is not valid");
                            }
                            break;

                        case WRITE_CHARACTERISTIC:
                            // The payload is applied only now, when the request reaches the head,
                            // so earlier writes queued to the same characteristic have already
                            // been issued.
                            characteristic.setValue(value);
                            result = gatt.writeCharacteristic(characteristic);
                            if (!result) {
                                LogUtils.e("Characteristic is not valid");
                            }
                            break;

                        case WRITE_DESCRIPTOR:
                            result = gatt.writeDescriptor(descriptor);
                            if (!result) {
                                LogUtils.e("Characteristic is not valid");
                            }
                            break;
                    }
                    // A dropped request is no longer the head, so it must not poll another one.
                    if (!result && requestQueue.peek() == GattRequest.this) {
                        processNextRequest();
                    }
                }
            });
        }
    }

    /**
     * The value is set on the descriptor here at enqueue time rather than held in the request as
     * writeCharacteristic does. A missing device, service, characteristic or descriptor returns
     * without queuing.
     */
    public void writeDescriptor(final String address, final UUID serviceUuid, final UUID charaUuid, final UUID descUuid, byte[] data) {
        BluetoothGatt gatt = connectedGatts.get(address);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic cha = service.getCharacteristic(charaUuid);
        if (cha == null) {
            return;
        }
        BluetoothGattDescriptor descriptor = cha.getDescriptor(descUuid);
        if (descriptor == null) {
            return;
        }
        descriptor.setValue(data);
        enqueueRequest(new GattRequest(RequestType.WRITE_DESCRIPTOR, descriptor, address));
    }

    public void writeCharacteristic(final String address, final UUID serviceUuid, final UUID charaUuid, byte[] data) {
        BluetoothGatt gatt = connectedGatts.get(address);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic cha = service.getCharacteristic(charaUuid);
        if (cha == null) {
            return;
        }
        // WRITE_TYPE_DEFAULT requests a write that the device acknowledges with a response.
        cha.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        enqueueRequest(new GattRequest(RequestType.WRITE_CHARACTERISTIC, cha, address, data));
    }
}
