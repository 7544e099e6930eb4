/*
 * Writes ConversationEntity objects into an ObjectBox store and reports their ids. The nested
 * factory builds a cursor for a given transaction. put first stores a pending last-message target
 * through a MessageEntity cursor. It then hands all scalar fields to one native collect call,
 * writes the returned id back into the entity, attaches the store and applies pending changes to
 * the messages list. Property ids come from ConversationEntity_, so the two files must stay in
 * step.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "ConversationEntity".
 */
public final class ConversationEntityCursor extends Cursor<ConversationEntity> {

  /**
   * Returned by ConversationEntity_.getCursorFactory, so the store can open a cursor of this type
   * inside a given transaction.
   */
  @Internal
  public static final class ConversationEntityCursorFactory implements CursorFactory<ConversationEntity> {
    @Override
    public Cursor<ConversationEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new ConversationEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  @Override
  public final long getId(ConversationEntity entity) {
    return idGetter.getId(entity);
  }

  /**
   * Shared with ConversationEntity_, so getId uses the same getter that the entity info hands out.
   */
  public final static ConversationEntity_.ConversationEntityIdGetter idGetter = ConversationEntity_.__ID_GETTER;

  public final static int versionIdPropertyId = ConversationEntity_.versionId.id;
  public final static int conversationKeyPropertyId = ConversationEntity_.conversationKey.id;
  public final static int conversationSortKeyPropertyId = ConversationEntity_.conversationSortKey.id;
  public final static int conversationTypePropertyId = ConversationEntity_.conversationType.id;
  public final static int unreadPropertyId = ConversationEntity_.unread.id;
  public final static int rawStringPropertyId = ConversationEntity_.rawString.id;
  public final static int updateTimePropertyId = ConversationEntity_.updateTime.id;

  public ConversationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ConversationEntity_.__INSTANCE, boxStore);
  }

  /**
   * @return The ID of the put entity
   */
  @Override
  public final long put(ConversationEntity entity) {
    // first, visit all to-one relations to put related entities (if any)
    internal_check_toOne_2: {
      ToOne<MessageEntity> to_one = entity.getLastMessage();
      // Skips the target put when there is no relation object or its target needs no saving, so
      // the relation cursor is opened only when there is something to store.
      if (to_one == null || !to_one.internalRequiresPutTarget()) break internal_check_toOne_2;
      Cursor<MessageEntity> targetCursor = getRelationTargetCursor(MessageEntity.class);
      try {
        to_one.internalPutTarget(targetCursor);
      } finally {
        // Closed in finally, so a failed target put does not leave the relation cursor open.
        targetCursor.close();
      }
    }
    String __key = entity.getConversationKey();
    // A null string is sent with property id 0 instead of its real id, the same id the unused
    // slots below carry, so no value is written for it.
    int __id2 = __key != null ? conversationKeyPropertyId : 0;
    String __key2 = entity.getRawString();
    int __id3 = __key2 != null ? rawStringPropertyId : 0;

    // Slots are grouped by type: two strings, three longs (versionId, sort key, last message id)
    // and three ints (type, unread, updateTime). The last message id is read after the target put
    // above, so a target stored there contributes its new id.
    long __assignedId = Cursor.collect313311(
        cursor, entity.getId(), 3,
        __id2, __key,
        __id3, __key2,
        0, null, 0, null,
        versionIdPropertyId, entity.getVersionId(),
        conversationSortKeyPropertyId, entity.getConversationSortKey(),
        lastMessageIdPropertyId, entity.getLastMessage().getTargetId(),
        conversationTypePropertyId, entity.getConversationType(),
        unreadPropertyId, entity.getUnread(),
        updateTimePropertyId, entity.getUpdateTime(),
        0, 0.0f, 0, 0.0);
    // The id is set before the store is attached and the to-many changes are applied, so both
    // steps see the stored id.
    entity.setId(__assignedId);
    attachBoxStore(entity);
    // then apply pending changes of the to-many relation
    checkApplyToManyToDb(entity.getMessages(), MessageEntity.class);
    return __assignedId;
  }

  public final void attachBoxStore(ConversationEntity entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * Declared after put, but as a static final it is set when the class loads, before any put can
   * run.
   */
  public final static int lastMessageIdPropertyId = ConversationEntity_.lastMessageId.id;

}
