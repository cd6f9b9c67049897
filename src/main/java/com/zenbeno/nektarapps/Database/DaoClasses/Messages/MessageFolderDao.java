/*
 * Maps MessageFolder objects to the MESSAGE_FOLDERS table through greenDAO's AbstractDao with a
 * Long row id as key. The columns _id, FolderID and FolderName share one order across Properties,
 * the CREATE statement, the statement positions 1 to 3 that bindValues fills and the cursor
 * columns readEntity reads from offset, so adding or moving a column means editing each of these.
 * After an insert the new row id comes back through updateKeyAfterInsert and is stored on the
 * entity, so later updates and deletes can find the row.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_FOLDERS".
 */
public class MessageFolderDao extends AbstractDao<MessageFolder, Long> {

    public static final String TABLENAME = "MESSAGE_FOLDERS";

    /**
     * Properties of entity MessageFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column read at offset+0 and statement position 1; true flags the
         * primary key column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderId = new Property(1, String.class, "folderId", false, "FolderID");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "FolderName");
    }

    public MessageFolderDao(DaoConfig config) {
        super(config);
    }

    public MessageFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS "MESSAGE_FOLDERS", so it can run
        // against an existing database; FolderID and FolderName have no NOT NULL, so both may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_FOLDERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FolderID\" TEXT," + // 1: folderId
                "\"FolderName\" TEXT);"); // 2: folderName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error, so
        // callers that are unsure pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_FOLDERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageFolder entity) {
        // Required because the same statement is reused for many entities and null fields are
        // skipped; clearing makes a skipped field NULL rather than the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound inserts NULL into the INTEGER PRIMARY KEY, and SQLite then picks
        // the new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(2, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageFolder entity) {
        // Mirror of the DatabaseStatement overload for SQLiteStatement; positions and null
        // handling must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(2, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageFolder readEntity(Cursor cursor, int offset) {
        // Reads the three columns starting at offset, for example columns 2, 3 and 4 when offset
        // is 2, turning each SQL NULL into a Java null.
        MessageFolder entity = new MessageFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // folderName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageFolder entity, int offset) {
        // Refills the given object in the same column order instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageFolder entity, long rowId) {
        // Stores the row id SQLite gave the insert, so the entity now counts as persisted for
        // hasKey and getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageFolder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageFolder entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
