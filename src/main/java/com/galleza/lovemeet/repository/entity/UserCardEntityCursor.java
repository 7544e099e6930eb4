/*
 * Writes UserCardEntity objects to the store. put sends the card's nine strings and twelve numeric
 * properties through four native collect calls: the first opens the record with flag 1, two
 * continue it with flag 0, and the last completes it with flag 2 and returns the id. A null string
 * goes with property id 0 so it is skipped. The static ints cache property ids from
 * UserCardEntity_, and the nested factory creates this cursor for each transaction.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "UserCardEntity".
 */
public final class UserCardEntityCursor extends Cursor<UserCardEntity> {
    /**
     * Property ids taken from UserCardEntity_; put passes these ids directly, either through
     * locals or by bare name.
     */
    public final static int unique = UserCardEntity_.unique.id;

    public final static int uid = UserCardEntity_.uid.id;

    public final static int timestamp = UserCardEntity_.timestamp.id;

    public final static int position = UserCardEntity_.position.id;

    public final static int status = UserCardEntity_.status.id;

    public final static int isLike = UserCardEntity_.isLike.id;

    public final static int tagTitle = UserCardEntity_.tagTitle.id;

    public final static int tagStartColor = UserCardEntity_.tagStartColor.id;

    public final static int tagEndColor = UserCardEntity_.tagEndColor.id;

    public final static int cardId = UserCardEntity_.cardId.id;

    public final static int tabId = UserCardEntity_.tabId.id;

    public final static int voiceUrl = UserCardEntity_.voiceUrl.id;

    public final static int duration = UserCardEntity_.duration.id;

    public final static int dramaId = UserCardEntity_.dramaId.id;

    public final static int coverUrl = UserCardEntity_.coverUrl.id;

    public final static int captionText = UserCardEntity_.captionText.id;

    public final static int backgroundId = UserCardEntity_.backgroundId.id;

    public final static int backgroundType = UserCardEntity_.backgroundType.id;

    public final static int backgroundUrl = UserCardEntity_.backgroundUrl.id;

    public final static int isRecommend = UserCardEntity_.isRecommend.id;

    public final static int cv = UserCardEntity_.cv.id;

    public UserCardEntityCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, UserCardEntity_.__INSTANCE, boxStoreForEntities);
    }

    public static final UserCardEntity_.UserCardIdGetter idGetter = UserCardEntity_.__ID_GETTER;

    @Override
    public final long getId(UserCardEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserCardEntity entity) {
        String unique = entity.getUnique();
        // Id 0 marks a null string as absent so the native layer skips it; the other strings below
        // follow the same rule.
        int __id2 = unique != null ? UserCardEntityCursor.unique : 0;

        String tagTitle = entity.getTagTitle();
        int __id4 = tagTitle != null ? UserCardEntityCursor.tagTitle : 0;
        String tagStartColor = entity.getTagStartColor();
        int __id5 = tagStartColor != null ? UserCardEntityCursor.tagStartColor : 0;
        String tagEndColor = entity.getTagEndColor();
        int __id6 = tagEndColor != null ? UserCardEntityCursor.tagEndColor : 0;

        // Flag 1 opens the record, and the key is 0 until the completing call; the four string
        // slots take unique and the three tag fields.
        collect400000(this.cursor, 0L, 1, __id2, unique, __id4, tagTitle, __id5, tagStartColor, __id6, tagEndColor);

        String voiceUrl = entity.getVoiceUrl();
        int __id9 = voiceUrl != null ? UserCardEntityCursor.voiceUrl : 0;
        String coverUrl = entity.getCoverUrl();
        int __id13 = coverUrl != null ? UserCardEntityCursor.coverUrl : 0;
        String captionText = entity.getCaptionText();
        int __id14 = captionText != null ? UserCardEntityCursor.captionText : 0;
        String backgroundUrl = entity.getBackgroundUrl();
        int __id15 = backgroundUrl != null ? UserCardEntityCursor.backgroundUrl : 0;

        // Flag 0 adds four more strings to the same open record: the voice, cover, caption and
        // background URL fields.
        collect400000(this.cursor, 0L, 0, __id9, voiceUrl, __id13, coverUrl, __id14, captionText, __id15, backgroundUrl);

        String cv = entity.getCv();
        int __id20 = cv != null ? UserCardEntityCursor.cv : 0;

        // cv takes the first string slot, and the remaining string and byte-array slots are empty.
        // The bare names timestamp, uid and so on resolve to the static property ids because put
        // declares no locals with those names; timestamp, uid and position fill the long slots and
        // status, isLike and cardId the int slots.
        collect313311(this.cursor, 0L, 0, __id20, cv,
                0, null, 0, null, 0, null,
                timestamp, entity.getTimestamp(), uid, entity.getUid(), position, entity.getPosition(), status, entity.getStatus(), isLike, entity.isLike(),
                cardId, entity.getCardId(), duration, entity.getDuration(), 0, 0);

        // 0 for a card not yet stored, so the completing call assigns a new id.
        long id = entity.getId();

        // Flag 2 completes the record: tabId, dramaId and backgroundId take the long slots,
        // backgroundType and isRecommend two int slots, and the id the store chose or kept is
        // returned.
        id = collect313311(this.cursor,
                id, 2,

                0, null, 0, null, 0, null, 0, null,

                tabId, entity.getTabId(), dramaId, entity.getDramaId(), backgroundId, entity.getBackgroundId(), backgroundType, entity.getBackgroundType(),
                isRecommend, entity.isRecommend(), 0, 0,

                0, 0, 0, 0);
        // Written back so the caller's object carries the stored id.
        entity.setId(id);
        return id;
    }

    /**
     * The store calls createCursor with the native cursor handle and the BoxStore for the current
     * transaction.
     */
    @Internal
    static public final class UserCardCursorFactory implements CursorFactory<UserCardEntity> {
        @Override
        public Cursor<UserCardEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new UserCardEntityCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
