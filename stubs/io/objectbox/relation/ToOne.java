// Stand-in for ObjectBox's ToOne: a reference to one target entity, stored as the target's id.
package io.objectbox.relation;

import java.io.Serializable;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

public class ToOne<TARGET> implements Serializable {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    private long idOf(TARGET target) {
        return relationInfo.targetInfo.getIdGetter().getId(target);
    }

    /** The target, read from the source's store on first access when only its id is known. */
    public synchronized TARGET getTarget() {
        if (target == null && targetId != 0) {
            BoxStore store = BoxStore.attachedStore(entity);
            if (store != null) {
                target = store.boxFor(relationInfo.targetInfo.getEntityClass()).get(targetId);
            }
        }
        return target;
    }

    public synchronized void setTarget(TARGET target) {
        this.target = target;
        this.targetId = target == null ? 0 : idOf(target);
    }

    /** The id of the target: a set target's current id, else the stored one. */
    public synchronized long getTargetId() {
        return target != null ? idOf(target) : targetId;
    }

    public synchronized void setTargetId(long targetId) {
        this.targetId = targetId;
        if (target != null && idOf(target) != targetId) {
            target = null;
        }
    }

    /** A new target (id 0) is put before its source, so the source can store its id. */
    public synchronized boolean internalRequiresPutTarget() {
        return target != null && idOf(target) == 0;
    }

    public synchronized void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetCursor.put(target);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ToOne)) {
            return false;
        }
        ToOne<?> that = (ToOne<?>) other;
        return relationInfo == that.relationInfo && getTargetId() == that.getTargetId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getTargetId());
    }
}
