/*
 * Maps WorkingAssetElementExt entities to rows of a four-column SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. On writes, bindValues copies the
 * entity's fields into statement parameters 1 to 4, and on reads readKey and readEntity take the
 * same fields back from cursor columns offset to offset+3. The Properties ordinals, the CREATE
 * column order, the bind indices and the cursor offsets form one mapping and must change together.
 * After an insert the generated row id is written back into the entity.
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
 * DAO for table "WORKING_ASSET_ELEMENTS_EXTENDED", one row per working asset and element
 * definition pair holding a list item id.
 */
public class WorkingAssetElementExtDao extends AbstractDao<WorkingAssetElementExt, Long> {

    public static final String TABLENAME = "WORKING_ASSET_ELEMENTS_EXTENDED";

    /**
     * Properties of entity WorkingAssetElementExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. A null id lets the AUTOINCREMENT column choose the value
         * on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetId = new Property(1, long.class, "assetId", false, "ParentAssetID");
        public final static Property ElementDefId = new Property(2, long.class, "elementDefId", false, "ElementDefID");
        /**
         * Held as an int in the entity but stored as INTEGER and bound with bindLong. Reads narrow
         * it back with getInt.
         */
        public final static Property ListItemId = new Property(3, int.class, "listItemId", false, "ListItemID");
    }

    public WorkingAssetElementExtDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetElementExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves the existing table and its rows in place.
        // With false, SQLite reports an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_ELEMENTS_EXTENDED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: assetId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"ListItemID\" INTEGER NOT NULL );"); // 3: listItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_ELEMENTS_EXTENDED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetElementExt entity) {
        // Insert statements are reused between entities, so earlier bindings are cleared first. A
        // parameter left unbound is NULL, which makes the insert take a new autoincrement id when
        // getId() is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are the ordinal plus one: assetId (ordinal 1) goes to parameter 2, and
        // listItemId, an int, is widened to long for parameter 4.
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getListItemId());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on a raw Android statement. The
     * two overloads must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetElementExt entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getListItemId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkingAssetElementExt readEntity(Cursor cursor, int offset) {
        // The three NOT NULL columns are read without an isNull check; only the key is tested.
        // With offset 0, a row (5, 12, 40, 3) yields id 5, assetId 12, elementDefId 40 and
        // listItemId 3.
        WorkingAssetElementExt entity = new WorkingAssetElementExt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // assetId
            cursor.getLong(offset + 2), // elementDefId
            cursor.getInt(offset + 3) // listItemId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkingAssetElementExt entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, using the same
        // column positions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.getLong(offset + 1));
        entity.setElementDefId(cursor.getLong(offset + 2));
        entity.setListItemId(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetElementExt entity, long rowId) {
        // Stores the generated key so that later update or delete calls on this same object find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkingAssetElementExt entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingAssetElementExt entity) {
        // A null id means the entity has no row yet. The entity itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
