/*
 * Describes FamilyMemberEntity to ObjectBox: its names, its entity id, thirteen properties with
 * their ordinals and property ids, the id property, the id getter and the cursor factory. Each
 * interface getter returns one of the static constants, so the metadata is built once when the
 * class loads and shared by every caller. FamilyMemberEntityCursor takes its column ids from the
 * Property fields here, so renumbering a property changes where put writes it.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FamilyMemberEntity_ implements EntityInfo<FamilyMemberEntity> {

    public static final String __DB_NAME = "FamilyMemberEntity";

    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "FamilyMemberEntity";

    public static final Class<FamilyMemberEntity> __ENTITY_CLASS = FamilyMemberEntity.class;

   public static final CursorFactory<FamilyMemberEntity> __CURSOR_FACTORY = new FamilyMemberEntityCursor.FamilyMemberEntityCursorFactory();

    @Internal
    public static final FamilyMemberEntityIdGetter __ID_GETTER = new FamilyMemberEntityIdGetter();


    /**
     * Declared ahead of the Property fields because each passes __INSTANCE to its constructor.
     * Static fields initialize in order, so placing this later would hand them null.
     */
    public final static FamilyMemberEntity_ __INSTANCE = new FamilyMemberEntity_();

    /**
     * Ordinal 0 and property id 1. Each later property is one higher in both, ending with role at
     * ordinal 12 and id 13.
     */
    public final static Property<FamilyMemberEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * unique, nick, portrait and birth are the four String properties. Apart from the long id and
     * timestamp, the rest are int.
     */
    public final static Property<FamilyMemberEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<FamilyMemberEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

    public final static Property<FamilyMemberEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyMemberEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

    public final static Property<FamilyMemberEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

    public final static Property<FamilyMemberEntity> gender = new Property<>(__INSTANCE, 6, 7, int.class, "gender");

    public final static Property<FamilyMemberEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    public final static Property<FamilyMemberEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<FamilyMemberEntity> authentication = new Property<>(__INSTANCE, 9, 10, int.class, "authentication");

    public final static Property<FamilyMemberEntity> contribution = new Property<>(__INSTANCE, 10, 11, int.class, "contribution");

    public final static Property<FamilyMemberEntity> isCreator = new Property<>(__INSTANCE, 11, 12, int.class, "isCreator");

    public final static Property<FamilyMemberEntity> role = new Property<>(__INSTANCE, 12, 13, int.class, "role");

    /**
     * Order matches the ordinals, so index n holds the property with ordinal n.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyMemberEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            fid,
            timestamp,
            uid,
            nick,
            gender,
            portrait,
            birth,
            authentication,
            contribution,
            isCreator,
            role
    };

    public final static Property<FamilyMemberEntity> __ID_PROPERTY = id;

    @Override
    public Property<FamilyMemberEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyMemberEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FamilyMemberEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FamilyMemberEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FamilyMemberEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    @Internal
    public static final class FamilyMemberEntityIdGetter implements IdGetter<FamilyMemberEntity> {
        @Override
        public long getId(FamilyMemberEntity object) {
            // Reads the id from the entity's getter; the cursor's getId delegates here.
            return object.getId();
        }
    }

}
