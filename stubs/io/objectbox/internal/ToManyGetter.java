// Stand-in for ObjectBox's ToManyGetter: reads an entity's to-many list for the store.
package io.objectbox.internal;

import java.util.List;

public interface ToManyGetter<SOURCE> {
    <TARGET> List<TARGET> getToMany(SOURCE object);
}
