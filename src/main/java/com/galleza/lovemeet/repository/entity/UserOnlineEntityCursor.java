/*
 * Writes UserOnlineEntity objects into an ObjectBox store. The nested Factory, registered in
 * UserOnlineEntity_, creates one cursor per transaction. put tags each field with a property id
 * cached below and sends the whole entity in a single collect call. It then stores the returned id
 * back on the entity.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserOnlineEntityCursor extends Cursor<UserOnlineEntity> {
  public static final UserOnlineEntity_.UserOnlineEntityIdGetter idGetter = UserOnlineEntity_.__ID_GETTER;

  /**
   * Property ids read from UserOnlineEntity_, where unique has id 2 and message id 6.
   */
  public final static int __ID_unique = UserOnlineEntity_.unique.id;
  public final static int __ID_uid = UserOnlineEntity_.uid.id;
  public final static int __ID_timestamp = UserOnlineEntity_.timestamp.id;
  public final static int __ID_online = UserOnlineEntity_.online.id;
  public final static int __ID_message = UserOnlineEntity_.message.id;

  public UserOnlineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, UserOnlineEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(UserOnlineEntity entity) {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(UserOnlineEntity entity) {
    String unique = entity.getUnique();
    // A zero id marks the slot as unused, so a null string is left out of the write rather than
    // stored.
    int __id2 = unique != null ? __ID_unique : 0;
    String message = entity.getMessage();
    int __id7 = message != null ? __ID_message : 0;

    // The strings take the leading slots; timestamp, uid and online fill numeric slots in that
    // order, and zero/null pairs are unused. An entity id of 0 lets the store assign a new id.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id2, unique, __id7, message, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_online, entity.getOnline(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Writing the id back makes a later put of this object update the same record.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * @internal
   */
  @Internal
  public static final class Factory implements CursorFactory<UserOnlineEntity> {
    @Override
    public Cursor<UserOnlineEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new UserOnlineEntityCursor(tx, cursor, boxStore);
    }
  }
}
