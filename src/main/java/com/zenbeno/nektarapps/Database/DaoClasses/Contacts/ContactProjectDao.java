/*
 * Maps ContactProject objects to the CONTACT_PROJECTS table for greenDAO's AbstractDao, which
 * drives inserts, updates and queries through these hooks. All three data columns are NOT NULL
 * integers, so only the id is ever bound or read as nullable. The ordinals in Properties are the
 * column positions in createTable, the bind slots minus one and the cursor offsets, and they must
 * stay in step. ContactType uses TABLENAME in a subquery, so renaming this table or its ProjectID
 * or ContactTypeID columns also breaks that query.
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
 * DAO for table "CONTACT_PROJECTS".
 */
public class ContactProjectDao extends AbstractDao<ContactProject, Long> {

    public static final String TABLENAME = "CONTACT_PROJECTS";

    /**
     * Properties of entity ContactProject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, int.class, "contactId", false, "ContactID");
        public final static Property ProjectId = new Property(2, int.class, "projectId", false, "ProjectID");
        public final static Property ContactTypeId = new Property(3, int.class, "contactTypeId", false, "ContactTypeID");
    }

    public ContactProjectDao(DaoConfig config) {
        super(config);
    }

    public ContactProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No uniqueness constraint is declared, so the same contact, project and role can be
        // stored in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_PROJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ContactID\" INTEGER NOT NULL ," + // 1: contactId
                "\"ProjectID\" INTEGER NOT NULL ," + // 2: projectId
                "\"ContactTypeID\" INTEGER NOT NULL );"); // 3: contactTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_PROJECTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactProject entity) {
        // Clears the previous entity's bindings so that a null id becomes NULL rather than a stale
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving slot 1 NULL for a new link lets SQLite assign the row id, which
            // updateKeyAfterInsert writes back.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getContactId());
        stmt.bindLong(3, entity.getProjectId());
        stmt.bindLong(4, entity.getContactTypeId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactProject entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getContactId());
        stmt.bindLong(3, entity.getProjectId());
        stmt.bindLong(4, entity.getContactTypeId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactProject readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+3 in ordinal order; the int columns need no null
        // check because the schema forbids NULL there.
        ContactProject entity = new ContactProject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // contactId
            cursor.getInt(offset + 2), // projectId
            cursor.getInt(offset + 3) // contactTypeId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactProject entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.getInt(offset + 1));
        entity.setProjectId(cursor.getInt(offset + 2));
        entity.setContactTypeId(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactProject entity, long rowId) {
        // Stores the new row id on the entity so the same object can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactProject entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactProject entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
