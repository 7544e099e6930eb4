/*
 * Describes the stored UserCavalierEntity type to the ObjectBox store: its name, its model id, its
 * thirteen Property objects, an id getter and the factory for UserCavalierEntityCursor. That
 * cursor reads the model id of each Property here as the slot number when it writes a field.
 * Static fields initialize in declaration order, so __INSTANCE comes before the Property fields
 * that use it, and the static block builds the array only after all of them are set. The
 * EntityInfo methods return these static values or matching literals.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserCavalierEntity".
 */
public final class UserCavalierEntity_ implements EntityInfo<UserCavalierEntity> {

    public static final String __DB_NAME = "UserCavalierEntity";
    /**
     * This must equal the literal 5 that getEntityId returns.
     */
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "UserCavalierEntity";
    public static final Class<UserCavalierEntity> __ENTITY_CLASS = UserCavalierEntity.class;

    public static final Property<UserCavalierEntity>[] __ALL_PROPERTIES;
    public static final Property<UserCavalierEntity> __ID_PROPERTY;
    /**
     * Placed before the Property fields so that each one gets a non-null owner reference.
     */
    public final static UserCavalierEntity_ __INSTANCE = new UserCavalierEntity_();

    /**
     * The arguments are owner, ordinal, model id, type and name, and true flags this as the ID
     * property. Ordinals run from 0 to 12 and ids from 1 to 13; for example, total has ordinal 12
     * and id 13.
     */
    public final static Property<UserCavalierEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserCavalierEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserCavalierEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserCavalierEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserCavalierEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public final static Property<UserCavalierEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

    public final static Property<UserCavalierEntity> portrait = new Property<>(__INSTANCE, 6, 7, String.class, "portrait");

    public final static Property<UserCavalierEntity> gender = new Property<>(__INSTANCE, 7, 8, int.class, "gender");

    public final static Property<UserCavalierEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<UserCavalierEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");

    /**
     * value is a String here, so the cursor sends it through a string slot, with id 0 when it is
     * null.
     */
    public final static Property<UserCavalierEntity> value = new Property<>(__INSTANCE, 10, 11, String.class, "value");

    public final static Property<UserCavalierEntity> point = new Property<>(__INSTANCE, 11, 12, int.class, "point");

    public final static Property<UserCavalierEntity> total = new Property<>(__INSTANCE, 12, 13, int.class, "total");

    @Internal
    public static final UserCavalierIdGetter __ID_GETTER = new UserCavalierIdGetter();

    static {
        // Entries must follow ordinal order, since array position n must hold the property with
        // ordinal n; the thirteen entries fill positions 0 to 12.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                targetId,
                nick,
                portrait,
                gender,
                birth,
                description,
                value,
                point,
                total
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Property<UserCavalierEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserCavalierEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // A literal that repeats __DB_NAME, so the two must be kept in step.
        return "UserCavalierEntity";
    }

    @Override
    public Class<UserCavalierEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "UserCavalierEntity";
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public IdGetter<UserCavalierEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserCavalierEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    public static final class UserCavalierIdGetter implements IdGetter<UserCavalierEntity> {

        @Override
        public long getId(UserCavalierEntity object) {
            // Returns the entity's own id; the cursor's getId delegates here.
            return object.getId();
        }
    }

    /**
     * Set last, after the static block; it is the factory that creates UserCavalierEntityCursor
     * for a transaction.
     */
    public static final CursorFactory<UserCavalierEntity> __CURSOR_FACTORY = new UserCavalierEntityCursor.UserCavalierCursorFactory();
}
