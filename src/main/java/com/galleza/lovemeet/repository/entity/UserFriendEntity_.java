/*
 * Describes the stored UserFriendEntity type to the ObjectBox store: its name and model id,
 * thirteen Property objects, an id getter and the factory for UserFriendEntityCursor. That cursor
 * uses the model id of each Property as the slot number for the field. Declaration order matters
 * for static initialization: __INSTANCE precedes the Property fields that reference it, and the
 * static block collects them into the array only after all exist. The EntityInfo methods simply
 * return these values.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserFriendEntity".
 */
public final class UserFriendEntity_ implements EntityInfo<UserFriendEntity> {

    public static final String __DB_NAME = "UserFriendEntity";
    /**
     * This must match the literal 7 in getEntityId.
     */
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "UserFriendEntity";
    public static final Class<UserFriendEntity> __ENTITY_CLASS = UserFriendEntity.class;

    public static final Property<UserFriendEntity>[] __ALL_PROPERTIES;
    public static final Property<UserFriendEntity> __ID_PROPERTY;
    /**
     * Declared before the Property fields; placed after them, it would still be null when they are
     * constructed.
     */
    public final static UserFriendEntity_ __INSTANCE = new UserFriendEntity_();

    /**
     * true marks this as the ID property. Ordinals run from 0 to 12 and model ids from 1 to 13;
     * for example, relation has ordinal 12 and id 13.
     */
    public final static Property<UserFriendEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserFriendEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserFriendEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserFriendEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserFriendEntity> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    public final static Property<UserFriendEntity> targetId = new Property<>(__INSTANCE, 5, 6, int.class, "targetId");

    public final static Property<UserFriendEntity> nick = new Property<>(__INSTANCE, 6, 7, String.class, "nick");

    public final static Property<UserFriendEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    public final static Property<UserFriendEntity> gender = new Property<>(__INSTANCE, 8, 9, int.class, "gender");

    public final static Property<UserFriendEntity> birth = new Property<>(__INSTANCE, 9, 10, String.class, "birth");

    public final static Property<UserFriendEntity> description = new Property<>(__INSTANCE, 10, 11, String.class, "description");

    public final static Property<UserFriendEntity> state = new Property<>(__INSTANCE, 11, 12, int.class, "state");

    /**
     * relation is a String, so the cursor writes it through a string slot in its second collect
     * call.
     */
    public final static Property<UserFriendEntity> relation = new Property<>(__INSTANCE, 12, 13, String.class, "relation");

    @Internal
    public static final UserFriendIdGetter __ID_GETTER = new UserFriendIdGetter();

    static {
        // Order must match the ordinals, because array position n has to hold the property whose
        // ordinal is n.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                type,
                targetId,
                nick,
                portrait,
                gender,
                birth,
                description,
                state,
                relation
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Property<UserFriendEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserFriendEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // A literal equal to __DB_NAME, so change both together.
        return "UserFriendEntity";
    }

    @Override
    public Class<UserFriendEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "UserFriendEntity";
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public IdGetter<UserFriendEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserFriendEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    public static final class UserFriendIdGetter implements IdGetter<UserFriendEntity> {

        @Override
        public long getId(UserFriendEntity object) {
            // Supplies the id that UserFriendEntityCursor.getId returns.
            return object.getId();
        }
    }

    /**
     * Assigned after the static block, which makes it the last static field set; it produces
     * UserFriendEntityCursor instances.
     */
    public static final CursorFactory<UserFriendEntity> __CURSOR_FACTORY = new UserFriendEntityCursor.UserFriendCursorFactory();
}
