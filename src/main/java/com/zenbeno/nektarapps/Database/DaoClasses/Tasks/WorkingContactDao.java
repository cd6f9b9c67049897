/*
 * Maps WorkingContact to the WORKING_CONTACTS table for greenDAO. The static createTable and
 * dropTable are called by schema code such as MigrationHelper. The bindValues pair turns an entity
 * into statement parameters on insert and update, and readKey and readEntity turn cursor rows back
 * into entities. Column positions are fixed by the Properties ordinals, which every bind and read
 * index follows, and the id written back after insert is what lets later updates and deletes find
 * the row.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORKING_CONTACTS".
 */
public class WorkingContactDao extends AbstractDao<WorkingContact, Long> {

    public static final String TABLENAME = "WORKING_CONTACTS";

    /**
     * Properties of entity WorkingContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the zero-based cursor positions relative to offset; bind indexes are one
         * higher, so Name at ordinal 2 binds at index 3. The true flag marks _id as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, Long.class, "taskId", false, "ParentTaskID");
        public final static Property Name = new Property(2, String.class, "name", false, "Name");
        public final static Property Email = new Property(3, String.class, "email", false, "Email");
        public final static Property Company = new Property(4, String.class, "company", false, "Company");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "ImageURL");
    }

    public WorkingContactDao(DaoConfig config) {
        super(config);
    }

    public WorkingContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is kept as it is, so a changed column list does not
        // reach it; MigrationHelper drops the table first and then passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_CONTACTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER," + // 1: taskId
                "\"Name\" TEXT," + // 2: name
                "\"Email\" TEXT," + // 3: email
                "\"Company\" TEXT," + // 4: company
                "\"ImageURL\" TEXT);"); // 5: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_CONTACTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingContact entity) {
        // Clearing first matters because the statement is reused across entities: a null field is
        // simply not bound, so without this it would carry the previous entity's value instead of
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and is stored as NULL, which the INTEGER PRIMARY KEY
        // AUTOINCREMENT column replaces with a new row id; AUTOINCREMENT also keeps ids of deleted
        // rows from being reused.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, for greenDAO paths that work on the platform
     * SQLiteStatement directly; both must change together if a column is added.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingContact entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is 0 for a plain query
        // and larger when the row is part of a joined result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkingContact readEntity(Cursor cursor, int offset) {
        WorkingContact entity = new WorkingContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // imageUrl
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance in place, including with null, rather than
     * building a new one.
     */
    @Override
    public void readEntity(Cursor cursor, WorkingContact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompany(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkingContact entity, long rowId) {
        // Stores the SQLite row id as the entity's key; for example, the first insert into an
        // empty table sets id to 1, so a later update or delete targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkingContact entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingContact entity) {
        // Expects a non-null entity; an unsaved contact made with the five-argument constructor
        // reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run update on these entities by key.
        return true;
    }

}
