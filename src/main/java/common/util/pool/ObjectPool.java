package common.util.pool;

/** Objects kept for reuse: acquire gives a kept one or null, release keeps one. */
public interface ObjectPool<T> {
    T acquire();

    void release(T object);
}
