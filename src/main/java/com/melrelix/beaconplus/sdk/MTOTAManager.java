/*
 * Runs a firmware update over Nordic DFU for a device already connected through an
 * MTConnectionHandler. startOTA records the firmware source and listener, arms a 25-second
 * timeout, asks the connection to enter DFU mode and starts a BLE scan. The scan listener looks
 * for an OTA frame whose service data carries the connected device's address in reversed byte
 * order, then stops scanning and hands that advertising device to DfuService. DFU library events
 * become OTAState changes, percent updates or errors on the current listener, and abort,
 * completion or error clear the handler's otaInProgress flag. The class is one shared instance, so
 * a second startOTA overwrites the fields of the first.
 */
package com.melrelix.beaconplus.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.melrelix.beaconplus.sdk.Utils.FrameUtils;
import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.enums.OTAState;
import com.melrelix.beaconplus.sdk.exception.MTException;
import com.melrelix.beaconplus.sdk.interfaces.MtDfuListener;
import com.melrelix.beaconplus.sdk.interfaces.ScanResultListener;
import com.melrelix.beaconplus.sdk.interfaces.WriteOTAListener;
import com.melrelix.beaconplus.sdk.services.DfuService;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MTOTAManager {

    /**
     * Set when scanning starts and cleared by stopScan; handleOtaAdvertisement sets it again once
     * DFU is launched.
     */
    private boolean otaRunning;
    private Context context;
    private BluetoothGatt gatt;
    private Uri firmwareUri;
    private String firmwarePath;
    private MTConnectionHandler connectionHandler;
    private MtDfuListener listener;
    private static MTOTAManager instance;
  /**
   * Built with the no-argument constructor, so it posts to the Looper of the thread that first
   * calls getInstance.
   */
  private  Handler handler = new Handler();
    /**
     * Fires 25 seconds after startOTA unless a matching OTA advertisement removed it first; it
     * stops the scan and reports error 63003.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
            listener.onError(new MTException(63003,"enable dfu time out"));
        }
    };
    /**
     * Only advertisements classified as FrameOTA are passed on; every other frame type is ignored.
     */
    private ScanResultListener scanListener = new ScanResultListener() {
        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] advData) {
            FrameType type = FrameUtils.getFrameType(advData);
            switch (type) {
                case FrameOTA:
                    handleOtaAdvertisement(device, advData);
                    break;
                default:

            }

        }
    };

    private void startScan(){
        otaRunning = true;
        MTCentralManager.getInstance(context).startScanner(scanListener);
    }
    private void handleOtaAdvertisement(BluetoothDevice device , byte[] advData){
        JSONObject jsonObject = Tools.decodeAdvData(advData);
        try {
            // getString throws JSONException when the decoded advertisement has no serviceData,
            // and the empty catch below then ignores that advertisement.
            String serviceData = jsonObject.getString("serviceData");
            String addString = gatt.getDevice().getAddress().toString().replaceAll(":", "");
            // reverse the MAC address byte order to compare with the advertised service data
            StringBuilder stringBuilder = new StringBuilder();
            // Walks the 12-character address two characters at a time from the end, so
            // AA:BB:CC:DD:EE:FF becomes FFEEDDCCBBAA, which is compared case-insensitively with
            // characters 8 to 19 of the service data.
            for (int i = 0; i < addString.length() ; i+=2) {
                stringBuilder.append(addString.substring(addString.length() - i - 2, addString.length() - i));
            }

            if (stringBuilder.toString().equalsIgnoreCase(serviceData.substring(8,20))){
                // stopScan clears otaRunning, so on a match the check below passes; the timeout is
                // cancelled and otaRunning set before DFU starts with the advertising device's own
                // address and name.
                stopScan();
                if (!otaRunning){
                    handler.removeCallbacks(timeoutTask);
                    LogUtils.e("liu_startota");
                    otaRunning = true;

                    startDfu(device.getAddress(),device.getName());

                }

            }

        } catch (JSONException e) {

        }
    }
    /**
     * Translates DFU library callbacks for the current listener; abort, completion and error also
     * reset otaInProgress on the connection handler.
     */
    private DfuProgressListener progressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnected(String deviceAddress) {
            LogUtils.e("onDeviceConnected");
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            LogUtils.e("onDeviceConnecting");
            MtDfuListener callback = listener;
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            LogUtils.e("onDeviceDisconnected");

        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            LogUtils.e("onDeviceDisconnecting");
            if (listener != null)
                listener.onOTAStateChanged(OTAState.OTAStateDisconnecting);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            connectionHandler.otaInProgress = false;
            LogUtils.e("onDfuAborted");
            if (listener != null)
                listener.onOTAStateChanged(OTAState.OTAStateAborted);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            connectionHandler.otaInProgress = false;
            LogUtils.e("onDfuCompleted");
            if (listener != null)
                listener.onOTAStateChanged(OTAState.OTAStateCompleted);
            // Dropping the listener after completion means any later callback from this run
            // reaches no one until startOTA sets a new listener.
            listener = null;
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            LogUtils.e("onDfuProcessStarted");
            if (listener != null)
                listener.onOTAStateChanged(OTAState.OTAStateUploading );
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            LogUtils.e("onDfuProcessStarting");
            if (listener != null)
                listener.onOTAStateChanged(OTAState.OTAStateStarting);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {

            LogUtils.e("onEnablingDfuMode");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            connectionHandler.otaInProgress = false;
            LogUtils.e("onError");
            // Every DFU failure is reported as code 63003, whatever error and type values the
            // library passed.
            if (listener != null)
                listener.onError(new MTException(63003,"Error"));
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            LogUtils.e("onFirmwareValidating");
            if (listener != null)
                listener.onOTAStateChanged(OTAState.OTAStateValidating);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal){
            LogUtils.e("onProgressChanged");
            if (listener != null)
                listener.onProgressChanged(percent);
        }
    };

    private void  startDfu(String address, String name) {
        // Registering before start lets the listener receive the service's events from the
        // beginning.
        DfuServiceListenerHelper.registerProgressListener(context, progressListener);

        // Keeps the bond, disables the service's notification and enables buttonless DFU through
        // the secure DFU service.
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setKeepBond(true)
                .setDisableNotification(true);
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        LogUtils.e("liu_mFilePath " + firmwareUri +" filePath "+ firmwarePath);
        // firmwareUri is handed to the service when set; otherwise firmwarePath is used.
        if (firmwareUri != null) {
            // The Uri takes priority, so the Uri overload of startOTA wins even if an earlier path
            // call left firmwarePath set.
            starter.setZip(firmwareUri);
        } else {
            starter.setZip(firmwarePath);
        }
        starter.start(context, DfuService.class);

        // On Android 8.0 and later the DFU notification channel is created, here after the service
        // has been started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }
    }
    private void stopScan(){

        otaRunning = false;
        MTCentralManager.getInstance(context).stopScanner();
    }
    private MTOTAManager() {
    }


    /**
     * Lazily creates the shared instance with double-checked locking on the class.
     */
    public static MTOTAManager getInstance() {

        if (instance == null) {
            synchronized (MTOTAManager.class) {
                if (instance == null) {
                    instance = new MTOTAManager();
                }
            }
        }
        return instance;
    }


    public void startOTA(Context context, MTConnectionHandler connectionHandler, Uri uri, final MtDfuListener listener) {

        this.connectionHandler =  connectionHandler;
        this.listener = listener;
        this.firmwareUri = uri;
        // The enabling state is reported before the inputs are checked, so a listener can see it
        // followed directly by an error.
        this.listener.onOTAStateChanged( OTAState.OTAStateEnablingDfuMode);

        this.context = context;
        gatt = connectionHandler.getGatt();

        // A null Uri or one with an empty path fails with 63000 and a missing GATT with 63001;
        // either way no timeout is posted and no scan starts.
        if (uri == null || "".equals(uri.getPath())) {
            listener.onError(new MTException(63000, "filePath null"));
            return;
        }
        if (gatt == null){
            listener.onError(new MTException(63001, "mac null"));
            return;
        }
        // The timeout is armed before DFU mode is requested and scanning starts; the result of the
        // enable-OTA write is ignored, so only a matching advertisement or the timeout ends the
        // wait.
        handler.postDelayed(timeoutTask, 25*1000);
        connectionHandler.enableOta(context, new WriteOTAListener() {
            @Override
            public void onWriteOTA(boolean isSuccess) {

            }
        });
        startScan();

    }


    public void startOTA(final  Context context, MTConnectionHandler connectionHandler, String filePath, final MtDfuListener listener)  {

        this.connectionHandler = connectionHandler;
        this.listener = listener;
        this.firmwarePath = filePath;
        // Clearing the Uri makes startDfu fall back to firmwarePath.
        this.firmwareUri = null;
        this.listener.onOTAStateChanged( OTAState.OTAStateEnablingDfuMode);

        this.context = context;
        gatt = connectionHandler.getGatt();

        // TextUtils.isEmpty rejects both null and an empty path here.
        if (TextUtils.isEmpty(filePath)) {
            listener.onError(new MTException(63000, "filePath null"));
            return;
        }
        if (gatt == null) {
            listener.onError(new MTException(63001, "mac null"));
            return;
        }

        handler.postDelayed(timeoutTask, 25*1000);
        connectionHandler.enableOta(context, new WriteOTAListener() {
            @Override
            public void onWriteOTA(boolean isSuccess) {

            }
        });
        startScan();
    }

}
