/*
 * Maps WorkingTaskElement objects to rows of the WORKING_TASK_ELEMENTS table through greenDAO's
 * AbstractDao, which calls bindValues when writing and readKey or readEntity when reading. Each
 * column has a fixed position shared by Properties, createTable, bindValues (position plus one,
 * since SQLite parameters start at 1) and readEntity (cursor offset plus position), so adding or
 * reordering a column means changing all four together. The element type passes through
 * elementTypeConverter in both directions, and booleans are stored as 0 or 1. A lazily built,
 * cached query fetches elements ordered by ElementOrder for a given parent task id.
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
 * DAO for table "WORKING_TASK_ELEMENTS".
 */
public class WorkingTaskElementDao extends AbstractDao<WorkingTaskElement, Long> {

    /**
     * createTable and dropTable spell this name as literals rather than using this constant, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "WORKING_TASK_ELEMENTS";

    /**
     * Properties of entity WorkingTaskElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the primary key (the true flag) in column _id; the first argument of every
         * Property here must equal its column's position in createTable and its cursor offset in
         * readEntity, e.g. Value is 7 and is bound at parameter 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentTaskId = new Property(1, long.class, "parentTaskId", false, "ParentTaskID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TaskID");
        public final static Property Caption = new Property(3, String.class, "caption", false, "Caption");
        public final static Property ElementId = new Property(4, int.class, "elementId", false, "ElementID");
        public final static Property ElementOrder = new Property(5, int.class, "elementOrder", false, "ElementOrder");
        public final static Property ElementType = new Property(6, String.class, "elementType", false, "ElementType");
        public final static Property Value = new Property(7, String.class, "value", false, "Value");
        public final static Property IsMandatory = new Property(8, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property MobileLabel = new Property(9, String.class, "mobileLabel", false, "MobileLabel");
        public final static Property IsReadOnly = new Property(10, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property IsVisible = new Property(11, boolean.class, "isVisible", false, "Visible");
        public final static Property ShouldAutoClear = new Property(12, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property TaskDefId = new Property(13, int.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionId = new Property(14, long.class, "sectionId", false, "SectionID");
        public final static Property WasEdited = new Property(15, boolean.class, "wasEdited", false, "WasEdited");
        public final static Property WasUserEdited = new Property(16, boolean.class, "wasUserEdited", false, "WasUserEdited");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods, so the text stored in
     * ElementType is always this converter's output and is always read back through it.
     */
    private final ElementTypes.ElementTypeConverter elementTypeConverter = new ElementTypes.ElementTypeConverter();

    /**
     * Built on the first call to _queryWorkingTaskSection_Elements and reused afterwards; access
     * to the null check and assignment is guarded by synchronized(this).
     */
    private Query<WorkingTaskElement> workingTaskSection_ElementsQuery;

    public WorkingTaskElementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the owning DaoSession in addition to the table config; the single-argument form takes
     * only the config.
     */
    public WorkingTaskElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS ", so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitives are NOT NULL, and only the optional strings (TaskID,
        // Caption, Value, MobileLabel) may hold NULL, which matches where readEntity checks
        // isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: parentTaskId
                "\"TaskID\" TEXT," + // 2: taskId
                "\"Caption\" TEXT," + // 3: caption
                "\"ElementID\" INTEGER NOT NULL ," + // 4: elementId
                "\"ElementOrder\" INTEGER NOT NULL ," + // 5: elementOrder
                "\"ElementType\" TEXT NOT NULL ," + // 6: elementType
                "\"Value\" TEXT," + // 7: value
                "\"Mandatory\" INTEGER NOT NULL ," + // 8: isMandatory
                "\"MobileLabel\" TEXT," + // 9: mobileLabel
                "\"ReadOnly\" INTEGER NOT NULL ," + // 10: isReadOnly
                "\"Visible\" INTEGER NOT NULL ," + // 11: isVisible
                "\"AutoClear\" INTEGER NOT NULL ," + // 12: shouldAutoClear
                "\"TaskDefID\" INTEGER NOT NULL ," + // 13: taskDefId
                "\"SectionID\" INTEGER NOT NULL ," + // 14: sectionId
                "\"WasEdited\" INTEGER NOT NULL ," + // 15: wasEdited
                "\"WasUserEdited\" INTEGER NOT NULL );"); // 16: wasUserEdited
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskElement entity) {
        // Statements are reused across entities, so bindings are cleared first; a null field that
        // is skipped below then binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key, which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentTaskId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }
        stmt.bindLong(5, entity.getElementId());
        stmt.bindLong(6, entity.getElementOrder());
        // Bound without a null check because the column is NOT NULL; whatever string the converter
        // returns is what gets stored.
        stmt.bindString(7, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
        // Booleans go in as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getIsMandatory() ? 1L: 0L);
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(10, mobileLabel);
        }
        stmt.bindLong(11, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(13, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(14, entity.getTaskDefId());
        stmt.bindLong(15, entity.getSectionId());
        stmt.bindLong(16, entity.getWasEdited() ? 1L: 0L);
        stmt.bindLong(17, entity.getWasUserEdited() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload for the Android SQLiteStatement type; both
     * must change together or the two write paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskElement entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentTaskId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }
        stmt.bindLong(5, entity.getElementId());
        stmt.bindLong(6, entity.getElementOrder());
        stmt.bindString(7, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
        stmt.bindLong(9, entity.getIsMandatory() ? 1L: 0L);
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(10, mobileLabel);
        }
        stmt.bindLong(11, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(13, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(14, entity.getTaskDefId());
        stmt.bindLong(15, entity.getSectionId());
        stmt.bindLong(16, entity.getWasEdited() ? 1L: 0L);
        stmt.bindLong(17, entity.getWasUserEdited() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the row's offset; a NULL there gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public WorkingTaskElement readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order, which matches the column positions;
        // only the nullable text columns are checked with isNull, and the NOT NULL primitive
        // columns are read directly.
        WorkingTaskElement entity = new WorkingTaskElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentTaskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // caption
            cursor.getInt(offset + 4), // elementId
            cursor.getInt(offset + 5), // elementOrder
            elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // elementType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // value
            cursor.getShort(offset + 8) != 0, // isMandatory
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobileLabel
            cursor.getShort(offset + 10) != 0, // isReadOnly
            cursor.getShort(offset + 11) != 0, // isVisible
            cursor.getShort(offset + 12) != 0, // shouldAutoClear
            cursor.getInt(offset + 13), // taskDefId
            cursor.getLong(offset + 14), // sectionId
            cursor.getShort(offset + 15) != 0, // wasEdited
            cursor.getShort(offset + 16) != 0 // wasUserEdited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTaskElement entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, using the same
        // column offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentTaskId(cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCaption(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setElementId(cursor.getInt(offset + 4));
        entity.setElementOrder(cursor.getInt(offset + 5));
        // No isNull check because ElementType is NOT NULL; the stored text is handed straight to
        // the converter.
        entity.setElementType(elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort(...) != 0 makes 0 false and every other stored value true, e.g. 1 or 2 both
        // read as true.
        entity.setIsMandatory(cursor.getShort(offset + 8) != 0);
        entity.setMobileLabel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsReadOnly(cursor.getShort(offset + 10) != 0);
        entity.setIsVisible(cursor.getShort(offset + 11) != 0);
        entity.setShouldAutoClear(cursor.getShort(offset + 12) != 0);
        entity.setTaskDefId(cursor.getInt(offset + 13));
        entity.setSectionId(cursor.getLong(offset + 14));
        entity.setWasEdited(cursor.getShort(offset + 15) != 0);
        entity.setWasUserEdited(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskElement entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes of the
        // same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTaskElement entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingTaskElement entity) {
        // Unlike getKey, this expects a non-null entity; calling it with null throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Entities of this type have setters and are changed in place by updateKeyAfterInsert and
        // the in-place readEntity.
        return true;
    }
    
    /** Internal query to resolve the "elements" to-many relationship of WorkingTaskSection. */
    public List<WorkingTaskElement> _queryWorkingTaskSection_Elements(long parentTaskId) {
        // Keeps two threads from both building the cached query when they call this at the same
        // time for the first time.
        synchronized (this) {
            if (workingTaskSection_ElementsQuery == null) {
                QueryBuilder<WorkingTaskElement> queryBuilder = queryBuilder();
                // The query is built with the first caller's parentTaskId; later calls reuse it
                // and only replace the parameter value below.
                queryBuilder.join(WorkingTaskElement.class, Properties.SectionId)
                    .where(Properties.ParentTaskId.eq(parentTaskId));
                // T is greenDAO's alias for this DAO's own table, so elements come back sorted by
                // ElementOrder from lowest to highest.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                workingTaskSection_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting a parameter here
        // does not change the query another thread is running.
        Query<WorkingTaskElement> query = workingTaskSection_ElementsQuery.forCurrentThread();
        // Replaces the value fixed in at build time, so each call filters by its own parentTaskId
        // rather than by the first caller's.
        query.setParameter(0, parentTaskId);
        return query.list();
    }

}
