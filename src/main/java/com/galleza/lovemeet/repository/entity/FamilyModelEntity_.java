/*
 * Describes FamilyModelEntity to ObjectBox. It holds the entity's names and model id, every
 * property with its ordinal, model id and Java type, the id property, the to-many members
 * relation, and the factory and id getter the store uses to build cursors and read ids. Each
 * EntityInfo method just returns one of these static fields. __INSTANCE is declared before the
 * properties and the relation because each of them is constructed with it, and static fields
 * initialize in textual order.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FamilyModelEntity".
 */
public final class FamilyModelEntity_ implements EntityInfo<FamilyModelEntity> {

    /**
     * The Java class whose instances the store maps to this entity's records.
     */
    public static final Class<FamilyModelEntity> __ENTITY_CLASS = FamilyModelEntity.class;

    /**
     * Name under which the store keeps the entity; it is identical to __ENTITY_NAME here.
     */
    public static final String __DB_NAME = "FamilyModelEntity";

    public static final String __ENTITY_NAME = "FamilyModelEntity";

    /**
     * The entity's id within the store model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 13;

    /**
     * Shared factory returned by getCursorFactory; every cursor for this entity is created through
     * it.
     */
    public static final CursorFactory<FamilyModelEntity> __CURSOR_FACTORY = new FamilyModelEntityCursor.FamilyModelCursorFactory();

    /**
     * Shared by the store and FamilyModelEntityCursor, whose idGetter field points at this same
     * object.
     */
    @Internal
    public static final FamilyModelIdGetter __ID_GETTER = new FamilyModelIdGetter();

    /**
     * Single descriptor passed to every Property, to the relation below and to the cursor
     * constructor, so all of them refer to the same metadata.
     */
    public static final FamilyModelEntity_ __INSTANCE = new FamilyModelEntity_();

    /**
     * The arguments are the owning descriptor, the ordinal position, the model property id, the
     * Java type and the name; the trailing true and "id" mark this as the id property and give its
     * database name.
     */
    public static final Property<FamilyModelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<FamilyModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<FamilyModelEntity> fid = new Property<>(__INSTANCE, 2, 5, int.class, "fid");

    public static final Property<FamilyModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<FamilyModelEntity> name = new Property<>(__INSTANCE, 4, 6, String.class, "name");

    public static final Property<FamilyModelEntity> portrait = new Property<>(__INSTANCE, 5, 7, String.class, "portrait");

    public static final Property<FamilyModelEntity> description = new Property<>(__INSTANCE, 6, 8, String.class, "description");

    public static final Property<FamilyModelEntity> oUid = new Property<>(__INSTANCE, 7, 9, int.class, "oUid");

    public static final Property<FamilyModelEntity> oName = new Property<>(__INSTANCE, 8, 10, String.class, "oName");

    public static final Property<FamilyModelEntity> oGender = new Property<>(__INSTANCE, 9, 11, int.class, "oGender");

    public static final Property<FamilyModelEntity> oPortrait = new Property<>(__INSTANCE, 10, 12, String.class, "oPortrait");

    /**
     * The ordinal and the model id need not match: oBirth has ordinal 11 but id 25, and the cursor
     * writes values by the id.
     */
    public static final Property<FamilyModelEntity> oBirth = new Property<>(__INSTANCE, 11, 25, String.class, "oBirth");

    public static final Property<FamilyModelEntity> mCount = new Property<>(__INSTANCE, 12, 13, int.class, "mCount");

    public static final Property<FamilyModelEntity> vDay = new Property<>(__INSTANCE, 13, 26, int.class, "vDay");

    public static final Property<FamilyModelEntity> vWeek = new Property<>(__INSTANCE, 14, 27, int.class, "vWeek");

    public static final Property<FamilyModelEntity> vTotal = new Property<>(__INSTANCE, 15, 28, int.class, "vTotal");

    public static final Property<FamilyModelEntity> mLimit = new Property<>(__INSTANCE, 16, 19, int.class, "mLimit");

    public static final Property<FamilyModelEntity> rWeek = new Property<>(__INSTANCE, 17, 17, int.class, "rWeek");

    public static final Property<FamilyModelEntity> rTotal = new Property<>(__INSTANCE, 18, 18, int.class, "rTotal");

    public static final Property<FamilyModelEntity> flTotal = new Property<>(__INSTANCE, 19, 20, int.class, "flTotal");

    public static final Property<FamilyModelEntity> fLevel = new Property<>(__INSTANCE, 20, 21, int.class, "fLevel");

    public static final Property<FamilyModelEntity> flCurrentLevelMax = new Property<>(__INSTANCE, 21, 22, int.class, "flCurrentLevelMax");

    /**
     * isMember, role, isSignIn and status keep ordinals 22 to 25 while their ids run 32, 36, 33
     * and 34, so the ids are neither sequential nor ordered.
     */
    public static final Property<FamilyModelEntity> isMember = new Property<>(__INSTANCE, 22, 32, int.class, "isMember");

    public static final Property<FamilyModelEntity> role = new Property<>(__INSTANCE, 23, 36, int.class, "role");

    public static final Property<FamilyModelEntity> isSignIn = new Property<>(__INSTANCE, 24, 33, int.class, "isSignIn");

    public static final Property<FamilyModelEntity> status = new Property<>(__INSTANCE, 25, 34, int.class, "status");

    /**
     * The elements run in ordinal order from 0 to 25, so index i holds the property whose ordinal
     * is i; reordering the array would break that correspondence.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FamilyModelEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            fid,
            timestamp,
            name,
            portrait,
            description,
            oUid,
            oName,
            oGender,
            oPortrait,
            oBirth,
            mCount,
            vDay,
            vWeek,
            vTotal,
            mLimit,
            rWeek,
            rTotal,
            flTotal,
            fLevel,
            flCurrentLevelMax,
            isMember,
            role,
            isSignIn,
            status
    };

    /**
     * Points to the same object as id, so getIdProperty and direct field access agree.
     */
    public static final Property<FamilyModelEntity> __ID_PROPERTY = id;

    /**
     * Links a family to its FamilyMemberEntity records. The anonymous getter gives the store
     * access to the entity's list, and the final argument is the relation id ObjectBox uses for
     * this link.
     */
    public static final RelationInfo<FamilyModelEntity, FamilyMemberEntity> members = new RelationInfo<>(__INSTANCE,
            FamilyMemberEntity_.__INSTANCE,
            new ToManyGetter<FamilyModelEntity>() {
                @Override
                public List<FamilyMemberEntity> getToMany(FamilyModelEntity entity) {
                    // Returns the field itself rather than a copy, so the store works on the same
                    // list that FamilyModelEntityCursor.put passes to checkApplyToManyToDb.
                    return entity.members;
                }
            },
            3);

    /**
     * Reads ids for the store and the cursor without reflection.
     */
    @Internal
    public static final class FamilyModelIdGetter implements IdGetter<FamilyModelEntity> {
        @Override
        public long getId(FamilyModelEntity object) {
            return object.getId();
        }
    }

    /**
     * These accessors implement EntityInfo by returning the static fields above, so the store and
     * static callers see identical values.
     */
    @Override
    public Property<FamilyModelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyModelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FamilyModelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FamilyModelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FamilyModelEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
