/*
 * Maps WorkingTaskElementObject to the WORKING_TASK_ELEMENT_OBJECTS table as a greenDAO DAO.
 * Properties fixes each column's ordinal, and the same ordering drives three places: the CREATE
 * TABLE column list, the 1-based statement bindings and the cursor reads at offset plus ordinal.
 * The insert path goes through bindValues with the id left unbound when null, then
 * updateKeyAfterInsert copies the generated key onto the entity. The read path builds or refills
 * entities from a cursor, with nullable columns mapped to null.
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
 * DAO for table "WORKING_TASK_ELEMENT_OBJECTS".
 */
public class WorkingTaskElementObjectDao extends AbstractDao<WorkingTaskElementObject, Long> {

    public static final String TABLENAME = "WORKING_TASK_ELEMENT_OBJECTS";

    /**
     * Properties of entity WorkingTaskElementObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal is its column position: bindValues uses ordinal+1 and readEntity
         * uses offset+ordinal, so reordering columns means changing all three together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "ParentTaskID");
        public final static Property TaskElementId = new Property(2, long.class, "taskElementId", false, "ParentTaskElementID");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "Timestamp");
        public final static Property Data = new Property(4, byte[].class, "data", false, "Data");
    }


    public WorkingTaskElementObjectDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingTaskElementObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix goes on both the table and the index, so running it on
        // an existing schema changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ParentTaskID and ParentTaskElementID are NOT NULL and read straight into long fields.
        // The UNIQUE constraint on ParentTaskElementID is what makes insertOrReplace on the entity
        // replace an element's earlier row.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_ELEMENT_OBJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: taskId
                "\"ParentTaskElementID\" INTEGER NOT NULL UNIQUE ," + // 2: taskElementId
                "\"Timestamp\" TEXT," + // 3: timestamp
                "\"Data\" BLOB);"); // 4: data
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WORKING_TASK_ELEMENT_OBJECTS_ParentTaskElementID"
                + " ON \"WORKING_TASK_ELEMENT_OBJECTS\"" +
                " (\"ParentTaskElementID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_ELEMENT_OBJECTS\"";
        db.execSQL(sql);
    }

    /**
     * Statements are reused, so clearBindings runs first; any slot left unbound then goes in as
     * NULL. For example, id null, taskId 7 and taskElementId 42 bind slots 2=7 and 3=42, while
     * slot 1 stays NULL and SQLite picks the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskElementObject entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(5, data);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform statement type. The two must
     * stay in step with each other and with Properties.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskElementObject entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(5, data);
        }
    }

    /**
     * The key sits at the first column of the row; a NULL _id gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingTaskElementObject readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so offset 0 puts _id at 0 and Data at 4. Only the
        // nullable columns are checked with isNull.
        WorkingTaskElementObject entity = new WorkingTaskElementObject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.getLong(offset + 2), // taskElementId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTaskElementObject entity, int offset) {
        // Refills an existing instance in place rather than creating one, using the same column
        // layout as the constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setTaskElementId(cursor.getLong(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskElementObject entity, long rowId) {
        // Copies the SQLite row id onto the entity and returns it; this is the value an insert
        // hands back to callers.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTaskElementObject entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WorkingTaskElementObject entity) {
        // A null id marks an entity that has not been stored yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity.
        return true;
    }
    
}
