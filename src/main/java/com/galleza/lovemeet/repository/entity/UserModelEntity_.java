/*
 * Describes UserModelEntity to the ObjectBox store: 22 properties, entity id 9, an id getter, and
 * the factory for UserModelEntityCursor. Each Property records an ordinal, which is its index in
 * __ALL_PROPERTIES, and a model id that the cursor uses as its column. Here every model id is the
 * ordinal plus one. The fields are initialized once, in textual order, and the EntityInfo methods
 * simply return them.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserModelEntity_ implements EntityInfo<UserModelEntity> {
    /**
     * Indexed by ordinal, so index 21 is myFamilyId, the last one.
     */
    public static final Property<UserModelEntity>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "UserModelEntity";
    public static final CursorFactory<UserModelEntity> __CURSOR_FACTORY = new UserModelEntityCursor.UserModelCursorFactory();
    public static final Class<UserModelEntity> __ENTITY_CLASS = UserModelEntity.class;
    /**
     * getEntityId returns the literal 9 instead of reading this field, and the name strings are
     * repeated in getDbName and getEntityName.
     */
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "UserModelEntity";
    @Internal
    public static final UserModelEntityIdGetter __ID_GETTER = new UserModelEntityIdGetter();
    /**
     * Has to precede the Property fields because each one captures this instance during static
     * initialization.
     */
    public static final UserModelEntity_ __INSTANCE = new UserModelEntity_();
    public static final Property<UserModelEntity> __ID_PROPERTY;
    public static final Property<UserModelEntity> age = new Property<>(__INSTANCE, 16, 17, Integer.TYPE, "age");
    /**
     * A Boolean.TYPE property; the cursor writes it as the long 1 or 0.
     */
    public static final Property<UserModelEntity> authentication = new Property<>(__INSTANCE, 13, 14, Boolean.TYPE, "authentication");
    public static final Property<UserModelEntity> authenticationPhoto = new Property<>(__INSTANCE, 14, 15, String.class, "authenticationPhoto");
    public static final Property<UserModelEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");
    public static final Property<UserModelEntity> constellation = new Property<>(__INSTANCE, 17, 18, String.class, "constellation");
    public static final Property<UserModelEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");
    public static final Property<UserModelEntity> gender = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "gender");
    /**
     * Declared as a String, so the cursor sends it in a string slot and skips it when it is null.
     */
    public static final Property<UserModelEntity> height = new Property<>(__INSTANCE, 20, 21, String.class, "height");
    public static final Property<UserModelEntity> hometown = new Property<>(__INSTANCE, 7, 8, String.class, "hometown");
    /**
     * The extra true flags this as the id property, with db name id; the cursor uses its value as
     * the put key.
     */
    public static final Property<UserModelEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<UserModelEntity> incoming = new Property<>(__INSTANCE, 19, 20, String.class, "incoming");
    public static final Property<UserModelEntity> job = new Property<>(__INSTANCE, 18, 19, String.class, "job");
    public static final Property<UserModelEntity> location = new Property<>(__INSTANCE, 11, 12, String.class, "location");
    /**
     * An int property, but the cursor sends it in a long slot of its final chunk.
     */
    public static final Property<UserModelEntity> myFamilyId = new Property<>(__INSTANCE, 21, 22, Integer.TYPE, "myFamilyId");
    public static final Property<UserModelEntity> nick = new Property<>(__INSTANCE, 4, 5, String.class, "nick");
    public static final Property<UserModelEntity> official = new Property<>(__INSTANCE, 12, 13, Integer.TYPE, "official");
    public static final Property<UserModelEntity> portrait = new Property<>(__INSTANCE, 5, 6, String.class, "portrait");
    public static final Property<UserModelEntity> rawString = new Property<>(__INSTANCE, 15, 16, String.class, "rawString");
    public static final Property<UserModelEntity> timbre = new Property<>(__INSTANCE, 10, 11, Integer.TYPE, "timbre");
    public static final Property<UserModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserModelEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
    public static final Property<UserModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    static {
        // The array is built in the static block once every Property above exists; its order
        // matches the ordinals 0 to 21.
        Property<UserModelEntity> property = id;
        __ALL_PROPERTIES = new Property[]{property, unique, uid, timestamp, nick, portrait, gender, hometown, birth, description, timbre, location, official, authentication, authenticationPhoto, rawString, age, constellation, job, incoming, height, myFamilyId};
        __ID_PROPERTY = property;
    }

    @Internal
    public static final class UserModelEntityIdGetter implements IdGetter<UserModelEntity> {
        /**
         * The cursor's getId calls this, so the key is read directly from the entity.
         */
        public long getId(UserModelEntity userModelEntity) {
            return userModelEntity.getId();
        }
    }

    public Property<UserModelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public CursorFactory<UserModelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "UserModelEntity";
    }

    public Class<UserModelEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 9;
    }

    public String getEntityName() {
        return "UserModelEntity";
    }

    public IdGetter<UserModelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<UserModelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
}
