package com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset

import android.os.Build
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

import java.io.Serializable
import java.lang.reflect.Type

@Entity
data class SearchAsset(@Id(assignable = true) var id: Long = 0) : NektarBaseClass(), Serializable {
    /** Class Fields **/

    var assetInfo: ToOne< AssetInfo >? = ToOne(this, SearchAsset_.assetInfo )

    @JvmField @Transient var __boxStore: io.objectbox.BoxStore? = null

    @SerializedName("AssetInfo")
    var assetData: AssetInfo? = null

    @SerializedName("AssetID")
    var assetId = ""

    @SerializedName("Distance")
    var distance = -1.0

    @SerializedName("DistanceString")
    var distanceString = ""

    @SerializedName("SearchOccurrences")
    var searchOccurrences = -1

    @SerializedName("OccurrenceString")
    var occurrenceString: String? = ""

    @SerializedName("Query")
    var query = ""

    /**
     * Returns the search occurrence string with its HTML formatting converted to plain text.
     */
    val searchCaption2: String get() {
         // Null or blank occurrence text gives "" without invoking the HTML parser.
         return if (occurrenceString.isNullOrBlank()) {
            ""
        }  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             Html.fromHtml(occurrenceString, FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(occurrenceString).toString()
        }
    }

    /** Class Methods **/

    companion object {

        fun getSearchAssetBoxInstance(): Box<SearchAsset> = ObjectBox.boxStore.boxFor(SearchAsset::class.java)

        val allSearchAssets: List< SearchAsset > get() = getSearchAssetBoxInstance().all

        /**
         * Retrieves the search query parameter stored in the local database.
         * @return An string representing a search/scan keyword or ID.
         */
        fun getSearchQuery(): String {
            val searchAssets = allSearchAssets
            // The query is read from the first stored search result; with none stored it is "".
            return if (searchAssets.isNotEmpty()) searchAssets[0].query else ""
        }
    }

    class SearchAssetDeserializer(private val query: String?) :
        JsonDeserializer< List< SearchAsset > > {

        /** Class Fields **/

        val TAG = SearchAssetDeserializer::class.simpleName

        /**
         * Deserializes search results and puts their asset information into the local database.
         */
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): List< SearchAsset >? {
            // Leave method if there are no search results.
            if (json == null) {
                return null
            }

            // Clear all data from the local database
            AssetInfo.getAssetInfoBoxStore().removeAll()
            // Every call wipes both boxes before parsing, so only the latest search's results
            // remain stored; a null json returns earlier and keeps the previous results.
            getSearchAssetBoxInstance().removeAll()

            // Deserialize
            val ret: MutableList< SearchAsset > = mutableListOf()
            // Each element is handled independently; entries without AssetInfo or that fail to
            // parse are skipped rather than aborting the whole list.
            for (e in json.asJsonArray) {
                try {
                    // Convert search result to local search asset entity
                    val searchAsset = context.deserialize<SearchAsset>(
                        e, SearchAsset::class.java
                    ) ?: continue

                    // Get search result asset information
                    val assetInfo = searchAsset.assetData ?: continue
                    // Throws if the deserializer was built with a null query; the catch below then
                    // drops that element.
                    searchAsset.query = query!!

                    // Insert full asset info into the local database
                    val target = AssetInfo.getAssetInfoBoxStore().put(assetInfo)
                    // Both id and target are set so the relation points at the just-stored
                    // AssetInfo without a reload.
                    searchAsset.assetInfo?.targetId = target
                    searchAsset.assetInfo?.target = assetInfo

                    // Add asset to the search result list
                    ret.add(searchAsset)
                } catch (ex: Exception) {
                    Log.e(TAG, "An exception occurred while deserializing search results ${ex.message}", ex)
                }
            }

            // Returned entries are not put into the SearchAsset box here; storing them is left to
            // the caller.
            return ret
        }
    }
}
