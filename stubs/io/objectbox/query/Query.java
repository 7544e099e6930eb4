// Stand-in for ObjectBox's Query: runs its conditions again on each call, so results follow later writes.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.reactive.SubscriptionBuilder;

/**
 * Unlike ObjectBox's Query, this stub has no count, findIds, remove, close or setParameter
 * methods, so its conditions and order stay as built.
 */
public class Query<T> {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> condition;
    private final Comparator<Map<Integer, Object>> order;
    private final List<QueryFilter<T>> filters;

    Query(Box<T> box, Predicate<Map<Integer, Object>> condition, Comparator<Map<Integer, Object>> order,
          List<QueryFilter<T>> filters) {
        this.box = box;
        this.condition = condition;
        this.order = order;
        this.filters = filters;
    }

    public List<T> find() {
        List<T> result = new ArrayList<>();
        for (long id : box.internalFindIds(condition, order)) {
            T entity = box.get(id);
            if (entity != null && keep(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    private boolean keep(T entity) {
        for (QueryFilter<T> filter : filters) {
            if (!filter.keep(entity)) {
                return false;
            }
        }
        return true;
    }

    public T findFirst() {
        List<T> all = find();
        return all.isEmpty() ? null : all.get(0);
    }

    public LazyList<T> findLazy() {
        if (!filters.isEmpty()) {
            throw new UnsupportedOperationException("Does not work with a filter. Only find() supports filters.");
        }
        return new LazyList<>(box, box.internalFindIds(condition, order));
    }

    /** Delivers the current results to each observer at once, then again after every write to this entity type. */
    public SubscriptionBuilder<List<T>> subscribe() {
        return new SubscriptionBuilder<>(this::find, box::internalAddObserver, box::internalRemoveObserver);
    }
}
