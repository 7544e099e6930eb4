// Stand-in for ObjectBox's LazyList: holds a query's ids and reads each entity when it is first asked for.
package io.objectbox.query;

import java.util.AbstractList;
import java.util.List;

import io.objectbox.Box;

public class LazyList<E> extends AbstractList<E> {
    private final Box<E> box;
    private final List<Long> ids;
    private final Object[] loaded;

    LazyList(Box<E> box, List<Long> ids) {
        this.box = box;
        this.ids = ids;
        this.loaded = new Object[ids.size()];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized E get(int location) {
        if (loaded[location] == null) {
            loaded[location] = box.get(ids.get(location));
        }
        return (E) loaded[location];
    }

    @Override
    public int size() {
        return ids.size();
    }
}
