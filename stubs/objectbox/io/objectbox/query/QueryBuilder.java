// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Comparator;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Only equality and descending order are offered. The library's builder has many more conditions,
 * ordering flags and links.
 */
public class QueryBuilder<T> {
    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private final Box<T> box;
    private Predicate<Map<Integer, Object>> filter = row -> true;
    private Comparator<Map<Integer, Object>> order;

    public QueryBuilder(Box<T> box, QueryCondition<T> queryCondition) {
        this.box = box;
        if (queryCondition != null) apply(queryCondition);
    }

    private QueryBuilder<T> apply(QueryCondition<T> queryCondition) {
        filter = filter.and(((PropertyQueryConditionImpl<T>) queryCondition).filter);
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return apply(property.equal(value));
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder stringOrder) {
        return apply(property.equal(value, stringOrder));
    }

    /** Missing values sort last; objects with equal values keep the order of their ids. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> orderDesc(Property<T> property) {
        Comparator<Map<Integer, Object>> descending = Comparator.comparing(
                (Map<Integer, Object> row) -> (Comparable) row.get(property.id),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()).reversed());
        order = order == null ? descending : order.thenComparing(descending);
        return this;
    }

    /**
     * The builder stays usable after build here. The library's build closes the builder, so later
     * calls on it throw.
     */
    public Query<T> build() {
        return new Query<>(box, filter, order);
    }
}
