/*
 * Writes MessageEntity objects to the store. put sends the optional rawString and the three long
 * fields (versionId, messageSortKey, messageId) in one native collect call, then copies the
 * returned id into the entity. Unlike the conversation cursor, it handles no relations and does
 * not attach the store to the entity.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "MessageEntity".
 */
public final class MessageEntityCursor extends Cursor<MessageEntity> {

  @Internal
  public static final class MessageEntityCursorFactory implements CursorFactory<MessageEntity> {
    @Override
    public Cursor<MessageEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new MessageEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  @Override
  public final long getId(MessageEntity entity) {
    return idGetter.getId(entity);
  }

  public final static MessageEntity_.MessageEntityIdGetter idGetter = MessageEntity_.__ID_GETTER;

  /**
   * Ids are read from MessageEntity_ at class load; for example, messageIdPropertyId is 8 and
   * rawStringPropertyId is 4.
   */
  public final static int versionIdPropertyId = MessageEntity_.versionId.id;
  public final static int messageSortKeyPropertyId = MessageEntity_.messageSortKey.id;
  public final static int messageIdPropertyId = MessageEntity_.messageId.id;
  public final static int rawStringPropertyId = MessageEntity_.rawString.id;

  public MessageEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, MessageEntity_.__INSTANCE, boxStore);
  }

  /**
   * @return The ID of the put entity
   */
  @Override
  public final long put(MessageEntity entity) {
    String __key = entity.getRawString();
    // Null text is passed with id 0, matching the unused string, byte and number slots below,
    // instead of rawString's real id.
    int __id2 = __key != null ? rawStringPropertyId : 0;

    long __assignedId = Cursor.collect313311(
        cursor, entity.getId(), 3,
            __id2, __key,
            0, null,
            0, null,
            0, null,
            versionIdPropertyId, entity.getVersionId(),
            messageSortKeyPropertyId, entity.getMessageSortKey(),
            messageIdPropertyId, entity.getMessageId(),
            0, 0,
            0, 0,
            0, 0,
            0, 0.0f, 0, 0.0);
    // Writing the id back ties the object to its stored record, so a later put of the same object
    // targets that record.
    entity.setId(__assignedId);

    return __assignedId;
  }

}
