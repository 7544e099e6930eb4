/*
 * Describes the AppConfigEntity model to ObjectBox: its names, its entity id, six properties with
 * their ordinals and property ids, which property is the id, and how to read an id and build a
 * cursor. AppConfigEntityCursor reads its column ids from these Property fields, so the two must
 * change together.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AppConfigEntity_ implements EntityInfo<AppConfigEntity> {

    public static final String __DB_NAME = "AppConfigEntity";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "AppConfigEntity";

    public static final Class<AppConfigEntity> __ENTITY_CLASS = AppConfigEntity.class;

   public static final CursorFactory<AppConfigEntity> __CURSOR_FACTORY = new AppConfigEntityCursor.AppConfigEntityCursorFactory();

    @Internal
    public static final AppConfigEntityIdGetter __ID_GETTER = new AppConfigEntityIdGetter();


    /**
     * Must come before the Property fields, because each passes __INSTANCE to its constructor and
     * static fields initialize in order. Declared later, they would receive null.
     */
    public final static AppConfigEntity_ __INSTANCE = new AppConfigEntity_();

    /**
     * Arguments are ordinal, property id, type and name. Only this one is flagged as the id and
     * given its own database name.
     */
    public final static Property<AppConfigEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AppConfigEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<AppConfigEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<AppConfigEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<AppConfigEntity> beauty = new Property<>(__INSTANCE, 4, 5, String.class, "beauty");

    public final static Property<AppConfigEntity> gift = new Property<>(__INSTANCE, 5, 6, String.class, "gift");

    /**
     * Listed in ordinal order, 0 through 5, so index n holds the property with ordinal n.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AppConfigEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            beauty,
            gift
    };

    public final static Property<AppConfigEntity> __ID_PROPERTY = id;

    @Override
    public Property<AppConfigEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppConfigEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AppConfigEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AppConfigEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<AppConfigEntity> getEntityClass() {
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
    public static final class AppConfigEntityIdGetter implements IdGetter<AppConfigEntity> {
        @Override
        public long getId(AppConfigEntity object) {
            // Reads the id from the entity's getter; the cursor's getId delegates here.
            return object.getId();
        }
    }

}
