/*
 * Describes UserRelationEntity to ObjectBox: its class, names, entity id 6, id getter, cursor
 * factory and seven Property objects. The store reads them through the EntityInfo getters on
 * __INSTANCE. UserRelationEntityCursor copies each Property's id into its own static fields when
 * that class initializes.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserRelationEntity_ implements EntityInfo<UserRelationEntity> {

    public static final Class<UserRelationEntity> __ENTITY_CLASS = UserRelationEntity.class;

    public static final String __DB_NAME = "UserRelationEntity";

    public static final String __ENTITY_NAME = "UserRelationEntity";

    public static final int __ENTITY_ID = 6;

    public static final CursorFactory<UserRelationEntity> __CURSOR_FACTORY = new UserRelationEntityCursor.Factory();

    @Internal
    public static final UserRelationEntityIdGetter __ID_GETTER = new UserRelationEntityIdGetter();

    /**
     * Must precede the Property fields, which take __INSTANCE as their owner, because Java runs
     * these static initializers in the order written.
     */
    public final static UserRelationEntity_ __INSTANCE = new UserRelationEntity_();

    /**
     * Property arguments are the owner, ordinal, property id, type and name; the trailing true and
     * name mark id as the key. Ordinals are 0 to 6 and ids one more, so targetId has ordinal 4 and
     * id 5.
     */
    public final static Property<UserRelationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserRelationEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserRelationEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    /**
     * relation is ordinal 5 although the cursor places it before the numbers, because put
     * identifies values by property id, not by ordinal.
     */
    public final static Property<UserRelationEntity> relation = new Property<>(__INSTANCE, 5, 6, String.class, "relation");

    public final static Property<UserRelationEntity> greet = new Property<>(__INSTANCE, 6, 7, int.class, "greet");

    /**
     * Ordered by ordinal and declared after every Property, so none of the entries is null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserRelationEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        targetId,
        relation,
        greet
    };

    public final static Property<UserRelationEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserRelationEntity> getIdProperty() {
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
    public Class<UserRelationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<UserRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * @internal
     */
    @Internal
    public static final class UserRelationEntityIdGetter implements IdGetter<UserRelationEntity> {
        @Override
        public long getId(UserRelationEntity entity) {
            return entity.getId();
        }
    }

}
