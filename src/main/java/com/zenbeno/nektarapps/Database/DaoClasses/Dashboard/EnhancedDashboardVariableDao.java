/*
 * Maps EnhancedDashboardVariable objects to the ENHANCED_DASHBOARD_VARIABLES table for greenDAO's
 * AbstractDao, which calls these hooks for inserts, updates and reads. The enum type is the one
 * field not stored as it is: bindValues passes it through typeConverter to get the constant name,
 * and both readEntity methods pass the text back to get the enum. The Properties ordinals line up
 * with the createTable column order, the bind slots minus one and the cursor offsets, so a column
 * change touches all of them.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Dashboard;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ENHANCED_DASHBOARD_VARIABLES".
 */
public class EnhancedDashboardVariableDao extends AbstractDao<EnhancedDashboardVariable, Long> {

    public static final String TABLENAME = "ENHANCED_DASHBOARD_VARIABLES";

    /**
     * Properties of entity EnhancedDashboardVariable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VariableId = new Property(1, int.class, "variableId", false, "VariableID");
        public final static Property VariableName = new Property(2, String.class, "variableName", false, "VariableName");
        /**
         * Declared String because the column holds the converter's text form, such as LIST, so
         * conditions on this property compare against that text.
         */
        public final static Property Type = new Property(3, String.class, "type", false, "VariableType");
        public final static Property DefaultValue = new Property(4, String.class, "defaultValue", false, "DefaultValue");
        public final static Property ListId = new Property(5, int.class, "listId", false, "ListID");
    }

    /**
     * The converter holds no state, so one instance serves every bind and read of this DAO.
     */
    private final EnhancedDashboardVariable.VariableTypeConverter typeConverter = new EnhancedDashboardVariable.VariableTypeConverter();

    public EnhancedDashboardVariableDao(DaoConfig config) {
        super(config);
    }

    public EnhancedDashboardVariableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VariableType is plain TEXT with no check, so any text can be stored there; only constant
        // names read back without error.
        db.execSQL("CREATE TABLE " + constraint + "\"ENHANCED_DASHBOARD_VARIABLES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VariableID\" INTEGER NOT NULL ," + // 1: variableId
                "\"VariableName\" TEXT," + // 2: variableName
                "\"VariableType\" TEXT," + // 3: type
                "\"DefaultValue\" TEXT," + // 4: defaultValue
                "\"ListID\" INTEGER NOT NULL );"); // 5: listId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENHANCED_DASHBOARD_VARIABLES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EnhancedDashboardVariable entity) {
        // Statements are reused, so clearing keeps a slot skipped for null, such as 3, 4 or 5,
        // from holding the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVariableId());

        String variableName = entity.getVariableName();
        if (variableName != null) {
            stmt.bindString(3, variableName);
        }

        EnhancedDashboardVariable.VariableType type = entity.getType();
        if (type != null) {
            // A LIST type is bound as the text LIST; a null type leaves slot 4 NULL and reads back
            // as null.
            stmt.bindString(4, typeConverter.convertToDatabaseValue(type));
        }

        String defaultValue = entity.getDefaultValue();
        if (defaultValue != null) {
            stmt.bindString(5, defaultValue);
        }
        // listId is bound even when it is 0, since the column is NOT NULL and the field is a
        // primitive int.
        stmt.bindLong(6, entity.getListId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EnhancedDashboardVariable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVariableId());

        String variableName = entity.getVariableName();
        if (variableName != null) {
            stmt.bindString(3, variableName);
        }

        EnhancedDashboardVariable.VariableType type = entity.getType();
        if (type != null) {
            stmt.bindString(4, typeConverter.convertToDatabaseValue(type));
        }

        String defaultValue = entity.getDefaultValue();
        if (defaultValue != null) {
            stmt.bindString(5, defaultValue);
        }
        stmt.bindLong(6, entity.getListId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EnhancedDashboardVariable readEntity(Cursor cursor, int offset) {
        // The NULL check on offset+3 comes before conversion, so a NULL column yields a null type
        // without calling valueOf. The NOT NULL int columns at offset+1 and offset+5 are read
        // directly.
        EnhancedDashboardVariable entity = new EnhancedDashboardVariable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // variableId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // variableName
            cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // defaultValue
            cursor.getInt(offset + 5) // listId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EnhancedDashboardVariable entity, int offset) {
        // Refills an existing instance with the same mapping, including the null check before the
        // type is converted.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVariableId(cursor.getInt(offset + 1));
        entity.setVariableName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setDefaultValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setListId(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(EnhancedDashboardVariable entity, long rowId) {
        // Copies the row id SQLite assigned on insert onto the entity, so the object can be
        // updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EnhancedDashboardVariable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EnhancedDashboardVariable entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
