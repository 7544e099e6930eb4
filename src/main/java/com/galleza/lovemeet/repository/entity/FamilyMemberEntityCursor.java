/*
 * Writes FamilyMemberEntity objects into ObjectBox in three chained native collect calls. Four
 * strings go first, then four numeric fields, then the last four numeric fields together with the
 * entity id. The returned id is stored back on the entity. Column ids come from
 * FamilyMemberEntity_, and the nested factory builds cursors for the store.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

public final class FamilyMemberEntityCursor extends io.objectbox.Cursor<FamilyMemberEntity> {
    public final static FamilyMemberEntity_.FamilyMemberEntityIdGetter idGetter = FamilyMemberEntity_.__ID_GETTER;

    public final static int uniqueColumnId = FamilyMemberEntity_.unique.id;
    public final static int fidColumnId = FamilyMemberEntity_.fid.id;
    public final static int timestampColumnId = FamilyMemberEntity_.timestamp.id;
    public final static int uidColumnId = FamilyMemberEntity_.uid.id;
    public final static int nickColumnId = FamilyMemberEntity_.nick.id;
    public final static int genderColumnId = FamilyMemberEntity_.gender.id;
    public final static int portraitColumnId = FamilyMemberEntity_.portrait.id;
    public final static int birthColumnId = FamilyMemberEntity_.birth.id;
    public final static int authenticationColumnId = FamilyMemberEntity_.authentication.id;
    public final static int contributionColumnId = FamilyMemberEntity_.contribution.id;
    public final static int isCreatorColumnId = FamilyMemberEntity_.isCreator.id;
    public final static int roleColumnId = FamilyMemberEntity_.role.id;

    public FamilyMemberEntityCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, FamilyMemberEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FamilyMemberEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
   public final long put(FamilyMemberEntity entity) {
            String unique = entity.getUnique();
            // A null string passes column id 0, so that slot is skipped and the value stays null.
            int uniqueOffset = unique != null ? uniqueColumnId : 0;
            String nick = entity.getNick();
            int nickOffset = nick != null ? nickColumnId : 0;
            String portrait = entity.getPortrait();
            int portraitOffset = portrait != null ? portraitColumnId : 0;
            String birth = entity.getBirth();
            int birthOffset = birth != null ? birthColumnId : 0;
            // Flag 1 opens the put. The key is 0 here because only the last call carries the real
            // id.
            collect400000(cursor, 0, 1, uniqueOffset, unique, nickOffset, nick, portraitOffset, portrait, birthOffset, birth);
            // Flag 0 marks a middle call. The long timestamp and the three ints all travel in long
            // slots, so the ints are widened.
            collect004000(cursor, 0, 0, timestampColumnId, entity.getTimestamp(), fidColumnId, entity.getFid(), uidColumnId, entity.getUid(), genderColumnId, entity.getGender());
        // Flag 2 completes the put with entity.getId(). Only this call's result is the stored id,
        // and an entity with id 0 gets a newly assigned one.
        long id = collect004000(cursor, entity.getId(), 2, authenticationColumnId, entity.getAuthentication(), contributionColumnId, entity.getContribution(), isCreatorColumnId, entity.getIsCreator(), roleColumnId, entity.getRole());
            entity.setId(id);
        return id;
    }

    @Internal
    public static final class FamilyMemberEntityCursorFactory implements CursorFactory<FamilyMemberEntity> {
        @Override
        public Cursor<FamilyMemberEntity> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new FamilyMemberEntityCursor(tx, rawCursor, boxStore);
        }
    }
}
