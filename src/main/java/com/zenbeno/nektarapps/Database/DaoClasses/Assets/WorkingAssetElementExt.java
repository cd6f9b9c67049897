/*
 * Stores which list item id was picked for each pair of asset id and element definition id, and
 * answers lookups with a fallback to the definition's own list id. getExtItem is the single lookup
 * that both insertOrUpdateExt and getExtListItemId go through, so each of them reads and writes at
 * most one row per pair. New rows come from the three-argument constructor so the DAO assigns ids,
 * and deleteExtListItemsByParentAssetId clears every row of one asset at once.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Per asset element row holding the chosen list item id of a working asset, the asset
 * counterpart of WorkingTaskElementExt.
 */
public class WorkingAssetElementExt {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Half of the pair every lookup here filters on; the bulk delete filters on it alone.
     */
    @SerializedName("ParentAssetID")
    public long assetId;

    @SerializedName("ElementDefID")
    public long elementDefId;

    @SerializedName("ListItemID")
    public int listItemId;

    /**
     * All-column form, with the row id given.
     */
    public WorkingAssetElementExt(Long id, long assetId, long elementDefId, int listItemId) {
        this.id = id;
        this.assetId = assetId;
        this.elementDefId = elementDefId;
        this.listItemId = listItemId;
    }

    /**
     * Leaves id null so the DAO assigns a new row id on insert.
     */
    public WorkingAssetElementExt(long assetId, long elementDefId, int listItemId) {
        this.assetId = assetId;
        this.elementDefId = elementDefId;
        this.listItemId = listItemId;
    }

    public WorkingAssetElementExt() {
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

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public int getListItemId() {
        return listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public static WorkingAssetElementExtDao getWorkingAssetExtDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetElementExtDao();
    }

    /**
     * Returns the first row for the asset and element pair, or null.
     */
    public static WorkingAssetElementExt getExtItem(long assetId, long elementDefId) {
        // With limit(1), if several rows match the pair, only the first returned is used, and
        // insertOrUpdateExt updates only that one.
        List<WorkingAssetElementExt> existedExt = getWorkingAssetExtDaoInstance().queryBuilder()
                .where(WorkingAssetElementExtDao.Properties.AssetId.eq(assetId),
                        WorkingAssetElementExtDao.Properties.ElementDefId.eq(elementDefId))
                .limit(1)
                .list();

        return existedExt.isEmpty() ? null : existedExt.get(0);
    }

    /**
     * Example: (7, 12, 3) with no row inserts one; a later (7, 12, 5) finds it and changes its
     * listItemId to 5, leaving a single row.
     */
    public static void insertOrUpdateExt(long assetId, long elementDefId, int listItemId) {
        WorkingAssetElementExt existedExt = getExtItem(assetId, elementDefId);

        if (existedExt != null) {
            existedExt.setListItemId(listItemId);
            getWorkingAssetExtDaoInstance().update(existedExt);
        } else {
            getWorkingAssetExtDaoInstance().insert(new WorkingAssetElementExt(assetId, elementDefId, listItemId));
        }
    }

    /**
     * With no stored row, falls back to the list id from the element definition's attributes.
     */
    public static int getExtListItemId(long assetId, long elementDefId) {
        WorkingAssetElementExt existedExt = getExtItem(assetId, elementDefId);

        if (existedExt != null) {
            // A stored row wins even when its list item id is 0; the fallback applies only when no
            // row exists.
            return existedExt.getListItemId();
        }

        return AssetElementAttribute_T.getListIdForElementId(elementDefId);
    }

    public static void deleteExtListItemsByParentAssetId(long assetId) {
        WorkingAssetElementExtDao dao = getWorkingAssetExtDaoInstance();

        // A single delete statement removes every row of this asset.
        dao.queryBuilder()
                .where(WorkingAssetElementExtDao.Properties.AssetId.eq(assetId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the identity scope, so cached entities are dropped as well.
        dao.detachAll();
    }
}
