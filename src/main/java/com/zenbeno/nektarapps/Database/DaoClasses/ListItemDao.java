/*
 * Maps ListItem objects to and from the LIST_ITEMS table for greenDAO. The ten columns appear in
 * four places that must agree in order: the Properties indexes, the createTable columns, the bind
 * positions (index plus one) and the readEntity cursor offsets. Adding or moving a column means
 * changing all four together. Writes go through bindValues and reads through readEntity and
 * readKey. After an insert, updateKeyAfterInsert copies the new row id into the entity so that
 * later updates and deletes find it.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIST_ITEMS".
 */
public class ListItemDao extends AbstractDao<ListItem, Long> {

    /**
     * ListItem's raw SQL subqueries also spell out this table name and the ListItemID,
     * ChildGroupID and GroupID columns.
     */
    public static final String TABLENAME = "LIST_ITEMS";

    /**
     * Properties of entity ListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to _id and is the only key column, marked by the true flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ListItemId = new Property(1, int.class, "listItemId", false, "ListItemID");
        public final static Property Name = new Property(2, String.class, "name", false, "Name");
        public final static Property ChildGroupId = new Property(3, int.class, "childGroupId", false, "ChildGroupID");
        public final static Property GroupId = new Property(4, int.class, "groupId", false, "GroupID");
        public final static Property ListType = new Property(5, int.class, "listType", false, "ListType");
        public final static Property ClientId = new Property(6, int.class, "clientId", false, "ClientID");
        public final static Property LastModified = new Property(7, String.class, "lastModified", false, "LastModified");
        public final static Property IsReferenced = new Property(8, boolean.class, "isReferenced", false, "IsReferenced");
        public final static Property IsRoot = new Property(9, boolean.class, "isRoot", false, "IsRoot");
    }

    public ListItemDao(DaoConfig config) {
        super(config);
    }

    public ListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. Booleans are stored as
        // INTEGER 0 or 1, and with ifNotExists false the statement fails if the table already
        // exists.
        db.execSQL("CREATE TABLE " + constraint + "\"LIST_ITEMS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ListItemID\" INTEGER NOT NULL ," + // 1: listItemId
                "\"Name\" TEXT NOT NULL ," + // 2: name
                "\"ChildGroupID\" INTEGER NOT NULL ," + // 3: childGroupId
                "\"GroupID\" INTEGER NOT NULL ," + // 4: groupId
                "\"ListType\" INTEGER NOT NULL ," + // 5: listType
                "\"ClientID\" INTEGER NOT NULL ," + // 6: clientId
                "\"LastModified\" TEXT NOT NULL ," + // 7: lastModified
                "\"IsReferenced\" INTEGER NOT NULL ," + // 8: isReferenced
                "\"IsRoot\" INTEGER NOT NULL );"); // 9: isRoot
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIST_ITEMS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListItem entity) {
        // A statement may be reused, so clearing it first ensures that an entity without an id
        // leaves position 1 NULL instead of carrying the previous entity's id. SQLite then assigns
        // a fresh key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getListItemId());
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getChildGroupId());
        stmt.bindLong(5, entity.getGroupId());
        stmt.bindLong(6, entity.getListType());
        stmt.bindLong(7, entity.getClientId());
        stmt.bindString(8, entity.getLastModified());
        // readEntity turns any non-zero stored value back into true.
        stmt.bindLong(9, entity.getIsReferenced() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsRoot() ? 1L : 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, and the two bodies
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getListItemId());
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getChildGroupId());
        stmt.bindLong(5, entity.getGroupId());
        stmt.bindLong(6, entity.getListType());
        stmt.bindLong(7, entity.getClientId());
        stmt.bindString(8, entity.getLastModified());
        stmt.bindLong(9, entity.getIsReferenced() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsRoot() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which allows reading from
        // cursors that carry other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ListItem readEntity(Cursor cursor, int offset) {
        // With offset 0, a row (3, 5, "Red", 12, ...) becomes id 3, listItemId 5, name "Red" and
        // childGroupId 12.
        ListItem entity = new ListItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // listItemId
                cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // childGroupId
                cursor.getInt(offset + 4), // groupId
                cursor.getInt(offset + 5), // listType
                cursor.getInt(offset + 6), // clientId
                cursor.getString(offset + 7), // lastModified
                cursor.getShort(offset + 8) != 0, // isReferenced
                cursor.getShort(offset + 9) != 0 // isRoot
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListItem entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListItemId(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setChildGroupId(cursor.getInt(offset + 3));
        entity.setGroupId(cursor.getInt(offset + 4));
        entity.setListType(cursor.getInt(offset + 5));
        entity.setClientId(cursor.getInt(offset + 6));
        entity.setLastModified(cursor.getString(offset + 7));
        entity.setIsReferenced(cursor.getShort(offset + 8) != 0);
        entity.setIsRoot(cursor.getShort(offset + 9) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ListItem entity, long rowId) {
        // An item inserted with a null id that SQLite stores as row 42 leaves here with id 42, so
        // later update or delete calls find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ListItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListItem entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
