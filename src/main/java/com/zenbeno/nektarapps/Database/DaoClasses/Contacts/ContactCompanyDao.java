/*
 * Maps ContactCompany objects to rows of the CONTACT_COMPANIES table and back for greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes
 * and the cursor offsets describe the same three columns, so they must change together. On insert,
 * SQLite assigns _id and updateKeyAfterInsert writes it back into the entity. On load, readKey and
 * readEntity read the columns back, and getKey and hasKey tell the base class whether an entity
 * already has a row.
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
 * DAO for table "CONTACT_COMPANIES".
 */
public class ContactCompanyDao extends AbstractDao<ContactCompany, Long> {

    /**
     * Table name that the DDL below and any raw SQL against this table must match.
     */
    public static final String TABLENAME = "CONTACT_COMPANIES";

    /**
     * Properties of entity ContactCompany.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor column offset + n and bound at index n + 1; the last
         * argument is the SQL column name, with the primary key stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, so its column is NOT NULL and an unset value is stored as 0.
         */
        public final static Property CompanyId = new Property(1, int.class, "companyId", false, "CompanyID");
        public final static Property CompanyName = new Property(2, String.class, "companyName", false, "CompanyName");
    }

    public ContactCompanyDao(DaoConfig config) {
        super(config);
    }

    public ContactCompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on an existing table does nothing; with false,
        // SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_COMPANIES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CompanyID\" INTEGER NOT NULL ," + // 1: companyId
                "\"CompanyName\" TEXT);"); // 2: companyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_COMPANIES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactCompany entity) {
        // The statement is reused across rows, so clearing first makes a null companyName bind as
        // NULL instead of keeping the previous row's name.
        stmt.clearBindings();

        Long id = entity.getId();
        // A new entity's null id leaves _id unbound, so the AUTOINCREMENT column assigns the next
        // one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // companyId is a primitive int, so it is always bound; the NOT NULL column never receives
        // NULL from this method.
        stmt.bindLong(2, entity.getCompanyId());

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(3, companyName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactCompany entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement path;
        // both overloads must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCompanyId());

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(3, companyName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, and it is null only when the row lacks an _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactCompany readEntity(Cursor cursor, int offset) {
        // Columns are read in table order into the constructor's parameters; only companyName is
        // null-checked, because CompanyID is NOT NULL.
        ContactCompany entity = new ContactCompany( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // companyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // companyName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactCompany entity, int offset) {
        // Refreshes an existing object in place, so references already held to it see the stored
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.getInt(offset + 1));
        entity.setCompanyName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactCompany entity, long rowId) {
        // Gives the inserted entity SQLite's new row id, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactCompany entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactCompany entity) {
        // True once the entity has been inserted or loaded, so the base class can tell stored
        // entities from new ones.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
