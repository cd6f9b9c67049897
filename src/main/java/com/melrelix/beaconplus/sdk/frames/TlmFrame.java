/*
 * Decodes an Eddystone TLM telemetry frame by reading battery voltage, temperature, advertisement
 * count and seconds count as fixed big-endian fields of the hex advertisement string.
 * updateConnectionValue only sets the frame type and the three radio fields. isaSameFrame answers
 * false for every frame, so no TLM frame ever pairs with another.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: Eddystone TLM帧类型</p>
 */
public class TlmFrame extends MinewFrame{
    private int secCount, batteryVol, advCount;
    private double temperature;

    /**
    * <p>方法概述: 获得从启动到现在发出的广播包数量</p>
    *
    * @return int
    */
    public int getAdvCount() {
        return advCount;
    }

    /**
    * <p>方法概述: 获得当前电池电量，单位mV</p>
    *
    * @return int
    */
    public int getBatteryVol() {
        return batteryVol;
    }

    /**
    * <p>方法概述: 获得从启动到现在的时间间隔</p>
    *
    * @return int
    */
    public int getSecCount() {
        return secCount;
    }

    /**
    * <p>方法概述: 获得当前的温度</p>
    *
    * @return double
    */
    public double getTemperature() {
        return temperature;
    }

    /**
     * <p>方法概述: 与另一个同类型的帧进行配对有效性比较(Tlm帧永远返回false)</p>
     *
     * @param frame 另一个帧
     * @return boolean
     */
    @Override
    public boolean isaSameFrame(MinewFrame frame) {
        // Returns false without looking at the argument, even when it is another TLM frame or this
        // same instance.
        return false;
    }

    /**
    * <p>方法概述: 设置从启动到现在发出的广播包数量</p>
    */
    public void setAdvCount(int advCount) {
        this.advCount = advCount;
    }

    /**
    * <p>方法概述: 设置当前电池电量，单位mV</p>
    */
    public void setBatteryVol(int batteryVol) {
        this.batteryVol = batteryVol;
    }

    /**
    * <p>方法概述: 设置从启动到现在的时间间隔</p>
    */
    public void setSecCount(int secCount) {
        this.secCount = secCount;
    }

    /**
    * <p>方法概述: 设置当前温度</p>
    */
    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        setFrameType(FrameType.FrameTLM);
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameTLM);
        byte[] tlmData = Tools.hexStringToByte(AdvData);
        // Reads bytes 4–5 big-endian, so 0x0B,0xB8 gives 3000 mV. The short cast turns any value
        // from 0x8000 upward negative.
        batteryVol = (short) ((tlmData[4] & 0xff) << 8 | (tlmData[5] & 0xff));
        // Byte 6 is the signed whole degree and byte 7 a fraction in 256ths, so 0x18,0x80 gives
        // 24.5.
        temperature = tlmData[6] + (tlmData[7] & 0xff) / 256.0f;
        // Bytes 8–11 and 12–15 are unsigned big-endian 32-bit counters stored in an int, so any
        // count of 2^31 or above reads as negative.
        advCount = (tlmData[8] & 0xff) << 24 | (tlmData[9] & 0xff) << 16 | (tlmData[10] & 0xff) << 8 | (tlmData[11] & 0xff);
        secCount = (tlmData[12] & 0xff) << 24 | (tlmData[13] & 0xff) << 16 | (tlmData[14] & 0xff) << 8 | (tlmData[15] & 0xff);
    }
}
