/*
 * Writes UserIntimacyEntity objects into the ObjectBox store using a single native collect call.
 * That is possible because its two strings, one long and three int fields all fit in the slots of
 * one collect313311 call. Property model ids come from UserIntimacyEntity_, a null string is sent
 * with id 0 so it is skipped, and the nested factory creates this cursor for a transaction.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity "UserIntimacyEntity".
 */
public final class UserIntimacyEntityCursor extends Cursor<UserIntimacyEntity> {

    public final static int uniqueIndex = UserIntimacyEntity_.unique.id;
    public final static int uidIndex = UserIntimacyEntity_.uid.id;
    public final static int timestampIndex = UserIntimacyEntity_.timestamp.id;
    public final static int targetIdIndex = UserIntimacyEntity_.targetId.id;
    public final static int intimacyIndex = UserIntimacyEntity_.intimacy.id;
    public final static int valueIndex = UserIntimacyEntity_.value.id;

    public final static UserIntimacyEntity_.UserIntimacyEntityIdGetter idGetter = UserIntimacyEntity_.__ID_GETTER;

    /**
     * Flag 3 marks the single call as both the first and the complete part of the put. timestamp,
     * uid and targetId use the long slots, value uses the first int slot, and every unused slot
     * passes id 0.
     */
    @Override
    public final long put(UserIntimacyEntity entity) {
        String unique = entity.getUnique();
        // A null string gets property id 0, so the store leaves that property unwritten.
        int unique_ = unique != null ? uniqueIndex : 0;
        String intimacy = entity.getIntimacy();
        int intimacy_ = intimacy != null ? intimacyIndex : 0;

        // all properties fit into a single put call
        long id = collect313311(cursor, entity.getId(), 3,
                unique_, unique, intimacy_, intimacy, 0, null,
                0, null, timestampIndex, entity.getTimestamp(),
                uidIndex, entity.getUid(), targetIdIndex, entity.getTargetId(),
                valueIndex, entity.getValue(), 0, 0,
                0, 0, 0, 0.0F,
                0, 0.0);
        // Writes the returned id back so that a later put updates this record instead of inserting
        // a copy.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserIntimacyCursorFactory implements CursorFactory<UserIntimacyEntity> {
        @Override
        public Cursor<UserIntimacyEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserIntimacyEntityCursor(tx, cursor, boxStore);
        }
    }

    public UserIntimacyEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to the UserIntimacyEntity_ instance for its property metadata.
        super(tx, cursor, UserIntimacyEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserIntimacyEntity entity) {
        return idGetter.getId(entity);
    }
}
