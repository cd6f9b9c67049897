/*
 * Maps TaskReferences objects to rows of TASK_REFERENCES for greenDAO's AbstractDao. It creates
 * and drops the table, binds an entity's ten fields into insert and update statements, rebuilds
 * entities from cursor rows, and writes the row id back after insert. Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind positions and the cursor offsets all follow the same
 * sequence, so adding, removing or moving a column requires matching edits in each. Strings may be
 * NULL in the table, while the int and double fields are primitives and are always stored.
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
 * DAO for table "TASK_REFERENCES".
 */
public class TaskReferencesDao extends AbstractDao<TaskReferences, Long> {

    /**
     * Has to match the quoted name used by createTable and dropTable.
     */
    public static final String TABLENAME = "TASK_REFERENCES";

    /**
     * Properties of entity TaskReferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset and one less than the bind position: UserName, ordinal
         * 9, binds at 10 and reads at offset + 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TaskID");
        public final static Property TaskDefId = new Property(2, int.class, "taskDefId", false, "TaskDefID");
        public final static Property TaskName = new Property(3, String.class, "taskName", false, "TaskName");
        public final static Property OperationName = new Property(4, String.class, "operationName", false, "OperationName");
        public final static Property CreatedDate = new Property(5, String.class, "createdDate", false, "CreatedDate");
        /**
         * Latitude and Longitude are doubles stored in REAL columns, so eq comparisons on them are
         * exact floating point comparisons.
         */
        public final static Property Latitude = new Property(6, double.class, "latitude", false, "Latitude");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "Longitude");
        public final static Property UserId = new Property(8, int.class, "userId", false, "UserID");
        public final static Property UserName = new Property(9, String.class, "userName", false, "UserName");
    }

    public TaskReferencesDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on; no relation here needs it, so no copy is kept.
     */
    public TaskReferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL marks the columns backed by primitive fields (TaskDefID, Latitude, Longitude,
        // UserID), which the bind methods always fill.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_REFERENCES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TaskID\" TEXT," + // 1: taskId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 2: taskDefId
                "\"TaskName\" TEXT," + // 3: taskName
                "\"OperationName\" TEXT," + // 4: operationName
                "\"CreatedDate\" TEXT," + // 5: createdDate
                "\"Latitude\" REAL NOT NULL ," + // 6: latitude
                "\"Longitude\" REAL NOT NULL ," + // 7: longitude
                "\"UserID\" INTEGER NOT NULL ," + // 8: userId
                "\"UserName\" TEXT);"); // 9: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_REFERENCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskReferences entity) {
        // Null strings are skipped below, so clearing keeps a reused statement from holding the
        // previous entity's value where NULL is wanted.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound _id lets SQLite assign the next AUTOINCREMENT id to a new row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // taskDefId is an int that bindLong widens, so the full int range is stored unchanged.
        stmt.bindLong(3, entity.getTaskDefId());

        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(4, taskName);
        }

        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }

        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(6, createdDate);
        }
        // Doubles are bound as REAL without conversion, so 0.0 is stored as 0.0, not as NULL.
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindLong(9, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            // UserName is the tenth and last column, hence bind position 10.
            stmt.bindString(10, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskReferences entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getTaskDefId());

        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(4, taskName);
        }

        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }

        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(6, createdDate);
        }
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindLong(9, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the base class can obtain the id without building the
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TaskReferences readEntity(Cursor cursor, int offset) {
        // offset is the position of this entity's first column. The reads follow the CREATE TABLE
        // order, for example Latitude at offset + 6 and UserID at offset + 8.
        TaskReferences entity = new TaskReferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // taskDefId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operationName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createdDate
            cursor.getDouble(offset + 6), // latitude
            cursor.getDouble(offset + 7), // longitude
            cursor.getInt(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskReferences entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskDefId(cursor.getInt(offset + 2));
        entity.setTaskName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperationName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
        entity.setUserId(cursor.getInt(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(TaskReferences entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TaskReferences entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskReferences entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
