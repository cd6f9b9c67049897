/*
 * Sealed base for selectable asset rows: getters turn null or blank text into empty strings and
 * resolve a photo URL, while the query and search subclasses add dates, captions and a formatted
 * distance.
 */
package com.zenbeno.nektarapps.kotlin.Classes

import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass

sealed class AssetRecordItem(_assetNumber : String?) : NektarBaseClass() {
	/**
	 * Subclasses that redeclare assetNumber in their constructor replace this getter, so only the
	 * others get the blank-to-empty mapping.
	 */
	open var assetNumber: String? = _assetNumber
		get() = if (field.isNullOrBlank()) ""
		else field

	open var assetId: String? = ""
		get() = if (field.isNullOrBlank()) ""
		else field
	open var assetIdentifier: String? = ""
		get() = if (field.isNullOrBlank()) ""
		else field

	// A known asset id takes precedence over the stored photo data
	open var photoData: String? = ""
		get() {
			// Order matters: a non-blank assetId wins even when a photo was stored, then a blank
			// stored value falls back to the fixed URL, and otherwise the stored value is
			// returned.
			return when {
				  !assetId.isNullOrBlank() -> {
					  AssetSummaryClass.getAssetPhotoURLByAssetID(assetId)
				  }
				  field.isNullOrBlank() -> {
					  "https://mobile.assethub.example"
				  }
				  else -> field
			}
		}
	open var isSelectable = true

	open var isSelected = false


	/**
	 * As a data class with only assetNumber in its primary constructor, its equality and copy
	 * ignore dateString.
	 */
	data class QueryItem(override var assetNumber: String?): AssetRecordItem(_assetNumber = assetNumber) {
		var dateString :String? = null
			get() = field ?:""
		constructor(_assetNumber: String, _date :String?) : this(assetNumber = _assetNumber) {
			dateString = _date
		}
	}
	/**
	 * Equality, hashCode and copy use only _query; asset fields set later do not count.
	 */
	data class SearchItem(val _query: String): AssetRecordItem(_assetNumber = "") {
		var query = _query
		var caption2: String? = ""
			get() = field ?:""
		var distance :String? = null
			get() {
				// Null or unparsable text gives ""; for example "2500" gives "~2.5 km" and "0.5"
				// gives "~500.0 m", while a NaN parse matches neither range and returns the raw
				// text.
				return when (val f = field?.toFloatOrNull()) {
					null -> {""}
					in (1.0f..Float.POSITIVE_INFINITY) -> {
						"~" + String.format("%.1f", (field!!.toFloat() / 1000f)) + " km"
					}
					in (Float.NEGATIVE_INFINITY..1.0f) -> {
						"~" + String.format("%.1f", (field!!.toFloat()*1000)) + " m"
					}
					else -> field
				}
			}
		constructor(
				 _query: String
				,_assetNumber: String
				,_assetId: String
				,_assetIdentifier : String?
				,_photoData : String?
				,_caption2 :String?
				,_distance :String
		): this (_query = _query) {
			assetNumber = _assetNumber
			assetId = _assetId
			assetIdentifier = _assetIdentifier
			photoData = _photoData
			caption2 = _caption2
			distance = _distance
		}
	}

	/**
	 * Mirrors SearchItem field for field, including the distance formatting.
	 */
	data class LegacySearchItem (val _query: String): AssetRecordItem(_assetNumber = "") {
		var query = _query
		var caption2: String? = ""
			get() = field ?:""
		var distance :String? = null
			get() {
				return when (val f = field?.toFloatOrNull()) {
					null -> {""}
					in (1.0f..Float.POSITIVE_INFINITY) -> {
						"~" + String.format("%.1f", (field!!.toFloat() / 1000f)) + " km"
					}
					in (Float.NEGATIVE_INFINITY..1.0f) -> {
						"~" + String.format("%.1f", (field!!.toFloat()*1000)) + " m"
					}
					else -> field
				}
			}
		constructor(
				 _query: String
				,_assetNumber: String
				,_assetId: String
				,_assetIdentifier : String?
				,_photoData : String?
				,_caption2 :String?
				,_distance :String
		): this (_query = _query) {
			assetNumber = _assetNumber
			assetId = _assetId
			assetIdentifier = _assetIdentifier
			photoData = _photoData
			caption2 = _caption2
			distance = _distance
		}
	}
}
