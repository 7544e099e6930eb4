/*
 * Stores SearchEntity objects. put sends the optional content string and the messageId long in one
 * native collect call, then writes the returned id back into the entity. No relations are handled.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "SearchEntity".
 */
public final class SearchEntityCursor extends Cursor<SearchEntity> {

  @Internal
  public static final class SearchEntityCursorFactory implements CursorFactory<SearchEntity> {
    @Override
    public Cursor<SearchEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new SearchEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  @Override
  public final long getId(SearchEntity entity) {
    return idGetter.getId(entity);
  }

  public final static SearchEntity_.SearchEntityIdGetter idGetter = SearchEntity_.__ID_GETTER;

  /**
   * Property ids 2 and 3, read from SearchEntity_ when the class loads.
   */
  public final static int messageIdPropertyId = SearchEntity_.messageId.id;
  public final static int contentPropertyId = SearchEntity_.content.id;

  public SearchEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, SearchEntity_.__INSTANCE, boxStore);
  }

  /**
   * @return The ID of the put entity
   */
  @Override
  public final long put(SearchEntity entity) {
    String __key = entity.getContent();
    // A null content goes out with property id 0, the same id the filler slots use, instead of id
    // 3.
    int __id2 = __key != null ? contentPropertyId : 0;

    long __assignedId = Cursor.collect313311(
        cursor, entity.getId(), 3,
        __id2, __key,
        0, null,
        0, null,
        0, null,
        messageIdPropertyId, entity.getMessageId(),
        0, 0L,
        0, 0L,
        0, 0,
        0, 0,
        0, 0,
        0, 0.0f, 0, 0.0);
    // The id is stored on the entity and also returned, so callers can take it from either.
    entity.setId(__assignedId);

    return __assignedId;
  }

}
