/*
 * Maps ContactType objects to the CONTACT_TYPES table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates and reads rows. The Properties ordinals match the
 * createTable column order, the bind slots minus one and the cursor offsets. TypeId is bound to
 * column ContactTypeID, which is the column ContactType's project query matches against
 * CONTACT_PROJECTS. TypeName supplies that query's sort order.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_TYPES".
 */
public class ContactTypeDao extends AbstractDao<ContactType, Long> {

    public static final String TABLENAME = "CONTACT_TYPES";

    /**
     * Properties of entity ContactType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, int.class, "typeId", false, "ContactTypeID");
        public final static Property TypeName = new Property(2, String.class, "typeName", false, "ContactTypeName");
    }

    public ContactTypeDao(DaoConfig config) {
        super(config);
    }

    public ContactTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ContactTypeID has no UNIQUE constraint, so storing the same role twice leaves two rows
        // with different _id values.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_TYPES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ContactTypeID\" INTEGER NOT NULL ," + // 1: typeId
                "\"ContactTypeName\" TEXT);"); // 2: typeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_TYPES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactType entity) {
        // Clearing first matters because slots 1 and 3 are skipped for nulls and would otherwise
        // keep the last entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeId());

        String typeName = entity.getTypeName();
        if (typeName != null) {
            // A null typeName stays unbound and is stored as NULL; readEntity turns it back into
            // null.
            stmt.bindString(3, typeName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactType entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeId());

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(3, typeName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactType readEntity(Cursor cursor, int offset) {
        // Column offset+1 is NOT NULL and is read directly. The id and name columns are nullable
        // and are checked first, since getLong returns a primitive and could never give null.
        ContactType entity = new ContactType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // typeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // typeName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.getInt(offset + 1));
        entity.setTypeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactType entity, long rowId) {
        // Writes SQLite's new row id back so the in-memory object and its row share the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactType entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactType entity) {
        // A non-null id means the entity already has a row id, as it does after an insert or a
        // load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
