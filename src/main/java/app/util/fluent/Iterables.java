/*
 * Lazy map and filter views over iterables, built on Guava's AbstractIterator, plus a conversion
 * to List. Each call to iterator() on a view pulls a fresh iterator from the source, so a view can
 * be walked again, and its function or predicate runs again on each pass.
 */
package app.util.fluent;

import com.google.common.collect.AbstractIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.common.lib.module.debug.DebugFlags;

import rx.functions.Action1;
import rx.functions.Func1;

public class Iterables {
    static {
        Action1<Object> emptyConsumer = o -> {
        };
        Action1<Throwable> printStackTrace = Throwable::printStackTrace;
    }

    /**
     * The function is applied on each next rather than upfront, so its side effects and exceptions
     * surface during iteration, and a null result becomes a null element.
     */
    public static <T, R> Iterable<R> map(final Iterable<T> iterable, final Func1<T, R> function) {
        DebugFlags.check(iterable != null);
        DebugFlags.check(function != null);
        return new Iterable<R>() {
            @Override
            public Iterator<R> iterator() {
                final Iterator<T> it = iterable.iterator();
                return new AbstractIterator<R>() {
                    @Override
                    public R computeNext() {
                        if (!it.hasNext()) {
                            return (R) endOfData();
                        }
                        return function.call(it.next());
                    }
                };
            }
        };
    }

    public static <T> Func1<T, Boolean> notNullPredicate() {
        return input -> input != null;
    }

    public static <T> Iterable<T> filter(final Iterable<? extends T> iterable, final Func1<T, Boolean> predicate) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                final Iterator<? extends T> it = iterable.iterator();
                return new AbstractIterator<T>() {
                    @Override
                    public T computeNext() {
                        // Skips rejected elements until one passes; a predicate that returns null
                        // throws when its result is unboxed.
                        while (it.hasNext()) {
                            T element = it.next();
                            if (predicate.call(element)) {
                                return element;
                            }
                        }
                        return (T) endOfData();
                    }
                };
            }
        };
    }

    /**
     * A List is returned as the same instance, so later changes to either show in both; other
     * Collections are copied, and anything else is drained by iteration.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        if (iterable instanceof List) {
            return (List) iterable;
        }
        if (iterable instanceof Collection) {
            return new ArrayList((Collection) iterable);
        }
        ArrayList<T> result = new ArrayList<>();
        for (T element : iterable) {
            result.add(element);
        }
        return result;
    }
}
