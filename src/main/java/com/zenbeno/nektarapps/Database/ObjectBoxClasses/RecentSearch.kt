/*
 * Stores one recent-search entry as an ObjectBox entity, with nullable text and date fields behind
 * accessor functions that return defaults for null.
 */
package com.zenbeno.nektarapps.Database.ObjectBoxClasses

import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

/**
 * Equality and hashCode use only id; ObjectBox treats an id of 0 as a new object and assigns one
 * when the object is put.
 */
@Entity
data class RecentSearch (
    @Id var id : Long =0
){
    var assetNumber: Int? = -1
    private var assetId: String? = ""
    private var assetIdentifier: String? = ""
    private var photoUrl: String? = ""
    private var date: Date? = null

    constructor(
        id: Long,
        assetNumber: Int?,
        assetId: String?,
        assetIdentifier: String?,
        photoUrl: String?,
        date: Date?
    ) : this() {
        this.id = id
        this.assetNumber = assetNumber
        this.assetId = assetId
        this.assetIdentifier = assetIdentifier
        this.photoUrl = photoUrl
        this.date = date
    }

    fun getPhotoUrl() = photoUrl ?: ""

    fun setPhotoUrl(photoUrl: String?) {
        this.photoUrl = photoUrl
    }

    fun getAssetId() = assetId ?: ""

    fun setAssetId(assetId: String?) {
        this.assetId = assetId
    }

    fun getAssetIdentifier() = assetIdentifier ?: ""

    fun setAssetIdentifier(assetIdentifier: String?) {
        this.assetIdentifier = assetIdentifier
    }

    /**
     * A null date is not replaced in storage; each call returns a fresh value built by DateTimeNow
     * instead.
     */
    fun getDate() = date ?: DateTimeNow.getFormattedDateTime(DateTimeNow.getFormattedDateTime())

    fun setDate(date: Date?) {
        this.date = date
    }
}
