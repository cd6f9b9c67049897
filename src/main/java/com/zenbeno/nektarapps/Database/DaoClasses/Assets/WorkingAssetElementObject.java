/*
 * Holds one photo record for a working asset and wraps the greenDAO operations on its table. Gson
 * fills the public fields from server JSON through the SerializedName keys, and the DAO fills them
 * through the eight-argument constructor when reading rows. Every static helper fetches the DAO
 * from the application's shared DaoSession on each call, so the session must be set up before any
 * of them runs. Lookups go by row id or by parent asset id. Deleting by asset runs in one
 * transaction and is followed by clearing the DAO's cached entities.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * A photo of a working asset: either the blob of an image element (elementId is its
 * WorkingAssetElement row) or a gallery photo (elementId -1), which may carry only the server url.
 */
public class WorkingAssetElementObject {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("ParentAssetID")
    public long assetId;

    /**
     * The -1 default survives only through the no-argument constructor, which Gson uses, so JSON
     * without ParentAssetElementID leaves -1 in place.
     */
    @SerializedName("ParentAssetElementID")
    public long elementId = -1L;

    @SerializedName("Timestamp")
    public String timestamp;

    @SerializedName("Comment")
    public String comment;

    @SerializedName("Data")
    public byte[] data;

    /**
     * Parsing accepts both Guid and GUID, but serialization writes Guid.
     */
    @SerializedName(value = "Guid", alternate = {"GUID"})
    public String guid;

    @SerializedName(value = "Url", alternate = {"URL"})
    public String url;

    /**
     * Used by the DAO when reading a row. Every column is passed, including a possibly null id.
     */
    public WorkingAssetElementObject(Long id, long assetId, long elementId, String timestamp, String comment, byte[] data, String guid, String url) {
        this.id = id;
        this.assetId = assetId;
        this.elementId = elementId;
        this.timestamp = timestamp;
        this.comment = comment;
        this.data = data;
        this.guid = guid;
        this.url = url;
    }

    /**
     * Leaves id null so that an insert assigns a new key. Comment, guid and url also stay null.
     */
    public WorkingAssetElementObject(long assetId, long elementId, String timestamp, byte[] data) {
        this.assetId = assetId;
        this.elementId = elementId;
        this.timestamp = timestamp;
        this.data = data;
    }

    public WorkingAssetElementObject(long assetId, long elementId, String timestamp, String comment, byte[] data, String guid) {
        // Delegates the shared fields to the four-argument constructor, then adds comment and
        // guid; url stays null.
        this(assetId, elementId, timestamp, data);
        this.comment = comment;
        this.guid = guid;
    }

    public WorkingAssetElementObject() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public long getElementId() {
        return elementId;
    }

    public void setElementId(long elementId) {
        this.elementId = elementId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static WorkingAssetElementObjectDao getWorkingAssetElementObjectDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetElementObjectDao();
    }

    /**
     * Looks up by the autoincrement _id (the value stored in an image element); null if absent.
     */
    public static WorkingAssetElementObject getObjectById(int id) {
        // Widens the int to the long primary key. load may hand back the instance already cached
        // in the DAO's identity scope.
        return getWorkingAssetElementObjectDaoInstance().load((long) id);
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public static long insertAssetElementObject(WorkingAssetElementObject assetElementObject) {
        try {
            // On success, insert also sets assetElementObject.id to the returned key. Any
            // exception thrown by the insert is caught and turned into -1.
            return getWorkingAssetElementObjectDaoInstance().insert(assetElementObject);
        } catch (Exception e) {
            return -1;
        }
    }

    public static List<WorkingAssetElementObject> getAllWorkingAssetElementObjectByAssetId(long assetId) {
        // Loads every column for each matching row, including the Data blob. An asset with no
        // photos gives an empty list.
        return getWorkingAssetElementObjectDaoInstance().queryBuilder()
                .where(WorkingAssetElementObjectDao.Properties.AssetId.eq(assetId))
                .list();
    }

    public static long getAllWorkingAssetElementObjectByAssetIdCount(long assetId) {
        // Runs a COUNT query, so no rows or blobs are loaded.
        return getWorkingAssetElementObjectDaoInstance().queryBuilder()
                .where(WorkingAssetElementObjectDao.Properties.AssetId.eq(assetId))
                .count();
    }

    public static void deleteObjectForId(Long id) {
        // A key with no row simply deletes nothing.
        getWorkingAssetElementObjectDaoInstance().deleteByKey(id);
    }

    public static void deleteObjectForAssetId(long assetId) {
        WorkingAssetElementObjectDao dao = getWorkingAssetElementObjectDaoInstance();
        // The matching rows are loaded first and then deleted together in one transaction. An
        // asset with no rows passes an empty list.
        dao.deleteInTx(getAllWorkingAssetElementObjectByAssetId(assetId));
        // Clears every cached entity of this DAO, not only the deleted ones, so later loads read
        // rows from the database.
        dao.detachAll();
    }
}
