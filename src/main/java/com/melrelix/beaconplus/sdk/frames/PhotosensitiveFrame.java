/*
 * Holds the battery level and light reading of a light-sensor frame. updateValueWithData decodes
 * them from a hex advertisement string, and updateConnectionValue reads the radio settings from
 * connection rows. Both update paths first run the MinewFrame version and then tag the frame as
 * FramePhotoresistance.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 光感传感器帧类型</p>
 */
public class PhotosensitiveFrame extends MinewFrame{
    private int lumens, battery;

    /**
    * <p>方法概述: get当前电池电量</p>
    *
    * @return int
    */
    public int getBattery() {
        return battery;
    }

    /**
    * <p>方法概述: 获取环境光照强度</p>
    *
    * @return int
    */
    public int getLumens() {
        return lumens;
    }

    /**
     * <p>方法概述: 与另一个同类型的帧进行配对有效性比较</p>
     *
     * @param frame 另一个帧
     * @return boolean
     */
    @Override
    public boolean isaSameFrame(MinewFrame frame) {
        return super.isaSameFrame(frame);
    }

    /**
    * <p>方法概述: 设置当前电池电量</p>
    */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
    * <p>方法概述: 设置当前的环境光照强度</p>
    */
    public void setLumens(int lumens) {
        this.lumens = lumens;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FramePhotoresistance);
        // Only the first byte of rows 0 and 1 is used, while row 2 is converted whole by
        // Tools.toInt.
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FramePhotoresistance);
        // Hex characters 8–9 are byte 4, read as an unsigned byte, so "5A" gives 90. Characters
        // 10–13 are bytes 5–6 read big-endian, so "01F4" gives 500 lumens.
        battery = Integer.parseInt(AdvData.substring(8, 10), 16);
        lumens = Integer.parseInt(AdvData.substring(10, 14), 16);
    }
}
