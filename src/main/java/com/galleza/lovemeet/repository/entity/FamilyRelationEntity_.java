/*
 * Metadata for FamilyRelationEntity: the names, the model id, seven properties, the id property,
 * and the cursor factory and id getter, all exposed to ObjectBox through the EntityInfo methods.
 * Unlike FamilyModelEntity_, it declares no relations. Here each property id is its ordinal plus
 * one.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FamilyRelationEntity".
 */
public final class FamilyRelationEntity_ implements EntityInfo<FamilyRelationEntity> {

    public static final Class<FamilyRelationEntity> __ENTITY_CLASS = FamilyRelationEntity.class;

    public static final String __DB_NAME = "FamilyRelationEntity";

    public static final String __ENTITY_NAME = "FamilyRelationEntity";

    /**
     * Entity id within the store model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 15;

    /**
     * Shared factory that creates FamilyRelationEntityCursor instances for transactions.
     */
    public static final CursorFactory<FamilyRelationEntity> __CURSOR_FACTORY = new FamilyRelationEntityCursor.FamilyRelationCursorFactory();

    /**
     * Shared with FamilyRelationEntityCursor, whose idGetter field refers to this object.
     */
    @Internal
    public static final FamilyRelationEntity_.FamilyRelationIdGetter __ID_GETTER = new FamilyRelationEntity_.FamilyRelationIdGetter();

    /**
     * Must be created before the Property fields below, since each is constructed with it and
     * static fields initialize in order.
     */
    public static final FamilyRelationEntity_ __INSTANCE = new FamilyRelationEntity_();

    /**
     * Ordinal 0 with model id 1; the true flag and "id" mark it as the id property and give its
     * database name.
     */
    public static final Property<FamilyRelationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<FamilyRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<FamilyRelationEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

    public static final Property<FamilyRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<FamilyRelationEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

    public static final Property<FamilyRelationEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public static final Property<FamilyRelationEntity> signin = new Property<>(__INSTANCE, 6, 7, int.class, "signin");

    /**
     * Listed in ordinal order, so index i holds the property with ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FamilyRelationEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            fid,
            timestamp,
            uid,
            status,
            signin
    };

    /**
     * Same object as id, returned by getIdProperty.
     */
    public static final Property<FamilyRelationEntity> __ID_PROPERTY = id;

    /**
     * Each of these overrides returns one static field, so the instance and static views always
     * agree.
     */
    @Override
    public Property<FamilyRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyRelationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FamilyRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FamilyRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FamilyRelationEntity> getEntityClass() {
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

    /**
     * Reads the id through getId so the store and the cursor can fetch it without reflection.
     */
    @Internal
    public static final class FamilyRelationIdGetter implements IdGetter<FamilyRelationEntity> {
        @Override
        public long getId(FamilyRelationEntity object) {
            return object.getId();
        }
    }

}
