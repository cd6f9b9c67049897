/*
 * Maps WorkingAssetElement objects to and from the WORKING_ASSET_ELEMENTS table through the same
 * AbstractDao hooks and positional rules as the asset DAO: ordinal, column order, bind index minus
 * one and cursor offset must agree. Every column except _id is NOT NULL, so fields are bound and
 * read without null checks. The Type field passes through an ElementTypes.ElementTypeConverter in
 * both directions and is stored as text. The DAO also offers a lazily built, cached query that
 * returns the elements with a given ParentAssetID, sorted by ElementOrder.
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
 * DAO for table "WORKING_ASSET_ELEMENTS".
*/
public class WorkingAssetElementDao extends AbstractDao<WorkingAssetElement, Long> {

    public static final String TABLENAME = "WORKING_ASSET_ELEMENTS";

    /**
     * Properties of entity WorkingAssetElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position and cursor offset, and the bind index is the ordinal
         * plus one. For example, Value has ordinal 14, so it is bound at index 15 and read from
         * offset + 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentAssetId = new Property(1, long.class, "parentAssetId", false, "ParentAssetID");
        public final static Property ElementDefId = new Property(2, long.class, "elementDefId", false, "ElementDefID");
        /**
         * AssetDefId is an int here. It is bound with bindLong, which widens it, and read back
         * with getInt.
         */
        public final static Property AssetDefId = new Property(3, int.class, "assetDefId", false, "AssetDefID");
        public final static Property SectionDefId = new Property(4, long.class, "sectionDefId", false, "SectionDefID");
        public final static Property Name = new Property(5, String.class, "name", false, "Name");
        public final static Property Alias = new Property(6, String.class, "alias", false, "Alias");
        public final static Property Caption = new Property(7, String.class, "caption", false, "Caption");
        public final static Property Type = new Property(8, String.class, "type", false, "Type");
        /**
         * The property name "order" differs from its column "ElementOrder". Raw SQL, such as the
         * orderRaw clause below, must use the column name.
         */
        public final static Property Order = new Property(9, int.class, "order", false, "ElementOrder");
        public final static Property Rows = new Property(10, int.class, "rows", false, "Rows");
        /**
         * The column names drop the "is" and "should" prefixes: Mandatory, ReadOnly, Visible and
         * AutoClear.
         */
        public final static Property IsMandatory = new Property(11, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property IsReadOnly = new Property(12, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property IsVisible = new Property(13, boolean.class, "isVisible", false, "Visible");
        public final static Property Value = new Property(14, String.class, "value", false, "Value");
        public final static Property ShouldAutoClear = new Property(15, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property LastModified = new Property(16, String.class, "lastModified", false, "LastModified");
        public final static Property ListItemId = new Property(17, int.class, "listItemId", false, "ListItemID");
        public final static Property IsChild = new Property(18, boolean.class, "isChild", false, "IsChild");
        public final static Property WasEdited = new Property(19, boolean.class, "wasEdited", false, "WasEdited");
        public final static Property WasUserEdited = new Property(20, boolean.class, "wasUserEdited", false, "WasUserEdited");
    }

    /**
     * The same converter instance serves both bindValues overloads and both readEntity overloads,
     * so Type values written and read go through the same mapping.
     */
    private final ElementTypes.ElementTypeConverter typeConverter = new ElementTypes.ElementTypeConverter();
    /**
     * Built on first use by _queryWorkingAssetSection_Elements and reused afterwards. Its creation
     * is guarded by synchronized(this).
     */
    private Query<WorkingAssetElement> workingAssetSection_ElementsQuery;

    public WorkingAssetElementDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingAssetElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so an insert with a missing value for any of them
        // fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: parentAssetId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 3: assetDefId
                "\"SectionDefID\" INTEGER NOT NULL ," + // 4: sectionDefId
                "\"Name\" TEXT NOT NULL ," + // 5: name
                "\"Alias\" TEXT NOT NULL ," + // 6: alias
                "\"Caption\" TEXT NOT NULL ," + // 7: caption
                "\"Type\" TEXT NOT NULL ," + // 8: type
                "\"ElementOrder\" INTEGER NOT NULL ," + // 9: order
                "\"Rows\" INTEGER NOT NULL ," + // 10: rows
                "\"Mandatory\" INTEGER NOT NULL ," + // 11: isMandatory
                "\"ReadOnly\" INTEGER NOT NULL ," + // 12: isReadOnly
                "\"Visible\" INTEGER NOT NULL ," + // 13: isVisible
                "\"Value\" TEXT NOT NULL ," + // 14: value
                "\"AutoClear\" INTEGER NOT NULL ," + // 15: shouldAutoClear
                "\"LastModified\" TEXT NOT NULL ," + // 16: lastModified
                "\"ListItemID\" INTEGER NOT NULL ," + // 17: listItemId
                "\"IsChild\" INTEGER NOT NULL ," + // 18: isChild
                "\"WasEdited\" INTEGER NOT NULL ," + // 19: wasEdited
                "\"WasUserEdited\" INTEGER NOT NULL );"); // 20: wasUserEdited
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetElement entity) {
        // Only slot 1 can be left unbound, when the id is null. Slots 2 to 21 are bound every
        // time, but clearing keeps a null id from inheriting the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindLong(5, entity.getSectionDefId());
        // No null checks are made before these string binds. Name, alias, caption, value,
        // lastModified and the converted type must be non-null to satisfy the NOT NULL columns.
        stmt.bindString(6, entity.getName());
        stmt.bindString(7, entity.getAlias());
        stmt.bindString(8, entity.getCaption());
        // The entity's type is stored as the String returned by the converter and is restored
        // through convertToEntityProperty when read.
        stmt.bindString(9, typeConverter.convertToDatabaseValue(entity.getType()));
        stmt.bindLong(10, entity.getOrder());
        stmt.bindLong(11, entity.getRows());
        stmt.bindLong(12, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindString(15, entity.getValue());
        stmt.bindLong(16, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindString(17, entity.getLastModified());
        stmt.bindLong(18, entity.getListItemId());
        stmt.bindLong(19, entity.getIsChild() ? 1L: 0L);
        stmt.bindLong(20, entity.getWasEdited() ? 1L: 0L);
        stmt.bindLong(21, entity.getWasUserEdited() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Its
     * bindString throws IllegalArgumentException for a null value, so the non-null requirement on
     * the string fields applies here as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetElement entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindLong(5, entity.getSectionDefId());
        stmt.bindString(6, entity.getName());
        stmt.bindString(7, entity.getAlias());
        stmt.bindString(8, entity.getCaption());
        stmt.bindString(9, typeConverter.convertToDatabaseValue(entity.getType()));
        stmt.bindLong(10, entity.getOrder());
        stmt.bindLong(11, entity.getRows());
        stmt.bindLong(12, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindString(15, entity.getValue());
        stmt.bindLong(16, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindString(17, entity.getLastModified());
        stmt.bindLong(18, entity.getListItemId());
        stmt.bindLong(19, entity.getIsChild() ? 1L: 0L);
        stmt.bindLong(20, entity.getWasEdited() ? 1L: 0L);
        stmt.bindLong(21, entity.getWasUserEdited() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAssetElement readEntity(Cursor cursor, int offset) {
        // Only the id is checked with isNull. The other columns are NOT NULL, so they are read
        // directly, and flags become true for any nonzero value. Column 8 is converted back into
        // the entity's type.
        WorkingAssetElement entity = new WorkingAssetElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentAssetId
            cursor.getLong(offset + 2), // elementDefId
            cursor.getInt(offset + 3), // assetDefId
            cursor.getLong(offset + 4), // sectionDefId
            cursor.getString(offset + 5), // name
            cursor.getString(offset + 6), // alias
            cursor.getString(offset + 7), // caption
            typeConverter.convertToEntityProperty(cursor.getString(offset + 8)), // type
            cursor.getInt(offset + 9), // order
            cursor.getInt(offset + 10), // rows
            cursor.getShort(offset + 11) != 0, // isMandatory
            cursor.getShort(offset + 12) != 0, // isReadOnly
            cursor.getShort(offset + 13) != 0, // isVisible
            cursor.getString(offset + 14), // value
            cursor.getShort(offset + 15) != 0, // shouldAutoClear
            cursor.getString(offset + 16), // lastModified
            cursor.getInt(offset + 17), // listItemId
            cursor.getShort(offset + 18) != 0, // isChild
            cursor.getShort(offset + 19) != 0, // wasEdited
            cursor.getShort(offset + 20) != 0 // wasUserEdited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetElement entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentAssetId(cursor.getLong(offset + 1));
        entity.setElementDefId(cursor.getLong(offset + 2));
        entity.setAssetDefId(cursor.getInt(offset + 3));
        entity.setSectionDefId(cursor.getLong(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setAlias(cursor.getString(offset + 6));
        entity.setCaption(cursor.getString(offset + 7));
        // Applies the same converter as the constructor path, so refreshed and newly loaded
        // entities get equal type values.
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setOrder(cursor.getInt(offset + 9));
        entity.setRows(cursor.getInt(offset + 10));
        entity.setIsMandatory(cursor.getShort(offset + 11) != 0);
        entity.setIsReadOnly(cursor.getShort(offset + 12) != 0);
        entity.setIsVisible(cursor.getShort(offset + 13) != 0);
        entity.setValue(cursor.getString(offset + 14));
        entity.setShouldAutoClear(cursor.getShort(offset + 15) != 0);
        entity.setLastModified(cursor.getString(offset + 16));
        entity.setListItemId(cursor.getInt(offset + 17));
        entity.setIsChild(cursor.getShort(offset + 18) != 0);
        entity.setWasEdited(cursor.getShort(offset + 19) != 0);
        entity.setWasUserEdited(cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetElement entity, long rowId) {
        // The insert's row id equals _id because it is an INTEGER PRIMARY KEY. It is stored in the
        // entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAssetElement entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAssetElement entity) {
        // Dereferences entity, so a null argument throws. A null id means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write into existing instances, for example the key
        // through updateKeyAfterInsert.
        return true;
    }
    
    /** Internal query to resolve the "Elements" to-many relationship of WorkingAssetSection. */
    public List<WorkingAssetElement> _queryWorkingAssetSection_Elements(long workingAssetId) {
        // The lock ensures only one thread builds and assigns the shared query. Later calls skip
        // the build.
        synchronized (this) {
            if (workingAssetSection_ElementsQuery == null) {
                QueryBuilder<WorkingAssetElement> queryBuilder = queryBuilder();
                // The workingAssetId given on the first call is only the initial value of
                // parameter 0. Every call overwrites it below.
                queryBuilder.where(Properties.ParentAssetId.eq(workingAssetId));
                // Sorts by the raw ElementOrder column, ascending, through the T table alias.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                workingAssetSection_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter does not change the shared cached query that other threads use.
        Query<WorkingAssetElement> query = workingAssetSection_ElementsQuery.forCurrentThread();
        // Parameter 0 is the ParentAssetID value. For example, if the query was built on a call
        // with 7 and is now called with 9, it returns the rows whose ParentAssetID is 9.
        query.setParameter(0, workingAssetId);
        // Returns every matching row in ElementOrder order, or an empty list when no element has
        // that parent id.
        return query.list();
    }

}
