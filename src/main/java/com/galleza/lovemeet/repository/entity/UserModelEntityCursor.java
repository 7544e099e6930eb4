/*
 * Writes UserModelEntity objects through a native ObjectBox cursor. The column constants copy
 * model ids from UserModelEntity_. The nested factory lets the store create the cursor per
 * transaction. put pushes 13 strings and 8 numeric fields in five collect calls: three chunks of
 * four strings, one mixed chunk, then a final chunk of longs that carries the id. The id the store
 * returns is written back onto the entity.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserModelEntityCursor extends Cursor<UserModelEntity> {
    /**
     * Each constant is the property's model id; for this entity that is its ordinal plus one, e.g.
     * age is ordinal 16 and column 17.
     */
    public static final int ageColumn = UserModelEntity_.age.id;
    public static final int authenticationColumn = UserModelEntity_.authentication.id;
    public static final int authenticationPhotoColumn = UserModelEntity_.authenticationPhoto.id;
    public static final int birthColumn = UserModelEntity_.birth.id;
    public static final int constellationColumn = UserModelEntity_.constellation.id;
    public static final int descriptionColumn = UserModelEntity_.description.id;
    public static final int genderColumn = UserModelEntity_.gender.id;
    public static final int heightColumn = UserModelEntity_.height.id;
    public static final int hometownColumn = UserModelEntity_.hometown.id;
    public static final UserModelEntity_.UserModelEntityIdGetter idGetter = UserModelEntity_.__ID_GETTER;
    public static final int incomingColumn = UserModelEntity_.incoming.id;
    public static final int jobColumn = UserModelEntity_.job.id;
    public static final int locationColumn = UserModelEntity_.location.id;
    public static final int myFamilyIdColumn = UserModelEntity_.myFamilyId.id;
    public static final int nickColumn = UserModelEntity_.nick.id;
    public static final int officialColumn = UserModelEntity_.official.id;
    public static final int portraitColumn = UserModelEntity_.portrait.id;
    public static final int rawStringColumn = UserModelEntity_.rawString.id;
    public static final int timbreColumn = UserModelEntity_.timbre.id;
    public static final int timestampColumn = UserModelEntity_.timestamp.id;
    public static final int uidColumn = UserModelEntity_.uid.id;
    public static final int uniqueColumn = UserModelEntity_.unique.id;

    @Internal
    public static final class UserModelCursorFactory implements CursorFactory<UserModelEntity> {
        /**
         * The store calls this with an open transaction and a native cursor handle; the cursor it
         * returns is bound to the UserModelEntity_ singleton.
         */
        public Cursor<UserModelEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new UserModelEntityCursor(transaction, cursorHandle, boxStore);
        }
    }

    public UserModelEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, UserModelEntity_.__INSTANCE, boxStore);
    }

    public final long getId(UserModelEntity userModelEntity) {
        return idGetter.getId(userModelEntity);
    }

    public final long put(UserModelEntity userModelEntity) {
        // Columns are sent in chunks; only the last call carries the id and completes the put.
        String unique = userModelEntity.getUnique();
        // Column 0 marks a slot as unused, so a null string is not written at all.
        int uniqueId = unique != null ? uniqueColumn : 0;
        String nick = userModelEntity.getNick();
        int nickId = nick != null ? nickColumn : 0;
        String portrait = userModelEntity.getPortrait();
        int portraitId = portrait != null ? portraitColumn : 0;
        String hometown = userModelEntity.getHometown();
        // First chunk, flag 1: unique, nick, portrait and hometown.
        Cursor.collect400000(this.cursor, 0, 1, uniqueId, unique, nickId, nick, portraitId, portrait, hometown != null ? hometownColumn : 0, hometown);
        String birth = userModelEntity.getBirth();
        int birthId = birth != null ? birthColumn : 0;
        String description = userModelEntity.getDescription();
        int descriptionId = description != null ? descriptionColumn : 0;
        String location = userModelEntity.getLocation();
        int locationId = location != null ? locationColumn : 0;
        String authenticationPhoto = userModelEntity.getAuthenticationPhoto();
        // Middle chunk, flag 0: birth, description, location and authenticationPhoto.
        Cursor.collect400000(this.cursor, 0, 0, birthId, birth, descriptionId, description, locationId, location, authenticationPhoto != null ? authenticationPhotoColumn : 0, authenticationPhoto);
        String rawString = userModelEntity.getRawString();
        int rawStringId = rawString != null ? rawStringColumn : 0;
        String constellation = userModelEntity.getConstellation();
        int constellationId = constellation != null ? constellationColumn : 0;
        String job = userModelEntity.getJob();
        int jobId = job != null ? jobColumn : 0;
        String incoming = userModelEntity.getIncoming();
        // Middle chunk, flag 0: rawString, constellation, job and incoming.
        Cursor.collect400000(this.cursor, 0, 0, rawStringId, rawString, constellationId, constellation, jobId, job, incoming != null ? incomingColumn : 0, incoming);
        String height = userModelEntity.getHeight();
        // The thirteenth string, height, goes in the only used string slot here. Timestamp and the
        // int uid and gender fill the three long slots, while timbre, official and age fill the
        // three int slots. The float and double slots are off.
        Cursor.collect313311(this.cursor, 0, 0, height != null ? heightColumn : 0, height, 0, null, 0, null, 0, null, timestampColumn, userModelEntity.getTimestamp(), uidColumn, userModelEntity.getUid(), genderColumn, userModelEntity.getGender(), timbreColumn, userModelEntity.getTimbre(), officialColumn, userModelEntity.getOfficial(), ageColumn, userModelEntity.getAge(), 0, 0.0f, 0, 0.0d);
        // Final chunk, flag 2, uses the four-long variant. The int myFamilyId and authentication,
        // sent as 1 or 0, fill two slots and the other two are unused. The entity's id is the key,
        // and 0 asks the store for a new one.
        long id = Cursor.collect004000(this.cursor, userModelEntity.getId(), 2, myFamilyIdColumn, userModelEntity.getMyFamilyId(), authenticationColumn, userModelEntity.getAuthentication() ? 1L : 0L, 0, 0L, 0, 0L);
        // The stored id goes back onto the entity so the next put updates the same row.
        userModelEntity.setId(id);
        return id;
    }
}
