// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox.query;

import io.objectbox.Box;

import java.io.Closeable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> implements Closeable {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> filter;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, Predicate<Map<Integer, Object>> filter, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.filter = filter;
        this.order = order;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** A limit of 0 returns every match after the offset. */
    public List<T> find(long offset, long limit) {
        return box.internalFind(filter, order, offset, limit);
    }

    public T findFirst() {
        List<T> found = find(0, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return find().size();
    }

    /**
     * This method has an empty body. The library's query frees its native query here.
     */
    @Override
    public void close() {
    }
}
