/*
 * Preloaded asset entry whose asset number may hold several comma-separated numbers; its helpers
 * detect this case, split the numbers into a set and pick a header.
 */
package com.zenbeno.nektarapps.kotlin.Classes

data class PreloadedItem (
			override var assetNumber: String?

) : AssetRecordItem(_assetNumber = assetNumber) {

	/**
	 * Defaults to a single 0 entry, not null.
	 */
	var validTaskDefIds :Array<Long>? = arrayOf(0L)

	constructor(
			_assetNumber :String
			,_assetId :String?
			,_assetIdentifier :String?
			,_photoData :String?
			,_validTaskDefIds :Array<Long>
	) : this (assetNumber = _assetNumber) {
		assetId = _assetId
		assetIdentifier = _assetIdentifier
		photoData = _photoData
		validTaskDefIds = _validTaskDefIds

	}

	val isMultipleAssets: Boolean get() {
		assetNumber.let {
			if (it.isNullOrBlank()) return false

			return it.contains(",")
		}
	}
	fun getAssetNumbers(): Set<String>? {
		assetNumber.let {
			if (it == null) return null

			// Pieces are not trimmed: "A, B,A" gives {"A", " B"}, and an empty number gives {""}.
			val foo = it.split(",")
			return foo.toSet()
		}
	}

	val preloadedHeader :String? get() {
		return if (isMultipleAssets) "Multiple Assets selected"
		else assetNumber
	}

	/**
	 * Two items are equal when their asset numbers match; validTaskDefIds and the other fields are
	 * ignored.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PreloadedItem) return false

		if (assetNumber != other.assetNumber) return false

		return true
	}

	override fun hashCode(): Int {
		return assetNumber.hashCode()
	}

}
