/*
 * Writes UserRelationEntity objects into an ObjectBox store. A cursor is made per transaction by
 * the nested Factory registered in UserRelationEntity_. put pairs each field with its property id
 * from the static fields below and makes one collect call. That call returns the stored id.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserRelationEntityCursor extends Cursor<UserRelationEntity> {
  public static final UserRelationEntity_.UserRelationEntityIdGetter idGetter = UserRelationEntity_.__ID_GETTER;

  public final static int __ID_unique = UserRelationEntity_.unique.id;
  public final static int __ID_uid = UserRelationEntity_.uid.id;
  public final static int __ID_relation = UserRelationEntity_.relation.id;
  public final static int __ID_timestamp = UserRelationEntity_.timestamp.id;
  public final static int __ID_targetId = UserRelationEntity_.targetId.id;
  public final static int __ID_greet = UserRelationEntity_.greet.id;

  public UserRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, UserRelationEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(UserRelationEntity entity) {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(UserRelationEntity entity) {
    String unique = entity.getUnique();
    // A null unique or relation turns its id into 0, which leaves that string slot out of the
    // write.
    int __id2 = unique != null ? __ID_unique : 0;
    String relation = entity.getRelation();
    int __id6 = relation != null ? __ID_relation : 0;

    // The strings fill the first two slots, and timestamp, uid, targetId and greet take the
    // numeric slots in that order. The zero ids with null or 0 values are padding.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id2, unique, __id6, relation, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_targetId, entity.getTargetId(), __ID_greet, entity.getGreet(), 0, 0, 0, 0, 0, 0, 0, 0);
    // Storing the id lets the next put of this object target the same record.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * @internal
   */
  @Internal
  public static final class Factory implements CursorFactory<UserRelationEntity> {
    @Override
    public Cursor<UserRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new UserRelationEntityCursor(tx, cursor, boxStore);
    }
  }
}
