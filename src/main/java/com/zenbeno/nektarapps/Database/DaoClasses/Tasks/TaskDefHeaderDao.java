/*
 * Maps TaskDefHeader objects to the TASK_DEFINITION_HEADERS table through greenDAO. The Properties
 * ordinals, CREATE TABLE order, bind indexes (ordinal plus one) and cursor offsets all follow one
 * eleven-column sequence. The four boolean flags are stored as INTEGER 0 or 1 and read back with
 * nonzero meaning true. Each entity the base DAO attaches receives this DAO's session through
 * attachEntity, which is what lets TaskDefHeader load its sections and save itself. After an
 * insert, the generated row id is written back onto the entity.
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
 * DAO for table "TASK_DEFINITION_HEADERS".
*/
public class TaskDefHeaderDao extends AbstractDao<TaskDefHeader, Long> {

    public static final String TABLENAME = "TASK_DEFINITION_HEADERS";

    /**
     * Properties of entity TaskDefHeader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TaskDefHeader builds its filters, sort orders and raw SQL column names from these
         * Property objects.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskDefId = new Property(1, int.class, "taskDefId", false, "TaskDefID");
        public final static Property ClientId = new Property(2, int.class, "clientId", false, "ClientID");
        public final static Property TaskName = new Property(3, String.class, "taskName", false, "TaskName");
        public final static Property TaskDescription = new Property(4, String.class, "taskDescription", false, "TaskDescription");
        public final static Property OperationName = new Property(5, String.class, "operationName", false, "OperationName");
        public final static Property ShouldUpdateLocation = new Property(6, boolean.class, "shouldUpdateLocation", false, "LocationUpdate");
        public final static Property ShouldAutoClear = new Property(7, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property IsActive = new Property(8, boolean.class, "isActive", false, "ActiveFlag");
        public final static Property IsTransferable = new Property(9, boolean.class, "isTransferable", false, "TransferFlag");
        public final static Property LastModified = new Property(10, String.class, "lastModified", false, "LastModified");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * so attached headers receive a null session.
     */
    private DaoSession daoSession;


    public TaskDefHeaderDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefHeaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so it does nothing when the
        // table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL. TaskDefHeader's name, description and operation
        // getters turn null into "" before binding.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_HEADERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TaskDefID\" INTEGER NOT NULL ," + // 1: taskDefId
                "\"ClientID\" INTEGER NOT NULL ," + // 2: clientId
                "\"TaskName\" TEXT NOT NULL ," + // 3: taskName
                "\"TaskDescription\" TEXT NOT NULL ," + // 4: taskDescription
                "\"OperationName\" TEXT NOT NULL ," + // 5: operationName
                "\"LocationUpdate\" INTEGER NOT NULL ," + // 6: shouldUpdateLocation
                "\"AutoClear\" INTEGER NOT NULL ," + // 7: shouldAutoClear
                "\"ActiveFlag\" INTEGER NOT NULL ," + // 8: isActive
                "\"TransferFlag\" INTEGER NOT NULL ," + // 9: isTransferable
                "\"LastModified\" TEXT NOT NULL );"); // 10: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_HEADERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefHeader entity) {
        // Clearing matters because the statement is reused. A null id stays unbound and becomes
        // NULL, so AUTOINCREMENT picks the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskDefId());
        stmt.bindLong(3, entity.getClientId());
        stmt.bindString(4, entity.getTaskName());
        // getTaskDescription returns the HTML-converted text, so that version is what gets stored.
        stmt.bindString(5, entity.getTaskDescription());
        stmt.bindString(6, entity.getOperationName());
        // Booleans become 1 or 0; for example, shouldUpdateLocation true binds 1 to
        // LocationUpdate.
        stmt.bindLong(7, entity.getShouldUpdateLocation() ? 1L: 0L);
        stmt.bindLong(8, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTransferable() ? 1L: 0L);
        stmt.bindString(11, entity.getLastModified());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefHeader entity) {
        // Mirrors the DatabaseStatement overload for Android's statement type; both must keep the
        // same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskDefId());
        stmt.bindLong(3, entity.getClientId());
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getTaskDescription());
        stmt.bindString(6, entity.getOperationName());
        stmt.bindLong(7, entity.getShouldUpdateLocation() ? 1L: 0L);
        stmt.bindLong(8, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTransferable() ? 1L: 0L);
        stmt.bindString(11, entity.getLastModified());
    }

    @Override
    protected final void attachEntity(TaskDefHeader entity) {
        // The base attach runs first, then the session is handed to the entity so its delete,
        // refresh, update and getSections work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskDefHeader readEntity(Cursor cursor, int offset) {
        // Arguments follow TaskDefHeader's constructor order. getShort != 0 turns a stored 1 into
        // true and a 0 into false.
        TaskDefHeader entity = new TaskDefHeader(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // taskDefId
            cursor.getInt(offset + 2), // clientId
            cursor.getString(offset + 3), // taskName
            cursor.getString(offset + 4), // taskDescription
            cursor.getString(offset + 5), // operationName
            cursor.getShort(offset + 6) != 0, // shouldUpdateLocation
            cursor.getShort(offset + 7) != 0, // shouldAutoClear
            cursor.getShort(offset + 8) != 0, // isActive
            cursor.getShort(offset + 9) != 0, // isTransferable
            cursor.getString(offset + 10) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDefHeader entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskDefId(cursor.getInt(offset + 1));
        entity.setClientId(cursor.getInt(offset + 2));
        entity.setTaskName(cursor.getString(offset + 3));
        // Stores the description as read; getTaskDescription converts it again on every call.
        entity.setTaskDescription(cursor.getString(offset + 4));
        entity.setOperationName(cursor.getString(offset + 5));
        entity.setShouldUpdateLocation(cursor.getShort(offset + 6) != 0);
        entity.setShouldAutoClear(cursor.getShort(offset + 7) != 0);
        entity.setIsActive(cursor.getShort(offset + 8) != 0);
        entity.setIsTransferable(cursor.getShort(offset + 9) != 0);
        entity.setLastModified(cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskDefHeader entity, long rowId) {
        // Runs after an insert; for example, rowId 5 makes getId() return 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskDefHeader entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TaskDefHeader entity) {
        // A null id means the header is not stored yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
