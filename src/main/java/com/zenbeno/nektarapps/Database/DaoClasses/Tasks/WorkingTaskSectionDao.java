/*
 * Maps WorkingTaskSection entities to rows of the WORKING_TASK_SECTIONS SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. The two bindValues methods
 * copy an entity's fields into insert or update statements, and readEntity and readKey rebuild
 * entities from a query cursor. Column order is shared by the Properties ordinals, the CREATE
 * TABLE text, the 1-based bind indices and the 0-based cursor offsets, so all four must change
 * together. After an insert the new row id is written back into the entity, and each attached
 * entity is handed the session.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORKING_TASK_SECTIONS".
*/
public class WorkingTaskSectionDao extends AbstractDao<WorkingTaskSection, Long> {

    public static final String TABLENAME = "WORKING_TASK_SECTIONS";

    /**
     * Properties of entity WorkingTaskSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and cursor, and the last argument is
         * the real column name, which can differ from the property name: taskId lives in
         * ParentTaskID and isCollapsedByDefault in CollapsedByDefault. Only Id is marked as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "ParentTaskID");
        public final static Property SectionId = new Property(2, int.class, "sectionId", false, "SectionID");
        public final static Property TaskDefId = new Property(3, long.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionName = new Property(4, String.class, "sectionName", false, "SectionName");
        public final static Property SectionDescription = new Property(5, String.class, "sectionDescription", false, "SectionDescription");
        public final static Property SectionOrder = new Property(6, int.class, "sectionOrder", false, "SectionOrder");
        public final static Property IsCollapsedByDefault = new Property(7, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Set only by the two-argument constructor; with the config-only constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;


    public WorkingTaskSectionDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingTaskSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing. Every column except _id is
        // NOT NULL, so name and description must be set before an insert.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: taskId
                "\"SectionID\" INTEGER NOT NULL ," + // 2: sectionId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 3: taskDefId
                "\"SectionName\" TEXT NOT NULL ," + // 4: sectionName
                "\"SectionDescription\" TEXT NOT NULL ," + // 5: sectionDescription
                "\"SectionOrder\" INTEGER NOT NULL ," + // 6: sectionOrder
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 7: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskSection entity) {
        // The statement is reused, so clearing comes first: a null id leaves index 1 unbound,
        // which SQLite reads as NULL and fills from AUTOINCREMENT rather than keeping the previous
        // entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based and follow the column order of createTable, so index 2 is
        // ParentTaskID and index 8 is CollapsedByDefault.
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getSectionId());
        stmt.bindLong(4, entity.getTaskDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskSection entity) {
        // Same binding as the DatabaseStatement version, but for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getSectionId());
        stmt.bindLong(4, entity.getTaskDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(WorkingTaskSection entity) {
        super.attachEntity(entity);
        // Stores the session in the entity after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is 0 for a plain query;
        // a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkingTaskSection readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+7 in table order; with offset 3, for example,
        // sectionName comes from cursor column 7.
        WorkingTaskSection entity = new WorkingTaskSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.getInt(offset + 2), // sectionId
            cursor.getLong(offset + 3), // taskDefId
            cursor.getString(offset + 4), // sectionName
            cursor.getString(offset + 5), // sectionDescription
            cursor.getInt(offset + 6), // sectionOrder
            cursor.getShort(offset + 7) != 0 // isCollapsedByDefault
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkingTaskSection entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructing
        // readEntity, so a refresh keeps the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setSectionId(cursor.getInt(offset + 2));
        entity.setTaskDefId(cursor.getLong(offset + 3));
        entity.setSectionName(cursor.getString(offset + 4));
        entity.setSectionDescription(cursor.getString(offset + 5));
        entity.setSectionOrder(cursor.getInt(offset + 6));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskSection entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so an entity inserted with a
        // null id comes back holding its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkingTaskSection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingTaskSection entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates and refreshes on these entities.
        return true;
    }
    
}
