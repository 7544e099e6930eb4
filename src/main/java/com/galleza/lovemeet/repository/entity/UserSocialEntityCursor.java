/*
 * Writes UserSocialEntity objects, including their friends to-many relation, into an ObjectBox
 * store. The nested Factory, reached through UserSocialEntity_, creates one cursor per
 * transaction. put writes the scalar fields in one collect call and stores the returned id on the
 * entity. It then attaches the store and applies pending friends changes.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserSocialEntityCursor extends Cursor<UserSocialEntity> {
  public static final UserSocialEntity_.UserSocialEntityIdGetter idGetter = UserSocialEntity_.__ID_GETTER;

  public final static int __ID_unique = UserSocialEntity_.unique.id;
  public final static int __ID_uid = UserSocialEntity_.uid.id;
  public final static int __ID_timestamp = UserSocialEntity_.timestamp.id;
  public final static int __ID_numMutual = UserSocialEntity_.numMutual.id;
  public final static int __ID_numFollower = UserSocialEntity_.numFollower.id;
  public final static int __ID_numFollowing = UserSocialEntity_.numFollowing.id;

  public UserSocialEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, UserSocialEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(UserSocialEntity entity) {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(UserSocialEntity entity) {
    String unique = entity.getUnique();
    int __id2 = unique != null ? __ID_unique : 0;

    // Only unique uses a string slot; timestamp, uid and the three counters fill five numeric
    // slots.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id2, unique, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_numMutual, entity.getNumMutual(), __ID_numFollower, entity.getNumFollower(), __ID_numFollowing, entity.getNumFollowing(), 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);

    // Puts the cursor's store reference on the entity, so its friends relation can reach the store
    // after put.
    attachEntity(entity);

    // Runs after setId because the friends changes are recorded against this entity's id, which is
    // 0 for a new entity until the write above.
    checkApplyToManyToDb(entity.friends, UserFriendEntity.class);

    return __assignedId;
  }

  public final void attachEntity(UserSocialEntity entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * @internal
   */
  @Internal
  public static final class Factory implements CursorFactory<UserSocialEntity> {
    @Override
    public Cursor<UserSocialEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new UserSocialEntityCursor(tx, cursor, boxStore);
    }
  }
}
