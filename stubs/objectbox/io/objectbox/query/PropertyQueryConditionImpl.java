// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox.query;

import java.util.Map;
import java.util.function.Predicate;

/** A condition on an object's stored values, by model property id. */
public class PropertyQueryConditionImpl<T> implements PropertyQueryCondition<T> {
    final Predicate<Map<Integer, Object>> filter;

    public PropertyQueryConditionImpl(Predicate<Map<Integer, Object>> filter) {
        this.filter = filter;
    }

    @Override
    public QueryCondition<T> and(QueryCondition<T> queryCondition) {
        return new PropertyQueryConditionImpl<>(filter.and(((PropertyQueryConditionImpl<T>) queryCondition).filter));
    }
}
