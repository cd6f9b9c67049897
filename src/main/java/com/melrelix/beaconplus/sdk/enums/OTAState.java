/*
 * The stages of a firmware update, plus its two outcomes, completed and aborted.
 */
package com.melrelix.beaconplus.sdk.enums;

/**
 * <p>类概述: 固件升级状态</p>
 */
public enum OTAState {
    OTAStateEnablingDfuMode, OTAStateStarting, OTAStateUploading, OTAStateValidating, OTAStateDisconnecting,
    OTAStateCompleted, OTAStateAborted
}
