/*
 * Writes UserTimelineEntity objects into an ObjectBox store. put splits an entity's fields across
 * three native collect calls and writes the stored id back into the entity, while getId reads the
 * id through the shared IdGetter. Column ids come from the UserTimelineEntity_ property
 * definitions when the class loads. The nested CursorFactory is how that metadata class builds
 * this cursor for a transaction.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;


public final class UserTimelineEntityCursor extends Cursor<UserTimelineEntity> {
   /**
    * Turns the TimelineContent object into the string the content column stores; put only calls it
    * when content is non-null.
    */
   public final TimelineContentConverter contentConverter = new TimelineContentConverter();
   public static final UserTimelineEntity_.IdGetter idGetter;
   public static final int uniqueColumnId;
   public static final int uidColumnId;
   public static final int timestampColumnId;
   public static final int contentColumnId;
   public static final int postIdColumnId;
   public static final int createTimeColumnId;
   public static final int likeNumColumnId;
   public static final int visitCountColumnId;
   public static final int cityColumnId;
   public static final int commentNumColumnId;
   public static final int likeStatusColumnId;
   public static final int isDelColumnId;

   public UserTimelineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, UserTimelineEntity_.__INSTANCE, boxStore);
   }

   @Override
   public final long getId(UserTimelineEntity entity) {
      return idGetter.getId(entity);
   }

   @Override
   public final long put(UserTimelineEntity entity) {
      // A column id of 0 tells ObjectBox to skip a null property.
      String unique = entity.getUnique();
      int uniqueColumn = unique != null ? uniqueColumnId : 0;
      TimelineContent content = entity.getContent();
      int contentColumn = content != null ? contentColumnId : 0;
      String postId = entity.getPostId();
      int postIdColumn = postId != null ? postIdColumnId : 0;
      String city = entity.getCity();
      int cityColumn = city != null ? cityColumnId : 0;
      // First of three calls that together build one object: it carries the four nullable string
      // columns and the start flag 1. The converter is skipped when content is null because its
      // column id is already 0.
      collect400000(this.cursor, 0L, 1, uniqueColumn, unique, contentColumn, contentColumn != 0 ? this.contentConverter.convertToDatabaseValue(content) : null, postIdColumn, postId, cityColumn, cityColumn != 0 ? city : null);
      // Middle call with flag 0. The numeric columns are always written, since their primitive
      // values have no null case.
      collect004000(this.cursor, 0L, 0, timestampColumnId, entity.getTimestamp(), createTimeColumnId, entity.getCreateTime(), uidColumnId, entity.getUid(), likeNumColumnId, entity.getLikeNum());
      // The last call passes the entity's current id and flag 2, closing the object, and it is the
      // only call whose returned id is kept. Reordering the three calls would break that sequence.
      long id = collect004000(this.cursor, entity.getId(), 2, visitCountColumnId, entity.getVisitCount(), commentNumColumnId, entity.getCommentNum(), likeStatusColumnId, entity.getLikeStatus(), isDelColumnId, entity.isDel());
      // Stores the id back so the caller's object carries the id it was saved under.
      entity.setId(id);
      return id;
   }

   static {
      idGetter = UserTimelineEntity_.__ID_GETTER;
      uniqueColumnId = UserTimelineEntity_.unique.id;
      uidColumnId = UserTimelineEntity_.uid.id;
      timestampColumnId = UserTimelineEntity_.timestamp.id;
      contentColumnId = UserTimelineEntity_.content.id;
      postIdColumnId = UserTimelineEntity_.postId.id;
      createTimeColumnId = UserTimelineEntity_.createTime.id;
      likeNumColumnId = UserTimelineEntity_.likeNum.id;
      visitCountColumnId = UserTimelineEntity_.visitCount.id;
      cityColumnId = UserTimelineEntity_.city.id;
      commentNumColumnId = UserTimelineEntity_.commentNum.id;
      likeStatusColumnId = UserTimelineEntity_.likeStatus.id;
      isDelColumnId = UserTimelineEntity_.isDel.id;
   }

   @Internal
   public static final class CursorFactory implements io.objectbox.internal.CursorFactory<UserTimelineEntity> {
      @Override
      public Cursor<UserTimelineEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
         return new UserTimelineEntityCursor(tx, cursorHandle, boxStoreForEntities);
      }
   }
}
