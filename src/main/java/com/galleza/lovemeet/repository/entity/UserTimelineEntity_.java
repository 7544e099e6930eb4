/*
 * Describes the UserTimelineEntity type to ObjectBox: its database and entity names, entity id 3,
 * each persisted field as a Property, the id property, the id getter and the factory that builds
 * UserTimelineEntityCursor. Everything is created once in static initializers, and the interface
 * methods return those shared objects. The cursor reads its column ids from the Property fields
 * here, so both classes must agree on them.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

public final class UserTimelineEntity_ implements EntityInfo<UserTimelineEntity> {
   public static final Property<UserTimelineEntity>[] __ALL_PROPERTIES;
   public static final String __DB_NAME = "UserTimelineEntity";
   public static final int __ENTITY_ID = 3;
   public static final String __ENTITY_NAME = "UserTimelineEntity";
   public static final Class<UserTimelineEntity> __ENTITY_CLASS = UserTimelineEntity.class;
   public static final CursorFactory<UserTimelineEntity> __CURSOR_FACTORY;
   @Internal
   public static final UserTimelineEntity_.IdGetter __ID_GETTER;
   public static final UserTimelineEntity_ __INSTANCE;
   public static final Property<UserTimelineEntity> id;
   public static final Property<UserTimelineEntity> unique;
   public static final Property<UserTimelineEntity> uid;
   public static final Property<UserTimelineEntity> timestamp;
   public static final Property<UserTimelineEntity> content;
   public static final Property<UserTimelineEntity> postId;
   public static final Property<UserTimelineEntity> createTime;
   public static final Property<UserTimelineEntity> likeNum;
   public static final Property<UserTimelineEntity> visitCount;
   public static final Property<UserTimelineEntity> city;
   public static final Property<UserTimelineEntity> commentNum;
   public static final Property<UserTimelineEntity> likeStatus;
   public static final Property<UserTimelineEntity> isDel;
   public static final Property<UserTimelineEntity> __ID_PROPERTY;

   static {
      // Runs before the property block below because static initializers run in source order, and
      // every Property needs __INSTANCE to exist.
      __CURSOR_FACTORY = new UserTimelineEntityCursor.CursorFactory();
      __ID_GETTER = new UserTimelineEntity_.IdGetter();
      __INSTANCE = new UserTimelineEntity_();
   }

   static {
      // Each Property gets its position in __ALL_PROPERTIES, the id the cursor writes under, the
      // value type and the field name; the id property is also flagged as the key.
      Property idProperty = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
      id = idProperty;
      Property property = new Property(__INSTANCE, 1, 2, String.class, "unique");
      unique = property;
      property = new Property(__INSTANCE, 2, 3, Integer.TYPE, "uid");
      uid = property;
      property = new Property(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
      timestamp = property;
      // The content column holds a String in the store, while the entity exposes a
      // TimelineContent; TimelineContentConverter maps between the two.
      property = new Property(__INSTANCE, 4, 5, String.class, "content", false, "content", TimelineContentConverter.class, TimelineContent.class);
      content = property;
      property = new Property(__INSTANCE, 5, 6, String.class, "postId");
      postId = property;
      property = new Property(__INSTANCE, 6, 7, Long.TYPE, "createTime");
      createTime = property;
      property = new Property(__INSTANCE, 7, 8, Integer.TYPE, "likeNum");
      likeNum = property;
      // Property ids do not follow positions: visitCount sits at position 8 but uses id 14, and
      // that id is what UserTimelineEntityCursor writes it under.
      property = new Property(__INSTANCE, 8, 14, Integer.TYPE, "visitCount");
      visitCount = property;
      property = new Property(__INSTANCE, 9, 10, String.class, "city");
      city = property;
      property = new Property(__INSTANCE, 10, 11, Integer.TYPE, "commentNum");
      commentNum = property;
      property = new Property(__INSTANCE, 11, 12, Integer.TYPE, "likeStatus");
      likeStatus = property;
      property = new Property(__INSTANCE, 12, 13, Integer.TYPE, "isDel");
      isDel = property;
      // Array order matches the position numbers 0 to 12 given above.
      Property[] properties = new Property[]{idProperty, unique, uid, timestamp, content, postId, createTime, likeNum, visitCount, city, commentNum, likeStatus, isDel};
      __ALL_PROPERTIES = properties;
      __ID_PROPERTY = idProperty;
   }

   @Override
   public Property<UserTimelineEntity>[] getAllProperties() {
      return __ALL_PROPERTIES;
   }

   @Override
   public CursorFactory<UserTimelineEntity> getCursorFactory() {
      return __CURSOR_FACTORY;
   }

   @Override
   public Class<UserTimelineEntity> getEntityClass() {
      return __ENTITY_CLASS;
   }

   @Override
   public String getDbName() {
      // Returns the same literal as __DB_NAME, so change both together.
      return "UserTimelineEntity";
   }

   @Override
   public io.objectbox.internal.IdGetter<UserTimelineEntity> getIdGetter() {
      return __ID_GETTER;
   }

   @Override
   public Property<UserTimelineEntity> getIdProperty() {
      return __ID_PROPERTY;
   }

   @Override
   public int getEntityId() {
      // Same value as __ENTITY_ID.
      return 3;
   }

   @Override
   public String getEntityName() {
      return "UserTimelineEntity";
   }

   @Internal
   public static final class IdGetter implements io.objectbox.internal.IdGetter<UserTimelineEntity> {
      @Override
      public long getId(UserTimelineEntity object) {
         // Used by the cursor's getId and handed out through getIdGetter.
         return object.getId();
      }
   }
}
