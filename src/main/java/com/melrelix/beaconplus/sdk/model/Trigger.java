/*
 * Plain holder for one slot's trigger settings, filled through one setter per field; until set,
 * triggerType is TRIGGER_SRC_NONE, the numbers are zero and alwaysAdvertising is false.
 */
package com.melrelix.beaconplus.sdk.model;

import com.melrelix.beaconplus.sdk.enums.TriggerType;

/**
 * <p>类概述: 一个槽位的触发条件, from command 24</p>
 */
public class Trigger {
    private int curSlot, condition, advInterval, radioTxpower;
    /**
     * Never null unless a caller passes null to setTriggerType.
     */
    private TriggerType triggerType = TriggerType.TRIGGER_SRC_NONE;
    private boolean alwaysAdvertising;

    public void setCurSlot(int curSlot) {
        this.curSlot = curSlot;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setAdvInterval(int advInterval) {
        this.advInterval = advInterval;
    }

    public void setRadioTxpower(int radioTxpower) {
        this.radioTxpower = radioTxpower;
    }

    public void setAlwaysAdvertising(boolean alwaysAdvertising) {
        this.alwaysAdvertising = alwaysAdvertising;
    }
}
