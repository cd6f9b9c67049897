/*
 * Maps WorkingAssetElementObject to an eight-column SQLite table through greenDAO's AbstractDao.
 * Writes go through bindValues, which places each field at parameter ordinal plus one and leaves
 * null text and blob fields unbound. Reads go through readKey and the two readEntity methods,
 * which take the same fields from cursor columns offset to offset+7. The Properties ordinals, the
 * CREATE column order, the bind indices and the cursor offsets therefore have to change together.
 * An insert writes the generated key back into the entity.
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
 * DAO for table "WORKING_ASSET_ELEMENT_OBJECTS".
 */
public class WorkingAssetElementObjectDao extends AbstractDao<WorkingAssetElementObject, Long> {

    public static final String TABLENAME = "WORKING_ASSET_ELEMENT_OBJECTS";

    /**
     * Properties of entity WorkingAssetElementObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is _id. The other column names equal the entity's JSON keys, so the
         * elementId field lives in the ParentAssetElementID column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetId = new Property(1, long.class, "assetId", false, "ParentAssetID");
        public final static Property ElementId = new Property(2, long.class, "elementId", false, "ParentAssetElementID");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "Timestamp");
        public final static Property Comment = new Property(4, String.class, "comment", false, "Comment");
        /**
         * Holds the raw image bytes, stored as a BLOB and read back with getBlob.
         */
        public final static Property Data = new Property(5, byte[].class, "data", false, "Data");
        public final static Property Guid = new Property(6, String.class, "guid", false, "Guid");
        public final static Property Url = new Property(7, String.class, "url", false, "Url");
    }

    public WorkingAssetElementObjectDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetElementObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key, ParentAssetID and ParentAssetElementID are NOT NULL, matching the entity's
        // primitive long fields. The five nullable columns match its object fields.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_ELEMENT_OBJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: assetId
                "\"ParentAssetElementID\" INTEGER NOT NULL ," + // 2: elementId
                "\"Timestamp\" TEXT," + // 3: timestamp
                "\"Comment\" TEXT," + // 4: comment
                "\"Data\" BLOB," + // 5: data
                "\"Guid\" TEXT," + // 6: guid
                "\"Url\" TEXT);"); // 7: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_ELEMENT_OBJECTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetElementObject entity) {
        // Clears the parameters left over from the last entity bound to this reused statement.
        // Without it, a null comment or url would be written with the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        // elementId is always bound, so a gallery photo stores its -1 rather than NULL.
        stmt.bindLong(3, entity.getElementId());

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }

        // Bound only when present, so a photo known only by its url stores NULL data.
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(6, data);
        }

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(7, guid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetElementObject entity) {
        // Does the same binding as the DatabaseStatement overload on a raw Android statement.
        // Indices 1 to 8 must match that overload exactly.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getElementId());

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }

        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(6, data);
        }

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(7, guid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0, which lets the DAO check its identity scope before
        // building a whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkingAssetElementObject readEntity(Cursor cursor, int offset) {
        // Columns are read by position starting at offset. With offset 2, as when the row follows
        // two columns of another table, url comes from column 9 (2 + 7) and the key from column 2.
        WorkingAssetElementObject entity = new WorkingAssetElementObject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // assetId
            cursor.getLong(offset + 2), // elementId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comment
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // data
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // guid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkingAssetElementObject entity, int offset) {
        // Overwrites all eight fields of an existing instance, so a refreshed entity keeps no
        // values from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.getLong(offset + 1));
        entity.setElementId(cursor.getLong(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setGuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetElementObject entity, long rowId) {
        // Puts the generated rowId into the entity, after which hasKey reports true and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkingAssetElementObject entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingAssetElementObject entity) {
        // Requires a non-null entity, unlike getKey, which accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's insert path write the generated key back through
        // updateKeyAfterInsert.
        return true;
    }

}
