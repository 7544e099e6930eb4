/*
 * Writes UserLevelEntity objects through a native ObjectBox cursor. The column constants copy each
 * property's model id from UserLevelEntity_. The nested factory lets the store build this cursor
 * for a transaction. put sends the 17 non-id fields in three collect calls, then stores the id the
 * store returns back on the entity.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserLevelEntityCursor extends Cursor<UserLevelEntity> {
    /**
     * These constants hold model ids, not ordinals. For example, charmCurrentLevelMax has ordinal
     * 14 but is written to column 18.
     */
    public static final int charmCurrentLevelMaxColumn = UserLevelEntity_.charmCurrentLevelMax.id;
    public static final int charmCurrentValueColumn = UserLevelEntity_.charmCurrentValue.id;
    public static final int charmImageColumn = UserLevelEntity_.charmImage.id;
    public static final int charmLevelColumn = UserLevelEntity_.charmLevel.id;
    public static final int charmLevelTitleColumn = UserLevelEntity_.charmLevelTitle.id;
    public static final int charmNextDiffColumn = UserLevelEntity_.charmNextDiff.id;
    public static final int charmTotalColumn = UserLevelEntity_.charmTotal.id;
    public static final UserLevelEntity_.UserLevelEntityIdGetter idGetter = UserLevelEntity_.__ID_GETTER;
    public static final int richCurrentLevelMaxColumn = UserLevelEntity_.richCurrentLevelMax.id;
    public static final int richCurrentValueColumn = UserLevelEntity_.richCurrentValue.id;
    public static final int richImageColumn = UserLevelEntity_.richImage.id;
    public static final int richLevelColumn = UserLevelEntity_.richLevel.id;
    public static final int richLevelTitleColumn = UserLevelEntity_.richLevelTitle.id;
    public static final int richNextDiffColumn = UserLevelEntity_.richNextDiff.id;
    public static final int richTotalColumn = UserLevelEntity_.richTotal.id;
    public static final int timestampColumn = UserLevelEntity_.timestamp.id;
    public static final int uidColumn = UserLevelEntity_.uid.id;
    public static final int uniqueColumn = UserLevelEntity_.unique.id;

    @Internal
    public static final class UserLevelCursorFactory implements CursorFactory<UserLevelEntity> {
        /**
         * Called by the store with an open transaction and a native cursor handle; the new cursor
         * is bound to the UserLevelEntity_ singleton's metadata.
         */
        public Cursor<UserLevelEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new UserLevelEntityCursor(transaction, cursorHandle, boxStore);
        }
    }

    public UserLevelEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, UserLevelEntity_.__INSTANCE, boxStore);
    }

    public final long getId(UserLevelEntity userLevelEntity) {
        return idGetter.getId(userLevelEntity);
    }

    public final long put(UserLevelEntity userLevelEntity) {
        // Columns are sent in chunks; only the last call carries the id and completes the put.
        String unique = userLevelEntity.getUnique();
        // A column id of 0 marks an unused slot, so a null string is left out of the write instead
        // of being stored.
        int uniqueId = unique != null ? uniqueColumn : 0;
        String richLevelTitle = userLevelEntity.getRichLevelTitle();
        int richLevelTitleId = richLevelTitle != null ? richLevelTitleColumn : 0;
        String richImage = userLevelEntity.getRichImage();
        int richImageId = richImage != null ? richImageColumn : 0;
        String charmLevelTitle = userLevelEntity.getCharmLevelTitle();
        // First chunk, flag 1: the four string slots take unique, richLevelTitle, richImage and
        // charmLevelTitle.
        Cursor.collect400000(this.cursor, 0, 1, uniqueId, unique, richLevelTitleId, richLevelTitle, richImageId, richImage, charmLevelTitle != null ? charmLevelTitleColumn : 0, charmLevelTitle);
        String charmImage = userLevelEntity.getCharmImage();
        // Middle chunk, flag 0: the fifth string, then three long and three int slots. The int uid
        // is widened into a long slot. The byte-array, float and double slots are switched off
        // with column 0.
        Cursor.collect313311(this.cursor, 0, 0, charmImage != null ? charmImageColumn : 0, charmImage, 0, null, 0, null, 0, null, timestampColumn, userLevelEntity.getTimestamp(), uidColumn, userLevelEntity.getUid(), richCurrentValueColumn, userLevelEntity.getRichCurrentValue(), richLevelColumn, userLevelEntity.getRichLevel(), richNextDiffColumn, userLevelEntity.getRichNextDiff(), richCurrentLevelMaxColumn, userLevelEntity.getRichCurrentLevelMax(), 0, 0.0f, 0, 0.0d);
        // Final chunk, flag 2: passes the entity's current id as the key along with the last six
        // ints. An id of 0 makes the store assign a new one; otherwise the existing row is
        // overwritten.
        long id = Cursor.collect313311(this.cursor, userLevelEntity.getId(), 2, 0, null, 0, null, 0, null, 0, null, richTotalColumn, userLevelEntity.getRichTotal(), charmCurrentValueColumn, userLevelEntity.getCharmCurrentValue(), charmLevelColumn, userLevelEntity.getCharmLevel(), charmNextDiffColumn, userLevelEntity.getCharmNextDiff(), charmCurrentLevelMaxColumn, userLevelEntity.getCharmCurrentLevelMax(), charmTotalColumn, userLevelEntity.getCharmTotal(), 0, 0.0f, 0, 0.0d);
        // Writing the id back means a later put of the same object updates its row instead of
        // inserting another one.
        userLevelEntity.setId(id);
        return id;
    }
}
