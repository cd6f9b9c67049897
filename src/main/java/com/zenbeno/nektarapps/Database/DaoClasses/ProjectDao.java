/*
 * Maps Project objects to rows of the PROJECTS SQLite table for greenDAO's AbstractDao. The base
 * class calls back into this class to create the table, bind an entity's fields into insert or
 * update statements, rebuild entities from cursor rows and move the row id in and out. Column
 * order is the shared contract: the Properties ordinals, the CREATE TABLE column list, the 1-based
 * bind positions and the cursor offsets all follow the same sequence. Adding or moving a column
 * therefore means changing all four together.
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
 * DAO for table "PROJECTS".
 */
public class ProjectDao extends AbstractDao<Project, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PROJECTS";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Each ordinal is also the cursor offset from the
         * entity's first column and one less than its bind position, so ProjectIdentifier (ordinal
         * 2) binds at 3 and reads at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, int.class, "projectId", false, "ProjectID");
        public final static Property ProjectIdentifier = new Property(2, String.class, "projectIdentifier", false, "ProjectIdentifier");
        public final static Property ProjectGroup = new Property(3, String.class, "projectGroup", false, "ProjectGroup");
    }

    public ProjectDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class; unlike DAOs with relations, this one keeps no
     * reference of its own.
     */
    public ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PROJECTS" and is
        // harmless when the table already exists; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ProjectID\" INTEGER NOT NULL ," + // 1: projectId
                "\"ProjectIdentifier\" TEXT," + // 2: projectIdentifier
                "\"ProjectGroup\" TEXT);"); // 3: projectGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // Cleared first because null fields below are skipped, not bound; a reused statement would
        // otherwise keep the previous entity's value in that position instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT row id and
        // updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // projectId is a primitive int and its column is NOT NULL, so it is always bound.
        stmt.bindLong(2, entity.getProjectId());

        String projectIdentifier = entity.getProjectIdentifier();
        if (projectIdentifier != null) {
            stmt.bindString(3, projectIdentifier);
        }

        String projectGroup = entity.getProjectGroup();
        if (projectGroup != null) {
            stmt.bindString(4, projectGroup);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());

        String projectIdentifier = entity.getProjectIdentifier();
        if (projectIdentifier != null) {
            stmt.bindString(3, projectIdentifier);
        }

        String projectGroup = entity.getProjectGroup();
        if (projectGroup != null) {
            stmt.bindString(4, projectGroup);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, so the base class can get the key without building the whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same row can also carry
        // other columns before them.
        Project entity = new Project( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectIdentifier
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // projectGroup
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.getInt(offset + 1));
        entity.setProjectIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProjectGroup(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Project entity, long rowId) {
        // rowId is the id SQLite returned for the insert; writing it into the entity is what makes
        // hasKey true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Project entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Project entity) {
        // id stays null until the entity is inserted or loaded, so this tells new entities from
        // stored ones.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write a new key or reloaded columns into an existing
        // object through the setters.
        return true;
    }

}
