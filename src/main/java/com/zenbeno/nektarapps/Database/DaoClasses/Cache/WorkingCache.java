/*
 * Stores cache entries (asset number, type, category, created date) as a greenDAO entity and
 * provides static helpers around it. Every helper first gets the DAO from the application's shared
 * session. It then reads or deletes rows in WORKING_CACHE, or queries the asset and task tables
 * for rows with IsCached true whose CachedId equals a cache entry's id. That id is the shared key:
 * counts, error checks, lists and deletes for a single entry all filter on it.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Cache;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

public class WorkingCache {
    /**
     * Null until the row is inserted, when WorkingCacheDao writes the generated row id back here.
     */
    public Long id;

    /**
     * Gson reads and writes this field under the capitalised key given here, not under the Java
     * field name.
     */
    @SerializedName("AssetNumber")
    public String assetNumber;

    @SerializedName("Type")
    public String type;

    @SerializedName("Category")
    public String category;

    @SerializedName("CreatedDate")
    public String createdDate;


    public WorkingCache(Long id, String assetNumber, String type, String category,
                        String createdDate) {
        this.id = id;
        this.assetNumber = assetNumber;
        this.type = type;
        this.category = category;
        this.createdDate = createdDate;
    }

    /**
     * Leaves id null, so an insert through the DAO lets SQLite assign a new key.
     */
    public WorkingCache(String assetNumber, String type, String category, String createdDate) {
        this.assetNumber = assetNumber;
        this.type = type;
        this.category = category;
        this.createdDate = createdDate;
    }

    /**
     * Leaves every field null; readEntity(Cursor, WorkingCache, int) can fill such an instance
     * later.
     */
    public WorkingCache() {
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAssetNumber() {
        return this.assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Looks up the session on each call and keeps no reference, so every helper below reaches the
     * same DAO this way.
     */
    public static WorkingCacheDao getWorkingCacheDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingCacheDao();
    }

    public static List<WorkingCache> getAllWorkingCacheItems() {
        WorkingCacheDao workingCacheDao = getWorkingCacheDaoInstance();
        // Clears the DAO's identity scope so the list is built from freshly read rows rather than
        // previously loaded instances that may hold unsaved in-memory changes.
        workingCacheDao.detachAll();
        return workingCacheDao.queryBuilder().list();
    }

    public static WorkingCache getWorkingCacheItem(long id) {
        // Returns null when no row has this key.
        return getWorkingCacheDaoInstance().load(id);
    }


    public static long getCacheCount() {
        // Sums two separate counts of IsCached rows; with 3 cached assets and 2 cached tasks the
        // result is 5.
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true)).count() +
                WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true)).count();
    }

    public static long getCacheCountForId(long id) {
        // Same sum as above, restricted to rows whose CachedId matches the given entry id.
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true), WorkingAssetDao.Properties.CachedId.eq(id)).count() +
                WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true), WorkingTaskDao.Properties.CachedId.eq(id)).count();
    }


    public static long getCachedAssetsCountForId(long id) {
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true),
                WorkingAssetDao.Properties.CachedId.eq(id)).count();
    }

    public static List<WorkingAsset> getCachedAssetListForId(long id) {
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true),
                WorkingAssetDao.Properties.CachedId.eq(id)).list();
    }

    public static long getCachedTasksCountForId(long id) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true),
                WorkingTaskDao.Properties.CachedId.eq(id)).count();
    }

    public static List<WorkingTask> getCachedTaskListForId(long id) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true),
                WorkingTaskDao.Properties.CachedId.eq(id)).list();
    }
    public static List<String> getAssetNumbersForCachedTaskListForId(long id) {
        // The query filters on the primary key, so the cursor holds at most one row and the list
        // has at most one element.
        Cursor cursor = getWorkingCacheDaoInstance().getDatabase().rawQuery("SELECT AssetNumber FROM WORKING_CACHE WHERE _id = ?", new String[]{String.valueOf(id)});
        // Both checks must pass before reading, and moveToFirst places the cursor on the first row
        // for the do-while loop.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            List<String> assetNumbers = new ArrayList<>();
            do {
                assetNumbers.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
            // The cursor is closed on both return paths, before the list is returned here and
            // before null is returned below.
            cursor.close();
            return assetNumbers;
        }
        cursor.close();
        // Returns null rather than an empty list when no entry matches, so callers must check for
        // null.
        return null;
    }

    public static boolean cacheItemHasError() {
        // Counts only rows whose Message is non-null and differs from the empty literal; rows with
        // NULL Message are excluded because an SQL comparison with NULL is never true.
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true),
                WorkingAssetDao.Properties.Message.notEq("")).count() + WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true), WorkingTaskDao.Properties.Message.notEq("")).count() > 0;
    }

    /**
     * Same error test, limited to assets and tasks linked to one cache entry.
     */
    public static boolean cacheItemHasError(long id) {
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true),
                WorkingAssetDao.Properties.CachedId.eq(id),
                WorkingAssetDao.Properties.Message.notEq("")).count() + WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true),
                WorkingTaskDao.Properties.CachedId.eq(id), WorkingTaskDao.Properties.Message.notEq("")).count() > 0;
    }

    public static boolean cacheAssetHasError(long id) {
        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true),
                WorkingAssetDao.Properties.CachedId.eq(id),
                WorkingAssetDao.Properties.Message.notEq("")).count() > 0;
    }

    public static boolean cacheTaskHasError(long id) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true),
                WorkingTaskDao.Properties.CachedId.eq(id), WorkingTaskDao.Properties.Message.notEq("")).count() > 0;
    }

    public static void deleteAllCachedItems() {
        // Removes every WORKING_CACHE row, then hands off to the task and asset helpers to clear
        // their cached rows.
        getWorkingCacheDaoInstance().deleteAll();
        WorkingTask.deleteCachedWorkingTasksAndElements();
        WorkingAsset.deleteAllCachedAssetsAndElements();
    }

    public static void deleteCachedItem(long id) {
        WorkingCacheDao workingCacheDao = getWorkingCacheDaoInstance();
        workingCacheDao.deleteByKey(id);
        // Detaching after the delete keeps the deleted entry from being served out of the identity
        // scope by later loads.
        workingCacheDao.detachAll();
        WorkingTask.deleteCachedWorkingTasksAndElementsByCachedId(id);
        WorkingAsset.deleteCachedAssetsAndElementsByCachedId(id);
    }

    /**
     * Unlike the id overload, this only removes the WORKING_CACHE row and does not call the task
     * or asset cleanup helpers.
     */
    public static void deleteCachedItem(WorkingCache workingCache) {
        WorkingCacheDao workingCacheDao = getWorkingCacheDaoInstance();
        workingCacheDao.delete(workingCache);
        workingCacheDao.detachAll();
    }
}
