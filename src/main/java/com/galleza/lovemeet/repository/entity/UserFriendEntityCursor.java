/*
 * Writes UserFriendEntity objects into the ObjectBox store across two native collect calls,
 * because the entity has six strings and one collect313311 call holds only three. The first call
 * sends four strings, and the second sends the remaining two strings plus every numeric field and
 * then completes the put. Property model ids come from UserFriendEntity_, and the nested factory
 * lets that class create this cursor.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity "UserFriendEntity".
 */
public final class UserFriendEntityCursor extends Cursor<UserFriendEntity> {

    /**
     * These are model ids from UserFriendEntity_; for example, uniqueIndex is 2 and relationIndex
     * is 13.
     */
    public final static int uniqueIndex = UserFriendEntity_.unique.id;
    public final static int uidIndex = UserFriendEntity_.uid.id;
    public final static int timestampIndex = UserFriendEntity_.timestamp.id;
    public final static int typeIndex = UserFriendEntity_.type.id;
    public final static int targetIdIndex = UserFriendEntity_.targetId.id;
    public final static int nickIndex = UserFriendEntity_.nick.id;
    public final static int portraitIndex = UserFriendEntity_.portrait.id;
    public final static int genderIndex = UserFriendEntity_.gender.id;
    public final static int birthIndex = UserFriendEntity_.birth.id;
    public final static int descriptionIndex = UserFriendEntity_.description.id;
    public final static int stateIndex = UserFriendEntity_.state.id;
    public final static int relationIndex = UserFriendEntity_.relation.id;

    public final static UserFriendEntity_.UserFriendIdGetter idGetter = UserFriendEntity_.__ID_GETTER;

    @Override
    public final long put(UserFriendEntity entity) {
        String unique = entity.getUnique();
        // Null becomes property id 0, so the store skips the slot and writes nothing for that
        // string.
        int unique_ = unique != null ? uniqueIndex : 0;
        String nick = entity.getNick();
        int nick_ = nick != null ? nickIndex : 0;
        String portrait = entity.getPortrait();
        int portrait_ = portrait != null ? portraitIndex : 0;
        String birth = entity.getBirth();
        int birth_ = birth != null ? birthIndex : 0;

        // first of two put calls: the string properties that do not fit into the second call
        collect400000(cursor, 0L, 1, unique_, unique,
                nick_, nick, portrait_, portrait, birth_, birth);

        String description = entity.getDescription();
        int description_ = description != null ? descriptionIndex : 0;
        String relation = entity.getRelation();
        int relation_ = relation != null ? relationIndex : 0;

        // Flag 2 closes the put that the flag-1 call opened, keyed by the entity id; an id of 0
        // yields a newly assigned id. timestamp, uid and type take the three long slots, and
        // targetId, gender and state take the three int slots, because there are five int fields
        // but only three int slots.
        long id = collect313311(cursor, entity.getId(), 2,
                description_, description, relation_, relation, 0, null,
                0, null, timestampIndex, entity.getTimestamp(),
                uidIndex, entity.getUid(), typeIndex, entity.getType(),
                targetIdIndex, entity.getTargetId(), genderIndex, entity.getGender(),
                stateIndex, entity.getState(), 0, 0.0F,
                0, 0.0);
        // Stores the returned id on the entity so that the next put overwrites this record instead
        // of adding a new one.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserFriendCursorFactory implements CursorFactory<UserFriendEntity> {
        @Override
        public Cursor<UserFriendEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserFriendEntityCursor(tx, cursor, boxStore);
        }
    }

    public UserFriendEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Ties the cursor to the UserFriendEntity_ instance, which supplies the property metadata.
        super(tx, cursor, UserFriendEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserFriendEntity entity) {
        return idGetter.getId(entity);
    }
}
