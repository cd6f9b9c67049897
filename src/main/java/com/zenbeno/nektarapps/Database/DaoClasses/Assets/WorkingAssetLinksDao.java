/*
 * Maps WorkingAssetLinks objects to rows of the WORKING_ASSET_LINKS table and back for greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes
 * and the cursor offsets all describe the same seven columns, so they must change together. On
 * insert, bindValues fills a reused statement, SQLite assigns the _id, and updateKeyAfterInsert
 * writes that id back to the entity. On load, readKey and readEntity read a cursor row in that
 * same column order. getKey and hasKey tell the base class whether an entity already has a row.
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
 * DAO for table "WORKING_ASSET_LINKS".
 */
public class WorkingAssetLinksDao extends AbstractDao<WorkingAssetLinks, Long> {

    /**
     * Table name that the DDL below and any raw SQL against this table must match.
     */
    public static final String TABLENAME = "WORKING_ASSET_LINKS";

    /**
     * Properties of entity WorkingAssetLinks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position in a row, which readEntity reads as
         * offset + ordinal; the last argument is the SQL column name, and only the id is the
         * primary key, stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * LinkId is a primitive int, so its column is NOT NULL and an entity that never set it
         * stores 0.
         */
        public final static Property LinkId = new Property(1, int.class, "linkId", false, "LinkID");
        public final static Property AssetId = new Property(2, String.class, "assetId", false, "AssetID");
        public final static Property AssetNumber = new Property(3, String.class, "assetNumber", false, "AssetNumber");
        public final static Property LinkName = new Property(4, String.class, "linkName", false, "LinkName");
        public final static Property LinkGroup = new Property(5, String.class, "linkGroup", false, "LinkGroup");
        public final static Property LinkUrl = new Property(6, String.class, "linkUrl", false, "LinkURL");
    }

    public WorkingAssetLinksDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetLinksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table does nothing; with false,
        // SQLite raises an error because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_LINKS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LinkID\" INTEGER NOT NULL ," + // 1: linkId
                "\"AssetID\" TEXT," + // 2: assetId
                "\"AssetNumber\" TEXT," + // 3: assetNumber
                "\"LinkName\" TEXT," + // 4: linkName
                "\"LinkGroup\" TEXT," + // 5: linkGroup
                "\"LinkURL\" TEXT);"); // 6: linkUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_LINKS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetLinks entity) {
        // The base class reuses one compiled statement for many rows, so bindings are cleared
        // first; otherwise a null field would keep the previous row's value instead of becoming
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A new entity has a null id, so parameter 1 stays NULL and the AUTOINCREMENT column picks
        // the next _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index 2 is Property ordinal 1 plus one; every index below follows that rule.
        stmt.bindLong(2, entity.getLinkId());

        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(3, assetId);
        }

        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(4, assetNumber);
        }

        String linkName = entity.getLinkName();
        if (linkName != null) {
            stmt.bindString(5, linkName);
        }

        String linkGroup = entity.getLinkGroup();
        if (linkGroup != null) {
            stmt.bindString(6, linkGroup);
        }

        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(7, linkUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetLinks entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement path;
        // both overloads must stay in step when a column is added.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLinkId());

        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(3, assetId);
        }

        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(4, assetNumber);
        }

        String linkName = entity.getLinkName();
        if (linkName != null) {
            stmt.bindString(5, linkName);
        }

        String linkGroup = entity.getLinkGroup();
        if (linkGroup != null) {
            stmt.bindString(6, linkGroup);
        }

        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(7, linkUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment that starts at offset, and it is null
        // only when the row has no _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkingAssetLinks readEntity(Cursor cursor, int offset) {
        // Arguments are read in column order and passed in constructor parameter order, which
        // match one to one; only the int linkId is read without a null check, because its column
        // is NOT NULL.
        WorkingAssetLinks entity = new WorkingAssetLinks( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // linkId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // assetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // assetNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // linkName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // linkGroup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // linkUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkingAssetLinks entity, int offset) {
        // Refreshes an existing object in place from the same column layout, so references already
        // held to this object see the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkId(cursor.getInt(offset + 1));
        entity.setAssetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAssetNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLinkName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLinkGroup(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLinkUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetLinks entity, long rowId) {
        // Called after an insert with SQLite's new row id, so the entity passed to insert carries
        // its key from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkingAssetLinks entity) {
        // A null entity has no key, so this returns null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingAssetLinks entity) {
        // True once the entity has been inserted or loaded, which is how the base class tells a
        // stored entity from a new one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
