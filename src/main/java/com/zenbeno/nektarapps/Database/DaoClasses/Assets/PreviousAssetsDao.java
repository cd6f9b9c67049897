/*
 * Maps PreviousAssets entities to the PREVIOUS_ASSETS SQLite table through greenDAO, with columns
 * for id, query, type and date. createTable builds the table and a unique index on Query and Type,
 * so two rows with the same non-null Query and Type cannot both be inserted. The bindValues
 * methods write an entity's fields into a prepared statement by position 1 to 4. readEntity and
 * readKey read those fields back from a cursor, starting at a given offset and in the same order
 * as Properties.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PreviousAssetsDao extends AbstractDao<PreviousAssets, Long> {

    public static final String TABLENAME = "PREVIOUS_ASSETS";
    /**
     * Ordinals 0 to 3 match the column order in createTable, the cursor offsets in readEntity,
     * and, plus one, the bind positions in bindValues, so adding a column means changing all four
     * places.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Query = new Property(1, String.class, "query", false, "Query");
        public final static Property Type = new Property(2, String.class, "type", false, "Type");
        public final static Property Date = new Property(3, String.class, "date", false, "Date");
    }

    public PreviousAssetsDao(DaoConfig config) {
        super(config);
    }

    public PreviousAssetsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index statement, so passing true lets
        // createTable run again without failing on either object.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PREVIOUS_ASSETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Query\" TEXT," + // 1: query
                "\"Type\" TEXT," + // 2: type
                "\"Date\" TEXT);"); // 3: date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PREVIOUS_ASSETS_Query_DESC_Type_DESC" +
                " ON \"PREVIOUS_ASSETS\"" +
                " (\"Query\" DESC,\"Type\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREVIOUS_ASSETS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PreviousAssets entity) {
        // The statement is reused, so old bindings are cleared first. A null field is then skipped
        // and its parameter stays NULL. A null id therefore lets the AUTOINCREMENT key pick the
        // next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(2, query);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PreviousAssets entity) {
        // Mirrors the DatabaseStatement overload step for step, so both must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(2, query);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first entity column. For example, when the entity's columns start at
        // cursor index 5, this reads index 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PreviousAssets readEntity(Cursor cursor, int offset) {
        PreviousAssets entity = new PreviousAssets( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // query
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PreviousAssets entity, int offset) {
        // Every field is overwritten, so a NULL column replaces any earlier value on the entity
        // with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PreviousAssets entity, long rowId) {
        // The row id from the insert becomes the entity's key, so hasKey returns true for it from
        // then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PreviousAssets entity) {
        // A null entity gives a null key instead of a dereference.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PreviousAssets entity) {
        // A null id means the entity has not yet been inserted and been given a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on these entities.
        return true;
    }

}
