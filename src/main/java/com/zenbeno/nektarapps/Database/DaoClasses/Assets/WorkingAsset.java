package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.MapController.MapLocationEditDialog;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.Serializable;
import java.util.List;

/**
 * A table used for storing information about the current or previously worked on Asset.
 */
public class WorkingAsset implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Fields carry Gson names so JSON keys such as "AssetID" map onto them. spatialString also
     * accepts the alternate key "Spatial".
     */
    private static final String TAG = WorkingAsset.class.getName();
    public Long id;
    @SerializedName("AssetID")
    public String assetId;
    @SerializedName("AssetNumber")
    public String assetNumber;
    @SerializedName("AssetIdentifier")
    public String assetIdentifier;
    @SerializedName("AssetDefID")
    public long assetDefId;
    @SerializedName("AssetClass")
    public String assetClass = "";
    @SerializedName("AssetType")
    public String assetType = "";
    @SerializedName("AssetSubType")
    public String assetSubType = "";
    @SerializedName("ProjectID")
    public long projectId = 0;
    @SerializedName(value = "SpatialString", alternate = "Spatial")
    public String spatialString = "";
    @SerializedName("LastModified")
    public String lastModified = "";
    @SerializedName("CreatedDate")
    public String createdDate = "";
    @SerializedName("IsCurrentAsset")
    public boolean isCurrentAsset = false;
    @SerializedName("IsForEdit")
    public boolean isForEdit = false;
    @SerializedName("IsCached")
    public boolean isCached = false;
    @SerializedName("CachedID")
    public long cachedId = -1;
    @SerializedName("Message")
    public String message = "";

    public WorkingAsset()
    {

    }

    /**
     * Creates a WorkingAsset object used for storing information in the Database
     *
     * @param id               A Unique ID for the asset (can be AutoIncrement or same as assetId)
     * @param assetId          The Asset ID in UUID format
     * @param assetNumber      The Asset Number
     * @param assetIdentifier  The Asset Identifier
     * @param assetDefId       The asset Type ID
     * @param assetClass       The Asset Class
     * @param assetType        The Asset Type
     * @param assetSubtype     The Asset Subtype
     * @param projectId        The Project Id of the Asset
     * @param spatialString    The spatial string of the asset
     * @param lastModified     A date string for when the Asset was last modified
     * @param createdDate      The date the asset was created
     * @param isCurrentAsset   If the asset is the current Asset set to true, if it is a record to store a previous
     *                         asset it will be set to false.
     * @param isForEdit        Whether this asset is for Editing.
     * @param isCached         Whether this asset is cached or not.
     * @param cachedId         The auto-generated ID of cached asset.
     * @param message          An optional message that is stored with the asset
     */
    public WorkingAsset(Long id, String assetId, String assetNumber, String assetIdentifier,
                        long assetDefId, String assetClass, String assetType, String assetSubtype,
                        long projectId, String spatialString, String lastModified, String createdDate,
                        boolean isCurrentAsset, boolean isForEdit, boolean isCached, long cachedId, String message)
    {
        this.id = id;
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubtype;
        this.projectId = projectId;
        this.spatialString = spatialString;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    /**
     * Only assetId is set here. The other String fields keep their declared defaults, which are
     * empty strings where an initializer exists, or null for assetNumber and assetIdentifier.
     */
    public WorkingAsset(String whereVal)
    {
        assetId = whereVal;
    }

    /**
     * Creates a WorkingAsset object used for storing information in the Database
     *
     * @param assetId The Asset ID in UUID format
     * @param assetNumber The Asset Number
     * @param assetIdentifier The Asset Identifier
     * @param assetDefId The asset Type ID
     * @param assetClass The Asset Class
     * @param assetType The Asset Type
     * @param assetSubtype The Asset Subtype
     * @param projectId The Project Id of the Asset
     * @param spatialString The spatial string of the asset
     * @param lastModified A date string for when the Asset was last modified
     * @param createdDate The date the asset was created
     * @param isCurrentAsset If the asset is the current Asset set to true, if it is a record to store a previous
     * asset it will be set to false.
     * @param isForEdit Whether this asset is for Editing.
     */
    public WorkingAsset(String assetId, String assetNumber, String assetIdentifier,
                        long assetDefId, String assetClass, String assetType, String assetSubtype,
                        long projectId, String spatialString, String lastModified, String createdDate,
                        boolean isCurrentAsset, boolean isForEdit)
    {
        // The id is left null, so an insert through the DAO lets the database assign it.
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubtype;
        this.projectId = projectId;
        this.spatialString = spatialString;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
    }

    /**
     * Creates a WorkingAsset object used for storing information in the Database
     *
     * @param assetId The Asset ID in UUID format
     * @param assetNumber The Asset Number
     * @param assetIdentifier The Asset Identifier
     * @param assetDefId The asset Type ID
     * @param assetClass The Asset Class
     * @param assetType The Asset Type
     * @param assetSubtype The Asset Subtype
     * @param projectId The Project Id of the Asset
     * @param spatialString The spatial string of the asset
     * @param lastModified A date string for when the Asset was last modified
     * @param createdDate The date the asset was created
     * @param isCurrentAsset If the asset is the current Asset set to true, if it is a record to store a previous
     * asset it will be set to false.
     * @param isForEdit Whether this asset is for Editing.
     * @param isCached Whether this asset is cached or not.
     * @param cachedId The auto-generated ID of cached asset.
     * @param message An optional message that is stored with the asset
     */
    public WorkingAsset(String assetId, String assetNumber, String assetIdentifier,
                        long assetDefId, String assetClass, String assetType, String assetSubtype,
                        long projectId, String spatialString, String lastModified, String createdDate,
                        boolean isCurrentAsset, boolean isForEdit, boolean isCached, long cachedId, String message)
    {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubtype;
        this.projectId = projectId;
        this.spatialString = spatialString;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    /**
     * Creates a WorkingAsset object used for storing information in the Database
     *
     * @param assetId The Asset ID in UUID format
     * @param assetNumber The Asset Number
     * @param assetIdentifier The Asset Identifier
     * @param isCurrentAsset If the asset is the current Asset set to true, if it is a record to store a previous
     *                       asset it will be set to false.
     */
    public WorkingAsset(String assetId, String assetNumber, String assetIdentifier, boolean isCurrentAsset)
    {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.isCurrentAsset = isCurrentAsset;
    }

    /**
     * Creates a WorkingAsset object used for storing information in the Database
     *
     * @param assetId The Asset ID in UUID format
     * @param assetNumber The Asset Number
     * @param isCurrentAsset If the asset is the current Asset set to true, if it is a record to store a previous
     *                       asset it will be set to false.
     */
    public WorkingAsset(String assetId, String assetNumber, boolean isCurrentAsset)
    {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.isCurrentAsset = isCurrentAsset;
    }

    public WorkingAsset(String assetId, boolean isCurrentAsset)
    {
        this.assetId = assetId;
        this.isCurrentAsset = isCurrentAsset;
    }

    public WorkingAsset(String assetId, long assetDefId, String assetClass, String assetType, String assetSubtype,
                        String spatialString, boolean isCurrentAsset)
    {
        this.assetId = assetId;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubtype;
        this.spatialString = spatialString;
        this.isCurrentAsset = isCurrentAsset;
    }

    /**
     * Creates a WorkingAsset object used for storing information in the Database
     *
     * @param assetId The Asset ID in UUID format
     * @param isCurrentAsset If the asset is the current Asset set to true, if it is a record to store a previous
     * @param isForEdit Whether this asset is for Editing.
     * @param isCached Whether this asset is cached or not.
     */
    public WorkingAsset(String assetId, boolean isCurrentAsset, boolean isForEdit, boolean isCached)
    {
        this.assetId = assetId;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAssetId() {
        // Most String getters return "" in place of null, so callers never receive null from them.
        return assetId == null ? "" : assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetNumber() {
        return assetNumber == null ? "" : assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getAssetIdentifier() {
        // Unlike the other getters, a null identifier comes back as the display text "Unknown
        // Identifier" rather than an empty string.
        return assetIdentifier == null ? "Unknown Identifier" : assetIdentifier;
    }

    public void setAssetIdentifier(String assetIdentifier) {
        this.assetIdentifier = assetIdentifier;
    }

    public long getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(long assetDefId) {
        this.assetDefId = assetDefId;
    }

    public String getAssetClass() {
        return assetClass == null ? "" : assetClass;
    }

    public void setAssetClass(String assetClass) {
        this.assetClass = assetClass;
    }

    public String getAssetType() {
        return assetType == null ? "" : assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetSubType() {
        return assetSubType == null ? "" : assetSubType;
    }

    public void setAssetSubType(String assetSubType) {
        this.assetSubType = assetSubType;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getSpatialString() {
        // A null value returns "", but an empty value is replaced by the device's current position
        // when one is available. The two cases therefore behave differently.
        if (spatialString == null)
            return "";
        if (spatialString.isEmpty())
        {
            Location coords = MenuActivity.getCurrentLocation();
            if (coords != null)
            {
                // The stored field is left unchanged, so each call can return a different position
                // as the device moves.
                return MapLocationEditDialog.convertPointMarkerToSpatial(coords.getLatitude(), coords.getLongitude());
            }
        }
        return spatialString;
    }

    public void setSpatialString(String spatialString) {
        this.spatialString = spatialString;
    }

    public String getLastModified() {
        return lastModified == null ? "" : lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getCreatedDate() {
        return createdDate == null ? "" : createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean getIsCurrentAsset() {
        return isCurrentAsset;
    }

    public void setIsCurrentAsset(boolean isCurrentAsset) {
        this.isCurrentAsset = isCurrentAsset;
    }

    public boolean getIsForEdit() {
        return isForEdit;
    }

    public void setIsForEdit(boolean isForEdit) {
        this.isForEdit = isForEdit;
    }

    public boolean getIsCached() {
        return isCached;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    public long getCachedId() {
        return cachedId;
    }

    public void setCachedId(long cachedId) {
        this.cachedId = cachedId;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTagId() {
        // The prefix is added only when assetNumber does not already start with it, which keeps it
        // from being doubled. A null assetNumber yields "". An assetNumber that already has the
        // prefix is returned as is.
        if (assetNumber != null && !assetNumber.startsWith("QR0000ADFAB77"))
            return "QR0000ADFAB77" + assetNumber;
        return assetNumber == null ? "" : assetNumber;
    }

    public static WorkingAssetDao getWorkingAssetDaoInstance()
    {
        return NektarApplication.getDaoSession().getWorkingAssetDao();
    }

    public static WorkingAsset getWorkingAssetById (int id, boolean isCurrentAsset)
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        // Cached rows are always excluded, and limit(1) picks an arbitrary row if several match.
        List<WorkingAsset> record = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.Id.eq(id),
                        WorkingAssetDao.Properties.IsCurrentAsset.eq(isCurrentAsset),
                        WorkingAssetDao.Properties.IsCached.eq(false))
                .limit(1)
                .list();
        if (record != null && !record.isEmpty())
            return record.get(0);
        return null;
    }

    public static WorkingAsset getWorkingAsset(int id, String assetId, boolean isCurrentAsset)
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        List<WorkingAsset> record = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.Id.eq(id),
                        WorkingAssetDao.Properties.AssetId.eq(assetId),
                        WorkingAssetDao.Properties.IsCurrentAsset.eq(isCurrentAsset),
                        WorkingAssetDao.Properties.IsCached.eq(false))
                .limit(1)
                .list();
        if (record == null || record.isEmpty())
        {
            // When no row matches, the new row keeps assetId and isCurrentAsset. The id passed in
            // is not applied.
            WorkingAsset workingAsset = new WorkingAsset(assetId, isCurrentAsset);
            long newId = dao.insert(workingAsset);
            // On success the DAO has already written the generated key into workingAsset through
            // updateKeyAfterInsert.
            if (newId > 0)
                return workingAsset;
            return null;
        }
        return record.get(0);
    }

    public static WorkingAsset getWorkingAsset(String assetId, boolean isCurrentAsset)
    {
        // This overload looks only at non-edit rows and creates one when none is found.
        return getWorkingAsset(assetId, isCurrentAsset, false, true);
    }

    public static WorkingAsset getWorkingAssetById(long id)
    {
        return getWorkingAssetDaoInstance().load(id);
    }

    public static WorkingAsset getWorkingAsset(String assetId, boolean isCurrentAsset, boolean isForEdit, boolean createIfNone)
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        List<WorkingAsset> record = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.AssetId.eq(assetId),
                        WorkingAssetDao.Properties.IsCurrentAsset.eq(isCurrentAsset),
                        WorkingAssetDao.Properties.IsForEdit.eq(isForEdit),
                        WorkingAssetDao.Properties.IsCached.eq(false))
                .limit(1)
                .list();
        if (record == null || record.isEmpty())
        {
            if (createIfNone)
            {
                Log.i(TAG, "No Working Asset found. Creating new asset in local db.");
                // Before creating a row, every row with this assetId is removed, including cached
                // rows and rows with other flag values. This keeps at most one row per assetId
                // after creation. It does not remove those rows' sections or elements.
                deleteAllWorkingAssetsWithAssetId(assetId);
                WorkingAsset workingAsset = new WorkingAsset(assetId, isCurrentAsset);
                workingAsset.setIsForEdit(isForEdit);
                long newId = dao.insert(workingAsset);
                if (newId > 0)
                    return workingAsset;
            }
            else
                return null;
        }
        else
        {
            WorkingAsset asset = record.get(0);
            Log.i(TAG, String.format("Working Asset found in db with id %s", String.valueOf(asset.getId())));
            return asset;
        }
        // This is reached only when createIfNone is true and the insert did not return a positive
        // id.
        return null;
    }

    public static WorkingAsset getWorkingAssetForEdit(long editId)
    {
        return getWorkingAssetDaoInstance().load(editId);
    }

    public static WorkingAsset getCachedAssetByCachedId(long cachedId)
    {
        List<WorkingAsset> assets = getWorkingAssetDaoInstance().queryBuilder().where(
                WorkingAssetDao.Properties.IsCached.eq(true),
                WorkingAssetDao.Properties.CachedId.eq(cachedId)).list();
        // Several cached rows may share a cachedId. Only the first returned row is used.
        if (!assets.isEmpty())
            return assets.get(0);
        return null;
    }

    public static WorkingAsset deleteWorkingAssetAndCreateNew(String assetId, boolean isCurrentAsset) {
        // deleteAll removes every WorkingAsset row, whatever its flags, cache state or assetId.
        // Child sections and elements are not touched.
        getWorkingAssetDaoInstance().deleteAll();
        return getWorkingAsset(assetId, isCurrentAsset);
    }


    public static void deleteAllCurrentWorkingAssetsAndElements()
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        List<WorkingAsset> deleteList = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.IsCurrentAsset.eq(true))
                .list();
        for (WorkingAsset asset : deleteList) {
            // Child records are deleted before their parent rows, while asset.id is still readable
            // from the loaded list.
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(asset.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(asset.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(asset.id);
            WorkingAssetElementObject.deleteObjectForAssetId(asset.id);
        }
        // Parent rows are removed in a single transaction. detachAll then clears the identity
        // cache so later loads do not return deleted entities.
        dao.deleteInTx(deleteList);
        dao.detachAll();
    }

    public static void deleteAllWorkingAssetsWithAssetId(String assetId)
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        List<WorkingAsset> deleteList = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.AssetId.eq(assetId))
                .list();
        dao.deleteInTx(deleteList);
        // Only the WorkingAsset rows are deleted here. Their section and element rows are left in
        // place.
        dao.detachAll();
    }

    public static void deleteAllCurrentWorkingAssetsAndElementsForEdit()
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        // Rows are selected on IsForEdit alone, so edit rows are removed whether or not they are
        // current or cached.
        List<WorkingAsset> deleteList = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.IsForEdit.eq(true))
                .list();
        for (WorkingAsset asset : deleteList) {
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(asset.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(asset.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(asset.id);
            WorkingAssetElementObject.deleteObjectForAssetId(asset.id);
        }
        dao.deleteInTx(deleteList);
        dao.detachAll();
    }

    public static void deleteAllCachedAssetsAndElements()
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        List<WorkingAsset> deleteList = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true))
                .list();
        for (WorkingAsset asset : deleteList) {
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(asset.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(asset.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(asset.id);
            WorkingAssetElementObject.deleteObjectForAssetId(asset.id);
        }
        dao.deleteInTx(deleteList);
        dao.detachAll();
    }

    public static void deleteCachedAssetsAndElementsByCachedId(long cachedId)
    {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        List<WorkingAsset> deleteList = dao.queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.CachedId.eq(cachedId))
                .list();
        for (WorkingAsset asset : deleteList) {
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(asset.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(asset.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(asset.id);
            WorkingAssetElementObject.deleteObjectForAssetId(asset.id);
        }
        dao.deleteInTx(deleteList);
        dao.detachAll();
    }

    public static void updateWorkingAssetProjectId(int id, int projectId) {
        WorkingAssetDao dao = getWorkingAssetDaoInstance();
        // The id is widened to long because load takes the key type Long. A missing row is
        // silently ignored.
        WorkingAsset workingAsset = dao.load((long)id);
        if (workingAsset != null) {
            workingAsset.setProjectId(projectId);
            dao.update(workingAsset);
        }
    }


}
