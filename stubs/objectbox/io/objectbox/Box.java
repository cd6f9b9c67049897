// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Keeps each stored object as the values its generated Cursor wrote, by model property id, and
 * builds a new object from them on every read, as the real store does.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final List<Integer> uniqueReplace;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    /** uniqueReplace: the unique properties whose value, when put again, replaces the older object. */
    Box(BoxStore store, EntityInfo<T> entityInfo, List<Integer> uniqueReplace) {
        this.store = store;
        this.entityInfo = entityInfo;
        this.uniqueReplace = uniqueReplace;
    }

    Cursor<T> cursor() {
        return entityInfo.getCursorFactory().createCursor(new Transaction(), 0, store);
    }

    synchronized long store(long id, Map<Integer, Object> row) {
        // Any non-zero id is accepted and raises the counter. After ids 1 and 2, putting an object
        // with id 10 stores it, and the next new object gets 11. The library refuses an id it has
        // not assigned yet unless the id is marked assignable.
        if (id == 0) id = ++lastId;
        else lastId = Math.max(lastId, id);
        row.put(entityInfo.getIdProperty().id, id);
        for (int propertyId : uniqueReplace) {
            Object value = row.get(propertyId);
            if (value != null) rows.values().removeIf(other -> value.equals(other.get(propertyId)));
        }
        rows.put(id, row);
        return id;
    }

    public long put(T entity) {
        return cursor().put(entity);
    }

    public void put(Collection<T> entities) {
        // Each object is stored as soon as its own put completes, with no transaction around the
        // loop. If one put throws, the earlier ones stay stored. The library puts the whole
        // collection in one transaction.
        for (T entity : entities) put(entity);
    }

    public synchronized T get(long id) {
        Map<Integer, Object> row = rows.get(id);
        return row == null ? null : read(row);
    }

    public List<T> getAll() {
        return internalFind(row -> true, null, 0, 0);
    }

    public synchronized long count() {
        return rows.size();
    }

    public synchronized boolean remove(long id) {
        return rows.remove(id) != null;
    }

    public synchronized void removeAll() {
        rows.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, null);
    }

    public QueryBuilder<T> query(QueryCondition<T> queryCondition) {
        return new QueryBuilder<>(this, queryCondition);
    }

    /** Stand-in only: the objects whose stored values pass the filter, sorted, then offset and limit (0: all). */
    public synchronized List<T> internalFind(Predicate<Map<Integer, Object>> filter,
                                             Comparator<Map<Integer, Object>> order, long offset, long limit) {
        List<Map<Integer, Object>> found = new ArrayList<>();
        for (Map<Integer, Object> row : rows.values()) {
            if (filter.test(row)) found.add(row);
        }
        if (order != null) found.sort(order);
        List<T> result = new ArrayList<>();
        for (int i = (int) offset; i < found.size() && (limit == 0 || result.size() < limit); i++) {
            result.add(read(found.get(i)));
        }
        return result;
    }

    /** Sets each property's field by name; a relation id goes to the ToOne named without "Id". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private T read(Map<Integer, Object> row) {
        try {
            Class<T> entityClass = entityInfo.getEntityClass();
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) continue;
                Field field = field(entityClass, property.name);
                if (field != null) {
                    if (property.converterClass != null) {
                        PropertyConverter converter = property.converterClass.getDeclaredConstructor().newInstance();
                        value = converter.convertToEntityProperty(value);
                    } else if (property.type == boolean.class) {
                        value = ((Number) value).longValue() != 0;
                    } else if (property.type == int.class) {
                        value = ((Number) value).intValue();
                    } else if (property.type == long.class) {
                        value = ((Number) value).longValue();
                    }
                    field.set(entity, value);
                } else {
                    String relation = property.name.substring(0, property.name.length() - 2);
                    ((ToOne<?>) field(entityClass, relation).get(entity)).setTargetId((Long) value);
                }
            }
            Field boxStoreField = field(entityClass, "__boxStore");
            if (boxStoreField != null) boxStoreField.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + entityInfo.getEntityName(), e);
        }
    }

    private static Field field(Class<?> entityClass, String name) {
        try {
            Field field = entityClass.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
