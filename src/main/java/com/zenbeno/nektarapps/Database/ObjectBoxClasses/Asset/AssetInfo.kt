package com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset

import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
data class AssetInfo(
    @Id(assignable = true)
    var id: Long = 0)
    : NektarBaseClass(), Serializable {
    /** Class Fields **/

    @SerializedName("AssetID")
    var assetId: String? = null

    @SerializedName("CreatedDate")
    var createdDate: String? = null

    @SerializedName("LastModified")
    var lastModified: String? = null

    @SerializedName("AssetNumber")
    var assetNumber =""
        get() = if (field.isNullOrBlank()) "" else field

    @SerializedName("Identifier")
    var identifier: String? = ""
        get() = if (field.isNullOrBlank()) "" else field

    @SerializedName("Spatial")
    var spatial: String? = null

    @SerializedName("AssetDefID")
    var assetDefId: Long = -1

    @SerializedName("ProjectID")
    var projectId: Long = -1

    /**
     * Computed from the current assetId each time it is read, so it follows assetId once it is
     * set or deserialized.
     */
    var photoUrl: String? = AssetSummaryClass.getAssetPhotoURLByAssetID(assetId)
        get() = AssetSummaryClass.getAssetPhotoURLByAssetID(assetId)

    /** Class Methods **/

    /**
     * A convenience method to fetch the Tag Id of an asset.
     * @return Tag Id (and empty string if there was not one)
     */
    fun getTagId(): String {
        // A blank asset number yields an empty string; otherwise the fixed prefix is prepended,
        // e.g. "123" gives "QR0000ADFAB77123".
        return if (assetNumber.isBlank()) assetNumber else  "QR0000ADFAB77$assetNumber"
    }

    companion object {
        /**
         * Requires ObjectBox.init to have run first.
         */
        fun getAssetInfoBoxStore(): Box<AssetInfo> = ObjectBox.boxStore.boxFor(AssetInfo::class.java)
    }
}
