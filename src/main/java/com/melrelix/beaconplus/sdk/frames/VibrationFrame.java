/*
 * Holds the time of the last vibration and whether the device is vibrating, both decoded from a
 * hex advertisement string after the MinewFrame parse. updateConnectionValue only sets the frame
 * type and the three radio fields.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.math.BigInteger;

/**
 * <p>类概述: 振动帧类型</p>
 */
public class VibrationFrame extends MinewFrame{
    private long timeStamp;
    private boolean vibrationStatus;

    private void parseTimeAndStatus(String AdvData) {
        // Hex characters 10–17 (bytes 5–8) hold seconds. intValue keeps the low 32 bits, and
        // multiplying by 1000L gives milliseconds, so "00000E10" is 3600 s, or 3,600,000 ms.
        BigInteger bigInteger = new BigInteger(AdvData.substring(10, 18), 16);
        int num = bigInteger.intValue();
        timeStamp = num * 1000L;
        String status = AdvData.substring(18, 20);
        // Characters 18–19 are parsed as a decimal number, and any nonzero value means vibrating:
        // "00" gives false and "01" gives true.
        vibrationStatus = !(Integer.valueOf(status) == 0);
    }

    /**
     * <p>方法概述: 获得上次振动的时间，单位ms</p>
     * @return long
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * <p>方法概述: 获取是否处于振动状态</p>
     *
     * @return boolean
     */
    public boolean isVibrationStatus() {
        return vibrationStatus;
    }

    /**
     * <p>方法概述: 设置是否处于振动状态</p>
     *
     * @param vibrationStatus 是否处于振动状态
     */
    public void setVibrationStatus(boolean vibrationStatus) {
        this.vibrationStatus = vibrationStatus;
    }

    @Override
    public void updateConnectionValue(byte[][] dataValues) {
        setFrameType(FrameType.FrameVibration);
        radiotxPower = dataValues[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = dataValues[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(dataValues[2]);///< 获得Beacon的Advertisement Interval
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameVibration);
        parseTimeAndStatus(AdvData);
    }
}
