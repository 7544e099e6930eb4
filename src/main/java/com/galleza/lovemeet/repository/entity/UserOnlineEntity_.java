/*
 * Describes UserOnlineEntity to ObjectBox: its class, names, entity id, id getter, cursor factory
 * and one Property per stored field. The library reads these through the EntityInfo getters on the
 * shared __INSTANCE. The cursor class copies the Property ids to label values in put.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserOnlineEntity_ implements EntityInfo<UserOnlineEntity> {

    public static final Class<UserOnlineEntity> __ENTITY_CLASS = UserOnlineEntity.class;

    public static final String __DB_NAME = "UserOnlineEntity";

    public static final String __ENTITY_NAME = "UserOnlineEntity";

    /**
     * Entity id 1 in the store's model; the photo, relation and social descriptors in this package
     * use 4, 6 and 2.
     */
    public static final int __ENTITY_ID = 1;

    public static final CursorFactory<UserOnlineEntity> __CURSOR_FACTORY = new UserOnlineEntityCursor.Factory();

    @Internal
    public static final UserOnlineEntityIdGetter __ID_GETTER = new UserOnlineEntityIdGetter();

    /**
     * Must stay above the Property fields: static fields initialize in textual order, and each
     * Property receives __INSTANCE, which would still be null if declared later.
     */
    public final static UserOnlineEntity_ __INSTANCE = new UserOnlineEntity_();

    /**
     * Arguments are the owner, ordinal, property id, type and name, and id is also flagged as the
     * key. Ordinals run 0 to 5 and ids one higher, so message is ordinal 5 and id 6.
     */
    public final static Property<UserOnlineEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserOnlineEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserOnlineEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserOnlineEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserOnlineEntity> online = new Property<>(__INSTANCE, 4, 5, int.class, "online");

    public final static Property<UserOnlineEntity> message = new Property<>(__INSTANCE, 5, 6, String.class, "message");

    /**
     * Lists the properties in ordinal order and is declared after all of them, so no entry is
     * null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserOnlineEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        online,
        message
    };

    public final static Property<UserOnlineEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserOnlineEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserOnlineEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<UserOnlineEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<UserOnlineEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserOnlineEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * @internal
     */
    @Internal
    public static final class UserOnlineEntityIdGetter implements IdGetter<UserOnlineEntity> {
        @Override
        public long getId(UserOnlineEntity entity) {
            return entity.getId();
        }
    }

}
