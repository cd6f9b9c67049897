/*
 * Holds one work order as exchanged in JSON through Gson, along with permission and assignment
 * fields that the app fills in locally. Most fields accept either a capitalized or a camel-case
 * key when read, and the getters turn missing strings into empty ones. The due date drives two
 * derived views: a display string that is built once and then cached, and an overdue check that is
 * evaluated against the current time on each call.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderItemFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.Set;

public class WorkOrder
{
	/**
	 * Gson reads whichever of value or the alternate names appears in the JSON but writes only
	 * value, so a work order parsed from workOrderID is written back as WorkOrderID.
	 */
	@SerializedName(value = "WorkOrderID",alternate = {"workOrderID"})
	public int      workOrderId;
	@SerializedName(value = "WorkOrderName",alternate = {"workOrderName"})
	public String   workOrderName;
	@SerializedName(value = "WorkOrderNumber",alternate = {"workOrderNumber"})
	public String   workOrderNumber;
	@SerializedName(value = "CreatedDate",alternate = {"created","createdDate"})
	public String   createdDate;
	@SerializedName(value = "CompletedDate",alternate = {"completedDate", "completed"})
	public String   completedDate;
	@SerializedName(value = "Status",alternate = {"status"})
	public String   status;
	@SerializedName(value = "CreatedByUserName",alternate = {"userName", "createdByUserName"})
	public String   createdByUserName;
	@SerializedName(value = "CreatedByUserID",alternate = {"createdBy", "createdByUserID"})
	public String   createdByUserId;
	@SerializedName(value = "StartDate",alternate = {"startDate"})
	public String   startDate;
	@SerializedName(value = "DueDate",alternate = {"dueDate"})
	public String   dueDate;
	@SerializedName(value = "IsDesignateUsersToLineItems",alternate = {"isDesignateUsersToLineItems"})
	public boolean  isDesignateUsersToLineItems;
	/**
	 * With no annotation, Gson maps this field to the key id exactly.
	 */
	public Long     id;
	@SerializedName(value = "ClientID",alternate = {"clientID"})
	public int      clientId;
	@SerializedName(value = "LastModified",alternate = {"lastModified"})
	public String   lastModified;
	@SerializedName(value = "CustomFieldValues",alternate = {"customFieldValues"})
	public String   customFieldValues;
	@SerializedName(value = "WorkOrderDescription",alternate = {"workOrderDescription"})
	public String   workOrderDescription;
	@SerializedName(value = "ReferencedTaskIDs",alternate = {"referencedTaskIDs"})
	public String   referencedTaskIds;
	@SerializedName(value = "LineItems",alternate = {"lineItems"})
	public String   lineItems;
	@SerializedName(value = "FollowingUsers",alternate = {"followingUsers"})
	public String   followingUsers;
	@SerializedName(value = "AssetID",alternate = {"assetID"})
	public String   assetId;
	@SerializedName(value = "AssetIdentifier",alternate = {"assetIdentifier"})
	public String   assetIdentifier;
	@SerializedName(value = "AssetNumber",alternate = {"assetNumber"})
	public String   assetNumber;
	@SerializedName(value = "FolderID",alternate = {"folderID"})
	public String   folderId;
	@SerializedName(value = "IsOverdue",alternate = {"isOverdue"})
	public boolean  isOverdue;
	@Expose(serialize = false)
	public String		formattedDueDate;

	@Expose(serialize = false)
	public boolean      hasEditPermission;
	@Expose(serialize = false)
	public boolean      hasMarkAsCompletePermission;
	@Expose(serialize = false)
	public boolean      hasMarkForReviewPermission;
	@SerializedName(value = "HasPermission",alternate = {"hasPermission"})
	public boolean      hasPermission;
	@Expose(serialize = false)
	public boolean      isUserAssigned;
	@Expose(serialize = false)
	public String       userStatus;
	@Expose(serialize = false)
	public int          totalAssigned;
	@Expose(serialize = false)
	public int          totalDeclined;
	@Expose(serialize = false)
	public int          totalAccepted;
	@Expose(serialize = false)
	public int          taskReferenceCount;
	/**
	 * Unlike its neighbours this has no alternate, so only the exact key ReferencedTaskCount is
	 * read.
	 */
	@SerializedName("ReferencedTaskCount")
	public int          referencedTaskCount = 0;
	/**
	 * Stays null when the JSON has no assigned users key.
	 */
	@SerializedName(value = "AssignedUsers",alternate = {"assignedUsers"})
	public Set<WorkOrderItemFragment.UsersAssignedItem>     assignedUsers;

	public String getFormattedDueDate()
	{
		// The string is built only once; because the cached value is kept while it is non-null,
		// changing dueDate later does not change the result unless formattedDueDate is set back to
		// null.
		if(formattedDueDate == null)
		{
			// Work orders without a due date are perpetual
			if(dueDate == null || dueDate.isEmpty())
			    formattedDueDate = NektarApplication.getResourceString(R.string.perpetual_work_order_string_text);
			else
				formattedDueDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(dueDate);
		}
		return formattedDueDate;
	}

	public boolean isOverdue()
	{
		// Worked out from dueDate on each call rather than read from the isOverdue field, so a
		// work order with no due date, which counts as perpetual, is never overdue.
		if(dueDate != null && !dueDate.isEmpty())
		{
			if(DateTimeNow.checkIfDateHasPassed(dueDate))
				return true;
		}
		return false;
	}

	public String getDueDate()
	{
		// Missing dates, statuses and identifiers come back as empty strings, so callers can use
		// them without null checks.
		return dueDate==null?"":dueDate;
	}

	public String getStartDate()
	{
		return startDate==null?"":startDate;
	}

	public String getStatus()
	{
		return status==null?"":status;
	}

	public String getAssetIdentifier()
	{
		return assetIdentifier==null?"":assetIdentifier;
	}
}
