/*
 * Maps AssetElements objects to and from the ASSET_ELEMENTS SQLite table for greenDAO. createTable
 * and dropTable manage the schema. The bindValues overloads write fields into insert and update
 * statements by bind index, and the readEntity overloads rebuild objects from cursor columns at
 * matching offsets, with Properties giving query builders the same ordinals. A null id lets SQLite
 * assign one, which updateKeyAfterInsert then stores back on the object. The table has no column
 * for parentAssetId, wasEdited or isChild.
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
 * DAO for table "ASSET_ELEMENTS".
 */
public class AssetElementsDao extends AbstractDao<AssetElements, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name literally, so both must change with
     * it.
     */
    public static final String TABLENAME = "ASSET_ELEMENTS";

    public AssetElementsDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; this DAO has no attach step that injects it into
     * entities.
     */
    public AssetElementsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can safely
        // run again on startup.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column positions set here are used throughout: cursor offset +N, bind index N+1 and
        // ordinal N in Properties. Every column except _id is NOT NULL, so an element whose
        // columnName, columnCaption, columnType or lastModified is null cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ColumnName\" TEXT NOT NULL ," + // 1: columnName
                "\"ColumnCaption\" TEXT NOT NULL ," + // 2: columnCaption
                "\"ColumnType\" TEXT NOT NULL ," + // 3: columnType
                "\"ColumnOrder\" INTEGER NOT NULL ," + // 4: columnOrder
                "\"Rows\" INTEGER NOT NULL ," + // 5: rows
                "\"DefaultValue\" TEXT NOT NULL ," + // 6: defaultValue
                "\"LastModified\" TEXT NOT NULL ," + // 7: lastModified
                "\"ListItemID\" INTEGER NOT NULL );"); // 8: listItemID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true avoids an error when the table is already absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetElements entity) {
        // Clearing matters because the statement is reused; otherwise an earlier element's id
        // would remain at index 1 when the current one has none.
        stmt.clearBindings();

        // A null id leaves index 1 as NULL, so AUTOINCREMENT picks the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getColumnName());
        stmt.bindString(3, entity.getColumnCaption());
        stmt.bindString(4, entity.getColumnType());
        stmt.bindLong(5, entity.getColumnOrder());
        stmt.bindLong(6, entity.getRows());
        // getDefaultValue substitutes an empty string for null, so a missing default is stored as
        // empty text and reads back as "" rather than null.
        stmt.bindString(7, entity.getDefaultValue());
        stmt.bindString(8, entity.getLastModified());
        stmt.bindLong(9, entity.getListItemID());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetElements entity) {
        // This overload binds the framework SQLiteStatement exactly as the DatabaseStatement
        // overload does, and the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getColumnName());
        stmt.bindString(3, entity.getColumnCaption());
        stmt.bindString(4, entity.getColumnType());
        stmt.bindLong(5, entity.getColumnOrder());
        stmt.bindLong(6, entity.getRows());
        stmt.bindString(7, entity.getDefaultValue());
        stmt.bindString(8, entity.getLastModified());
        stmt.bindLong(9, entity.getListItemID());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AssetElements readEntity(Cursor cursor, int offset) {
        // Arguments follow the full constructor's order. Offset shifts all positions when this
        // table's columns follow another table's in a joined row; for example, at offset 5,
        // ColumnName is read from column 6.
        AssetElements entity = new AssetElements( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // columnName
                cursor.getString(offset + 2), // columnCaption
                cursor.getString(offset + 3), // columnType
                cursor.getInt(offset + 4), // columnOrder
                cursor.getInt(offset + 5), // rows
                cursor.getString(offset + 6), // defaultValue
                cursor.getString(offset + 7), // lastModified
                cursor.getInt(offset + 8) // listItemID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AssetElements entity, int offset) {
        // Refreshes an existing instance in place with the same mapping, leaving the non-persisted
        // fields untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColumnName(cursor.getString(offset + 1));
        entity.setColumnCaption(cursor.getString(offset + 2));
        entity.setColumnType(cursor.getString(offset + 3));
        entity.setColumnOrder(cursor.getInt(offset + 4));
        entity.setRows(cursor.getInt(offset + 5));
        entity.setDefaultValue(cursor.getString(offset + 6));
        entity.setLastModified(cursor.getString(offset + 7));
        entity.setListItemID(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AssetElements entity, long rowId) {
        // Writes the assigned rowid back so the caller's object gets its new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AssetElements entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetElements entity) {
        // An element with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing instances in place.
        return true;
    }

    /**
     * Properties of entity AssetElements.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and is one less than the bind index, and the last
         * argument is the real column name used in query SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ColumnName = new Property(1, String.class, "columnName", false, "ColumnName");
        public final static Property ColumnCaption = new Property(2, String.class, "columnCaption", false, "ColumnCaption");
        public final static Property ColumnType = new Property(3, String.class, "columnType", false, "ColumnType");
        public final static Property ColumnOrder = new Property(4, int.class, "columnOrder", false, "ColumnOrder");
        public final static Property Rows = new Property(5, int.class, "rows", false, "Rows");
        public final static Property DefaultValue = new Property(6, String.class, "defaultValue", false, "DefaultValue");
        public final static Property LastModified = new Property(7, String.class, "lastModified", false, "LastModified");
        public final static Property ListItemID = new Property(8, int.class, "listItemID", false, "ListItemID");
    }

}
