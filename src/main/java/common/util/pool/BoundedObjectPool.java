package common.util.pool;

import java.util.ArrayDeque;

/** Keeps at most a given number of released objects; any more are dropped. */
public class BoundedObjectPool<T> implements ObjectPool<T> {
    private final int capacity;
    private final ArrayDeque<T> objects = new ArrayDeque<>();

    public BoundedObjectPool(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized T acquire() {
        return objects.poll();
    }

    @Override
    public synchronized void release(T object) {
        if (objects.size() < capacity && !objects.contains(object)) {
            objects.push(object);
        }
    }
}
