/*
 * Maps TaskDefElements entities to and from rows of the TASK_DEFINITION_ELEMENTS SQLite table for
 * greenDAO. The ordinals in the static Properties class fix the column order. createTable, both
 * bindValues overloads (bind index = ordinal + 1) and both readEntity overloads (cursor column =
 * offset + ordinal) all share that order, so the five must change together. An
 * ElementTypeConverter turns element types into TEXT and back, booleans are stored as 0/1
 * integers, and entities loaded here receive the DAO session so their own delete, refresh, update
 * and relation calls work. A section's elements are read through one lazily built, cached query.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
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
 * DAO for table "TASK_DEFINITION_ELEMENTS".
*/
public class TaskDefElementsDao extends AbstractDao<TaskDefElements, Long> {

    /**
     * Same literal as the one used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "TASK_DEFINITION_ELEMENTS";

    /**
     * Properties of entity TaskDefElements.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property gives ordinal, Java type, field name, primary-key flag and column name;
         * ordinals must match the column order in createTable. Only Id is the primary key, held in
         * the "_id" column. ElementType is declared as String because its column holds the
         * converter's text rather than the enum.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElementId = new Property(1, int.class, "elementId", false, "ElementID");
        public final static Property TaskDefId = new Property(2, int.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionId = new Property(3, long.class, "sectionId", false, "SectionID");
        public final static Property ElementType = new Property(4, String.class, "elementType", false, "ElementType");
        public final static Property ElementOrder = new Property(5, int.class, "elementOrder", false, "ElementOrder");
        public final static Property GridLabel = new Property(6, String.class, "gridLabel", false, "GridLabel");
        public final static Property MobileLabel = new Property(7, String.class, "mobileLabel", false, "MobileLabel");
        public final static Property Caption = new Property(8, String.class, "caption", false, "Caption");
        public final static Property CaptionColor = new Property(9, String.class, "captionColor", false, "CaptionColor");
        public final static Property IsMandatory = new Property(10, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property IsReadOnly = new Property(11, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property LastModified = new Property(12, String.class, "lastModified", false, "LastModified");
        public final static Property IsVisible = new Property(13, boolean.class, "isVisible", false, "Visible");
        public final static Property IsDeleted = new Property(14, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property AssetColumnToUpdate = new Property(15, String.class, "assetColumnToUpdate", false, "AssetColumnToUpdate");
        public final static Property ShouldAutoClear = new Property(16, boolean.class, "shouldAutoClear", false, "AutoClear");
    }

    /**
     * Session handed to every attached entity; stays null when the single-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO instance, used on every write and read of the ElementType column.
     */
    private final ElementTypes.ElementTypeConverter elementTypeConverter = new ElementTypes.ElementTypeConverter();

    /**
     * Leaves daoSession null, so entities attached through this DAO get a null session, and their
     * delete, refresh, update and getExtendedDefs calls throw DaoException.
     */
    public TaskDefElementsDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefElementsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "TASK_DEFINITION_ELEMENTS" (...), so a repeated call leaves an existing table and its
        // rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the Properties ordinals shown in each trailing comment;
        // AUTOINCREMENT lets SQLite assign _id when no key is bound on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementID\" INTEGER NOT NULL ," + // 1: elementId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 2: taskDefId
                "\"SectionID\" INTEGER NOT NULL ," + // 3: sectionId
                "\"ElementType\" TEXT NOT NULL ," + // 4: elementType
                "\"ElementOrder\" INTEGER NOT NULL ," + // 5: elementOrder
                "\"GridLabel\" TEXT," + // 6: gridLabel
                "\"MobileLabel\" TEXT," + // 7: mobileLabel
                "\"Caption\" TEXT," + // 8: caption
                "\"CaptionColor\" TEXT," + // 9: captionColor
                "\"Mandatory\" INTEGER NOT NULL ," + // 10: isMandatory
                "\"ReadOnly\" INTEGER NOT NULL ," + // 11: isReadOnly
                "\"LastModified\" TEXT," + // 12: lastModified
                "\"Visible\" INTEGER NOT NULL ," + // 13: isVisible
                "\"IsDeleted\" INTEGER NOT NULL ," + // 14: isDeleted
                "\"AssetColumnToUpdate\" TEXT," + // 15: assetColumnToUpdate
                "\"AutoClear\" INTEGER NOT NULL );"); // 16: shouldAutoClear
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefElements entity) {
        // Clears values left from the previous use of this reused statement, so a null field
        // skipped below binds as SQL NULL rather than the prior entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite chooses the AUTOINCREMENT key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based and equal the property ordinal plus one, e.g. ElementId has
        // ordinal 1 and binds at 2.
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getTaskDefId());
        stmt.bindLong(4, entity.getSectionId());
        // ElementType (ordinal 4) binds at index 5 as the converter's string form; the column is
        // NOT NULL.
        stmt.bindString(5, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
        stmt.bindLong(6, entity.getElementOrder());
 
        // Nullable text columns are bound only when set and rely on clearBindings above to become
        // NULL.
        String gridLabel = entity.getGridLabel();
        if (gridLabel != null) {
            stmt.bindString(7, gridLabel);
        }
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(8, mobileLabel);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(9, caption);
        }
 
        String captionColor = entity.getCaptionColor();
        if (captionColor != null) {
            stmt.bindString(10, captionColor);
        }
        // Booleans are written as 1L for true and 0L for false into INTEGER columns.
        stmt.bindLong(11, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsReadOnly() ? 1L: 0L);
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(13, lastModified);
        }
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
 
        String assetColumnToUpdate = entity.getAssetColumnToUpdate();
        if (assetColumnToUpdate != null) {
            stmt.bindString(16, assetColumnToUpdate);
        }
        // The last index, 17, matches the final ordinal 16, ShouldAutoClear.
        stmt.bindLong(17, entity.getShouldAutoClear() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement path; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefElements entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getTaskDefId());
        stmt.bindLong(4, entity.getSectionId());
        stmt.bindString(5, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
        stmt.bindLong(6, entity.getElementOrder());
 
        String gridLabel = entity.getGridLabel();
        if (gridLabel != null) {
            stmt.bindString(7, gridLabel);
        }
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(8, mobileLabel);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(9, caption);
        }
 
        String captionColor = entity.getCaptionColor();
        if (captionColor != null) {
            stmt.bindString(10, captionColor);
        }
        stmt.bindLong(11, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsReadOnly() ? 1L: 0L);
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(13, lastModified);
        }
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
 
        String assetColumnToUpdate = entity.getAssetColumnToUpdate();
        if (assetColumnToUpdate != null) {
            stmt.bindString(16, assetColumnToUpdate);
        }
        stmt.bindLong(17, entity.getShouldAutoClear() ? 1L: 0L);
    }

    /**
     * Runs the base attach first, then gives the entity the session so its relation lookup and
     * active-entity methods can reach the DAOs.
     */
    @Override
    protected final void attachEntity(TaskDefElements entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block starting at offset; a NULL _id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskDefElements readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, e.g. with offset 0 the element type
        // comes from column 4 and the converter turns it back into the enum. Nullable text columns
        // yield null for SQL NULL, and a boolean is true for any non-zero value, so a stored 2
        // also reads as true.
        TaskDefElements entity = new TaskDefElements( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // elementId
            cursor.getInt(offset + 2), // taskDefId
            cursor.getLong(offset + 3), // sectionId
            elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)), // elementType
            cursor.getInt(offset + 5), // elementOrder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gridLabel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobileLabel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // caption
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // captionColor
            cursor.getShort(offset + 10) != 0, // isMandatory
            cursor.getShort(offset + 11) != 0, // isReadOnly
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lastModified
            cursor.getShort(offset + 13) != 0, // isVisible
            cursor.getShort(offset + 14) != 0, // isDeleted
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // assetColumnToUpdate
            cursor.getShort(offset + 16) != 0 // shouldAutoClear
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskDefElements entity, int offset) {
        // Fills an existing instance instead of creating one, using the same column mapping as the
        // overload above; the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementId(cursor.getInt(offset + 1));
        entity.setTaskDefId(cursor.getInt(offset + 2));
        entity.setSectionId(cursor.getLong(offset + 3));
        entity.setElementType(elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setElementOrder(cursor.getInt(offset + 5));
        entity.setGridLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobileLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCaption(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCaptionColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsMandatory(cursor.getShort(offset + 10) != 0);
        entity.setIsReadOnly(cursor.getShort(offset + 11) != 0);
        entity.setLastModified(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsVisible(cursor.getShort(offset + 13) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 14) != 0);
        entity.setAssetColumnToUpdate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShouldAutoClear(cursor.getShort(offset + 16) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskDefElements entity, long rowId) {
        // Stores the SQLite row id as the entity's key after insert, e.g. rowId 42 sets id to 42
        // and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskDefElements entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskDefElements entity) {
        // The entity must not be null here; an entity that was never inserted has a null id and
        // reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true for this table.
        return true;
    }
    

    /** Internal query to resolve the "elements" to-many relationship of TaskDefSections. */
    public List<TaskDefElements> _queryTaskDefSections_Elements(long sectionId) {
        // The query is built only once, under the DAO's lock, and is reused; later calls skip the
        // builder.
        synchronized (this) {
            if (taskDefSections_ElementsQuery == null) {
                QueryBuilder<TaskDefElements> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call sets the real section id
                // below.
                queryBuilder.where(Properties.SectionId.eq(null));
                // Raw ordering on the main-table alias T returns elements by ascending
                // ElementOrder, e.g. orders 3, 1, 2 come back as 1, 2, 3.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                taskDefSections_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not clash with other threads using the cached query.
        Query<TaskDefElements> query = taskDefSections_ElementsQuery.forCurrentThread();
        query.setParameter(0, sectionId);
        return query.list();
    }

    /**
     * Cached query for _queryTaskDefSections_Elements; null until the first call.
     */
    private Query<TaskDefElements> taskDefSections_ElementsQuery;

}
