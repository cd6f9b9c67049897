/*
 * Holds one beacon's identity (uuid, major, minor) with its position, timestamps and asset data,
 * under the JSON keys given by Gson's SerializedName. Gson skips the Transient fields, such as
 * distance, rssi, name and the status flags. Each secondary constructor calls the primary one and
 * then assigns rssi, name, location and time values, so all body initializers run first.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Beacons

import android.location.Location
import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.MenuController.MenuActivity
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

/**
 * As a data class, equals, hashCode, toString and copy use only uuid, major, minor and distance,
 * so two beacons that match on these are equal even when rssi, coordinates or asset data differ.
 */
data class NektarBeacon(
    @SerializedName("UUID")
    var uuid: String,
    @SerializedName("Major")
    var major: Int = -1,
    @SerializedName("Minor")
    var minor: Int = -1,
    @Transient
    var distance: Double = 0.0,
) : NektarBaseClass() {

    /**
     * Leaves rssi at 0 and distance at 0.0; for example, (uuid, 1, 2, 10.5, 20.5, 5.0, time) gives
     * major 1, minor 2, rssi 0 and accuracy 5.0.
     */
    constructor(uuid: String,
                major: Int,
                minor: Int,
                latitude:Double,
                longitude:Double,
                accuracy:Double,
                dateTime:String
    ) : this(uuid,major,minor) {
        this.latitude=latitude
        this.longitude=longitude
        this.accuracy=accuracy
        this.dateTime=dateTime
    }
    constructor(uuid: String,
                major: Int,
                minor: Int,
                rssi:Int,
                latitude:Double,
                longitude:Double,
                accuracy:Double,
                dateTime:String
    ) : this(uuid,major,minor) {
        this.rssi=rssi
        this.latitude=latitude
        this.longitude=longitude
        this.accuracy=accuracy
        this.dateTime=dateTime
    }

    constructor(uuid: String,
                major: Int,
                minor: Int,
                distance:Double,
                rssi:Int,
                latitude:Double,
                longitude:Double,
                accuracy:Double,
                dateTime:String
    ) : this(uuid,major,minor,distance) {
        this.rssi=rssi
        this.latitude=latitude
        this.longitude=longitude
        this.accuracy=accuracy
        this.dateTime=dateTime
    }

    /**
     * Only this constructor sets name; passing null here replaces the default N/A.
     */
    constructor(uuid: String,
                major: Int,
                minor: Int,
                distance:Double,
                name:String?,
                rssi:Int,
                latitude:Double,
                longitude:Double,
                accuracy:Double,
                dateTime:String
    ) : this(uuid,major,minor,distance) {
        this.name=name
        this.rssi=rssi
        this.latitude=latitude
        this.longitude=longitude
        this.accuracy=accuracy
        this.dateTime=dateTime
    }
    @SerializedName("AssetNumber")
    var assetNumber: String? = null

    @SerializedName("AttributesList")
    var attributeList: Array<Attribute>? = null

    @Transient
    var isAddDeleteAllowed = false

    @Transient
    var isAttached = false

    @Transient
    var isNearBy = false

    /**
     * Read from the current location whenever a beacon is built, even when a constructor
     * overwrites it right after.
     */
    @SerializedName("Latitude")
    var latitude: Double = MenuActivity.getCurrentLocation().latitude

    @SerializedName("Longitude")
    var longitude: Double = MenuActivity.getCurrentLocation().longitude

    @SerializedName("ClientID")
    var clientId: Int = -1

    @SerializedName("AssetID")
    var assetId: String? = "00000000-0000-0000-0000-000000000000"

    @SerializedName("LastUpdate")
    var lastUpdate: String? = ""

    @SerializedName("LastModified")
    var lastModified: String? = DateTimeNow.getFormattedDateTimeWithMeridian()

    @SerializedName("DateTime")
    var dateTime: String? = DateTimeNow.getFormattedDateTimeWithMeridian()

    @Transient
    var name: String? = "N/A"

    @Transient
    var message: String = ""

    @SerializedName("Accuracy")
    var accuracy: Double = 0.0

    @Transient
    var rssi = 0

    /**
     * Declared inner, so each Attribute keeps a reference to the beacon that created it.
     */
    inner class Attribute(
        @SerializedName("AssetDefID")
        var assetDefId: Long,

        @SerializedName("AtributeType")
        var attributeType: String,

        @SerializedName("AttributeValue")
        var attributeValue: String?
    )

    /**
     * The beacon's uuid becomes the Location provider name; only latitude and longitude are
     * copied, so accuracy and time keep the Location defaults.
     */
    fun getBeaconLocation()= Location(uuid).apply {
        latitude = this@NektarBeacon.latitude
        longitude = this@NektarBeacon.longitude
    }
}
