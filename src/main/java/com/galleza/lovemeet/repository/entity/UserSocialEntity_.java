/*
 * Describes UserSocialEntity to ObjectBox: class, names, entity id 2, id getter, cursor factory,
 * seven Property objects and the friends relation to UserFriendEntity. The store reads the scalar
 * schema through the EntityInfo getters on __INSTANCE. The friends RelationInfo tells it how to
 * reach an entity's list of linked UserFriendEntity objects.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class UserSocialEntity_ implements EntityInfo<UserSocialEntity> {

    public static final Class<UserSocialEntity> __ENTITY_CLASS = UserSocialEntity.class;

    public static final String __DB_NAME = "UserSocialEntity";

    public static final String __ENTITY_NAME = "UserSocialEntity";

    public static final int __ENTITY_ID = 2;

    public static final CursorFactory<UserSocialEntity> __CURSOR_FACTORY = new UserSocialEntityCursor.Factory();

    @Internal
    public static final UserSocialEntityIdGetter __ID_GETTER = new UserSocialEntityIdGetter();

    /**
     * Kept above the Property and RelationInfo fields, which take __INSTANCE as their owner;
     * static fields initialize in source order, so moving it down would hand them null.
     */
    public final static UserSocialEntity_ __INSTANCE = new UserSocialEntity_();

    /**
     * Arguments are the owner, ordinal, property id, type and name, with id flagged as the key.
     * Ids are ordinal plus one, so numFollowing is ordinal 6 and id 7.
     */
    public final static Property<UserSocialEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserSocialEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserSocialEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserSocialEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserSocialEntity> numMutual = new Property<>(__INSTANCE, 4, 5, int.class, "numMutual");

    public final static Property<UserSocialEntity> numFollower = new Property<>(__INSTANCE, 5, 6, int.class, "numFollower");

    public final static Property<UserSocialEntity> numFollowing = new Property<>(__INSTANCE, 6, 7, int.class, "numFollowing");

    /**
     * Holds scalar properties only, in ordinal order; friends is not in this array and is
     * described separately below.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserSocialEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        numMutual,
        numFollower,
        numFollowing
    };

    public final static Property<UserSocialEntity> __ID_PROPERTY = id;

    /**
     * Links this entity to UserFriendEntity_'s descriptor, so that class initializes as well. The
     * getter returns the entity's own friends field rather than a copy, the same list the cursor's
     * put passes on.
     */
    public final static RelationInfo<UserSocialEntity, UserFriendEntity> friends = new RelationInfo<>(__INSTANCE,
        UserFriendEntity_.__INSTANCE, new ToManyGetter<UserSocialEntity>() {
            @Override
            public List<UserFriendEntity> getToMany(UserSocialEntity entity) {
                return entity.friends;
            }
        }, 1);

    @Override
    public Property<UserSocialEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserSocialEntity> getIdProperty() {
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
    public Class<UserSocialEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<UserSocialEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserSocialEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * @internal
     */
    @Internal
    public static final class UserSocialEntityIdGetter implements IdGetter<UserSocialEntity> {
        @Override
        public long getId(UserSocialEntity entity) {
            return entity.getId();
        }
    }

}
