/*
 * Maps AssetElementDefinition_T entities to and from the ASSET_ELEMENT_DEFINITION_T SQLite table
 * through greenDAO's AbstractDao. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's fields into insert or update statements in column order, and the
 * readEntity overloads rebuild entities from cursor rows at the same positions, with the
 * Properties ordinals matching both. Booleans are stored as 0/1 integers, and the element type
 * passes through one shared ElementTypeConverter in both directions. A session-aware instance
 * hands its DaoSession to every attached entity, and _queryAssetSectionDefinition_T_Elements
 * lazily builds and caches one reusable query that loads a section's elements.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.ElementTypes;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ASSET_ELEMENT_DEFINITION_T".
 */
public class AssetElementDefinition_TDao extends AbstractDao<AssetElementDefinition_T, Long> {

    /**
     * The SQL in createTable and dropTable spells this table name literally, so renaming the table
     * means changing it in all three places.
     */
    public static final String TABLENAME = "ASSET_ELEMENT_DEFINITION_T";
    /**
     * One converter instance serves both writes (bindValues) and reads (readEntity), so the Type
     * column text and the entity's type value round-trip through the same mapping.
     */
    private final ElementTypes.ElementTypeConverter typeConverter = new ElementTypes.ElementTypeConverter();
    /**
     * Stays null when the single-argument constructor is used; in that case attachEntity hands
     * null to each entity.
     */
    private DaoSession daoSession;
    /**
     * Built on the first call of _queryAssetSectionDefinition_T_Elements and reused after that;
     * the null check and creation happen while holding this DAO's monitor.
     */
    private Query<AssetElementDefinition_T> assetSectionDefinition_T_ElementsQuery;

    public AssetElementDefinition_TDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so that attachEntity can inject it into each entity it attaches.
     */
    public AssetElementDefinition_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the positions used everywhere else: cursor offset +N in
        // readEntity, bind index N+1 in bindValues and ordinal N in Properties. Every column
        // except _id is NOT NULL, so inserting an entity with a null string field fails.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_ELEMENT_DEFINITION_T\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementDefID\" INTEGER NOT NULL ," + // 1: elementDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 2: assetDefId
                "\"SectionDefID\" INTEGER NOT NULL ," + // 3: sectionDefId
                "\"Name\" TEXT NOT NULL ," + // 4: name
                "\"Alias\" TEXT NOT NULL ," + // 5: alias
                "\"ElementOrder\" INTEGER NOT NULL ," + // 6: order
                "\"Caption\" TEXT NOT NULL ," + // 7: caption
                "\"Mandatory\" INTEGER NOT NULL ," + // 8: isMandatory
                "\"ReadOnly\" INTEGER NOT NULL ," + // 9: isReadOnly
                "\"Visible\" INTEGER NOT NULL ," + // 10: isVisible
                "\"IsPartOfIdentifier\" INTEGER NOT NULL ," + // 11: isPartOfIdentifier
                "\"IdentifierOrder\" INTEGER NOT NULL ," + // 12: identifierOrder
                "\"AutoClear\" INTEGER NOT NULL ," + // 13: shouldAutoClear
                "\"IsDeleted\" INTEGER NOT NULL ," + // 14: isDeleted
                "\"LastModified\" TEXT NOT NULL ," + // 15: lastModified
                "\"Type\" TEXT NOT NULL );"); // 16: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_ELEMENT_DEFINITION_T\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetElementDefinition_T entity) {
        // The statement is reused, so bindings must be cleared first; otherwise a previous
        // entity's id would stay bound at index 1 when the current entity has none.
        stmt.clearBindings();

        // A null id leaves index 1 unbound (NULL), so the AUTOINCREMENT column assigns the next
        // rowid; for example, a new entity inserted after row 41 gets id 42.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindLong(4, entity.getSectionDefId());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAlias());
        stmt.bindLong(7, entity.getOrder());
        stmt.bindString(8, entity.getCaption());
        // Booleans are written as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getIsMandatory() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsReadOnly() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsVisible() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsPartOfIdentifier() ? 1L : 0L);
        stmt.bindLong(13, entity.getIdentifierOrder());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindString(16, entity.getLastModified());
        // The Type column stores the converter's string form, not the entity's type object.
        stmt.bindString(17, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetElementDefinition_T entity) {
        // This overload binds the framework SQLiteStatement exactly as the DatabaseStatement
        // overload does, and the two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindLong(4, entity.getSectionDefId());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAlias());
        stmt.bindLong(7, entity.getOrder());
        stmt.bindString(8, entity.getCaption());
        stmt.bindLong(9, entity.getIsMandatory() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsReadOnly() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsVisible() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsPartOfIdentifier() ? 1L : 0L);
        stmt.bindLong(13, entity.getIdentifierOrder());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindString(16, entity.getLastModified());
        stmt.bindString(17, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    @Override
    protected final void attachEntity(AssetElementDefinition_T entity) {
        super.attachEntity(entity);
        // Gives the entity the session after the base class has registered it, so entity methods
        // that rely on the session can use it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AssetElementDefinition_T readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, each read at offset plus the column's
        // position; offset is non-zero when this table's columns sit after another table's columns
        // in a joined row.
        AssetElementDefinition_T entity = new AssetElementDefinition_T( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // elementDefId
                cursor.getInt(offset + 2), // assetDefId
                cursor.getLong(offset + 3), // sectionDefId
                cursor.getString(offset + 4), // name
                cursor.getString(offset + 5), // alias
                cursor.getInt(offset + 6), // order
                cursor.getString(offset + 7), // caption
                cursor.getShort(offset + 8) != 0, // isMandatory
                cursor.getShort(offset + 9) != 0, // isReadOnly
                cursor.getShort(offset + 10) != 0, // isVisible
                cursor.getShort(offset + 11) != 0, // isPartOfIdentifier
                cursor.getInt(offset + 12), // identifierOrder
                cursor.getShort(offset + 13) != 0, // shouldAutoClear
                cursor.getShort(offset + 14) != 0, // isDeleted
                cursor.getString(offset + 15), // lastModified
                typeConverter.convertToEntityProperty(cursor.getString(offset + 16)) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AssetElementDefinition_T entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementDefId(cursor.getLong(offset + 1));
        entity.setAssetDefId(cursor.getInt(offset + 2));
        entity.setSectionDefId(cursor.getLong(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setAlias(cursor.getString(offset + 5));
        entity.setOrder(cursor.getInt(offset + 6));
        entity.setCaption(cursor.getString(offset + 7));
        entity.setIsMandatory(cursor.getShort(offset + 8) != 0);
        entity.setIsReadOnly(cursor.getShort(offset + 9) != 0);
        entity.setIsVisible(cursor.getShort(offset + 10) != 0);
        entity.setIsPartOfIdentifier(cursor.getShort(offset + 11) != 0);
        entity.setIdentifierOrder(cursor.getInt(offset + 12));
        entity.setShouldAutoClear(cursor.getShort(offset + 13) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 14) != 0);
        entity.setLastModified(cursor.getString(offset + 15));
        // Converts the stored text back through the same converter that bindValues used.
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 16)));
    }

    @Override
    protected final Long updateKeyAfterInsert(AssetElementDefinition_T entity, long rowId) {
        // Copies the rowid that SQLite assigned back onto the entity, so a newly inserted entity
        // has its id right away.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AssetElementDefinition_T entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetElementDefinition_T entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing instances in place.
        return true;
    }

    /**
     * Internal query returning the elements of a section definition, ordered by element order.
     */
    public List<AssetElementDefinition_T> _queryAssetSectionDefinition_T_Elements(long sectionDefId) {
        // Synchronized so that two threads calling at the same time build only one shared query.
        synchronized (this) {
            if (assetSectionDefinition_T_ElementsQuery == null) {
                QueryBuilder<AssetElementDefinition_T> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter fills on each call
                // below.
                queryBuilder.where(Properties.SectionDefId.eq(null));
                // Raw ordering on the ElementOrder column of the aliased table T returns elements
                // in ascending order; for example, orders 3, 1, 2 come back as 1, 2, 3.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                assetSectionDefinition_T_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting the parameter here does not
        // disturb other threads using the cached query.
        Query<AssetElementDefinition_T> query = assetSectionDefinition_T_ElementsQuery.forCurrentThread();
        // Binds the requested section id, so only rows with that SectionDefID are listed.
        query.setParameter(0, sectionDefId);
        return query.list();
    }

    /**
     * Properties of entity AssetElementDefinition_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's cursor offset and is one less than its bind index. The
         * last argument is the real column name; for example, Order maps to ElementOrder.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElementDefId = new Property(1, long.class, "elementDefId", false, "ElementDefID");
        public final static Property AssetDefId = new Property(2, int.class, "assetDefId", false, "AssetDefID");
        public final static Property SectionDefId = new Property(3, long.class, "sectionDefId", false, "SectionDefID");
        public final static Property Name = new Property(4, String.class, "name", false, "Name");
        public final static Property Alias = new Property(5, String.class, "alias", false, "Alias");
        public final static Property Order = new Property(6, int.class, "order", false, "ElementOrder");
        public final static Property Caption = new Property(7, String.class, "caption", false, "Caption");
        public final static Property IsMandatory = new Property(8, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property IsReadOnly = new Property(9, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property IsVisible = new Property(10, boolean.class, "isVisible", false, "Visible");
        public final static Property IsPartOfIdentifier = new Property(11, boolean.class, "isPartOfIdentifier", false, "IsPartOfIdentifier");
        public final static Property IdentifierOrder = new Property(12, int.class, "identifierOrder", false, "IdentifierOrder");
        public final static Property ShouldAutoClear = new Property(13, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property IsDeleted = new Property(14, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property LastModified = new Property(15, String.class, "lastModified", false, "LastModified");
        /**
         * Declared as String.class because the column holds the converter's text form.
         */
        public final static Property Type = new Property(16, String.class, "type", false, "Type");
    }

}
