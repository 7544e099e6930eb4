/*
 * Writes UserCavalierEntity objects into the ObjectBox store. The fields are split across two
 * native collect calls, because one collect313311 call has room for only three strings and this
 * entity has six. Property model ids are copied from UserCavalierEntity_ into static fields. A
 * null string is passed with id 0 so that the store skips it. The nested factory is what
 * UserCavalierEntity_ hands out to build this cursor for a transaction, and getId reads ids
 * through the shared id getter.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity "UserCavalierEntity".
 */
public final class UserCavalierEntityCursor extends Cursor<UserCavalierEntity> {

    /**
     * Each index is the model id from UserCavalierEntity_, not the ordinal; for example,
     * uniqueIndex is 2 and nickIndex is 6.
     */
    public final static int uniqueIndex = UserCavalierEntity_.unique.id;
    public final static int uidIndex = UserCavalierEntity_.uid.id;
    public final static int timestampIndex = UserCavalierEntity_.timestamp.id;
    public final static int targetIdIndex = UserCavalierEntity_.targetId.id;
    public final static int nickIndex = UserCavalierEntity_.nick.id;
    public final static int portraitIndex = UserCavalierEntity_.portrait.id;
    public final static int genderIndex = UserCavalierEntity_.gender.id;
    public final static int birthIndex = UserCavalierEntity_.birth.id;
    public final static int descriptionIndex = UserCavalierEntity_.description.id;
    public final static int valueIndex = UserCavalierEntity_.value.id;
    public final static int pointIndex = UserCavalierEntity_.point.id;
    public final static int totalIndex = UserCavalierEntity_.total.id;

    public final static UserCavalierEntity_.UserCavalierIdGetter idGetter = UserCavalierEntity_.__ID_GETTER;

    @Override
    public final long put(UserCavalierEntity entity) {
        String unique = entity.getUnique();
        // A null string maps to property id 0, which makes the collect call ignore this slot
        // instead of writing a value.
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
        String value = entity.getValue();
        int value_ = value != null ? valueIndex : 0;

        // Flag 2 completes the put that the earlier flag-1 call opened, and the entity's id is
        // used as the key, so an id of 0 gets a new id assigned and returned. The slots are three
        // strings, a byte array, three longs, three ints, a float and a double. uid and targetId
        // go into long slots because the five int fields do not fit in the three int slots.
        long id = collect313311(cursor, entity.getId(), 2,
                description_, description, value_, value, 0, null,
                0, null, timestampIndex, entity.getTimestamp(),
                uidIndex, entity.getUid(), targetIdIndex, entity.getTargetId(),
                genderIndex, entity.getGender(), pointIndex, entity.getPoint(),
                totalIndex, entity.getTotal(), 0, 0.0F,
                0, 0.0);
        // Writes the assigned id back so that a later put updates the same record instead of
        // inserting it again.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserCavalierCursorFactory implements CursorFactory<UserCavalierEntity> {
        @Override
        public Cursor<UserCavalierEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCavalierEntityCursor(tx, cursor, boxStore);
        }
    }

    public UserCavalierEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to the UserCavalierEntity_ instance, which tells the base cursor the
        // entity's properties and id getter.
        super(tx, cursor, UserCavalierEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserCavalierEntity entity) {
        return idGetter.getId(entity);
    }
}
