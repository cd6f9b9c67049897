/*
 * Maps TaskDefSections objects to rows of TASK_DEFINITION_SECTIONS for greenDAO's AbstractDao, and
 * also serves the query that lists a task definition's sections. Unlike DAOs without relations, it
 * keeps the DaoSession and hands it to every entity it attaches, which is what lets
 * TaskDefSections.getElements reach the element DAO later. Properties ordinals, the CREATE TABLE
 * column order, the 1-based bind positions and cursor offsets share one sequence. The section
 * query keeps one compiled Query that each call reuses with a fresh parameter.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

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
 * DAO for table "TASK_DEFINITION_SECTIONS".
 */
public class TaskDefSectionsDao extends AbstractDao<TaskDefSections, Long> {

    /**
     * Has to match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TASK_DEFINITION_SECTIONS";

    /**
     * Properties of entity TaskDefSections.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SectionId = new Property(1, long.class, "sectionId", false, "SectionID");
        /**
         * Queried by _queryTaskDefHeader_Sections to collect one definition's sections.
         */
        public final static Property TaskDefId = new Property(2, long.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionName = new Property(3, String.class, "sectionName", false, "SectionName");
        public final static Property SectionDescription = new Property(4, String.class, "sectionDescription", false, "SectionDescription");
        /**
         * The column is named as 'SectionOrder' in the raw ordering of the section query, so
         * renaming it means editing that string too.
         */
        public final static Property SectionOrder = new Property(5, int.class, "sectionOrder", false, "SectionOrder");
        /**
         * The column name CollapsedByDefault differs from the field name isCollapsedByDefault; raw
         * SQL must use the column name.
         */
        public final static Property IsCollapsedByDefault = new Property(6, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attached entities then cannot resolve their elements.
     */
    private DaoSession daoSession;

    public TaskDefSectionsDao(DaoConfig config) {
        super(config);
    }

    public TaskDefSectionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SectionID, TaskDefID, SectionOrder and CollapsedByDefault are NOT NULL because their
        // fields are primitives and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SectionID\" INTEGER NOT NULL ," + // 1: sectionId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 2: taskDefId
                "\"SectionName\" TEXT," + // 3: sectionName
                "\"SectionDescription\" TEXT," + // 4: sectionDescription
                "\"SectionOrder\" INTEGER NOT NULL ," + // 5: sectionOrder
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 6: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the drop fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefSections entity) {
        // Null strings are skipped below, so clearing keeps a reused statement from carrying the
        // previous entity's name or description.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound _id lets SQLite pick the next AUTOINCREMENT id for a new row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionId());
        stmt.bindLong(3, entity.getTaskDefId());

        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(4, sectionName);
        }

        String sectionDescription = entity.getSectionDescription();
        if (sectionDescription != null) {
            stmt.bindString(5, sectionDescription);
        }
        stmt.bindLong(6, entity.getSectionOrder());
        // A true flag is stored as 1 and false as 0; readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefSections entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionId());
        stmt.bindLong(3, entity.getTaskDefId());

        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(4, sectionName);
        }

        String sectionDescription = entity.getSectionDescription();
        if (sectionDescription != null) {
            stmt.bindString(5, sectionDescription);
        }
        stmt.bindLong(6, entity.getSectionOrder());
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(TaskDefSections entity) {
        // The base class attaches the entity first, and the session is then injected so
        // getElements can run its query. Without this line, loaded sections would throw on
        // getElements whenever elements is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key, at the same offset as the entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TaskDefSections readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's seven columns start. The reads follow the CREATE TABLE
        // order, for example SectionOrder at offset + 5.
        TaskDefSections entity = new TaskDefSections( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sectionId
            cursor.getLong(offset + 2), // taskDefId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sectionName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sectionDescription
            cursor.getInt(offset + 5), // sectionOrder
            cursor.getShort(offset + 6) != 0 // isCollapsedByDefault
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskDefSections entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectionId(cursor.getLong(offset + 1));
        entity.setTaskDefId(cursor.getLong(offset + 2));
        entity.setSectionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSectionDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSectionOrder(cursor.getInt(offset + 5));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TaskDefSections entity, long rowId) {
        // Writes the inserted row id back, so hasKey becomes true and later updates target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TaskDefSections entity) {
        // Returns null for a null entity as well as for one without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskDefSections entity) {
        // True only after insert or load has set the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because all fields have setters, allowing the base class to write into existing
        // objects.
        return true;
    }

    /**
     * Compiled once on first use and then shared; each thread gets its own copy through
     * forCurrentThread.
     */
    private Query<TaskDefSections> taskDefHeader_SectionsQuery;

    /** Internal query to resolve the "sections" to-many relationship of TaskDefHeader. */
    public List<TaskDefSections> _queryTaskDefHeader_Sections(long taskDefId) {
        // The lock ensures only one thread builds and stores the query.
        synchronized (this) {
            if (taskDefHeader_SectionsQuery == null) {
                QueryBuilder<TaskDefSections> queryBuilder = queryBuilder();
                // This condition creates parameter 0 of the compiled query; each call sets it to
                // the requested taskDefId below.
                queryBuilder.where(Properties.TaskDefId.eq(null));
                // T is the alias QueryBuilder gives this table. Sections come back sorted by
                // SectionOrder, so stored orders 2, 0, 1 are returned as 0, 1, 2.
                queryBuilder.orderRaw("T.'SectionOrder' ASC");
                taskDefHeader_SectionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot race another caller.
        Query<TaskDefSections> query = taskDefHeader_SectionsQuery.forCurrentThread();
        query.setParameter(0, taskDefId);
        return query.list();
    }

}
