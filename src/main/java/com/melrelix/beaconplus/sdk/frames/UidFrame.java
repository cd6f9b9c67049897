/*
 * Models an Eddystone UID frame whose identity is a 10-byte namespace and a 6-byte instance, both
 * kept as hex strings. The ids come either from connection row 3 or from the advertisement string.
 * checkWriteData validates them for writing to the firmware, getMap exposes them, and isaSameFrame
 * pairs frames by comparing them.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.FrameUtils;
import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <p>类概述: Eddystone UID帧类型</p>
 */
public class UidFrame extends MinewFrame{
    /**
     * Both ids start as empty strings, so isaSameFrame and getMap work before any update, while
     * checkWriteData treats an empty id as invalid.
     */
    private String namespaceId = "", instanceId = "";
    private int txPower;

    /**
     * <p>方法概述: 检查需要写入到固件中的数据是否有效</p>
     *
     * @return 数据是否有效
     */
    @Override
    public boolean checkWriteData() {
        if (namespaceId == null || "".equals(namespaceId)) return false;
        if (instanceId == null || "".equals(instanceId)) return false;
        boolean temp1 = FrameUtils.checkNamespaceId(namespaceId);
        boolean temp2 = FrameUtils.checkInstanceId(instanceId);
        // The non-short-circuit & runs both FrameUtils checks before their results are combined.
        return temp1 & temp2;
    }

    /**
    * <p>方法概述: 获取Eddystone UID帧中的Instance Id</p>
    *
    * @return java.lang.String
    */
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public HashMap<String, String> getMap() {
        // LinkedHashMap keeps the namespace entry ahead of the instance entry when the map is
        // iterated.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("NameSpace ID",namespaceId);
        map.put("Instance ID",instanceId);
        return map;
    }

    /**
    * <p>方法概述: 获取Eddystone UID帧中的Namespace Id</p>
    *
    * @return java.lang.String
    */
    public String getNamespaceId() {
        return namespaceId;
    }

    /**
    * <p>方法概述: 获得Eddystone UID帧中的1米RSSI的绝对值</p>
    *
    * @return int
    */
    public int getTxPower() {
        return txPower;
    }

    /**
     * <p>方法概述: 与另一个同类型的帧进行配对有效性比较(在比较Namespace Id和Instance Id后返回结果)</p>
     *
     * @param frame 另一个帧
     * @return boolean
     */
    @Override
    public boolean isaSameFrame(MinewFrame frame) {
        if (frame.getFrameType() == getFrameType()) {
            UidFrame uidFrame = (UidFrame) frame;
            // The cast relies on the frame-type check above. Ids are compared as exact strings, so
            // the letter case of the hex counts.
            return namespaceId.equals(uidFrame.getNamespaceId()) && instanceId.equals(uidFrame.getInstanceId());
        }
        return false;
    }

    /**
    * <p>方法概述: 设置Eddystone UID帧中的Instance Id</p>
    */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
    * <p>方法概述: 设置Eddystone UID帧中的Namespace Id</p>
    */
    public void setNamespaceId(String namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
    * <p>方法概述: 设置Eddystone UID帧中的1米RSSI的绝对值</p>
    */
    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        setFrameType(FrameType.FrameUID);
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
        byte[] uidData = values[3];
        // The first two bytes of row 3 are dropped, and the next 16 bytes become 32 hex
        // characters: 20 for the namespace and 12 for the instance. The row therefore needs at
        // least 18 bytes.
        String uid = Tools.bytesToHexString(Arrays.copyOfRange(uidData, 2, uidData.length));
        namespaceId = uid.substring(0, 20);
        instanceId = uid.substring(20, 32);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameUID);
        byte[] uidData = Tools.hexStringToByte(AdvData);
        // Byte 3 is taken as a signed value. The namespace is hex characters 8–27 (bytes 4–13) and
        // the instance is characters 28–39 (bytes 14–19), copied exactly as written in AdvData.
        txPower = uidData[3];
        namespaceId = AdvData.substring(8, 28);
        instanceId = AdvData.substring(28, 40);
    }
}
