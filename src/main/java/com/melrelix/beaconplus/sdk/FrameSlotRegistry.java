/*
 * Keeps a map from frame type to its slot model and a string-keyed map of operation callbacks, and
 * returns both by reference so callers read and fill them directly. The write callback given to
 * the constructor is only stored.
 */
package com.melrelix.beaconplus.sdk;

import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.interfaces.MTCOperationCallback;
import com.melrelix.beaconplus.sdk.interfaces.MTWriteOperateCallback;
import com.melrelix.beaconplus.sdk.model.connection.LineBeaconModel;
import com.melrelix.beaconplus.sdk.model.connection.MTSlotModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 帧类型以及对应的Slot
 */
public class FrameSlotRegistry {
    private Map<FrameType, MTSlotModel> slotModels = new HashMap<>();

    private Map<String, MTCOperationCallback> operateCallbacks = new HashMap<>();
    private MTWriteOperateCallback writeCallback;



    public FrameSlotRegistry(MTWriteOperateCallback writeCallback) {

        this.writeCallback = writeCallback;
        // The line-beacon frame is the only slot present from construction; any other frame type
        // has no entry until a caller adds one to the returned map.
        slotModels.put(FrameType.FrameLineBeacon, new LineBeaconModel());

    }

    public Map<FrameType, MTSlotModel> getSlotModels() {
        return slotModels;
    }

    public Map<String, MTCOperationCallback> getOperateCallbacks() {
        return operateCallbacks;
    }

}
