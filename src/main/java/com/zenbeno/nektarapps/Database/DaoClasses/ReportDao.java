/*
 * Maps Report objects to rows of the REPORTS table for greenDAO's AbstractDao. It creates and
 * drops the table, binds an entity's fields into insert and update statements, and turns cursor
 * rows back into Report objects. Properties ordinals, the CREATE TABLE column order, the 1-based
 * bind positions and the cursor offsets follow one sequence, so a column change has to be made in
 * all of them. The boolean IsFolder is the one value that changes form, stored as 1 or 0.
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
 * DAO for table "REPORTS".
 */
public class ReportDao extends AbstractDao<Report, Long> {

    /**
     * Has to match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "REPORTS";

    /**
     * Properties of entity Report.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * FileId is stored as TEXT, so eq comparisons on it are string comparisons.
         */
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FileID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FileName");
        /**
         * Report.getReportItemsByParentId queries through this property. Its values are strings,
         * so "0" and "" are distinct from each other and from NULL.
         */
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "ParentID");
        /**
         * Ordinal 4 means bind position 5 and cursor offset + 4.
         */
        public final static Property IsFolder = new Property(4, boolean.class, "isFolder", false, "IsFolder");
    }

    public ReportDao(DaoConfig config) {
        super(config);
    }

    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IsFolder is the only NOT NULL column besides the key; the text columns accept NULL
        // because their fields may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FileID\" TEXT," + // 1: fileId
                "\"FileName\" TEXT," + // 2: fileName
                "\"ParentID\" TEXT," + // 3: parentId
                "\"IsFolder\" INTEGER NOT NULL );"); // 4: isFolder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Report entity) {
        // Null fields are skipped below, so clearing is what leaves their positions NULL rather
        // than carrying over a previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound on a new entity makes SQLite pick the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
        // Writes 1 for a folder and 0 otherwise, which is what the descending IsFolder sort relies
        // on.
        stmt.bindLong(5, entity.getIsFolder() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Report entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
        stmt.bindLong(5, entity.getIsFolder() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, so the base class can look up an id cheaply.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Report readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row, and the reads after it follow the
        // column order. IsFolder is read back as nonzero means true, so any stored value other
        // than 0 counts as a folder.
        Report entity = new Report( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
            cursor.getShort(offset + 4) != 0 // isFolder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Report entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFolder(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Report entity, long rowId) {
        // Copies the inserted row id into the entity, after which hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Report entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Report entity) {
        // True only once an id has been assigned by insert or load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because each field has a setter, so the base class can write keys or reloaded
        // values into existing objects.
        return true;
    }

}
