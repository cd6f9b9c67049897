package com.melrelix.beaconplus.sdk.model.connection;

/**
 * <p>类概述: 一个帧类型的槽位设置, as FrameSlotRegistry keeps them per frame type</p>
 */
public class MTSlotModel {
}
