/*
 * Maps Auth objects to rows of the AUTH table and back for greenDAO's AbstractDao. Properties, the
 * CREATE TABLE statement, the bind indexes and the cursor offsets list the same thirteen columns
 * in one order. On insert, bindValues fills a reused statement, SQLite assigns _id, and
 * updateKeyAfterInsert copies it into Auth.id, which Auth.insertAuth returns. Loading reads that
 * column order back through the full Auth constructor or through the setters. Primitive fields map
 * to NOT NULL integer columns, and the boolean is stored as 0 or 1.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Auth;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTH", one row per token response received.
 */
public class AuthDao extends AbstractDao<Auth, Long> {

    /**
     * Table name that the DDL below and any raw SQL against this table must match.
     */
    public static final String TABLENAME = "AUTH";

    /**
     * Properties of entity Auth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor column at offset + n and the bind index n + 1; the last argument
         * is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "AccessToken");
        public final static Property ApplicationToken = new Property(2, String.class, "applicationToken", false, "ApplicationToken");
        public final static Property TokenType = new Property(3, String.class, "tokenType", false, "TokenType");
        /**
         * expiry is a primitive long, so its column is NOT NULL and a response without
         * "expires_in" stores 0.
         */
        public final static Property Expiry = new Property(4, long.class, "expiry", false, "Expiry");
        public final static Property UserName = new Property(5, String.class, "userName", false, "UserName");
        public final static Property UserDisplayName = new Property(6, String.class, "userDisplayName", false, "UserDisplayName");
        public final static Property ClientName = new Property(7, String.class, "clientName", false, "ClientName");
        public final static Property ClientId = new Property(8, int.class, "clientId", false, "ClientID");
        public final static Property DatabaseId = new Property(9, int.class, "databaseId", false, "DatabaseID");
        /**
         * A Java boolean held in an INTEGER column, written as 1 or 0 by bindValues and read back
         * as nonzero for true.
         */
        public final static Property IsNektarAdmin = new Property(10, boolean.class, "isNektarAdmin", false, "IsNektarAdmin");
        public final static Property Error = new Property(11, String.class, "error", false, "Error");
        public final static Property ErrorDescription = new Property(12, String.class, "errorDescription", false, "ErrorDescription");
    }

    public AuthDao(DaoConfig config) {
        super(config);
    }

    public AuthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on an existing table does nothing; with false,
        // SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for the primitive fields (Expiry, ClientID, DatabaseID, IsNektarAdmin) are NOT
        // NULL; all text columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AccessToken\" TEXT," + // 1: accessToken
                "\"ApplicationToken\" TEXT," + // 2: applicationToken
                "\"TokenType\" TEXT," + // 3: tokenType
                "\"Expiry\" INTEGER NOT NULL ," + // 4: expiry
                "\"UserName\" TEXT," + // 5: userName
                "\"UserDisplayName\" TEXT," + // 6: userDisplayName
                "\"ClientName\" TEXT," + // 7: clientName
                "\"ClientID\" INTEGER NOT NULL ," + // 8: clientId
                "\"DatabaseID\" INTEGER NOT NULL ," + // 9: databaseId
                "\"IsNektarAdmin\" INTEGER NOT NULL ," + // 10: isNektarAdmin
                "\"Error\" TEXT," + // 11: error
                "\"ErrorDescription\" TEXT);"); // 12: errorDescription
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Auth entity) {
        // The base class reuses the compiled statement across rows, so old bindings are cleared
        // first; a null field then stays NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A fresh Auth has a null id, so _id is left unbound and SQLite's AUTOINCREMENT
            // assigns it.
            stmt.bindLong(1, id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String applicationToken = entity.getApplicationToken();
        if (applicationToken != null) {
            stmt.bindString(3, applicationToken);
        }

        String tokenType = entity.getTokenType();
        if (tokenType != null) {
            stmt.bindString(4, tokenType);
        }
        // expiry, clientId, databaseId and isNektarAdmin are primitives, so they are always bound
        // without a null check.
        stmt.bindLong(5, entity.getExpiry());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }

        String userDisplayName = entity.getUserDisplayName();
        if (userDisplayName != null) {
            stmt.bindString(7, userDisplayName);
        }

        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(8, clientName);
        }
        stmt.bindLong(9, entity.getClientId());
        stmt.bindLong(10, entity.getDatabaseId());
        // Converts the boolean to 1 or 0 for the INTEGER column; readEntity turns nonzero back
        // into true.
        stmt.bindLong(11, entity.getIsNektarAdmin() ? 1L: 0L);

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(12, error);
        }

        // getErrorDescription never returns null, so this check always passes and a response
        // without a description is stored as an empty string rather than NULL.
        String errorDescription = entity.getErrorDescription();
        if (errorDescription != null) {
            stmt.bindString(13, errorDescription);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Auth entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement path;
        // both overloads must stay in step when a column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String applicationToken = entity.getApplicationToken();
        if (applicationToken != null) {
            stmt.bindString(3, applicationToken);
        }

        String tokenType = entity.getTokenType();
        if (tokenType != null) {
            stmt.bindString(4, tokenType);
        }
        stmt.bindLong(5, entity.getExpiry());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }

        String userDisplayName = entity.getUserDisplayName();
        if (userDisplayName != null) {
            stmt.bindString(7, userDisplayName);
        }

        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(8, clientName);
        }
        stmt.bindLong(9, entity.getClientId());
        stmt.bindLong(10, entity.getDatabaseId());
        // Stored as 1 for true and 0 for false, matching the read in readEntity.
        stmt.bindLong(11, entity.getIsNektarAdmin() ? 1L: 0L);

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(12, error);
        }

        // As in the other overload, the getter substitutes "" for null, so column 13 is never NULL
        // after an insert through this DAO.
        String errorDescription = entity.getErrorDescription();
        if (errorDescription != null) {
            stmt.bindString(13, errorDescription);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, and it is null only when the row has no _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Auth readEntity(Cursor cursor, int offset) {
        // Reads the thirteen columns in table order straight into the constructor; text columns
        // map NULL to null, and the NOT NULL columns are read directly.
        Auth entity = new Auth( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accessToken
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // applicationToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tokenType
            cursor.getLong(offset + 4), // expiry
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userDisplayName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // clientName
            cursor.getInt(offset + 8), // clientId
            cursor.getInt(offset + 9), // databaseId
            cursor.getShort(offset + 10) != 0, // isNektarAdmin
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // error
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // errorDescription
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Auth entity, int offset) {
        // Refreshes an existing Auth in place with the same column layout, so references already
        // held to it see the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApplicationToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTokenType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpiry(cursor.getLong(offset + 4));
        entity.setUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserDisplayName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClientName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClientId(cursor.getInt(offset + 8));
        entity.setDatabaseId(cursor.getInt(offset + 9));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setIsNektarAdmin(cursor.getShort(offset + 10) != 0);
        entity.setError(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setErrorDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Auth entity, long rowId) {
        // Copies SQLite's new row id into the entity and returns it; Auth.insertAuth relies on
        // this to hand back the id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Auth entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Auth entity) {
        // True for any Auth that has been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
