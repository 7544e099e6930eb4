/*
 * Describes the ConversationEntity model to ObjectBox: its name, its entity id, nine stored
 * properties with their positions and property ids, and two relations to MessageEntity. Static
 * fields are built once at class load, with __INSTANCE initialised before the Property and
 * RelationInfo fields that take it. The cursor reads property ids and the id getter from here when
 * writing an entity, and the EntityInfo methods return these same static objects. The last-message
 * relation is bound to the lastMessageId property, while the messages list has no property of its
 * own here.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ConversationEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ConversationEntity_ implements EntityInfo<ConversationEntity> {

  public static final String __DB_NAME = "ConversationEntity";

  /**
   * Must match the literal returned by getEntityId; changing one without the other makes them
   * disagree.
   */
  public static final int __ENTITY_ID = 3;

  public static final String __ENTITY_NAME = "ConversationEntity";

  public static final Class<ConversationEntity> __ENTITY_CLASS = ConversationEntity.class;

  public static final CursorFactory<ConversationEntity> __CURSOR_FACTORY = new ConversationEntityCursor.ConversationEntityCursorFactory();

  @Internal
  public static final ConversationEntityIdGetter __ID_GETTER = new ConversationEntityIdGetter();

  /**
   * Must be initialised before the Property and RelationInfo fields below, which pass it to their
   * constructors.
   */
  public final static ConversationEntity_ __INSTANCE = new ConversationEntity_();

  /**
   * The second argument matches the property's position in __ALL_PROPERTIES, and the third is the
   * id the cursor sends on put. For example, rawString sits at position 6 but uses id 4.
   */
  public final static Property<ConversationEntity> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<ConversationEntity> versionId =
      new Property<>(__INSTANCE, 1, 3, long.class, "versionId");

  public final static Property<ConversationEntity> conversationKey =
      new Property<>(__INSTANCE, 2, 6, String.class, "conversationKey");

  public final static Property<ConversationEntity> conversationSortKey =
      new Property<>(__INSTANCE, 3, 7, long.class, "conversationSortKey");

  public final static Property<ConversationEntity> conversationType =
      new Property<>(__INSTANCE, 4, 8, int.class, "conversationType");

  public final static Property<ConversationEntity> unread =
      new Property<>(__INSTANCE, 5, 9, int.class, "unread");

  public final static Property<ConversationEntity> rawString =
      new Property<>(__INSTANCE, 6, 4, String.class, "rawString");

  public final static Property<ConversationEntity> updateTime =
      new Property<>(__INSTANCE, 7, 11, int.class, "updateTime");

  public final static Property<ConversationEntity> lastMessageId =
      new Property<>(__INSTANCE, 8, 10, long.class, "lastMessageId", true);

  /**
   * The array follows the positions given as each property's second constructor argument, from 0
   * to 8. getAllProperties returns this same array.
   */
  @SuppressWarnings("unchecked")
  public final static Property<ConversationEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      versionId,
      conversationKey,
      conversationSortKey,
      conversationType,
      unread,
      rawString,
      updateTime,
      lastMessageId
  };

  public final static Property<ConversationEntity> __ID_PROPERTY = id;

  /**
   * Ties the lastMessage to-one to the lastMessageId property; the getter gives the library the
   * entity's ToOne object.
   */
  public final static RelationInfo<ConversationEntity, MessageEntity> lastMessage =
      new RelationInfo<>(__INSTANCE, MessageEntity_.__INSTANCE, lastMessageId,
          new ToOneGetter<ConversationEntity>() {
            @Override
            public ToOne<MessageEntity> getToOne(ConversationEntity entity) {
              return entity.getLastMessage();
            }
          });

  /**
   * No property of this entity backs this relation. The list is reached through getMessages, the
   * same call the cursor's put uses to apply pending changes.
   */
  public final static RelationInfo<ConversationEntity, MessageEntity> messages =
      new RelationInfo<>(__INSTANCE, MessageEntity_.__INSTANCE,
          new ToManyGetter<ConversationEntity>() {
            @Override
            public List<MessageEntity> getToMany(ConversationEntity entity) {
              return entity.getMessages();
            }
          }, 2);

  @Override
  public Property<ConversationEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ConversationEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<ConversationEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<ConversationEntity> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * Reads the id straight from the entity; the cursor's getId delegates here through the shared
   * __ID_GETTER.
   */
  @Internal
  public static final class ConversationEntityIdGetter implements IdGetter<ConversationEntity> {
    @Override
    public long getId(ConversationEntity object) {
      return object.getId();
    }
  }

  /**
   * getDbName and getEntityName return literals equal to __DB_NAME and __ENTITY_NAME rather than
   * the fields, so renaming means editing each place.
   */
  @Override
  public String getDbName() {
    return "ConversationEntity";
  }

  @Override
  public Class<ConversationEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return 3;
  }

  @Override
  public String getEntityName() {
    return "ConversationEntity";
  }
}
