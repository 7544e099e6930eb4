// Stand-in for ObjectBox's Box: puts, gets, removes and queries one entity type of the in-memory BoxStore.
package io.objectbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.objectbox.query.QueryBuilder;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    public BoxStore getStore() {
        return store;
    }

    public long put(T entity) {
        return store.write(tx -> putIn(tx, entity));
    }

    public void put(Collection<T> entities) {
        store.write(tx -> {
            for (T entity : entities) {
                putIn(tx, entity);
            }
            return null;
        });
    }

    private long putIn(Transaction tx, T entity) {
        Cursor<T> cursor = store.createCursor(tx, entityInfo.getEntityClass());
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public T get(long id) {
        return store.get(entityInfo, id);
    }

    public boolean remove(long id) {
        return store.write(tx -> store.removeRow(tx, entityInfo, id));
    }

    public void remove(T entity) {
        remove(entityInfo.getIdGetter().getId(entity));
    }

    public void remove(Collection<? extends T> entities) {
        List<Long> ids = new ArrayList<>();
        for (T entity : entities) {
            ids.add(entityInfo.getIdGetter().getId(entity));
        }
        store.write(tx -> {
            for (long id : ids) {
                store.removeRow(tx, entityInfo, id);
            }
            return null;
        });
    }

    public void removeAll() {
        store.write(tx -> {
            for (long id : store.ids(entityInfo, row -> true, null)) {
                store.removeRow(tx, entityInfo, id);
            }
            return null;
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, entityInfo);
    }

    // For Query: the ids of the rows that pass a query's conditions, in its order.
    public List<Long> internalFindIds(java.util.function.Predicate<java.util.Map<Integer, Object>> condition,
                                      java.util.Comparator<java.util.Map<Integer, Object>> order) {
        return store.ids(entityInfo, condition, order);
    }

    // For Query's subscriptions: runs the observer after each write that changed this entity type.
    public void internalAddObserver(Runnable observer) {
        store.addObserver(entityInfo.getEntityClass(), observer);
    }

    public void internalRemoveObserver(Runnable observer) {
        store.removeObserver(entityInfo.getEntityClass(), observer);
    }
}
