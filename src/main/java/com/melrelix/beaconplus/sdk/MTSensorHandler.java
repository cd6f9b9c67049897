/*
 * Sends sensor read and save requests through the write callback and keeps the callback that
 * should receive their results. Each history read writes two preparatory one-byte commands with a
 * zero payload, stores the caller's callback, then writes the request command with the given
 * address. isOperate allows one request at a time: every request method returns without writing
 * while it is set, and only setOperate clears it, so the code handling the response must call
 * setOperate(false) before the next request can go out.
 */
package com.melrelix.beaconplus.sdk;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.interfaces.MTCOperationCallback;
import com.melrelix.beaconplus.sdk.interfaces.MTSensorOperateCallback;
import com.melrelix.beaconplus.sdk.interfaces.MTWriteOperateCallback;
import com.melrelix.beaconplus.sdk.interfaces.ReadHistoricalDataListener;
import com.melrelix.beaconplus.sdk.model.MTSensorModel;

import java.util.HashMap;
import java.util.Map;

public class MTSensorHandler {

    /**
     * Sensor models keyed by string; getSensorMap returns this map itself and setSensorMap
     * replaces the reference.
     */
    private Map<String, MTSensorModel> sensorMap = new HashMap<>();
    private MTSensorOperateCallback sensorOperateCallback;
    private MTWriteOperateCallback writeCallback;
    private MTCOperationCallback operationCallback;
    private ReadHistoricalDataListener historicalDataListener;


    private boolean isOperate;

    public MTSensorHandler(MTWriteOperateCallback callback) {
        writeCallback = callback;
        isOperate = false;
    }

    /**
     * Builds the frame with Tools.getWriteData from the command byte and a single 0x00 byte, and
     * drops it when no write callback is set.
     */
    private void sendPrimaryCommand(byte cmd) {
        byte[] data= Tools.getWriteData(cmd, new byte[]{0x00});
        if (writeCallback != null)
            writeCallback.onWrite(data);

    }

    private void sendSecondaryCommand(byte cmd) {
        byte[] data = Tools.getWriteData(cmd, new byte[]{0x00});
        if (writeCallback != null)
            writeCallback.onWrite(data);

    }

    public MTSensorOperateCallback getOnSensorOperateCallback() {
        return sensorOperateCallback;
    }

    public Map<String, MTSensorModel> getSensorMap() {
        return sensorMap;
    }

    public void setSensorMap(Map<String, MTSensorModel> sensorMap) {
        this.sensorMap = sensorMap;
    }

    public void setOperate(boolean operate) {
        isOperate = operate;
    }

    public boolean isOperate() {
        return isOperate;
    }

    public MTCOperationCallback getMtcOperationCallback() {
        return operationCallback;
    }


    /**
     * Sends 0x32 then 0x31, then 0x30 with the address; a call made while busy is dropped without
     * invoking the callback.
     */
    public void readDPSHistory(byte[] address, MTSensorOperateCallback callback) {

        if (isOperate)
            return;
        isOperate = true;
        sendPrimaryCommand((byte) 0x32);
        sendSecondaryCommand((byte) 0x31);

        // The callback is in place before the request frame is written, so the reply to it can
        // reach the right caller.
        sensorOperateCallback = callback;


        byte[] data = Tools.getWriteData((byte) 0x30, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);
    }

    /**
     * Same sequence as the other history reads, with 0x2F and 0x2E before request 0x2D.
     */
    public void readLISHistory(byte[] address, MTSensorOperateCallback callback) {
        if (isOperate)
            return;
        isOperate = true;
        sendPrimaryCommand((byte) 0x2F);
        sendSecondaryCommand((byte) 0x2E);
        sensorOperateCallback = callback;

        byte[] data = Tools.getWriteData((byte) 0x2D, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);
    }

    /**
     * Same sequence with 0x2C and 0x2B before request 0x2A.
     */
    public void readLSMHistory(byte[] address, MTSensorOperateCallback callback) {

        if (isOperate)
            return;
        isOperate = true;
        sendPrimaryCommand((byte) 0x2C);
        sendSecondaryCommand((byte) 0x2B);

        sensorOperateCallback = callback;


        byte[] data = Tools.getWriteData((byte) 0x2A, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);
    }

    /**
     * The PIR read sends no preparatory commands, only 0x22 with the address.
     */
    public void readPIRData(byte[] address, MTSensorOperateCallback callback) {
        if (isOperate)
            return;
        isOperate = true;

        sensorOperateCallback = callback;


        byte[] data = Tools.getWriteData((byte) 0x22, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);
    }

    /**
     * Sends 0x1A and 0x19, then 0x0C with the address.
     */
    public void readSensorHistory(byte[] address, MTSensorOperateCallback callback) {

        if (isOperate)
            return;

        isOperate = true;
        sendPrimaryCommand((byte) 0x1A);
        sendSecondaryCommand((byte) 0x19);

        sensorOperateCallback = callback;


        byte[] data = Tools.getWriteData((byte) 0x0C, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);

    }

    /**
     * Writes the same bytes as the overload above but stores the listener in
     * historicalDataListener, leaving sensorOperateCallback as a previous request set it.
     */
    @Deprecated
    public void readSensorHistory(byte[] address, ReadHistoricalDataListener callback) {

        if (isOperate)
            return;

        isOperate = true;
        sendPrimaryCommand((byte) 0x1A);
        sendSecondaryCommand((byte) 0x19);

        historicalDataListener = callback;


        byte[] data = Tools.getWriteData((byte) 0x0C, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);

    }

    /**
     * Sends 0x35 and 0x34, then 0x33 with the address.
     */
    public void readTempSensorHistory(byte[] address, MTSensorOperateCallback callback) {
        if (isOperate)
            return;

        isOperate = true;
        sendPrimaryCommand((byte) 0x35);
        sendSecondaryCommand((byte) 0x34);

        sensorOperateCallback = callback;

        byte[] data = Tools.getWriteData((byte) 0x33, address);

        if (writeCallback != null)
            writeCallback.onWrite(data);

    }


    /**
     * Writes 0x21 with the given index bytes and no preparatory commands; it also marks the
     * handler busy until setOperate(false) is called.
     */
    public void savePIRData(byte[] index, MTSensorOperateCallback callback) {

        if (isOperate)
            return;

        isOperate = true;

        sensorOperateCallback = callback;

        byte[] data = Tools.getWriteData((byte) 0x21, index);

        if (writeCallback != null)
            writeCallback.onWrite(data);
    }
}
