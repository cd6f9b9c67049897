/*
 * Holds the battery level and gas-sensor reading of a TVOC frame decoded from a hex advertisement
 * string, plus radio settings read from connection rows. Both update paths call the MinewFrame
 * version first and then tag the frame as FrameTVOCSensor.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 气体传感器帧类型</p>
 */
public class TvocFrame extends MinewFrame{
    private int value, battery;

    /**
     * <p>方法概述: get当前电池电量</p>
     *
     * @return int
     */
    public int getBattery() {

        return battery;
    }


    /**
     * <p>方法概述: get当前气体传感器的值</p>
     *
     * @return int
     */
    public int getValue() {
        return value;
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
     * <p>方法概述: 设置当前气体传感器的值</p>
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameTVOCSensor);
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameTVOCSensor);
        // Hex characters 8–9 (byte 4) give the battery and characters 10–11 (byte 5) give the
        // sensor value. Each is a single unsigned byte from 0 to 255, so "64" gives 100.
        battery = Integer.parseInt(AdvData.substring(8, 10), 16);
        value = Integer.parseInt(AdvData.substring(10, 12), 16);
        // Logs every decoded value through LogUtils at error level under the tag Frame_tag.
        LogUtils.e("Frame_tag", "value==" + value);
    }
}
