/*
 * Maps MessagesUnreadCount objects to the two-column MESSAGES_UNREAD_COUNT table through
 * greenDAO's AbstractDao. Because unreadCount is a primitive long and its column is declared NOT
 * NULL, it is always bound and always read without a null check, while the row id stays nullable
 * until updateKeyAfterInsert stores the id of the inserted row. Column order _id, UnreadCount is
 * shared by Properties, createTable, the statement positions and the cursor offsets.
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
 * DAO for table "MESSAGES_UNREAD_COUNT".
 */
public class MessagesUnreadCountDao extends AbstractDao<MessagesUnreadCount, Long> {

    public static final String TABLENAME = "MESSAGES_UNREAD_COUNT";

    /**
     * Properties of entity MessagesUnreadCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class rather than Long.class matches the primitive field and the NOT NULL column.
         */
        public final static Property UnreadCount = new Property(1, long.class, "unreadCount", false, "UnreadCount");
    }

    public MessagesUnreadCountDao(DaoConfig config) {
        super(config);
    }

    public MessagesUnreadCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL on UnreadCount means every insert must supply a value, which bindValues
        // always does.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGES_UNREAD_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UnreadCount\" INTEGER NOT NULL );"); // 1: unreadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGES_UNREAD_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessagesUnreadCount entity) {
        // Clears the reused statement so an unbound null id goes in as NULL rather than a prior
        // entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id lets SQLite assign the next row id to the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check is needed: the getter returns a primitive, so a count of 0 is bound as 0,
        // never NULL.
        stmt.bindLong(2, entity.getUnreadCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessagesUnreadCount entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUnreadCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessagesUnreadCount readEntity(Cursor cursor, int offset) {
        // Column offset+1 is read with getLong and no isNull test, since the NOT NULL column
        // cannot hold NULL.
        MessagesUnreadCount entity = new MessagesUnreadCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // unreadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessagesUnreadCount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnreadCount(cursor.getLong(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessagesUnreadCount entity, long rowId) {
        // Writes the row id SQLite assigned back onto the entity so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessagesUnreadCount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessagesUnreadCount entity) {
        // Needs a non-null entity, unlike getKey; false means the row was never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
