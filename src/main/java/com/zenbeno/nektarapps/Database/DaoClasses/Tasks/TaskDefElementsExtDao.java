/*
 * Maps TaskDefElementsExt objects to rows of the TASK_DEFINITION_ELEMENTS_EXTENDED table through
 * greenDAO. Five places follow the same five-column sequence: the Properties ordinals, the CREATE
 * TABLE order, the bind indexes, the cursor offsets and the entity constructor, so changing one
 * means changing all. Writes go through bindValues and reads through readEntity. After an insert,
 * the generated row id is copied back onto the entity. The attribute type is stored as TEXT
 * through a converter held in a field, and the rows of one parent element id are fetched with a
 * lazily built, reusable query.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TASK_DEFINITION_ELEMENTS_EXTENDED".
*/
public class TaskDefElementsExtDao extends AbstractDao<TaskDefElementsExt, Long> {

    public static final String TABLENAME = "TASK_DEFINITION_ELEMENTS_EXTENDED";

    /**
     * Properties of entity TaskDefElementsExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position for cursor offsets and is one less than its
         * statement bind index; "_id" is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElementId = new Property(1, long.class, "elementId", false, "ElementID");
        public final static Property AttributeId = new Property(2, int.class, "attributeId", false, "AttributeID");
        public final static Property AttributeValue = new Property(3, String.class, "attributeValue", false, "AttributeValue");
        public final static Property Type = new Property(4, String.class, "type", false, "Type");
    }

    /**
     * Used by every bind and read in this DAO to turn the entity's attribute type into the TEXT
     * stored in column "Type" and back again.
     */
    private final AttributeTypes.AttributeTypeConverter typeConverter = new AttributeTypes.AttributeTypeConverter();

    /**
     * Built on the first relationship query and reused after that; creation is guarded by
     * synchronizing on this DAO.
     */
    private Query<TaskDefElementsExt> taskDefElements_ExtendedDefsQuery;

    public TaskDefElementsExtDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefElementsExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_ELEMENTS_EXTENDED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementID\" INTEGER NOT NULL ," + // 1: elementId
                "\"AttributeID\" INTEGER NOT NULL ," + // 2: attributeId
                "\"AttributeValue\" TEXT NOT NULL ," + // 3: attributeValue
                "\"Type\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_ELEMENTS_EXTENDED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefElementsExt entity) {
        // Clearing first matters because greenDAO reuses the statement. A skipped bind for a null
        // id or null type must end up as SQL NULL, not as a value left over from the previous
        // entity. A NULL "_id" lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getAttributeId());
        // AttributeValue is NOT NULL and Android's bindString rejects a null argument, so
        // attributeValue must be set before the entity is saved.
        stmt.bindString(4, entity.getAttributeValue());
 
        AttributeTypes.AttributeType type = entity.getType();
        if (type != null) {
            stmt.bindString(5, typeConverter.convertToDatabaseValue(type));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefElementsExt entity) {
        // Same bindings as the DatabaseStatement overload; the two must stay in identical order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getAttributeId());
        stmt.bindString(4, entity.getAttributeValue());
 
        AttributeTypes.AttributeType type = entity.getType();
        if (type != null) {
            stmt.bindString(5, typeConverter.convertToDatabaseValue(type));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets greenDAO read this entity from a wider, joined row; position 0 relative to
        // it is "_id".
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskDefElementsExt readEntity(Cursor cursor, int offset) {
        // A NULL Type column yields a null type, so the converter never receives null.
        TaskDefElementsExt entity = new TaskDefElementsExt(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // elementId
            cursor.getInt(offset + 2), // attributeId
            cursor.getString(offset + 3), // attributeValue
            cursor.isNull(offset + 4) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 4)) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDefElementsExt entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementId(cursor.getLong(offset + 1));
        entity.setAttributeId(cursor.getInt(offset + 2));
        entity.setAttributeValue(cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskDefElementsExt entity, long rowId) {
        // Runs after an insert so the in-memory entity carries the id SQLite assigned; inserting
        // with id null and getting rowId 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskDefElementsExt entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TaskDefElementsExt entity) {
        // An entity whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "taskDefElements_ExtendedDefs" to-many relationship of TaskDefElements. */
    public List<TaskDefElementsExt> _queryTaskDefElements_ExtendedDefs(long elementId) {
        // The lock makes sure that only one thread builds the shared query.
        synchronized (this) {
            if (taskDefElements_ExtendedDefsQuery == null) {
                QueryBuilder<TaskDefElementsExt> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot; the real element id is set at index 0
                // on each call.
                queryBuilder.where(Properties.ElementId.eq(null));
                taskDefElements_ExtendedDefsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a query instance for the calling thread, so setting its
        // parameter does not disturb other threads sharing the cached query. For example,
        // elementId 7 returns every row whose ElementID is 7, or an empty list.
        Query<TaskDefElementsExt> query = taskDefElements_ExtendedDefsQuery.forCurrentThread();
        query.setParameter(0, elementId);
        return query.list();
    }

}
