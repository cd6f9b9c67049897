/*
 * Decodes the temperature and humidity advertisement into battery and two readings with 1/256
 * resolution; a slot read sets only the frame type.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

/**
 * <p>类概述: 温湿度传感器帧类型</p>
 */
public class HTFrame extends MinewFrame {
    private int battery;
    private float temperature, humidity;

    public int getBattery() {
        return battery;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        super.updateConnectionValue(values);
        setFrameType(FrameType.FrameHTSensor);
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameHTSensor);
        byte[] data = Tools.hexStringToByte(AdvData);
        // Byte 4 is the battery (0-100). Bytes 5-6 and 7-8 are temperature and humidity, each a
        // signed whole byte plus a 1/256 fraction: 19 80 gives 25.5.
        battery = data[4] & 0xff;
        // The whole byte is signed and the fraction always adds upward, so FF 80 gives -1 + 0.5 =
        // -0.5, not -1.5.
        temperature = data[5] + (data[6] & 0xff) / 256.0f;
        // Same layout as temperature; data needs at least 9 bytes or the array index throws.
        humidity = data[7] + (data[8] & 0xff) / 256.0f;
    }
}
