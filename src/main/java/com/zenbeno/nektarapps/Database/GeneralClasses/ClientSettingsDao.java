/*
 * Maps ClientSettings objects to rows of the CLIENT_SETTINGS SQLite table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and refreshes entities.
 * Each entry in Properties carries an ordinal, and three things must stay aligned with it: the
 * column order in createTable, the 1-based bind index (ordinal + 1) in both bindValues overloads,
 * and the cursor position (offset + ordinal) in readKey and both readEntity methods. Booleans are
 * stored as INTEGER 1 or 0. The _id column is also the SQLite row id, which lets an insert hand
 * the new key back to the entity. Adding a field means editing each of these places in the same
 * order.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLIENT_SETTINGS".
 */
public class ClientSettingsDao extends AbstractDao<ClientSettings, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CLIENT_SETTINGS";

    /**
     * Properties of entity ClientSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, the Java type, the field name, whether it is the
         * primary key, and the column name; Id is the only key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClientId = new Property(1, int.class, "clientId", false, "ClientID");
        public final static Property TimezoneId = new Property(2, int.class, "timezoneId", false, "TimezoneID");
        public final static Property HelpUrl = new Property(3, String.class, "helpUrl", false, "HelpURL");
        public final static Property CustomHelpName = new Property(4, String.class, "customHelpName", false, "CustomHelpName");
        public final static Property CustomHelpURL = new Property(5, String.class, "customHelpURL", false, "CustomHelpURL");
        public final static Property PasswordMinLength = new Property(6, int.class, "passwordMinLength", false, "PasswordMinLength");
        /**
         * Column names follow the JSON keys, not the Java field names, so this column has no Is
         * prefix while the property name keeps it.
         */
        public final static Property IsPasswordComplexityEnabled = new Property(7, boolean.class, "isPasswordComplexityEnabled", false, "PasswordComplexityEnabled");
        public final static Property IsPasswordEnforceHistoryEnabled = new Property(8, boolean.class, "isPasswordEnforceHistoryEnabled", false, "PasswordEnforceHistoryEnabled");
        public final static Property IsTwoFactorAuthEnabled = new Property(9, boolean.class, "isTwoFactorAuthEnabled", false, "TwoFactorAuthEnabled");
        public final static Property WorkOrderPrefix = new Property(10, String.class, "workOrderPrefix", false, "WorkOrderPrefix");
        public final static Property HasWorkOrderDueDateTime = new Property(11, boolean.class, "hasWorkOrderDueDateTime", false, "WorkOrderDueDateTime");
        public final static Property AssetIdentifierColumns = new Property(12, String.class, "assetIdentifierColumns", false, "AssetIdentifierColumns");
        public final static Property DefaultBasemap = new Property(13, String.class, "defaultBasemap", false, "DefaultBasemap");
        public final static Property IsWorkOrderEnabled = new Property(14, boolean.class, "isWorkOrderEnabled", false, "WorkOrderEnabled");
        public final static Property DefaultAssetPrefix = new Property(15, String.class, "defaultAssetPrefix", false, "DefaultAssetPrefix");
        public final static Property FileManagerProvider = new Property(16, int.class, "fileManagerProvider", false, "FileManagerProvider");
        public final static Property WorkOrderParentFolderName = new Property(17, String.class, "workOrderParentFolderName", false, "WorkOrderParentFolderName");
        public final static Property UserPrivacy = new Property(18, boolean.class, "userPrivacy", false, "UserPrivacy");
        public final static Property UseAssetProjects = new Property(19, boolean.class, "useAssetProjects", false, "UseAssetProjects");
    }


    /**
     * Both constructors take the column metadata from the DaoConfig; only the second also records
     * the owning DaoSession.
     */
    public ClientSettingsDao(DaoConfig config) {
        super(config);
    }

    public ClientSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns, as do WorkOrderPrefix, AssetIdentifierColumns and
        // DefaultAssetPrefix; the remaining text columns accept NULL. AUTOINCREMENT on _id stops
        // SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ClientID\" INTEGER NOT NULL ," + // 1: clientId
                "\"TimezoneID\" INTEGER NOT NULL ," + // 2: timezoneId
                "\"HelpURL\" TEXT," + // 3: helpUrl
                "\"CustomHelpName\" TEXT," + // 4: customHelpName
                "\"CustomHelpURL\" TEXT," + // 5: customHelpURL
                "\"PasswordMinLength\" INTEGER NOT NULL ," + // 6: passwordMinLength
                "\"PasswordComplexityEnabled\" INTEGER NOT NULL ," + // 7: isPasswordComplexityEnabled
                "\"PasswordEnforceHistoryEnabled\" INTEGER NOT NULL ," + // 8: isPasswordEnforceHistoryEnabled
                "\"TwoFactorAuthEnabled\" INTEGER NOT NULL ," + // 9: isTwoFactorAuthEnabled
                "\"WorkOrderPrefix\" TEXT NOT NULL ," + // 10: workOrderPrefix
                "\"WorkOrderDueDateTime\" INTEGER NOT NULL ," + // 11: hasWorkOrderDueDateTime
                "\"AssetIdentifierColumns\" TEXT NOT NULL ," + // 12: assetIdentifierColumns
                "\"DefaultBasemap\" TEXT," + // 13: defaultBasemap
                "\"WorkOrderEnabled\" INTEGER NOT NULL ," + // 14: isWorkOrderEnabled
                "\"DefaultAssetPrefix\" TEXT NOT NULL ," + // 15: defaultAssetPrefix
                "\"FileManagerProvider\" INTEGER NOT NULL ," + // 16: fileManagerProvider
                "\"WorkOrderParentFolderName\" TEXT," + // 17: workOrderParentFolderName
                "\"UserPrivacy\" INTEGER NOT NULL ," + // 18: userPrivacy
                "\"UseAssetProjects\" INTEGER NOT NULL );"); // 19: useAssetProjects
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement adds IF EXISTS, so dropping a table that is not there
        // does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientSettings entity) {
        // A statement can be reused across entities, so clearing it first makes any nullable
        // column skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // If the id is null, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT key
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes start at 1, one above the Property ordinal: ClientId is ordinal 1 and is
        // bound at index 2.
        stmt.bindLong(2, entity.getClientId());
        stmt.bindLong(3, entity.getTimezoneId());

        String helpUrl = entity.getHelpUrl();
        if (helpUrl != null) {
            stmt.bindString(4, helpUrl);
        }

        // Binds the getter's output, not the raw field, so a null or empty name is written as "My
        // Company Help".
        String customHelpName = entity.getCustomHelpName();
        if (customHelpName != null) {
            stmt.bindString(5, customHelpName);
        }
 
        // getCustomHelpURL turns null into "", so this column receives "" rather than NULL.
        String customHelpURL = entity.getCustomHelpURL();
        if (customHelpURL != null) {
            stmt.bindString(6, customHelpURL);
        }
        stmt.bindLong(7, entity.getPasswordMinLength());
        // Booleans are bound as 1 or 0 and read back with getShort(...) != 0, so any nonzero
        // stored value reads as true.
        stmt.bindLong(8, entity.getIsPasswordComplexityEnabled() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsPasswordEnforceHistoryEnabled() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTwoFactorAuthEnabled() ? 1L: 0L);
        // No null check comes before the NOT NULL parameters 11, 13 and 16, so workOrderPrefix,
        // assetIdentifierColumns and defaultAssetPrefix must be non-null when the entity is saved.
        stmt.bindString(11, entity.getWorkOrderPrefix());
        stmt.bindLong(12, entity.getHasWorkOrderDueDateTime() ? 1L: 0L);
        stmt.bindString(13, entity.getAssetIdentifierColumns());
 
        String defaultBasemap = entity.getDefaultBasemap();
        if (defaultBasemap != null) {
            stmt.bindString(14, defaultBasemap);
        }
        stmt.bindLong(15, entity.getIsWorkOrderEnabled() ? 1L: 0L);
        stmt.bindString(16, entity.getDefaultAssetPrefix());
        // Stores the raw integer code; getFileManagerType turns it into an enum only when read.
        stmt.bindLong(17, entity.getFileManagerProvider());
 
        String workOrderParentFolderName = entity.getWorkOrderParentFolderName();
        if (workOrderParentFolderName != null) {
            stmt.bindString(18, workOrderParentFolderName);
        }
        stmt.bindLong(19, entity.getUserPrivacy() ? 1L: 0L);
        stmt.bindLong(20, entity.getUseAssetProjects() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientSettings entity) {
        // Same bindings, in the same order, as the DatabaseStatement overload above but for the
        // plain Android statement type; change both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClientId());
        stmt.bindLong(3, entity.getTimezoneId());

        String helpUrl = entity.getHelpUrl();
        if (helpUrl != null) {
            stmt.bindString(4, helpUrl);
        }

        String customHelpName = entity.getCustomHelpName();
        if (customHelpName != null) {
            stmt.bindString(5, customHelpName);
        }
 
        String customHelpURL = entity.getCustomHelpURL();
        if (customHelpURL != null) {
            stmt.bindString(6, customHelpURL);
        }
        stmt.bindLong(7, entity.getPasswordMinLength());
        stmt.bindLong(8, entity.getIsPasswordComplexityEnabled() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsPasswordEnforceHistoryEnabled() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTwoFactorAuthEnabled() ? 1L: 0L);
        stmt.bindString(11, entity.getWorkOrderPrefix());
        stmt.bindLong(12, entity.getHasWorkOrderDueDateTime() ? 1L: 0L);
        stmt.bindString(13, entity.getAssetIdentifierColumns());
 
        String defaultBasemap = entity.getDefaultBasemap();
        if (defaultBasemap != null) {
            stmt.bindString(14, defaultBasemap);
        }
        stmt.bindLong(15, entity.getIsWorkOrderEnabled() ? 1L: 0L);
        stmt.bindString(16, entity.getDefaultAssetPrefix());
        stmt.bindLong(17, entity.getFileManagerProvider());
 
        String workOrderParentFolderName = entity.getWorkOrderParentFolderName();
        if (workOrderParentFolderName != null) {
            stmt.bindString(18, workOrderParentFolderName);
        }
        stmt.bindLong(19, entity.getUserPrivacy() ? 1L: 0L);
        stmt.bindLong(20, entity.getUseAssetProjects() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, which is nonzero when the
        // row is part of a wider result; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClientSettings readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the full constructor, passing values in its parameter order,
        // which is also the column order. Only the nullable columns are tested with isNull. For
        // example, with offset 0, a row holding 1 at position 7 gives isPasswordComplexityEnabled
        // true.
        ClientSettings entity = new ClientSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // clientId
            cursor.getInt(offset + 2), // timezoneId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // helpUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customHelpName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customHelpURL
            cursor.getInt(offset + 6), // passwordMinLength
            cursor.getShort(offset + 7) != 0, // isPasswordComplexityEnabled
            cursor.getShort(offset + 8) != 0, // isPasswordEnforceHistoryEnabled
            cursor.getShort(offset + 9) != 0, // isTwoFactorAuthEnabled
            cursor.getString(offset + 10), // workOrderPrefix
            cursor.getShort(offset + 11) != 0, // hasWorkOrderDueDateTime
            cursor.getString(offset + 12), // assetIdentifierColumns
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // defaultBasemap
            cursor.getShort(offset + 14) != 0, // isWorkOrderEnabled
            cursor.getString(offset + 15), // defaultAssetPrefix
            cursor.getInt(offset + 16), // fileManagerProvider
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // workOrderParentFolderName
            cursor.getShort(offset + 18) != 0, // userPrivacy
            cursor.getShort(offset + 19) != 0 // useAssetProjects
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClientSettings entity, int offset) {
        // Refreshes an existing entity in place, overwriting every field including id. The setters
        // store null text as it is, so the substitutions in getCustomHelpName and getCustomHelpURL
        // still apply only when those getters are read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.getInt(offset + 1));
        entity.setTimezoneId(cursor.getInt(offset + 2));
        entity.setHelpUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomHelpName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustomHelpURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPasswordMinLength(cursor.getInt(offset + 6));
        entity.setIsPasswordComplexityEnabled(cursor.getShort(offset + 7) != 0);
        entity.setIsPasswordEnforceHistoryEnabled(cursor.getShort(offset + 8) != 0);
        entity.setIsTwoFactorAuthEnabled(cursor.getShort(offset + 9) != 0);
        entity.setWorkOrderPrefix(cursor.getString(offset + 10));
        entity.setHasWorkOrderDueDateTime(cursor.getShort(offset + 11) != 0);
        entity.setAssetIdentifierColumns(cursor.getString(offset + 12));
        entity.setDefaultBasemap(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsWorkOrderEnabled(cursor.getShort(offset + 14) != 0);
        entity.setDefaultAssetPrefix(cursor.getString(offset + 15));
        entity.setFileManagerProvider(cursor.getInt(offset + 16));
        entity.setWorkOrderParentFolderName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserPrivacy(cursor.getShort(offset + 18) != 0);
        entity.setUseAssetProjects(cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ClientSettings entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id SQLite returns is the stored key. Writing
        // it into the entity keeps later updates aimed at the same row; the first insert into a
        // fresh table gives rowId 1, which becomes entity.id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClientSettings entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ClientSettings entity) {
        // False means no id has been assigned yet, as is the case after the no-argument
        // constructor.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows UPDATE statements for this entity, matched on _id.
        return true;
    }
    
}
