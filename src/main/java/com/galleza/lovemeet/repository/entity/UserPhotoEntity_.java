/*
 * Describes UserPhotoEntity to ObjectBox: class, database and entity names, entity id 4, the id
 * getter, the cursor factory and a Property per field. The store queries it through the EntityInfo
 * getters on __INSTANCE. UserPhotoEntityCursor copies the Property ids into its own static fields
 * for use in put.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserPhotoEntity_ implements EntityInfo<UserPhotoEntity> {

    public static final Class<UserPhotoEntity> __ENTITY_CLASS = UserPhotoEntity.class;

    public static final String __DB_NAME = "UserPhotoEntity";

    public static final String __ENTITY_NAME = "UserPhotoEntity";

    public static final int __ENTITY_ID = 4;

    public static final CursorFactory<UserPhotoEntity> __CURSOR_FACTORY = new UserPhotoEntityCursor.Factory();

    @Internal
    public static final UserPhotoEntityIdGetter __ID_GETTER = new UserPhotoEntityIdGetter();

    /**
     * Declared before the Property fields because static initializers run top to bottom; a
     * Property built earlier would receive a null owner.
     */
    public final static UserPhotoEntity_ __INSTANCE = new UserPhotoEntity_();

    /**
     * Each Property takes the owner, ordinal, property id, type and name, and the id field is also
     * marked as the key. Ids are ordinal plus one, so key is ordinal 7 and id 8.
     */
    public final static Property<UserPhotoEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserPhotoEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserPhotoEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserPhotoEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserPhotoEntity> url = new Property<>(__INSTANCE, 4, 5, String.class, "url");

    public final static Property<UserPhotoEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<UserPhotoEntity> pos = new Property<>(__INSTANCE, 6, 7, int.class, "pos");

    public final static Property<UserPhotoEntity> key = new Property<>(__INSTANCE, 7, 8, String.class, "key");

    /**
     * Holds all eight properties in ordinal order, 0 through 7. getAllProperties returns this same
     * array, not a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserPhotoEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        url,
        status,
        pos,
        key
    };

    public final static Property<UserPhotoEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserPhotoEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserPhotoEntity> getIdProperty() {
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
    public Class<UserPhotoEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<UserPhotoEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserPhotoEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * @internal
     */
    @Internal
    public static final class UserPhotoEntityIdGetter implements IdGetter<UserPhotoEntity> {
        /**
         * Reads the id straight from the entity; the cursor's getId delegates here through its
         * idGetter field, which holds this same instance.
         */
        @Override
        public long getId(UserPhotoEntity entity) {
            return entity.getId();
        }
    }

}
