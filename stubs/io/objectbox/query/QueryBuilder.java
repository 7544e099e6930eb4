// Stand-in for ObjectBox's QueryBuilder: the conditions and orders the app's queries use, over stored rows.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final EntityInfo<T> entityInfo;
    private Predicate<Map<Integer, Object>> condition = row -> true;
    private Comparator<Map<Integer, Object>> order;
    private final List<QueryFilter<T>> filters = new ArrayList<>();

    public QueryBuilder(Box<T> box, EntityInfo<T> entityInfo) {
        this.box = box;
        this.entityInfo = entityInfo;
    }

    private QueryBuilder<T> and(Predicate<Map<Integer, Object>> next) {
        condition = condition.and(next);
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return and(row -> Objects.equals(row.get(property.id), value));
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return and(row -> row.get(property.id) instanceof Number && ((Number) row.get(property.id)).longValue() == value);
    }

    public QueryBuilder<T> in(Property<T> property, String[] values) {
        Set<String> set = new HashSet<>(Arrays.asList(values));
        return and(row -> set.contains(row.get(property.id)));
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        Set<Long> set = new HashSet<>();
        for (long value : values) {
            set.add(value);
        }
        return and(row -> row.get(property.id) instanceof Number && set.contains(((Number) row.get(property.id)).longValue()));
    }

    /** Ascending by the property; a missing value sorts first. Later orders break ties of earlier ones. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property) {
        Comparator<Map<Integer, Object>> next = (a, b) -> {
            Comparable x = (Comparable) a.get(property.id);
            Comparable y = (Comparable) b.get(property.id);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            if (x instanceof Number && y instanceof Number) {
                return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            }
            return x.compareTo(y);
        };
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        filters.add(filter);
        return this;
    }

    /**
     * The builder stays usable after build, and the query gets its own copy of the filters, unlike
     * ObjectBox, where build closes the builder and any further call on it throws.
     */
    public Query<T> build() {
        return new Query<>(box, condition, order, new ArrayList<>(filters));
    }
}
