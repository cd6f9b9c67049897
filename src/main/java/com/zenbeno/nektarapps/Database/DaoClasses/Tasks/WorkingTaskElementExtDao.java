/*
 * Maps WorkingTaskElementExt objects to the four-column WORKING_TASK_ELEMENTS_EXTENDED table for
 * greenDAO. bindValues writes an entity into statement parameters 1 to 4, and readKey or
 * readEntity read it back from cursor positions offset+0 to offset+3. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets must stay aligned.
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

public class WorkingTaskElementExtDao extends AbstractDao<WorkingTaskElementExt, Long> {

    public static final String TABLENAME = "WORKING_TASK_ELEMENTS_EXTENDED";

    /**
     * Properties of entity WorkingTaskElementExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field taskId is stored in column ParentTaskID and taskElementId in
         * ParentTaskElementID; the raw SQL in WorkingTaskElementExt.updateListElements uses these
         * column names directly.
         */
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "ParentTaskID");
        public final static Property TaskElementId = new Property(2, long.class, "taskElementId", false, "ParentTaskElementID");
        public final static Property ListItemId = new Property(3, int.class, "listItemId", false, "ListItemID");
    }


    public WorkingTaskElementExtDao(DaoConfig config) {
        super(config);
    }

    public WorkingTaskElementExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but the key is NOT NULL, and nothing makes the pair of ParentTaskID and
        // ParentTaskElementID unique, so duplicates are possible at the table level.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_ELEMENTS_EXTENDED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: taskId
                "\"ParentTaskElementID\" INTEGER NOT NULL ," + // 2: taskElementId
                "\"ListItemID\" INTEGER NOT NULL );"); // 3: listItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_ELEMENTS_EXTENDED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskElementExt entity) {
        // Clearing first ensures a null id from this entity binds as NULL rather than reusing the
        // previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
        // The int is widened to long, so a stored -1 stays -1.
        stmt.bindLong(4, entity.getListItemId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement type; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskElementExt entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
        stmt.bindLong(4, entity.getListItemId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public WorkingTaskElementExt readEntity(Cursor cursor, int offset) {
        // Only id is null-checked; the other three columns are NOT NULL and are read directly in
        // constructor order.
        WorkingTaskElementExt entity = new WorkingTaskElementExt( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // taskId
                cursor.getLong(offset + 2), // taskElementId
                cursor.getInt(offset + 3) // listItemId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTaskElementExt entity, int offset) {
        // Refreshes an existing instance in place using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setTaskElementId(cursor.getLong(offset + 2));
        entity.setListItemId(cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskElementExt entity, long rowId) {
        // Writes the SQLite row id into the entity so later update calls, such as those in
        // WorkingTaskElementExt.insertOrUpdateExt, target the right row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTaskElementExt entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingTaskElementExt entity) {
        // Expects a non-null entity, unlike getKey, which returns null for null input.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Entities are changed in place by updateKeyAfterInsert and by the in-place readEntity.
        return true;
    }

}
