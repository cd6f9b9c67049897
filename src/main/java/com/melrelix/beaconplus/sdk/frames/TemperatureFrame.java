/*
 * Holds the battery level and temperature of a temperature-sensor frame decoded from a hex
 * advertisement string, plus radio settings read from connection rows. Both update paths call the
 * MinewFrame version first and then tag the frame as FrameTempSensor.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 温度传感器帧类型</p>
 */
public class TemperatureFrame extends MinewFrame{
    private float value;
    private int battery;

    /**
    * <p>方法概述: get当前电池电量</p>
    *
    * @return int
    */
    public int getBattery() {
        return battery;
    }

    /**
    * <p>方法概述: 获得当前的温度</p>
    *
    * @return float
    */
    public float getValue() {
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
    * <p>方法概述: 设置当前温度</p>
    */
    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameTempSensor);
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameTempSensor);
        battery = Integer.parseInt(AdvData.substring(8, 10), 16);
        byte[] data = Tools.hexStringToByte(AdvData);
        // Battery is byte 4, read unsigned from hex characters 8–9. Byte 5 is the signed whole
        // degree and byte 6 an unsigned fraction in 256ths, so 0x19,0x40 gives 25.25 and 0xFE,0x80
        // gives -2 + 0.5 = -1.5.
        value = data[5] + (data[6] & 0xff) / 256.0f;

        //判断是否超出量程范围
        if (((int) value) == -128) {
            value = Float.MIN_VALUE;
        }
    }
}
