/*
 * Maps AssetDefinition_T to the SQLite table ASSET_DEFINITIONS_T for greenDAO. Properties gives
 * each column an ordinal, a Java type, a field name and a column name. createTable and dropTable
 * manage the schema. bindValues writes entity fields to statement parameters 1 to 18, and
 * readEntity reads cursor columns at offset plus 0 to 17. The ordinal order must match across
 * Properties, the CREATE TABLE column list, both bindValues overloads, the constructor used by
 * readEntity, and the fill-in readEntity. Inserted or loaded entities pass through attachEntity,
 * which hands them the session they need for lazy sections and self-persisting calls.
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
 * Generic key type Long matches the nullable _id of the entity.
 */
public class AssetDefinition_TDao extends AbstractDao<AssetDefinition_T, Long> {

    /**
     * The raw SQL in AssetDefinition_T spells out this table name literally, so renaming the table
     * means changing those queries too.
     */
    public static final String TABLENAME = "ASSET_DEFINITIONS_T";

    /**
     * The properties of the current DAO.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset and is one less than the bind index; for example,
         * AssetClass ordinal 5 is bound at 6 and read at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetDefId = new Property(1, int.class, "assetDefId", false, "AssetDefID");
        public final static Property Color = new Property(2, String.class, "color", false, "Color");
        public final static Property ClientId = new Property(3, int.class, "clientId", false, "ClientID");
        public final static Property DataObjectType = new Property(4, String.class, "dataObjectType", false, "DataObjectType");
        public final static Property AssetClass = new Property(5, String.class, "assetClass", false, "AssetClass");
        public final static Property AssetType = new Property(6, String.class, "assetType", false, "AssetType");
        public final static Property AssetSubType = new Property(7, String.class, "assetSubType", false, "AssetSubType");
        public final static Property Description = new Property(8, String.class, "description", false, "Description");
        /**
         * Field iconUrl lives in column IconResourcePath, matching its JSON key.
         */
        public final static Property IconUrl = new Property(9, String.class, "iconUrl", false, "IconResourcePath");
        public final static Property IsActive = new Property(10, boolean.class, "isActive", false, "IsActive");
        public final static Property IsDeleted = new Property(11, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property AssetCount = new Property(12, int.class, "assetCount", false, "AssetCount");
        /**
         * Column names differ from field names here (AutoClear) and for IsLocked (Locked); queries
         * on the properties use the column names.
         */
        public final static Property ShouldAutoClear = new Property(13, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property LastModified = new Property(14, String.class, "lastModified", false, "LastModified");
        public final static Property IsLegacyType = new Property(15, boolean.class, "isLegacyType", false, "IsLegacyType");
        public final static Property IsLocked = new Property(16, boolean.class, "isLocked", false, "Locked");
        public final static Property IncludeProject = new Property(17, int.class, "includeProject", false, "IncludeProject");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then passes null, and the
     * entities stay detached.
     */
    private DaoSession daoSession;


    public AssetDefinition_TDao(DaoConfig config) {
        super(config);
    }
    
    public AssetDefinition_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, schema setup can run again on a database that already has the
        // table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and DataObjectType allow NULL. bindValues leaves exactly those two unbound when
        // their values are null, and every other column must get a value on insert. Booleans are
        // stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_DEFINITIONS_T\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetDefID\" INTEGER NOT NULL ," + // 1: assetDefId
                "\"Color\" TEXT NOT NULL ," + // 2: color
                "\"ClientID\" INTEGER NOT NULL ," + // 3: clientId
                "\"DataObjectType\" TEXT," + // 4: dataObjectType
                "\"AssetClass\" TEXT NOT NULL ," + // 5: assetClass
                "\"AssetType\" TEXT NOT NULL ," + // 6: assetType
                "\"AssetSubType\" TEXT NOT NULL ," + // 7: assetSubType
                "\"Description\" TEXT NOT NULL ," + // 8: description
                "\"IconResourcePath\" TEXT NOT NULL ," + // 9: iconUrl
                "\"IsActive\" INTEGER NOT NULL ," + // 10: isActive
                "\"IsDeleted\" INTEGER NOT NULL ," + // 11: isDeleted
                "\"AssetCount\" INTEGER NOT NULL ," + // 12: assetCount
                "\"AutoClear\" INTEGER NOT NULL ," + // 13: shouldAutoClear
                "\"LastModified\" TEXT NOT NULL ," + // 14: lastModified
                "\"IsLegacyType\" INTEGER NOT NULL ," + // 15: isLegacyType
                "\"Locked\" INTEGER NOT NULL ," + // 16: isLocked
                "\"IncludeProject\" INTEGER NOT NULL );"); // 17: includeProject
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_DEFINITIONS_T\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetDefinition_T entity) {
        // Clearing first matters because the two nullable parameters may be skipped below. An
        // unbound parameter is NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, and the AUTOINCREMENT primary key then assigns
            // a new row id on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetDefId());
        // These string getters must return non-null values. Android's bindString rejects null, and
        // the columns are NOT NULL anyway. The entity's "" defaults meet this unless a setter or
        // JSON stores null.
        stmt.bindString(3, entity.getColor());
        stmt.bindLong(4, entity.getClientId());
 
        String dataObjectType = entity.getDataObjectType();
        if (dataObjectType != null) {
            stmt.bindString(5, dataObjectType);
        }
        stmt.bindString(6, entity.getAssetClass());
        stmt.bindString(7, entity.getAssetType());
        stmt.bindString(8, entity.getAssetSubType());
        stmt.bindString(9, entity.getDescription());
        stmt.bindString(10, entity.getIconUrl());
        // Booleans are written as 1 or 0, and readEntity reads them back with getShort(...) != 0.
        stmt.bindLong(11, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(13, entity.getAssetCount());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindString(15, entity.getLastModified());
        stmt.bindLong(16, entity.getIsLegacyType() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsLocked() ? 1L: 0L);
        // Stored as the raw int with no range check. AssetDefinition_T.getIncludeProjectCode maps
        // values outside 0 to 2 to INCLUDE_PROJECT.
        stmt.bindLong(18, entity.getIncludeProject());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetDefinition_T entity) {
        // Same binding as the DatabaseStatement overload above, but for a plain Android
        // SQLiteStatement. Any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetDefId());
        stmt.bindString(3, entity.getColor());
        stmt.bindLong(4, entity.getClientId());
 
        String dataObjectType = entity.getDataObjectType();
        if (dataObjectType != null) {
            stmt.bindString(5, dataObjectType);
        }
        stmt.bindString(6, entity.getAssetClass());
        stmt.bindString(7, entity.getAssetType());
        stmt.bindString(8, entity.getAssetSubType());
        stmt.bindString(9, entity.getDescription());
        stmt.bindString(10, entity.getIconUrl());
        stmt.bindLong(11, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(13, entity.getAssetCount());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindString(15, entity.getLastModified());
        stmt.bindLong(16, entity.getIsLegacyType() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(18, entity.getIncludeProject());
    }

    @Override
    protected final void attachEntity(AssetDefinition_T entity) {
        super.attachEntity(entity);
        // Runs after the superclass attach, so every entity loaded or inserted through this DAO
        // gets the session. That lets getSections, delete, refresh and update work on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column _id at offset + 0; a NULL value gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetDefinition_T readEntity(Cursor cursor, int offset) {
        // The offset lets these 18 columns start at any position, as in a joined cursor. Only _id
        // and DataObjectType are checked for NULL, because every other column is NOT NULL.
        AssetDefinition_T entity = new AssetDefinition_T( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // assetDefId
            cursor.getString(offset + 2), // color
            cursor.getInt(offset + 3), // clientId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataObjectType
            cursor.getString(offset + 5), // assetClass
            cursor.getString(offset + 6), // assetType
            cursor.getString(offset + 7), // assetSubType
            cursor.getString(offset + 8), // description
            cursor.getString(offset + 9), // iconUrl
            cursor.getShort(offset + 10) != 0, // isActive
            cursor.getShort(offset + 11) != 0, // isDeleted
            cursor.getInt(offset + 12), // assetCount
            cursor.getShort(offset + 13) != 0, // shouldAutoClear
            cursor.getString(offset + 14), // lastModified
            cursor.getShort(offset + 15) != 0, // isLegacyType
            cursor.getShort(offset + 16) != 0, // isLocked
            cursor.getInt(offset + 17) // includeProject
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetDefinition_T entity, int offset) {
        // Fills an existing instance in place, which is how refresh updates an entity. It does not
        // touch the sections field, so a cached list survives until resetSections.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetDefId(cursor.getInt(offset + 1));
        entity.setColor(cursor.getString(offset + 2));
        entity.setClientId(cursor.getInt(offset + 3));
        entity.setDataObjectType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAssetClass(cursor.getString(offset + 5));
        entity.setAssetType(cursor.getString(offset + 6));
        entity.setAssetSubType(cursor.getString(offset + 7));
        entity.setDescription(cursor.getString(offset + 8));
        entity.setIconUrl(cursor.getString(offset + 9));
        entity.setIsActive(cursor.getShort(offset + 10) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 11) != 0);
        entity.setAssetCount(cursor.getInt(offset + 12));
        entity.setShouldAutoClear(cursor.getShort(offset + 13) != 0);
        entity.setLastModified(cursor.getString(offset + 14));
        entity.setIsLegacyType(cursor.getShort(offset + 15) != 0);
        entity.setIsLocked(cursor.getShort(offset + 16) != 0);
        entity.setIncludeProject(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetDefinition_T entity, long rowId) {
        // Writes the SQLite row id back onto the entity so later update, delete and getSections
        // calls use it. For example, the first insert into an empty table gets id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetDefinition_T entity) {
        // Null-safe: a null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AssetDefinition_T entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
