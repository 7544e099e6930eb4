/*
 * Describes MessageEntity to ObjectBox: entity id 1, five properties each with a position and a
 * property id, plus the cursor factory and the id getter. The static fields are created in order
 * at class load, __INSTANCE before the properties that use it, and the EntityInfo methods return
 * these shared objects. MessageEntityCursor reads its property ids from here when storing a
 * message.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "MessageEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class MessageEntity_ implements EntityInfo<MessageEntity> {

  public static final String __DB_NAME = "MessageEntity";

  /**
   * Kept equal to the literal returned by getEntityId.
   */
  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "MessageEntity";

  public static final Class<MessageEntity> __ENTITY_CLASS = MessageEntity.class;

  public static final CursorFactory<MessageEntity> __CURSOR_FACTORY = new MessageEntityCursor.MessageEntityCursorFactory();

  @Internal
  public static final MessageEntityIdGetter __ID_GETTER = new MessageEntityIdGetter();

  public final static MessageEntity_ __INSTANCE = new MessageEntity_();

  /**
   * Position 0 with property id 7. Positions follow array order while ids do not; for example,
   * messageId is at position 3 with id 8.
   */
  public final static Property<MessageEntity> id =
      new Property<>(__INSTANCE, 0, 7, long.class, "id", true, "id");

  public final static Property<MessageEntity> versionId =
      new Property<>(__INSTANCE, 1, 3, long.class, "versionId");

  public final static Property<MessageEntity> messageSortKey =
      new Property<>(__INSTANCE, 2, 9, long.class, "messageSortKey");

  public final static Property<MessageEntity> messageId =
      new Property<>(__INSTANCE, 3, 8, long.class, "messageId");

  public final static Property<MessageEntity> rawString =
      new Property<>(__INSTANCE, 4, 4, String.class, "rawString");

  /**
   * Listed in position order, 0 through 4. getAllProperties returns this array itself, so every
   * caller gets the same instance.
   */
  @SuppressWarnings("unchecked")
  public final static Property<MessageEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      versionId,
      messageSortKey,
      messageId,
      rawString
  };

  public final static Property<MessageEntity> __ID_PROPERTY = id;

  @Override
  public Property<MessageEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MessageEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<MessageEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<MessageEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Internal
  public static final class MessageEntityIdGetter implements IdGetter<MessageEntity> {
    @Override
    public long getId(MessageEntity object) {
      return object.getId();
    }
  }

  /**
   * Returns a literal equal to __DB_NAME rather than the field, so a rename must touch both.
   */
  @Override
  public String getDbName() {
    return "MessageEntity";
  }

  @Override
  public Class<MessageEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  @Override
  public String getEntityName() {
    return "MessageEntity";
  }
}
