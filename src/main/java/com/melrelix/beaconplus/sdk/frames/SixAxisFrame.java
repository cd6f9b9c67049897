/*
 * Decodes a six-axis sensor frame into three acceleration readings and three gyroscope readings.
 * updateValueWithData runs the MinewFrame parse, tags the frame as FrameSixAxis and passes the
 * same hex string to parseAxisValue, which overwrites all six fields. updateConnectionValue only
 * sets the frame type and the three radio fields. Each reading is a signed whole part plus a
 * fraction in 256ths, and Double.MIN_VALUE marks a triple that is out of range.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 六轴帧类型</p>
 */
public class SixAxisFrame extends MinewFrame{
    private double A_XAxis, A_YAxis, A_ZAxis, D_XAxis, D_YAxis, D_ZAxis;

    /**
     * Reads bytes 4–15 in pairs, where the first byte is the signed whole part and the second is
     * an unsigned fraction in 256ths. For example, 0x01,0x80 gives 1.5, and 0xFF,0x80 gives -1 +
     * 0.5 = -0.5.
     */
    private void parseAxisValue(String AdvData) {
        byte[] sixAxisData = Tools.hexStringToByte(AdvData);
        A_XAxis = sixAxisData[4] + (sixAxisData[5] & 0xff) / 256.0f;
        A_YAxis = sixAxisData[6] + (sixAxisData[7] & 0xff) / 256.0f;
        A_ZAxis = sixAxisData[8] + (sixAxisData[9] & 0xff) / 256.0f;
        //判断是否超出量程范围
        if (((int) A_XAxis) == -128 || ((int) A_YAxis) == -128 || ((int) A_ZAxis) == -128) {
            A_XAxis = Double.MIN_VALUE;
            A_YAxis = Double.MIN_VALUE;
            A_ZAxis = Double.MIN_VALUE;
        }

        // The gyroscope triple uses bytes 10–15 with the same whole-plus-fraction layout, and it
        // is checked for range separately from the acceleration triple.
        D_XAxis = sixAxisData[10] + (sixAxisData[11] & 0xff) / 256.0f;
        D_YAxis = sixAxisData[12] + (sixAxisData[13] & 0xff) / 256.0f;
        D_ZAxis = sixAxisData[14] + (sixAxisData[15] & 0xff) / 256.0f;
        //判断是否超出量程范围
        if (((int) D_XAxis) == -128 || ((int) D_YAxis) == -128 || ((int) D_ZAxis) == -128) {
            D_XAxis = Double.MIN_VALUE;
            D_YAxis = Double.MIN_VALUE;
            D_ZAxis = Double.MIN_VALUE;
        }
    }

    /**
    * <p>方法概述: 获取加速度的X轴的值</p>
    *
    * @return double
    */
    public double getA_XAxis() {
        return A_XAxis;
    }

    /**
    * <p>方法概述: 获取加速度的Y轴的值</p>
    *
    * @return double
    */
    public double getA_YAxis() {
        return A_YAxis;
    }

    /**
    * <p>方法概述: 获取加速度的Z轴的值</p>
    *
    * @return double
    */
    public double getA_ZAxis() {
        return A_ZAxis;
    }

    /**
    * <p>方法概述: 获取陀螺仪的X轴的值</p>
    *
    * @return double
    */
    public double getD_XAxis() {
        return D_XAxis;
    }

    /**
    * <p>方法概述: 获取陀螺仪的Y轴的值</p>
    *
    * @return double
    */
    public double getD_YAxis() {
        return D_YAxis;
    }

    /**
    * <p>方法概述: 获取陀螺仪的Z轴的值</p>
    *
    * @return double
    */
    public double getD_ZAxis() {
        return D_ZAxis;
    }

    /**
    * <p>方法概述: 设置加速度的X轴的值</p>
    */
    public void setA_XAxis(double a_XAxis) {
        A_XAxis = a_XAxis;
    }

    /**
    * <p>方法概述: 设置加速度的Y轴的值</p>
    */
    public void setA_YAxis(double a_YAxis) {
        A_YAxis = a_YAxis;
    }

    /**
    * <p>方法概述: 设置加速度的Z轴的值</p>
    */
    public void setA_ZAxis(double a_ZAxis) {
        A_ZAxis = a_ZAxis;
    }

    /**
    * <p>方法概述: 设置陀螺仪的X轴的值</p>
    */
    public void setD_XAxis(double d_XAxis) {
        D_XAxis = d_XAxis;
    }

    /**
    * <p>方法概述: 设置陀螺仪的Y轴的值</p>
    */
    public void setD_YAxis(double d_YAxis) {
        D_YAxis = d_YAxis;
    }

    /**
    * <p>方法概述: 设置陀螺仪的Z轴的值</p>
    */
    public void setD_ZAxis(double d_ZAxis) {
        D_ZAxis = d_ZAxis;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        setFrameType(FrameType.FrameSixAxis);
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameSixAxis);
        parseAxisValue(AdvData);
    }
}
