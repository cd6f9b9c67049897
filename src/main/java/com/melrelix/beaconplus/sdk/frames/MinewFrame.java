/*
 * Base class for every frame type. Subclasses override the two update methods, call the base
 * version first and then set their own frame type, so the type stays FrameUnknown until one of
 * them runs. The slot read fills the shared tx power and interval fields here, while advertisement
 * parsing lives entirely in subclasses. checkWriteData, getMap and isaSameFrame give defaults that
 * subclasses may narrow.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.util.HashMap;

/**
 * <p>类概述: 所有帧的基类</p>
 * A frame comes either from an advertisement (updateValueWithData, with the service data as hex:
 * bytes 0-1 the service UUID, byte 2 the frame type byte) or from a slot read over a connection
 * (updateConnectionValue, with the four slot characteristics: radio tx power, advertised tx power,
 * advertising interval and slot data).
 */
public class MinewFrame {
    private FrameType frameType = FrameType.FrameUnknown;
    /**
     * -1 for a frame that did not come from a slot.
     */
    private int curSlot = -1;
    private int broadcastRate;
    protected int radiotxPower, advtxPower, advInterval;

    /**
     * <p>方法概述: 检查需要写入到固件中的数据是否有效; a frame without own fields is always valid</p>
     */
    public boolean checkWriteData() {
        return true;
    }

    /**
     * <p>方法概述: 帧内容的展示用键值对; empty for frames without own fields</p>
     */
    public HashMap<String, String> getMap() {
        return new HashMap<>();
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public void setFrameType(FrameType frameType) {
        this.frameType = frameType;
    }

    public int getCurSlot() {
        return curSlot;
    }

    public void setCurSlot(int curSlot) {
        this.curSlot = curSlot;
    }

    public void setBroadcastRate(int broadcastRate) {
        this.broadcastRate = broadcastRate;
    }

    /**
     * <p>方法概述: 与另一个同类型的帧进行配对有效性比较; frames of the same type pair</p>
     */
    public boolean isaSameFrame(MinewFrame frame) {
        // Type equality alone pairs base frames; subclasses that carry identifiers, such as
        // IBeaconFrame, add their own checks.
        return frame.getFrameType() == getFrameType();
    }

    /**
     * Reads the three settings every slot has: one byte each of radio and advertised tx power and
     * the advertising interval, big-endian.
     */
    public void updateConnectionValue(byte[][] values) {
        // Each first byte widens as a signed value, so 0xFC becomes -4 and 0x04 stays 4. values
        // needs at least three non-empty arrays or indexing throws.
        radiotxPower = values[0][0];
        advtxPower = values[1][0];
        advInterval = Tools.toInt(values[2]);
    }

    /**
     * The base keeps nothing from the advertisement; each frame type reads its own bytes.
     */
    public void updateValueWithData(String AdvData) {
    }
}
