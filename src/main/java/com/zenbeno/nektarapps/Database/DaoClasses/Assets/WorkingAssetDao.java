/*
 * Maps WorkingAsset objects to and from rows of the WORKING_ASSETS SQLite table through the hooks
 * that greenDAO's AbstractDao calls during insert, update, load, refresh and delete. createTable
 * and dropTable manage the schema. The two bindValues overloads write an entity's fields into a
 * prepared statement at indexes 1 to 17, and the readEntity overloads rebuild an entity from a
 * cursor row that starts at a given offset. The position of each column is written in four places:
 * the Properties ordinals, the column order in createTable, the bind indexes and the cursor
 * offsets. Change one and you must change all four. After an insert, the SQLite row id is written
 * back into the entity's id, which then serves as the key.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORKING_ASSETS".
*/
public class WorkingAssetDao extends AbstractDao<WorkingAsset, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKING_ASSETS";

    /**
     * Properties of entity WorkingAsset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) and maps to the "_id" column. Each ordinal
         * equals the column's position in createTable and its cursor offset, and is one less than
         * its bind index. For example, AssetDefId has ordinal 4, so it is bound at index 5 and
         * read from offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetId = new Property(1, String.class, "assetId", false, "AssetID");
        public final static Property AssetNumber = new Property(2, String.class, "assetNumber", false, "AssetNumber");
        public final static Property AssetIdentifier = new Property(3, String.class, "assetIdentifier", false, "AssetIdentifier");
        /**
         * Primitive types such as long and boolean go with NOT NULL columns and are always bound.
         * Long and String properties map to nullable columns and are bound only when they are
         * non-null.
         */
        public final static Property AssetDefId = new Property(4, long.class, "assetDefId", false, "AssetDefID");
        public final static Property AssetClass = new Property(5, String.class, "assetClass", false, "AssetClass");
        public final static Property AssetType = new Property(6, String.class, "assetType", false, "AssetType");
        public final static Property AssetSubType = new Property(7, String.class, "assetSubType", false, "AssetSubType");
        public final static Property ProjectId = new Property(8, long.class, "projectId", false, "ProjectID");
        public final static Property SpatialString = new Property(9, String.class, "spatialString", false, "SpatialString");
        public final static Property LastModified = new Property(10, String.class, "lastModified", false, "LastModified");
        public final static Property CreatedDate = new Property(11, String.class, "createdDate", false, "CreatedDate");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsCurrentAsset = new Property(12, boolean.class, "isCurrentAsset", false, "IsCurrentAsset");
        public final static Property IsForEdit = new Property(13, boolean.class, "isForEdit", false, "IsForEdit");
        public final static Property IsCached = new Property(14, boolean.class, "isCached", false, "IsCached");
        public final static Property CachedId = new Property(15, long.class, "cachedId", false, "CachedID");
        public final static Property Message = new Property(16, String.class, "message", false, "Message");
    }


    /**
     * Builds the DAO without a session, so the DaoSession constructor argument is not passed to
     * the base class.
     */
    public WorkingAssetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the table config.
     */
    public WorkingAssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists. With
        // false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the _id of a deleted row, so a key that was
        // handed out earlier is never given to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetID\" TEXT," + // 1: assetId
                "\"AssetNumber\" TEXT," + // 2: assetNumber
                "\"AssetIdentifier\" TEXT," + // 3: assetIdentifier
                "\"AssetDefID\" INTEGER NOT NULL ," + // 4: assetDefId
                "\"AssetClass\" TEXT," + // 5: assetClass
                "\"AssetType\" TEXT," + // 6: assetType
                "\"AssetSubType\" TEXT," + // 7: assetSubType
                "\"ProjectID\" INTEGER NOT NULL ," + // 8: projectId
                "\"SpatialString\" TEXT," + // 9: spatialString
                "\"LastModified\" TEXT," + // 10: lastModified
                "\"CreatedDate\" TEXT," + // 11: createdDate
                "\"IsCurrentAsset\" INTEGER NOT NULL ," + // 12: isCurrentAsset
                "\"IsForEdit\" INTEGER NOT NULL ," + // 13: isForEdit
                "\"IsCached\" INTEGER NOT NULL ," + // 14: isCached
                "\"CachedID\" INTEGER NOT NULL ," + // 15: cachedId
                "\"Message\" TEXT);"); // 16: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSETS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAsset entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Without this clear, a skipped slot would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so on insert SQLite assigns the next row id to the
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
 
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }
 
        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(4, assetIdentifier);
        }
        // Primitive fields go to NOT NULL columns and are bound without a null check.
        stmt.bindLong(5, entity.getAssetDefId());
 
        String assetClass = entity.getAssetClass();
        if (assetClass != null) {
            stmt.bindString(6, assetClass);
        }
 
        String assetType = entity.getAssetType();
        if (assetType != null) {
            stmt.bindString(7, assetType);
        }
 
        String assetSubType = entity.getAssetSubType();
        if (assetSubType != null) {
            stmt.bindString(8, assetSubType);
        }
        stmt.bindLong(9, entity.getProjectId());
 
        String spatialString = entity.getSpatialString();
        if (spatialString != null) {
            stmt.bindString(10, spatialString);
        }
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(12, createdDate);
        }
        // Booleans are stored as 1 or 0. readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getIsCurrentAsset() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(16, entity.getCachedId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(17, message);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type. Keep
     * the indexes of both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAsset entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }
 
        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(4, assetIdentifier);
        }
        stmt.bindLong(5, entity.getAssetDefId());
 
        String assetClass = entity.getAssetClass();
        if (assetClass != null) {
            stmt.bindString(6, assetClass);
        }
 
        String assetType = entity.getAssetType();
        if (assetType != null) {
            stmt.bindString(7, assetType);
        }
 
        String assetSubType = entity.getAssetSubType();
        if (assetSubType != null) {
            stmt.bindString(8, assetSubType);
        }
        stmt.bindLong(9, entity.getProjectId());
 
        String spatialString = entity.getSpatialString();
        if (spatialString != null) {
            stmt.bindString(10, spatialString);
        }
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(12, createdDate);
        }
        stmt.bindLong(13, entity.getIsCurrentAsset() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(16, entity.getCachedId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(17, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAsset readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so this entity's columns can start partway through
        // a row. For example, with offset 3, id comes from column 3 and message from column 19.
        // Nullable columns are checked with isNull, while NOT NULL columns are read directly.
        WorkingAsset entity = new WorkingAsset( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // assetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // assetNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // assetIdentifier
            cursor.getLong(offset + 4), // assetDefId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // assetClass
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // assetType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // assetSubType
            cursor.getLong(offset + 8), // projectId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // spatialString
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastModified
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createdDate
            cursor.getShort(offset + 12) != 0, // isCurrentAsset
            cursor.getShort(offset + 13) != 0, // isForEdit
            cursor.getShort(offset + 14) != 0, // isCached
            cursor.getLong(offset + 15), // cachedId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAsset entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same offsets as the
        // constructor-based readEntity, so the object keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssetNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAssetIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAssetDefId(cursor.getLong(offset + 4));
        entity.setAssetClass(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAssetType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAssetSubType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProjectId(cursor.getLong(offset + 8));
        entity.setSpatialString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastModified(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreatedDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsCurrentAsset(cursor.getShort(offset + 12) != 0);
        entity.setIsForEdit(cursor.getShort(offset + 13) != 0);
        entity.setIsCached(cursor.getShort(offset + 14) != 0);
        entity.setCachedId(cursor.getLong(offset + 15));
        entity.setMessage(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAsset entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id returned by the insert equals the _id
        // value, so it becomes both the entity's id and the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAsset entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAsset entity) {
        // Unlike getKey, this dereferences entity, so it must not be null. A null id means the
        // entity has no row key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write into entity instances, such as storing the new
        // key through updateKeyAfterInsert after an insert.
        return true;
    }
    
}
