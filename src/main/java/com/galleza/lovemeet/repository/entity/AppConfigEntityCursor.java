/*
 * Writes AppConfigEntity objects into ObjectBox, mapping each field to its property id from
 * AppConfigEntity_. put gathers all values in one native collect call and stores the returned id
 * back on the entity. The nested factory creates cursor instances for the store.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

public final class AppConfigEntityCursor extends io.objectbox.Cursor<AppConfigEntity> {
    public final static AppConfigEntity_.AppConfigEntityIdGetter idGetter = AppConfigEntity_.__ID_GETTER;

    public final static int uniqueColumnId = AppConfigEntity_.unique.id;
    public final static int uidColumnId = AppConfigEntity_.uid.id;
    public final static int timestampColumnId = AppConfigEntity_.timestamp.id;
    public final static int beautyColumnId = AppConfigEntity_.beauty.id;
    public final static int giftColumnId = AppConfigEntity_.gift.id;

    public AppConfigEntityCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, AppConfigEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AppConfigEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
   public final long put(AppConfigEntity entity) {
            String unique = entity.getUnique();
            // A null string gets column id 0, so that slot is skipped and the property is stored
            // as null.
            int uniqueOffset = unique != null ? uniqueColumnId : 0;
            String beauty = entity.getBeauty();
            int beautyOffset = beauty != null ? beautyColumnId : 0;
            String gift = entity.getGift();
            int giftOffset = gift != null ? giftColumnId : 0;
            // Flag 3 marks this single call as both first and last of the put. The slots hold
            // three strings, an unused byte-array slot, then longs. uid travels widened in a long
            // slot, and the int, float and double slots stay empty.
            long id = collect313311(cursor, entity.getId(), 3, uniqueOffset,unique, beautyOffset,beauty, giftOffset,gift, 0,null, timestampColumnId, entity.getTimestamp(), uidColumnId, entity.getUid(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
            // An entity with id 0 gets back the id the store assigned.
            entity.setId(id);
        return id;
    }

    @Internal
    public static final class AppConfigEntityCursorFactory implements CursorFactory<AppConfigEntity> {
        @Override
        public Cursor<AppConfigEntity> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new AppConfigEntityCursor(tx, rawCursor, boxStore);
        }
    }
}
