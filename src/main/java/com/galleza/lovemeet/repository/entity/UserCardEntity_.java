/*
 * Describes the stored UserCardEntity type to the ObjectBox store. It builds one Property object
 * per persisted field, and also holds the entity's name and model id, the way to read an object's
 * id, and the cursor factory for this type. Each Property has two numbers: an ordinal, which is
 * its position in __ALL_PROPERTIES, and a model id, which cursors pass when writing that field.
 * Static fields initialize from top to bottom. So __INSTANCE has to exist before the Property
 * fields that point at it, and the static block can gather them into the array only once all of
 * them are built. The EntityInfo methods just return these static values.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserCardEntity".
 */
public final class UserCardEntity_ implements EntityInfo<UserCardEntity> {

    public static final String __DB_NAME = "UserCardEntity";
    /**
     * This is the model id of the entity type, and getEntityId returns the same 8 as a literal, so
     * the two must always change together.
     */
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "UserCardEntity";
    public static final Class<UserCardEntity> __ENTITY_CLASS = UserCardEntity.class;

    public static final Property<UserCardEntity>[] __ALL_PROPERTIES;
    public static final Property<UserCardEntity> __ID_PROPERTY;
    /**
     * Declared ahead of every Property so that each one receives a non-null owner; if it moved
     * below them, their entity reference would be null.
     */
    public final static UserCardEntity_ __INSTANCE = new UserCardEntity_();

    /**
     * The arguments are owner, ordinal, model id, Java type and name; the trailing true marks this
     * as the ID property and gives its database name. Here ordinals run from 0 to 21 and ids from
     * 1 to 22, so each id is the ordinal plus one; for example, cv has ordinal 21 and id 22.
     */
    public final static Property<UserCardEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserCardEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserCardEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserCardEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserCardEntity> position = new Property<>(__INSTANCE, 4, 5, int.class, "position");

    public final static Property<UserCardEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<UserCardEntity> isLike = new Property<>(__INSTANCE, 6, 7, int.class, "isLike");

    public final static Property<UserCardEntity> tagTitle = new Property<>(__INSTANCE, 7, 8, String.class, "tagTitle");

    public final static Property<UserCardEntity> tagStartColor = new Property<>(__INSTANCE, 8, 9, String.class, "tagStartColor");

    public final static Property<UserCardEntity> tagEndColor = new Property<>(__INSTANCE, 9, 10, String.class, "tagEndColor");

    public final static Property<UserCardEntity> cardId = new Property<>(__INSTANCE, 10, 11, int.class, "cardId");

    public final static Property<UserCardEntity> tabId = new Property<>(__INSTANCE, 11, 12, int.class, "tabId");

    public final static Property<UserCardEntity> voiceUrl = new Property<>(__INSTANCE, 12, 13, String.class, "voiceUrl");

    /**
     * duration is the only float property of this entity; every other one is a long, int or
     * String.
     */
    public final static Property<UserCardEntity> duration = new Property<>(__INSTANCE, 13, 14, float.class, "duration");

    public final static Property<UserCardEntity> dramaId = new Property<>(__INSTANCE, 14, 15, int.class, "dramaId");

    public final static Property<UserCardEntity> coverUrl = new Property<>(__INSTANCE, 15, 16, String.class, "coverUrl");

    public final static Property<UserCardEntity> captionText = new Property<>(__INSTANCE, 16, 17, String.class, "captionText");

    public final static Property<UserCardEntity> backgroundId = new Property<>(__INSTANCE, 17, 18, int.class, "backgroundId");

    public final static Property<UserCardEntity> backgroundType = new Property<>(__INSTANCE, 18, 19, int.class, "backgroundType");

    public final static Property<UserCardEntity> backgroundUrl = new Property<>(__INSTANCE, 19, 20, String.class, "backgroundUrl");

    public final static Property<UserCardEntity> isRecommend = new Property<>(__INSTANCE, 20, 21, int.class, "isRecommend");

    public final static Property<UserCardEntity> cv = new Property<>(__INSTANCE, 21, 22, String.class, "cv");

    @Internal
    public static final UserCardIdGetter __ID_GETTER = new UserCardIdGetter();

    static {
        // Elements must be listed in ordinal order, because the property at array position n has
        // to be the one whose ordinal is n; for example, position 13 holds duration.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                position,
                status,
                isLike,
                tagTitle,
                tagStartColor,
                tagEndColor,
                cardId,
                tabId,
                voiceUrl,
                duration,
                dramaId,
                coverUrl,
                captionText,
                backgroundId,
                backgroundType,
                backgroundUrl,
                isRecommend,
                cv
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Property<UserCardEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserCardEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // Returns a literal equal to __DB_NAME rather than the field itself, so a rename has to
        // edit both places.
        return "UserCardEntity";
    }

    @Override
    public Class<UserCardEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "UserCardEntity";
    }

    @Override
    public int getEntityId() {
        // A literal that must equal __ENTITY_ID.
        return 8;
    }

    @Override
    public IdGetter<UserCardEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserCardEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    public static final class UserCardIdGetter implements IdGetter<UserCardEntity> {

        @Override
        public long getId(UserCardEntity object) {
            // Reads the id straight from the entity; ObjectBox treats an id of 0 as an object that
            // has not been stored yet.
            return object.getId();
        }
    }

    /**
     * Assigned after the static block, so it is the last static field set during class
     * initialization; the store asks for it through getCursorFactory to open cursors for this
     * entity.
     */
    public static final CursorFactory<UserCardEntity> __CURSOR_FACTORY = new UserCardEntityCursor.UserCardCursorFactory();
}
