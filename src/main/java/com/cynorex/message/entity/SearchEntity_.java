/*
 * Describes SearchEntity to ObjectBox with entity id 4 and three properties: id, messageId and
 * content. Their positions 0 to 2 pair with property ids 1 to 3. The static descriptors are built
 * at class load, with __INSTANCE first, and are shared by SearchEntityCursor and the EntityInfo
 * methods.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SearchEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SearchEntity_ implements EntityInfo<SearchEntity> {

  public static final String __DB_NAME = "SearchEntity";

  /**
   * Must match the literal returned by getEntityId.
   */
  public static final int __ENTITY_ID = 4;

  public static final String __ENTITY_NAME = "SearchEntity";

  public static final Class<SearchEntity> __ENTITY_CLASS = SearchEntity.class;

  public static final CursorFactory<SearchEntity> __CURSOR_FACTORY = new SearchEntityCursor.SearchEntityCursorFactory();

  @Internal
  public static final SearchEntityIdGetter __ID_GETTER = new SearchEntityIdGetter();

  public final static SearchEntity_ __INSTANCE = new SearchEntity_();

  /**
   * __ID_PROPERTY points to this field, so getIdProperty returns it.
   */
  public final static Property<SearchEntity> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<SearchEntity> messageId =
      new Property<>(__INSTANCE, 1, 2, long.class, "messageId");

  public final static Property<SearchEntity> content =
      new Property<>(__INSTANCE, 2, 3, String.class, "content");

  /**
   * The array order is the position order, and getAllProperties returns this same array.
   */
  @SuppressWarnings("unchecked")
  public final static Property<SearchEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      messageId,
      content
  };

  public final static Property<SearchEntity> __ID_PROPERTY = id;

  @Override
  public Property<SearchEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<SearchEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<SearchEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<SearchEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Internal
  public static final class SearchEntityIdGetter implements IdGetter<SearchEntity> {
    @Override
    public long getId(SearchEntity object) {
      return object.getId();
    }
  }

  /**
   * The literal equals __DB_NAME and __ENTITY_NAME, so a rename means editing each of them.
   */
  @Override
  public String getDbName() {
    return "SearchEntity";
  }

  @Override
  public Class<SearchEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return 4;
  }

  @Override
  public String getEntityName() {
    return "SearchEntity";
  }
}
