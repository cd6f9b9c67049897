/*
 * Describes one telematics device model as deserialized by Gson: brand, model, image URLs and
 * flags. GridRecyclerAdapter shows its thumbnail, brand and model, and picks its view type from
 * isHiddenByDefault.
 */
package com.zenbeno.nektarapps.TelematicsController

import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

data class TelematicsDeviceType(
    @SerializedName("TelematicsDeviceTypeID")
    var deviceTypeId: Int,
    @SerializedName("TelematicsProviderID")
    var deviceProviderId: Int,
    @SerializedName("Brand")
    var brand: String,
    @SerializedName("Model")
    var model: String,
    @SerializedName("HiddenByDefault")
    var isHiddenByDefault: Boolean,
    @SerializedName("ThumbnailURL")
    var thumbnailUrl: String,
    @SerializedName("FullsizeImageURL")
    var fullsizeImageUrl: String,
    @SerializedName("IsActive")
    var isActive: Boolean,
    val title: String = "",
    val description: String = "",
    val placeholder: String = ""

) : NektarBaseClass() {
}
