// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox.query;

public interface QueryCondition<T> {
    /**
     * Only and is declared here. The library's QueryCondition also has or.
     */
    QueryCondition<T> and(QueryCondition<T> queryCondition);
}
