/*
 * Maps AssetElementAttribute_T entities to the ASSET_ELEMENT_ATTRIBUTES table for greenDAO.
 * Properties numbers the five columns by ordinal; createTable declares them in that order,
 * bindValues binds them at ordinal plus one, and readEntity reads them at cursor offset plus
 * ordinal, so changing one of these means changing all of them. The attribute type crosses between
 * enum and text through one converter instance. A query cached on the DAO resolves the attributes
 * that belong to an element definition.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ASSET_ELEMENT_ATTRIBUTES".
*/
public class AssetElementAttribute_TDao extends AbstractDao<AssetElementAttribute_T, Long> {

    public static final String TABLENAME = "ASSET_ELEMENT_ATTRIBUTES";

    /**
     * Properties of entity AssetElementAttribute_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the "_id" column; the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AttributeId = new Property(1, int.class, "attributeId", false, "AttributeID");
        public final static Property ElementDefId = new Property(2, long.class, "elementDefId", false, "ElementDefID");
        public final static Property Value = new Property(3, String.class, "value", false, "Value");
        /**
         * Declared as String because the column holds the converter's text form, not the enum.
         */
        public final static Property Type = new Property(4, String.class, "type", false, "Type");
    }

    /**
     * Converts the enum to and from its stored text on every bind and read.
     */
    private final AttributeTypes.AttributeTypeConverter typeConverter = new AttributeTypes.AttributeTypeConverter();
    /**
     * Built once on first use, then reused with a new parameter value on each call.
     */
    private Query<AssetElementAttribute_T> assetElementDefinition_T_AttributesQuery;

    public AssetElementAttribute_TDao(DaoConfig config) {
        super(config);
    }
    
    public AssetElementAttribute_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, so it can run
        // on every start.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so value and type must be set before an entity is
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_ELEMENT_ATTRIBUTES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AttributeID\" INTEGER NOT NULL ," + // 1: attributeId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"Value\" TEXT NOT NULL ," + // 3: value
                "\"Type\" TEXT NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_ELEMENT_ATTRIBUTES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetElementAttribute_T entity) {
        // The statement is reused, so old bindings are cleared first. Without this, a null id
        // would leave the previous entity's id bound in slot 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot 1 is bound only when an id is present. Left unbound it is NULL, and SQLite
            // assigns the next autoincrement id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAttributeId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindString(4, entity.getValue());
        stmt.bindString(5, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    /**
     * Same binding as the DatabaseStatement overload but for the plain Android statement; keep the
     * two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetElementAttribute_T entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAttributeId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindString(4, entity.getValue());
        stmt.bindString(5, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 0 past the offset; the offset lets the entity's columns start
        // mid-row in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetElementAttribute_T readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row; the arguments follow the constructor's column order.
        AssetElementAttribute_T entity = new AssetElementAttribute_T( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // attributeId
            cursor.getLong(offset + 2), // elementDefId
            cursor.getString(offset + 3), // value
            typeConverter.convertToEntityProperty(cursor.getString(offset + 4)) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetElementAttribute_T entity, int offset) {
        // Fills an existing entity in place rather than allocating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttributeId(cursor.getInt(offset + 1));
        entity.setElementDefId(cursor.getLong(offset + 2));
        entity.setValue(cursor.getString(offset + 3));
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetElementAttribute_T entity, long rowId) {
        // Writes the SQLite row id into the entity after insert, so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetElementAttribute_T entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AssetElementAttribute_T entity) {
        // Unlike getKey there is no null guard here, so a null entity raises NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "Attributes" to-many relationship of AssetElementDefinition_T. */
    public List<AssetElementAttribute_T> _queryAssetElementDefinition_T_Attributes(long elementDefId) {
        // Locks on the DAO so two threads cannot both build the cached query. The eq(null) only
        // reserves parameter 0 as a placeholder.
        synchronized (this) {
            if (assetElementDefinition_T_AttributesQuery == null) {
                QueryBuilder<AssetElementAttribute_T> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ElementDefId.eq(null));
                assetElementDefinition_T_AttributesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // disturb another thread running the same query.
        Query<AssetElementAttribute_T> query = assetElementDefinition_T_AttributesQuery.forCurrentThread();
        // Fills the placeholder: for 42 the query returns the rows whose ElementDefID equals 42.
        query.setParameter(0, elementDefId);
        return query.list();
    }

}
