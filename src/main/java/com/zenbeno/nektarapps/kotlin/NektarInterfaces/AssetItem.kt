/*
 * An asset record for filterable lists. Gson can fill it from JSON that uses either capitalized or
 * camel-case keys, and as a Parcelable it can be passed between Android components. writeToParcel
 * and readFromParcel move eleven string fields in one fixed order, and the CREATOR companion
 * rebuilds an instance through the private Parcel constructor.
 */
package com.zenbeno.nektarapps.kotlin.NektarInterfaces

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.CustomUtils.Log

class AssetItem : FilterableListItem, Parcelable{
    var isSelected : Boolean = false

    var assetIdentifier : String = ""
    /**
     * Gson reads "AssetID" or "assetID" into assetId and writes "AssetID". The other annotated
     * fields follow the same pattern.
     */
    @SerializedName(value = "AssetID", alternate = ["assetID"])

    var assetId: String? = null

    @SerializedName(value = "AssetNumber", alternate = ["assetNumber"])
    var assetNumber: String? = null

    var photoData: String? = null

    @SerializedName(value = "TagID", alternate = ["tagID"])
    var tagId: String? = null

    @SerializedName(value = "ColumnOccurred", alternate = ["columnOccurred"])
    var columnOccurred: String? = null

    @SerializedName(value = "ColumnValue", alternate = ["columnValue"])
    var columnValue: String? = null

    var assetType: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var spatial: String? = null
    var distance: String? = null


    private constructor(parcel: Parcel) {
        readFromParcel(parcel)
    }

    constructor(assetID: String?, assetNumber: String?, assetIdentifier: String, photoData: String?) {
        this.assetId = assetID
        this.assetNumber = assetNumber
        this.assetIdentifier = assetIdentifier
        this.photoData = photoData
        Log.test("PHOTO DATA>>>>>>>>>>>>>>>>>>>>>>>", photoData)
    }

    constructor(assetID: String?, tagID: String?, columnOccurred: String?, columnValue: String?, assetNumber: String?, assetType: String?, latitude: String?, longitude: String?, spatial: String?, distance: String?, photoData: String?) {
        this.assetId = assetID
        this.tagId = tagID
        this.columnOccurred = columnOccurred
        this.columnValue = columnValue
        this.assetNumber = assetNumber
        this.assetType = assetType
        this.latitude = latitude
        this.longitude = longitude
        this.spatial = spatial
        this.distance = distance
        this.photoData = photoData
    }


    /**
     * The order of writes here is the parcel format. readFromParcel must read the same fields in
     * the same order, because Parcel strings carry no names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(assetId)
        dest.writeString(tagId)
        dest.writeString(columnOccurred)
        dest.writeString(columnValue)
        dest.writeString(assetNumber)
        dest.writeString(assetType)
        dest.writeString(latitude)
        dest.writeString(longitude)
        dest.writeString(spatial)
        dest.writeString(distance)
        dest.writeString(photoData)
    }

    /**
     * Each readString takes the next value written, so swapping two lines, say tagId and assetId,
     * would silently exchange those values. A null written by writeString comes back as null.
     */
    private fun readFromParcel(parcel: Parcel) {
        this.assetId = parcel.readString()
        this.tagId = parcel.readString()
        this.columnOccurred = parcel.readString()
        this.columnValue = parcel.readString()
        this.assetNumber = parcel.readString()
        this.assetType = parcel.readString()
        this.latitude = parcel.readString()
        this.longitude = parcel.readString()
        this.spatial = parcel.readString()
        this.distance = parcel.readString()
        this.photoData = parcel.readString()
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java and the Android framework the static CREATOR field
     * that Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<AssetItem> {
        override fun createFromParcel(parcel: Parcel): AssetItem {
            return AssetItem(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<AssetItem?> {
            return arrayOfNulls(size)
        }
    }



}
