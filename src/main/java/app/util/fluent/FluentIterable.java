/*
 * Wraps an Iterable so map, filter and toList can be chained; map and filter return lazy views
 * built by Iterables, so no element is touched until iteration or toList.
 */
package app.util.fluent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public abstract class FluentIterable<T> implements Iterable<T> {
    public static <T> FluentIterable<T> fromArray(T[] array) {
        return from(Arrays.asList(array));
    }

    public <R> FluentIterable<R> map(Func1<T, R> function) {
        return from(Iterables.map(this, function));
    }

    public static <T> FluentIterable<T> from(final Iterable<? extends T> iterable) {
        return new FluentIterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator) iterable.iterator();
            }
        };
    }

    public FluentIterable<T> filter(Func1<T, Boolean> filter) {
        return from(Iterables.filter(this, filter));
    }

    /**
     * A wrapper made by from is neither a List nor a Collection, so this copies by iterating and
     * runs every chained map and filter once per element.
     */
    public List<T> toList() {
        return Iterables.toList(this);
    }

    @Override
    public String toString() {
        return "FluentIterable{}";
    }
}
