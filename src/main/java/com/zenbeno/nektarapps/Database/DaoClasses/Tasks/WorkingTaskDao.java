/*
 * Maps WorkingTask objects to rows of the WORKING_TASKS SQLite table for the greenDAO base class,
 * which calls these hooks when it inserts, loads, updates and looks up keys. Properties assigns
 * each field an ordinal and a column name. The same order runs through the schema in createTable,
 * the bind positions (ordinal plus one) in both bindValues overloads, and the cursor offsets
 * (offset plus ordinal) in readEntity. Adding, removing or reordering a column means changing all
 * of these together. After an insert, updateKeyAfterInsert copies the SQLite row id back onto the
 * entity.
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
 * The key type is Long rather than long, so a null id can mean "not yet stored"; hasKey and both
 * bindValues overloads rely on that.
 */
public class WorkingTaskDao extends AbstractDao<WorkingTask, Long> {

    /**
     * This value must match the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKING_TASKS";

    /**
     * In each Property the first argument is the column ordinal used for binding and reading, the
     * third is the entity field name, the fourth is true only for the primary key, and the last is
     * the SQL column name used when building queries.
     */
    public static class Properties{
        /**
         * The Id ordinal is 0 and it maps to "_id", the only column flagged as primary key.
         */
        public final static Property Id = new Property(0,Long.class,"id",true,"_id");
        public final static Property TaskDefId = new Property(1,int.class,"taskDefId",false,"TaskDefID");
        public final static Property TaskId = new Property(2,String.class,"taskId",false,"TaskID");
        public final static Property TaskName = new Property(3,String.class,"taskName",false,"TaskName");
        public final static Property OperationName = new Property(4,String.class,"operationName",false,"OperationName");
        public final static Property TaskDescription = new Property(5,String.class,"taskDescription",false,"TaskDescription");
        public final static Property TaskAssetId = new Property(6,String.class,"taskAssetId",false,"TaskAssetID");
        public final static Property AssetIdentifier = new Property(7,String.class,"assetIdentifier",false,"AssetIdentifier");
        public final static Property AssetNumber = new Property(8,String.class,"assetNumber",false,"AssetNumber");
        public final static Property NotificationComment = new Property(9,String.class,"notificationComment",false,"NotificationComment");
        public final static Property WorkOrderId = new Property(10,int.class,"workOrderId",false,"WorkOrderID");
        public final static Property LineItemId = new Property(11,int.class,"lineItemId",false,"LineItemID");
        public final static Property Count = new Property(12,int.class,"count",false,"Count");
        public final static Property Latitude = new Property(13,double.class,"latitude",false,"Latitude");
        public final static Property Longitude = new Property(14,double.class,"longitude",false,"Longitude");
        public final static Property User = new Property(15,String.class,"user",false,"User");
        public final static Property UserId = new Property(16,int.class,"userId",false,"UserID");
        public final static Property Date = new Property(17,String.class,"date",false,"Date");
        public final static Property UpdateDate = new Property(18,String.class,"updateDate",false,"UpdateDate");
        public final static Property IsCurrentTask = new Property(19,boolean.class,"isCurrentTask",false,"IsCurrentTask");
        public final static Property IsForEdit = new Property(20,boolean.class,"isForEdit",false,"IsForEdit");
        public final static Property IsCached = new Property(21,boolean.class,"isCached",false,"IsCached");
        public final static Property IsTaskRef= new Property(22,boolean.class,"isTaskRef",false,"IsTaskRef");
        /**
         * The field name is "parenTaskId" but the column is "ParentTaskID"; queries built from
         * this Property use the column name, while the entity accessors use the field spelling.
         */
        public final static Property ParenTaskId = new Property(23,String.class,"parenTaskId",false,"ParentTaskID");
        /**
         * This is a primitive long, so the column is NOT NULL and is always bound, with 0 when
         * never set.
         */
        public final static Property CachedId = new Property(24,long.class,"cachedId",false,"CachedID");
        public final static Property Message = new Property(25,String.class,"message",false,"Message");

    }

    public WorkingTaskDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor keeps the DaoSession so the base class can hand it to entities it loads.
     */
    public WorkingTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Primitive fields, and TaskName, OperationName, TaskDescription and NotificationComment, are
     * NOT NULL, so an insert with a null in one of those strings cannot succeed. Booleans are
     * stored as INTEGER 0/1.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "WORKING_TASKS"
        // (...), so running it against an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASKS\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"TaskDefID\" INTEGER NOT NULL ,"
                + "\"TaskID\" TEXT,"
                + "\"TaskName\" TEXT NOT NULL ,"
                + "\"OperationName\" TEXT NOT NULL ,"
                + "\"TaskDescription\" TEXT NOT NULL ,"
                + "\"TaskAssetID\" TEXT,"
                + "\"AssetIdentifier\" TEXT,"
                + "\"AssetNumber\" TEXT,"
                + "\"NotificationComment\" TEXT NOT NULL ,"
                + "\"WorkOrderID\" INTEGER NOT NULL ,"
                + "\"LineItemID\" INTEGER NOT NULL ,"
                + "\"Count\" INTEGER NOT NULL ,"
                + "\"Latitude\" REAL NOT NULL ,"
                + "\"Longitude\" REAL NOT NULL ,"
                + "\"User\" TEXT,"
                + "\"UserID\" INTEGER NOT NULL ,"
                + "\"Date\" TEXT,"
                + "\"UpdateDate\" TEXT,"
                + "\"IsCurrentTask\" INTEGER NOT NULL ,"
                + "\"IsForEdit\" INTEGER NOT NULL ,"
                + "\"IsCached\" INTEGER NOT NULL ,"
                + "\"IsTaskRef\" INTEGER NOT NULL ,"
                + "\"ParentTaskID\" TEXT,"
                + "\"CachedID\" INTEGER NOT NULL ,"
                + "\"Message\" TEXT"
                + ");");
    }

    /**
     * With ifExists false, dropping a table that does not exist makes execSQL fail; true turns
     * that into a no-op.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASKS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTask entity) {
        // Compiled statements are reused across entities, so the old bindings are cleared first;
        // without this a null field below, which is simply not bound, would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves position 1 as NULL, so on insert SQLite picks the next AUTOINCREMENT
        // key. A non-null id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each bind position is the Property ordinal plus one, because SQLite parameters are
        // 1-based: TaskDefId has ordinal 1 and position 2.
        stmt.bindLong(2, entity.getTaskDefId());

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        // These four strings are bound without a null check because their columns are NOT NULL;
        // Android's bindString rejects a null argument, so the entity must carry non-null values
        // here.
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getOperationName());
        stmt.bindString(6, entity.getTaskDescription());

        String taskAssetId = entity.getTaskAssetId();
        if (taskAssetId != null) {
            stmt.bindString(7, taskAssetId);
        }

        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(8, assetIdentifier);
        }

        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(9, assetNumber);
        }
        stmt.bindString(10, entity.getNotificationComment());
        stmt.bindLong(11, entity.getWorkOrderId());
        stmt.bindLong(12, entity.getLineItemId());
        stmt.bindLong(13, entity.getCount());
        // Latitude and longitude are bound as doubles into REAL columns, with no rounding.
        stmt.bindDouble(14, entity.getLatitude());
        stmt.bindDouble(15, entity.getLongitude());

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(16, user);
        }
        stmt.bindLong(17, entity.getUserId());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(18, date);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(19, updateDate);
        }
        // Booleans become 1 or 0. For example, isCurrentTask true binds 1, and readEntity turns it
        // back into true with getShort(...) != 0.
        stmt.bindLong(20, entity.getIsCurrentTask() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsTaskRef() ? 1L: 0L);

        String parenTaskId = entity.getParenTaskId();
        if (parenTaskId != null) {
            stmt.bindString(24, parenTaskId);
        }
        // cachedId is a primitive and is always written, even when it is 0.
        stmt.bindLong(25, entity.getCachedId());

        // Message is the last of the 26 columns, so it binds at position 26. Any new column would
        // follow at 27 with ordinal 26.
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(26, message);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTask entity) {
        // This overload does the same work for the Android SQLiteStatement type. Its positions and
        // null checks must stay identical to the DatabaseStatement version above, or the two write
        // paths would store different rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskDefId());

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getOperationName());
        stmt.bindString(6, entity.getTaskDescription());

        String taskAssetId = entity.getTaskAssetId();
        if (taskAssetId != null) {
            stmt.bindString(7, taskAssetId);
        }

        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(8, assetIdentifier);
        }

        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(9, assetNumber);
        }
        stmt.bindString(10, entity.getNotificationComment());
        stmt.bindLong(11, entity.getWorkOrderId());
        stmt.bindLong(12, entity.getLineItemId());
        stmt.bindLong(13, entity.getCount());
        stmt.bindDouble(14, entity.getLatitude());
        stmt.bindDouble(15, entity.getLongitude());

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(16, user);
        }
        stmt.bindLong(17, entity.getUserId());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(18, date);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(19, updateDate);
        }
        stmt.bindLong(20, entity.getIsCurrentTask() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsTaskRef() ? 1L: 0L);

        String parenTaskId = entity.getParenTaskId();
        if (parenTaskId != null) {
            stmt.bindString(24, parenTaskId);
        }
        stmt.bindLong(25, entity.getCachedId());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(26, message);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns start, which is nonzero when the
        // cursor also holds other tables' columns. The key is at offset + 0 and comes back as null
        // when "_id" is NULL.
        return cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public WorkingTask readEntity(Cursor cursor, int offset) {
        // Each argument reads the cursor at offset plus the Property ordinal, in constructor
        // order. Nullable columns are checked with isNull so they yield null instead of
        // getString's result. NOT NULL columns are read directly, and primitives would otherwise
        // read a NULL as 0.
        WorkingTask entity = new WorkingTask( //
                cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // taskDefId
                cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2), // taskId
                cursor.getString(offset + 3), // taskName
                cursor.getString(offset + 4), // operationName
                cursor.getString(offset + 5), // taskDescription
                cursor.isNull(offset + 6) ? null: cursor.getString(offset + 6), // taskAssetId
                cursor.isNull(offset + 7) ? null: cursor.getString(offset + 7), // assetIdentifier
                cursor.isNull(offset + 8) ? null: cursor.getString(offset + 8), // assetNumber
                cursor.getString(offset + 9), // notificationComment
                cursor.getInt(offset + 10), // workOrderId
                cursor.getInt(offset + 11), // lineItemId
                cursor.getInt(offset + 12), // count
                cursor.getDouble(offset + 13), // latitude
                cursor.getDouble(offset + 14), // longitude
                cursor.isNull(offset + 15) ? null: cursor.getString(offset + 15), // user
                cursor.getInt(offset + 16), // userId
                cursor.isNull(offset + 17) ? null: cursor.getString(offset + 17), // date
                cursor.isNull(offset + 18) ? null: cursor.getString(offset + 18), // updateDate
                cursor.getShort(offset + 19) != 0, // isCurrentTask
                cursor.getShort(offset + 20) != 0, // isForEdit
                cursor.getShort(offset + 21) != 0, // isCached
                cursor.getShort(offset + 22) != 0, // isTaskRef
                cursor.isNull(offset + 23) ? null: cursor.getString(offset + 23), // parenTaskId
                cursor.getLong(offset + 24), // cachedId
                cursor.isNull(offset + 25) ? null: cursor.getString(offset + 25) // message
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTask entity, int offset) {
        // This fills an existing instance instead of creating one, using exactly the same offsets
        // and null handling as the constructor-based readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0));
        entity.setTaskDefId(cursor.getInt(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2));
        entity.setTaskName(cursor.getString(offset + 3));
        entity.setOperationName(cursor.getString(offset + 4));
        entity.setTaskDescription(cursor.getString(offset + 5));
        entity.setTaskAssetId(cursor.isNull(offset + 6) ? null: cursor.getString(offset + 6));
        entity.setAssetIdentifier(cursor.isNull(offset + 7) ? null: cursor.getString(offset + 7));
        entity.setAssetNumber(cursor.isNull(offset + 8) ? null: cursor.getString(offset + 8));
        entity.setNotificationComment(cursor.getString(offset + 9));
        entity.setWorkOrderId(cursor.getInt(offset + 10));
        entity.setLineItemId(cursor.getInt(offset + 11));
        entity.setCount(cursor.getInt(offset + 12));
        entity.setLatitude(cursor.getDouble(offset + 13));
        entity.setLongitude(cursor.getDouble(offset + 14));
        entity.setUser(cursor.isNull(offset + 15) ? null: cursor.getString(offset + 15));
        entity.setUserId(cursor.getInt(offset + 16));
        entity.setDate(cursor.isNull(offset + 17) ? null: cursor.getString(offset + 17));
        entity.setUpdateDate(cursor.isNull(offset + 18) ? null: cursor.getString(offset + 18));
        // Any nonzero stored value counts as true: 1 gives true and 0 gives false.
        entity.setIsCurrentTask(cursor.getShort(offset + 19) != 0);
        entity.setIsForEdit(cursor.getShort(offset + 20) != 0);
        entity.setIsCached(cursor.getShort(offset + 21) != 0);
        entity.setIsTaskRef(cursor.getShort(offset + 22) != 0);
        // The nullable ParentTaskID column is written back through setParenTaskId, so a NULL stays
        // null on the entity.
        entity.setParenTaskId(cursor.isNull(offset + 23) ? null: cursor.getString(offset + 23));
        entity.setCachedId(cursor.getLong(offset + 24));
        entity.setMessage(cursor.isNull(offset + 25) ? null: cursor.getString(offset + 25));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTask entity, long rowId) {
        // rowId is the key SQLite assigned for the new row, stored on the entity so later updates,
        // deletes and hasKey find it. For example, inserting an entity with a null id that lands
        // as row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTask entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingTask entity) {
        // This dereferences the entity directly, so the caller must pass a non-null entity. It
        // returns false until an id has been set or assigned by insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh loaded entities in
        // place, using the second readEntity overload.
        return true;
    }
}
