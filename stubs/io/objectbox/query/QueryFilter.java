// Stand-in for ObjectBox's QueryFilter: a Java-side test that a query's results must pass.
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
