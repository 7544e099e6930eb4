// Stand-in for ObjectBox's DataObserver: receives a query's results again after each change.
package io.objectbox.reactive;

public interface DataObserver<T> {
    void onData(T data);
}
