/*
 * Maps AssetSectionDefinition_T entities to and from the ASSET_SECTION_DEFINITIONS_T table for
 * greenDAO. Properties gives each column an ordinal, and that same ordinal is the cursor offset in
 * readEntity and one less than the bind index in bindValues, so the three must change together.
 * Inserts and updates go through bindValues, loads go through readEntity and readKey, and
 * updateKeyAfterInsert writes the new row id back to the entity. The DAO also keeps one lazily
 * built, shared query that lists an asset definition's sections in SectionOrder order.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Uses the entity's Long id as the primary key; a null id means the row is not stored yet.
 */
public class AssetSectionDefinition_TDao extends AbstractDao<AssetSectionDefinition_T, Long> {

    public static final String TABLENAME = "ASSET_SECTION_DEFINITIONS_T";

    /**
     * Properties of entity AssetSectionDefinition_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used by both the cursor readers and the binders; Id
         * is the only property flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SectionDefId = new Property(1, int.class, "sectionDefId", false, "SectionDefID");
        public final static Property AssetDefId = new Property(2, long.class, "assetDefId", false, "AssetDefID");
        public final static Property Name = new Property(3, String.class, "name", false, "Name");
        public final static Property Description = new Property(4, String.class, "description", false, "Description");
        /**
         * The Java field is order, but the column is SectionOrder, so raw SQL must use the column
         * name.
         */
        public final static Property Order = new Property(5, int.class, "order", false, "SectionOrder");
        public final static Property IsCollapsedByDefault = new Property(6, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryAssetDefinition_T_Sections and reused after that; guarded
     * by this DAO's monitor.
     */
    private Query<AssetSectionDefinition_T> assetDefinition_T_SectionsQuery;

    public AssetSectionDefinition_TDao(DaoConfig config) {
        super(config);
    }

    public AssetSectionDefinition_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists; without
        // it, running it twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids and never
        // reuses one from a deleted row; all other columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_SECTION_DEFINITIONS_T\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SectionDefID\" INTEGER NOT NULL ," + // 1: sectionDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 2: assetDefId
                "\"Name\" TEXT NOT NULL ," + // 3: name
                "\"Description\" TEXT NOT NULL ," + // 4: description
                "\"SectionOrder\" INTEGER NOT NULL ," + // 5: order
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 6: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_SECTION_DEFINITIONS_T\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetSectionDefinition_T entity) {
        // Clearing first matters when id is null: parameter 1 then stays NULL, and SQLite picks
        // the key, instead of the statement reusing the id bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        // On Android, bindString rejects a null value, so name and description must be set before
        // insert or update.
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getDescription());
        stmt.bindLong(6, entity.getOrder());
        // The boolean is stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetSectionDefinition_T entity) {
        // Twin of the Database overload for a raw Android SQLiteStatement; its bind order must
        // match exactly.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getDescription());
        stmt.bindLong(6, entity.getOrder());
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(AssetSectionDefinition_T entity) {
        super.attachEntity(entity);
        // Hands the session to each entity that the DAO attaches, so the entity can reach other
        // DAOs through it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AssetSectionDefinition_T readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same reader works on a
        // joined row; for example, with offset 3 the name is read from column 6.
        AssetSectionDefinition_T entity = new AssetSectionDefinition_T( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sectionDefId
            cursor.getLong(offset + 2), // assetDefId
            cursor.getString(offset + 3), // name
            cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5), // order
            cursor.getShort(offset + 6) != 0 // isCollapsedByDefault
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AssetSectionDefinition_T entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectionDefId(cursor.getInt(offset + 1));
        entity.setAssetDefId(cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setDescription(cursor.getString(offset + 4));
        entity.setOrder(cursor.getInt(offset + 5));
        // getShort(...) != 0 maps the stored 1/0 back to true/false.
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 6) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(AssetSectionDefinition_T entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's rowId equals the _id value, so it
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AssetSectionDefinition_T entity) {
        // Null-safe, unlike hasKey, which expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetSectionDefinition_T entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite existing rows by key.
        return true;
    }
    
    /** Internal query to resolve the "Sections" to-many relationship of AssetDefinition_T. */
    public List<AssetSectionDefinition_T> _queryAssetDefinition_T_Sections(long assetDefId) {
        // The lock makes sure the shared query is built only once, even when several threads call
        // this at the same time.
        synchronized (this) {
            if (assetDefinition_T_SectionsQuery == null) {
                QueryBuilder<AssetSectionDefinition_T> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real assetDefId is set on each call
                // below.
                queryBuilder.where(Properties.AssetDefId.eq(null));
                // T is the alias greenDAO's query builder gives the main table, so sections come
                // back by ascending SectionOrder.
                queryBuilder.orderRaw("T.'SectionOrder' ASC");
                assetDefinition_T_SectionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting parameter 0 here does not race
        // with other threads using the shared query.
        Query<AssetSectionDefinition_T> query = assetDefinition_T_SectionsQuery.forCurrentThread();
        query.setParameter(0, assetDefId);
        // For example, assetDefId 5 returns every row whose AssetDefID is 5, sorted by
        // SectionOrder (1, 2, 3 …); it returns an empty list when none match.
        return query.list();
    }

}
