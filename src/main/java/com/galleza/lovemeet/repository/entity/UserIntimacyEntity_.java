/*
 * Describes UserIntimacyEntity to the ObjectBox store: its seven properties with their ordinals
 * and model ids, entity id 12, an id getter, and the factory that builds UserIntimacyEntityCursor.
 * The EntityInfo methods at the bottom only return the static fields. Those fields are set once,
 * during class initialization, in textual order; the singleton therefore has to exist before the
 * Property fields that capture it.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserIntimacyEntity_ implements EntityInfo<UserIntimacyEntity> {
    /**
     * Filled by the static block and indexed by each property's ordinal (the second Property
     * argument), so index 5 holds intimacy.
     */
    public static final Property<UserIntimacyEntity>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "UserIntimacyEntity";
    public static final CursorFactory<UserIntimacyEntity> __CURSOR_FACTORY = new UserIntimacyEntityCursor.UserIntimacyCursorFactory();
    public static final Class<UserIntimacyEntity> __ENTITY_CLASS = UserIntimacyEntity.class;
    public static final int __ENTITY_ID = 12;
    public static final String __ENTITY_NAME = "UserIntimacyEntity";
    @Internal
    public static final UserIntimacyEntityIdGetter __ID_GETTER = new UserIntimacyEntityIdGetter();
    /**
     * Declared above the Property fields because static initializers run top to bottom, and each
     * Property is built with this instance as its owner.
     */
    public static final UserIntimacyEntity_ __INSTANCE = new UserIntimacyEntity_();
    public static final Property<UserIntimacyEntity> __ID_PROPERTY;
    /**
     * The arguments are owner, ordinal, model id, Java type and name; the extra true marks the id
     * property, stored under the db name id. For every property here the model id is the ordinal
     * plus one.
     */
    public static final Property<UserIntimacyEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<UserIntimacyEntity> intimacy = new Property<>(__INSTANCE, 5, 6, String.class, "intimacy");
    public static final Property<UserIntimacyEntity> targetId = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "targetId");
    public static final Property<UserIntimacyEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserIntimacyEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
    public static final Property<UserIntimacyEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
    public static final Property<UserIntimacyEntity> value = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "value");

    static {
        // The array is built in a static block because it lists every Property field, and those
        // are all initialized above.
        Property<UserIntimacyEntity> property = id;
        __ALL_PROPERTIES = new Property[]{property, unique, uid, timestamp, targetId, intimacy, value};
        __ID_PROPERTY = property;
    }

    @Internal
    public static final class UserIntimacyEntityIdGetter implements IdGetter<UserIntimacyEntity> {
        public long getId(UserIntimacyEntity userIntimacyEntity) {
            return userIntimacyEntity.getId();
        }
    }

    public Property<UserIntimacyEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public CursorFactory<UserIntimacyEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "UserIntimacyEntity";
    }

    public Class<UserIntimacyEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 12;
    }

    public String getEntityName() {
        return "UserIntimacyEntity";
    }

    public IdGetter<UserIntimacyEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<UserIntimacyEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
}
