/*
 * Maps WorkingAssetFiles to an eleven-column SQLite table through greenDAO's AbstractDao. Every
 * column except the key is nullable TEXT. On writes, bindValues binds each non-null field at its
 * ordinal plus one and leaves the rest NULL. On reads, readEntity tests every column with isNull
 * before taking its string. The Properties ordinals, the CREATE column order, the bind indices and
 * the cursor offsets are one mapping and must be changed together. An insert writes the generated
 * key back into the entity, which is how later updates find the row.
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
 * DAO for table "WORKING_ASSET_FILES".
 */
public class WorkingAssetFilesDao extends AbstractDao<WorkingAssetFiles, Long> {

    public static final String TABLENAME = "WORKING_ASSET_FILES";

    /**
     * Properties of entity WorkingAssetFiles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetId = new Property(1, String.class, "assetId", false, "AssetID");
        public final static Property AssetNumber = new Property(2, String.class, "assetNumber", false, "AssetNumber");
        public final static Property FolderId = new Property(3, String.class, "folderId", false, "FolderID");
        public final static Property FolderName = new Property(4, String.class, "folderName", false, "FolderName");
        public final static Property ParentFolderId = new Property(5, String.class, "parentFolderId", false, "ParentFolderID");
        /**
         * Folder rows are found through FileId.isNull(), so a folder must store NULL here. An
         * empty string would make a folder look like a file.
         */
        public final static Property FileId = new Property(6, String.class, "fileId", false, "FileID");
        public final static Property FileName = new Property(7, String.class, "fileName", false, "FileName");
        public final static Property FileType = new Property(8, String.class, "fileType", false, "FileType");
        /**
         * Ordinal 9: bound at parameter 10 and read from cursor column offset + 9.
         */
        public final static Property FileUrl = new Property(9, String.class, "fileUrl", false, "FileURL");
        public final static Property LastModified = new Property(10, String.class, "lastModified", false, "LastModified");
    }

    public WorkingAssetFilesDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetFilesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so any field, even AssetID, may be missing from a row. The
        // key is the only INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_FILES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetID\" TEXT," + // 1: assetId
                "\"AssetNumber\" TEXT," + // 2: assetNumber
                "\"FolderID\" TEXT," + // 3: folderId
                "\"FolderName\" TEXT," + // 4: folderName
                "\"ParentFolderID\" TEXT," + // 5: parentFolderId
                "\"FileID\" TEXT," + // 6: fileId
                "\"FileName\" TEXT," + // 7: fileName
                "\"FileType\" TEXT," + // 8: fileType
                "\"FileURL\" TEXT," + // 9: fileUrl
                "\"LastModified\" TEXT);"); // 10: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_FILES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetFiles entity) {
        // Clearing first matters because ten fields may be null. Otherwise a reused insert
        // statement would keep, for example, the previous row's fileId and turn a folder row into
        // a file row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each field below follows the same pattern: it is bound when non-null and otherwise left
        // NULL by the clear above.
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }

        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(4, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(5, folderName);
        }

        String parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindString(6, parentFolderId);
        }

        // For a folder, fileId is null and parameter 7 stays NULL, which the folder query relies
        // on.
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(7, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(9, fileType);
        }

        // Parameter 10 is the FileURL column, ordinal 9.
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetFiles entity) {
        // Mirrors the DatabaseStatement overload on a raw Android statement. The eleven indices
        // must match it exactly.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }

        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(4, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(5, folderName);
        }

        String parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindString(6, parentFolderId);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(7, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(9, fileType);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read here, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkingAssetFiles readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+10 in Properties order. With offset 0, LastModified comes
        // from column 10, and a folder row whose FileID is NULL gives a null fileId.
        WorkingAssetFiles entity = new WorkingAssetFiles( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // assetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // assetNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folderName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parentFolderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // lastModified
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkingAssetFiles entity, int offset) {
        // Sets all eleven fields, so a NULL column clears any value the instance held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssetNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParentFolderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastModified(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetFiles entity, long rowId) {
        // Writes the new key into the entity. Until this runs, the id is null and hasKey returns
        // false.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkingAssetFiles entity) {
        // Returns a null key for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingAssetFiles entity) {
        // Dereferences entity, so it must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the insert path store the generated key in the entity through updateKeyAfterInsert.
        return true;
    }

}
