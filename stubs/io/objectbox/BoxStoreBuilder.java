// Stand-in for ObjectBox's BoxStoreBuilder: collects the entity types and opens an in-memory BoxStore.
package io.objectbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    Object context;
    File directory;

    public BoxStoreBuilder entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        this.directory = directory;
        return this;
    }

    /**
     * Context and directory are ignored, so data stays in memory, where ObjectBox opens database
     * files.
     */
    public BoxStore build() {
        return new BoxStore(this);
    }
}
