/*
 * Holds either a single non-null value or nothing, with helpers to test, transform, act on, read
 * with a fallback and compare it. A null value field is what marks an instance as empty.
 */
package app.util.fluent;

import app.common.lib.base.utils.ObjectUtils;

import rx.functions.Action1;
import rx.functions.Func1;

public final class Optional<T> {
    /**
     * Shared empty instance; empty() casts it to any type, which holds because its value is null.
     */
    public static final Optional<?> EMPTY = new Optional<>();
    public final T value;

    /**
     * Creates another empty instance; equals compares values, so it still equals EMPTY.
     */
    public Optional() {
        this.value = null;
    }

    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public Optional(T value) {
        ObjectUtils.requireNonNull(value);
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    public boolean isPresent() {
        return this.value != null;
    }

    /**
     * Does nothing when empty, so the action is never called with null.
     */
    public void ifPresent(Action1<? super T> action) {
        if (this.value != null) {
            action.call(this.value);
        }
    }

    public <U> Optional<U> map(Func1<? super T, ? extends U> mapper) {
        ObjectUtils.requireNonNull(mapper);
        if (!isPresent()) {
            return empty();
        }
        // A mapper that returns null yields empty rather than an Optional holding null.
        return ofNullable(mapper.call(this.value));
    }

    public T orElse(T other) {
        return this.value != null ? this.value : other;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        return ObjectUtils.equal(this.value, ((Optional) obj).value);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(this.value);
    }

    @Override
    public String toString() {
        return this.value != null ? String.format("Optional[%s]", this.value) : "Optional.empty";
    }
}
