// Stand-in for ObjectBox's ToMany: a list of target entities, read from the source's store on first access;
// additions and removals are written as relation links when the source is put.
package io.objectbox.relation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

/**
 * Keeps the loaded targets with a list of added targets and a set of removed target ids, which
 * internalApplyToDb writes as link changes and then clears.
 */
public class ToMany<TARGET> extends AbstractList<TARGET> {
    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> entities;
    private final List<TARGET> added = new ArrayList<>();
    private final Set<Long> removedIds = new LinkedHashSet<>();

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    private long sourceId() {
        return relationInfo.sourceInfo.getIdGetter().getId(entity);
    }

    private long targetId(TARGET target) {
        return relationInfo.targetInfo.getIdGetter().getId(target);
    }

    private List<TARGET> entities() {
        if (entities == null) {
            BoxStore store = BoxStore.attachedStore(entity);
            long id = sourceId();
            // A source with a nonzero id but no attached store reads as an empty list in this
            // stub, while ObjectBox throws for such a detached entity.
            entities = store != null && id != 0 ? store.internalLinkedTargets(relationInfo, id) : new ArrayList<>();
        }
        return entities;
    }

    @Override
    public synchronized TARGET get(int index) {
        return entities().get(index);
    }

    @Override
    public synchronized int size() {
        return entities().size();
    }

    @Override
    public synchronized void add(int index, TARGET target) {
        entities().add(index, target);
        added.add(target);
    }

    @Override
    public synchronized TARGET set(int index, TARGET target) {
        TARGET old = remove(index);
        add(index, target);
        return old;
    }

    @Override
    public synchronized TARGET remove(int index) {
        TARGET old = entities().remove(index);
        if (!added.removeIf(item -> item == old)) {
            removedIds.add(targetId(old));
        }
        return old;
    }

    public synchronized boolean internalCheckApplyToDbRequired() {
        return !added.isEmpty() || !removedIds.isEmpty();
    }

    /** Puts the new targets (id 0), then links the added ones to the source and unlinks the removed ones. */
    public synchronized void internalApplyToDb(Cursor<?> sourceCursor, Cursor<TARGET> targetCursor) {
        long sourceId = sourceId();
        if (sourceId == 0) {
            throw new IllegalStateException("Source entity has no ID (should have been put before)");
        }
        List<Long> addIds = new ArrayList<>();
        for (TARGET target : added) {
            long id = targetId(target);
            addIds.add(id != 0 ? id : targetCursor.put(target));
        }
        sourceCursor.getTx().getStore().internalModifyLinks(sourceCursor.getTx(), relationInfo, sourceId, addIds, removedIds);
        added.clear();
        removedIds.clear();
    }
}
