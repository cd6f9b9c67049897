/*
 * A greenDAO DAO that maps WorkingAssetSection to the WORKING_ASSET_SECTIONS table. Properties
 * gives QueryBuilder each column's ordinal and name. bindValues writes entity fields into
 * statement slots, and readEntity reads cursor columns back in the same order, so createTable,
 * Properties, both bindValues and both readEntity must keep one column order. attachEntity gives
 * each loaded entity the session so its own update, delete, refresh and relation calls work. The
 * key is the SQLite row id, which is copied into the entity after each insert.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WorkingAssetSectionDao extends AbstractDao<WorkingAssetSection, Long> {

    public static final String TABLENAME = "WORKING_ASSET_SECTIONS";
    /**
     * Properties of entity WorkingAssetSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must match the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentAssetId = new Property(1, long.class, "parentAssetId", false, "ParentAssetID");
        public final static Property SectionDefId = new Property(2, int.class, "sectionDefId", false, "SectionDefID");
        public final static Property AssetDefId = new Property(3, long.class, "assetDefId", false, "AssetDefID");
        public final static Property SectionName = new Property(4, String.class, "sectionName", false, "SectionName");
        public final static Property SectionDescription = new Property(5, String.class, "sectionDescription", false, "SectionDescription");
        public final static Property SectionOrder = new Property(6, int.class, "sectionOrder", false, "SectionOrder");
        public final static Property IsCollapsedByDefault = new Property(7, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * so attachEntity leaves entities detached.
     */
    private DaoSession daoSession;


    public WorkingAssetSectionDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this again on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: parentAssetId
                "\"SectionDefID\" INTEGER NOT NULL ," + // 2: sectionDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 3: assetDefId
                "\"SectionName\" TEXT NOT NULL ," + // 4: sectionName
                "\"SectionDescription\" TEXT NOT NULL ,"  +// 5: sectionDescription
                "\"SectionOrder\" INTEGER NOT NULL ,"  +// 6: sectionOrder
                "\"CollapsedByDefault\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetSection entity) {
        // Clearing first stops values from a previous entity from lingering. This matters for slot
        // 1: when id is null it stays unbound and therefore NULL, and SQLite assigns a new key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getSectionDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        // The boolean is stored as 1 or 0; readEntity turns it back with != 0.
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L : 0L );
    }

    /**
     * This is the raw Android statement twin of the method above, and its bindings must stay
     * identical to it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetSection entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getSectionDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        stmt.bindLong(8,entity.getIsCollapsedByDefault() ? 1L : 0L );
    }

    @Override
    protected final void attachEntity(WorkingAssetSection entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the session is passed in so the entity's
        // active methods work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset 0 is _id, and it is null for an unsaved row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public WorkingAssetSection readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor. With offset 3,
        // for example, _id is read from column 3 and sectionName from column 7.
        WorkingAssetSection entity = new WorkingAssetSection( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // parentAssetId
                cursor.getInt(offset + 2), //sectionDefId
                cursor.getLong(offset + 3), //assetDefId
                cursor.getString(offset + 4), // sectionName
                cursor.getString(offset + 5), // sectionDescription
                cursor.getInt(offset + 6), // sectionOrder
                cursor.getShort(offset + 7) != 0 // isCollapsedByDefault
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetSection entity, int offset) {
        // This variant overwrites every field of an existing instance instead of building a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentAssetId(cursor.getLong(offset + 1));
        entity.setSectionDefId(cursor.getInt(offset + 2));
        entity.setAssetDefId(cursor.getLong(offset + 3));
        entity.setSectionName(cursor.getString(offset + 4));
        entity.setSectionDescription(cursor.getString(offset + 5));
        entity.setSectionOrder(cursor.getInt(offset + 6));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 7) != 0);

    }

    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetSection entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the row id SQLite returns is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkingAssetSection entity) {
        // A null entity yields a null key rather than an exception; hasKey below does not guard
        // against null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingAssetSection entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity type.
        return true;
    }

}
