// Stand-in for ObjectBox's Transaction: groups one write; its changed entity types are announced on commit.
package io.objectbox;

import java.util.LinkedHashSet;
import java.util.Set;

public class Transaction {
    private final BoxStore store;
    final Set<Class<?>> changed = new LinkedHashSet<>();

    Transaction(BoxStore store) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }
}
