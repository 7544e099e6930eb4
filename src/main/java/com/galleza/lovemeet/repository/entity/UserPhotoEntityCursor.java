/*
 * Writes UserPhotoEntity objects into an ObjectBox store, through cursors created per transaction
 * by the nested Factory that UserPhotoEntity_ exposes. put reads every field and tags each value
 * with a property id cached from UserPhotoEntity_. It sends the whole entity in a single collect
 * call and stores the resulting id back on the entity.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserPhotoEntityCursor extends Cursor<UserPhotoEntity> {
  public static final UserPhotoEntity_.UserPhotoEntityIdGetter idGetter = UserPhotoEntity_.__ID_GETTER;

  public final static int __ID_unique = UserPhotoEntity_.unique.id;
  public final static int __ID_uid = UserPhotoEntity_.uid.id;
  public final static int __ID_timestamp = UserPhotoEntity_.timestamp.id;
  public final static int __ID_url = UserPhotoEntity_.url.id;
  public final static int __ID_status = UserPhotoEntity_.status.id;
  public final static int __ID_pos = UserPhotoEntity_.pos.id;
  public final static int __ID_key = UserPhotoEntity_.key.id;

  public UserPhotoEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, UserPhotoEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(UserPhotoEntity entity) {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(UserPhotoEntity entity) {
    String unique = entity.getUnique();
    // Each null string gets id 0, so its slot is skipped rather than written; unique, url and key
    // are checked separately.
    int __id2 = unique != null ? __ID_unique : 0;
    String url = entity.getUrl();
    int __id5 = url != null ? __ID_url : 0;
    String key = entity.getKey();
    int __id7 = key != null ? __ID_key : 0;

    // All three string slots are taken here, and timestamp, uid, status and pos fill the numeric
    // slots in that order, with the rest left zero. With entity id 0 the store picks a new id,
    // which is then set on the entity.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id2, unique, __id5, url, __id7, key, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_status, entity.getStatus(), __ID_pos, entity.getPos(), 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * @internal
   */
  @Internal
  public static final class Factory implements CursorFactory<UserPhotoEntity> {
    @Override
    public Cursor<UserPhotoEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new UserPhotoEntityCursor(tx, cursor, boxStore);
    }
  }
}
