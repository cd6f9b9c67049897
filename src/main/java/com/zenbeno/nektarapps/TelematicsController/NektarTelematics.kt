/*
 * Holds one telematics device record for Gson, with JSON keys mapped through SerializedName, plus
 * an in-memory flag for whether the device is attached.
 */
package com.zenbeno.nektarapps.TelematicsController

import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

data class NektarTelematics(
    @SerializedName("DeviceID")
    var deviceId: String,
    @SerializedName("AssetID")
    var assetId: String? = "00000000-0000-0000-0000-000000000000"
) : NektarBaseClass() {
    /**
     * Transient, so Gson neither writes nor reads it; it exists only in memory.
     */
    @Transient
    var isAttached: Boolean = false

    @SerializedName("ProviderID")
    var providerId: Int = -1

    @SerializedName("ProviderName")
    var providerName: String = ""

    @SerializedName("DeviceTypeID")
    var deviceTypeId: Int = -1

    @SerializedName("DeviceTypeName")
    var deviceTypeName: String = ""

    @SerializedName("SerialNumber")
    var serialNumber: String? = ""

    @SerializedName("VehicleIdentificationNumber")
    var vehicleIdentificationNumber: String? = ""

    @SerializedName("Locked")
    var isLocked: Boolean = false

    @SerializedName("DateInstalled")
    var dateInstalled: String? = ""

    @SerializedName("LastUpdate")
    var lastUpdate: String? = ""

    /**
     * Puts every body field back to its declared default and clears deviceId, but leaves assetId
     * unchanged.
     */
    fun resetItem() {
        deviceId = ""
        providerId = -1
        providerName = ""
        deviceTypeId = -1
        deviceTypeName = ""
        serialNumber = ""
        vehicleIdentificationNumber = ""
        isLocked = false
        dateInstalled = ""
        lastUpdate = ""
        isAttached = false
    }
}
