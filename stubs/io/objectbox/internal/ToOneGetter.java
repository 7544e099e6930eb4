// Stand-in for ObjectBox's ToOneGetter: reads an entity's to-one relation for the store.
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

public interface ToOneGetter<SOURCE> {
    <TARGET> ToOne<TARGET> getToOne(SOURCE object);
}
