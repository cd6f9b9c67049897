// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.PropertyQueryCondition;
import io.objectbox.query.PropertyQueryConditionImpl;
import io.objectbox.query.QueryBuilder.StringOrder;

import java.io.Serializable;

/** Conditions test the stored value under this property's model id (booleans are stored as 1 or 0). */
public class Property<ENTITY> implements Serializable {
    public final int id;
    public final Class<?> type;
    public final String name;
    public final Class<? extends PropertyConverter> converterClass;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId) {
        this(entity, ordinal, id, type, name, isId, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    /**
     * The entity, ordinal, isId, dbName and customType arguments are ignored here. The library
     * keeps them as fields.
     */
    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.converterClass = converterClass;
    }

    /**
     * Only equality on boolean, int and String is offered. The library's Property also has range,
     * null and other conditions.
     */
    public PropertyQueryCondition<ENTITY> equal(boolean value) {
        return equal(value ? 1 : 0);
    }

    public PropertyQueryCondition<ENTITY> notEqual(boolean value) {
        return equal(value ? 0 : 1);
    }

    public PropertyQueryCondition<ENTITY> equal(int value) {
        return new PropertyQueryConditionImpl<>(row -> {
            Object stored = row.get(id);
            return stored != null && ((Number) stored).longValue() == value;
        });
    }

    public PropertyQueryCondition<ENTITY> equal(String value) {
        return equal(value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> equal(String value, StringOrder order) {
        return new PropertyQueryConditionImpl<>(row -> {
            Object stored = row.get(id);
            return value != null && (order == StringOrder.CASE_SENSITIVE
                    ? value.equals(stored) : stored != null && value.equalsIgnoreCase((String) stored));
        });
    }
}
