/*
 * Maps PermissionGroups objects to the PERMISSION_GROUPS table through greenDAO's AbstractDao,
 * keyed by a nullable Long row id. The integer groupId is always bound and read without a null
 * check because its column is NOT NULL, while groupName may be NULL both ways. The column order
 * _id, PermissionGroupID, GroupName must stay the same in Properties, createTable, bindValues and
 * readEntity, and updateKeyAfterInsert stores the id of each inserted row on its entity.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Permissions;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PERMISSION_GROUPS".
 */
public class PermissionGroupsDao extends AbstractDao<PermissionGroups, Long> {

    public static final String TABLENAME = "PERMISSION_GROUPS";

    /**
     * Properties of entity PermissionGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java field is groupId but the SQL column is PermissionGroupID; queries built on this
         * property use the column name.
         */
        public final static Property GroupId = new Property(1, int.class, "groupId", false, "PermissionGroupID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GroupName");
    }

    public PermissionGroupsDao(DaoConfig config) {
        super(config);
    }

    public PermissionGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PermissionGroupID is NOT NULL, matching the primitive int field; GroupName may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PERMISSION_GROUPS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PermissionGroupID\" INTEGER NOT NULL ," + // 1: groupId
                "\"GroupName\" TEXT);"); // 2: groupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns a drop of a missing table into a no-op instead of a SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERMISSION_GROUPS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PermissionGroups entity) {
        // Clears the reused statement so skipped null fields become NULL instead of the previous
        // entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since an int cannot be null; a group id of 0 is stored as 0.
        stmt.bindLong(2, entity.getGroupId());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            // A null name is skipped and stored as NULL.
            stmt.bindString(3, groupName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PermissionGroups entity) {
        // Same bindings for the platform SQLiteStatement; keep the two overloads in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PermissionGroups readEntity(Cursor cursor, int offset) {
        // Reads from offset onward: the id and name are null-checked, while groupId uses getInt
        // directly because its column is NOT NULL.
        PermissionGroups entity = new PermissionGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // groupName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PermissionGroups entity, int offset) {
        // Refills an existing object rather than allocating one, same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getInt(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(PermissionGroups entity, long rowId) {
        // Stores the id SQLite assigned, so hasKey now returns true for this entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PermissionGroups entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PermissionGroups entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
