/*
 * Parcelable, Gson-mapped asset line item that carries a work order task definition id and the
 * task definitions assigned to the asset. A convenience constructor can mark a placeholder that
 * cannot be selected, and the parcel constructor reads the fields back in writeToParcel's order.
 */
package com.zenbeno.nektarapps.kotlin.Classes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask

data class LineItemAsset (
   @SerializedName("AssetNumber")
   override var assetNumber: String?

): AssetRecordItem(_assetNumber = assetNumber), Parcelable {

   /**
    * SerializedName ties each property to its JSON key for Gson.
    */
   @SerializedName("WorkOrderTaskDefID")
   var workOrderTaskDefId: String? = ""

   @SerializedName("AssetID")
   override var assetId: String? = ""

   @SerializedName("AssetIdentifier")
   override var assetIdentifier :String? = ""

   var assignedTaskDefs :Array<WorkingTask>? = null

   var isPlaceHolder :Boolean = false

   constructor(
		  _assetNumber :String
		 ,_assetId :String?
		 ,_assetIdentifier :String?
		 ,_workOrderTaskDefId :String?
		 ,_assignedTaskDefs :Array<WorkingTask>?
   ) : this (assetNumber = _assetNumber) {
	  assetId = _assetId
	  assetIdentifier = _assetIdentifier
	  workOrderTaskDefId = _workOrderTaskDefId
	  assignedTaskDefs = _assignedTaskDefs
   }

   constructor(
		   _assetNumber :String
		 ,_assetId :String?
		 ,_assetIdentifier :String?
		 ,_workOrderTaskDefId :String?
		 ,_assignedTaskDefs :Array<WorkingTask>?
		 ,_isPlaceHolder :Boolean
   ) : this (_assetNumber, _assetId, _assetIdentifier, _workOrderTaskDefId, _assignedTaskDefs) {
	  // A placeholder row starts out unselectable.
	  isPlaceHolder = _isPlaceHolder
	  isSelectable = !_isPlaceHolder
   }

   /**
    * Reads the fields in the same order writeToParcel writes them.
    */
   constructor(parcel: Parcel) : this(assetNumber = parcel.readString()) {
	  workOrderTaskDefId = parcel.readString()
	  assetId = parcel.readString()
	  assetIdentifier = parcel.readString()
	  photoData = parcel.readString()
	  // readArray returns untyped elements, so each one is cast back to WorkingTask to rebuild a
	  // typed array; a null array stays null.
	  assignedTaskDefs = parcel.readArray(WorkingTask::class.java.classLoader)
		 ?.map { it as WorkingTask }
		 ?.toTypedArray()
   }

   val assignedTaskCount: Int get() {
	  if (assignedTaskDefs.isNullOrEmpty()) {
		 return 0
	  }
	  return assignedTaskDefs!!.size
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
	  parcel.writeString(assetNumber)
	  parcel.writeString(workOrderTaskDefId)
	  parcel.writeString(assetId)
	  parcel.writeString(assetIdentifier)
	  // Writes the result of the photoData getter, so when assetId is non-blank the looked-up URL
	  // is stored, and the reader gets that URL back as plain data.
	  parcel.writeString(photoData)
	  parcel.writeArray(assignedTaskDefs)
   }

   override fun describeContents(): Int {
	  return 0
   }

   /**
    * Identity is the asset number alone: ids, photo and task lists are ignored, and hashCode uses
    * the same key, with a null number hashing to 0.
    */
   override fun equals(other: Any?): Boolean {
	  if (this === other) return true
	  if (other !is LineItemAsset) return false

	  if (assetNumber != other.assetNumber) return false

	  return true
   }

   override fun hashCode(): Int {
	  return assetNumber.hashCode()
   }
   
   companion object CREATOR : Parcelable.Creator<LineItemAsset> {
	  override fun createFromParcel(parcel: Parcel): LineItemAsset {
		 return LineItemAsset(parcel)
	  }

	  override fun newArray(size: Int): Array<LineItemAsset?> {
		 return arrayOfNulls(size)
	  }
   }
}
