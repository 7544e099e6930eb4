/*
 * Describes UserLevelEntity to the ObjectBox store: 18 properties, entity id 11, an id getter, and
 * the factory for UserLevelEntityCursor. The cursor reads each Property's model id to address
 * columns, while the store uses the ordinals to index __ALL_PROPERTIES. In this entity the two
 * numbers stop differing by one from richCurrentLevelMax onward. The static fields are set once,
 * in textual order, and the EntityInfo methods only hand them back.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserLevelEntity_ implements EntityInfo<UserLevelEntity> {
    /**
     * Ordered by ordinal 0 to 17, which puts the rich fields before the charm fields. The model
     * ids do not follow this order.
     */
    public static final Property<UserLevelEntity>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "UserLevelEntity";
    public static final CursorFactory<UserLevelEntity> __CURSOR_FACTORY = new UserLevelEntityCursor.UserLevelCursorFactory();
    public static final Class<UserLevelEntity> __ENTITY_CLASS = UserLevelEntity.class;
    /**
     * getEntityId returns the literal 11 rather than reading this field, and getDbName and
     * getEntityName repeat the name strings. Changing one copy without the others would leave them
     * disagreeing.
     */
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "UserLevelEntity";
    @Internal
    public static final UserLevelEntityIdGetter __ID_GETTER = new UserLevelEntityIdGetter();
    /**
     * Declared above the Property fields because each Property captures this instance while static
     * initialization runs top to bottom.
     */
    public static final UserLevelEntity_ __INSTANCE = new UserLevelEntity_();
    public static final Property<UserLevelEntity> __ID_PROPERTY;
    /**
     * The second argument is the ordinal and the third is the model id the cursor writes to. Here
     * that is ordinal 14 and column 18, while charmTotal sits at ordinal 15 but column 14.
     */
    public static final Property<UserLevelEntity> charmCurrentLevelMax = new Property<>(__INSTANCE, 14, 18, Integer.TYPE, "charmCurrentLevelMax");
    public static final Property<UserLevelEntity> charmCurrentValue = new Property<>(__INSTANCE, 11, 11, Integer.TYPE, "charmCurrentValue");
    public static final Property<UserLevelEntity> charmImage = new Property<>(__INSTANCE, 17, 16, String.class, "charmImage");
    public static final Property<UserLevelEntity> charmLevel = new Property<>(__INSTANCE, 12, 12, Integer.TYPE, "charmLevel");
    public static final Property<UserLevelEntity> charmLevelTitle = new Property<>(__INSTANCE, 16, 15, String.class, "charmLevelTitle");
    public static final Property<UserLevelEntity> charmNextDiff = new Property<>(__INSTANCE, 13, 13, Integer.TYPE, "charmNextDiff");
    public static final Property<UserLevelEntity> charmTotal = new Property<>(__INSTANCE, 15, 14, Integer.TYPE, "charmTotal");
    /**
     * The extra true marks this as the id property, which is stored under the db name id. Its
     * value is the key that put passes in its final chunk.
     */
    public static final Property<UserLevelEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<UserLevelEntity> richCurrentLevelMax = new Property<>(__INSTANCE, 7, 17, Integer.TYPE, "richCurrentLevelMax");
    public static final Property<UserLevelEntity> richCurrentValue = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "richCurrentValue");
    public static final Property<UserLevelEntity> richImage = new Property<>(__INSTANCE, 10, 10, String.class, "richImage");
    public static final Property<UserLevelEntity> richLevel = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "richLevel");
    public static final Property<UserLevelEntity> richLevelTitle = new Property<>(__INSTANCE, 9, 9, String.class, "richLevelTitle");
    public static final Property<UserLevelEntity> richNextDiff = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "richNextDiff");
    public static final Property<UserLevelEntity> richTotal = new Property<>(__INSTANCE, 8, 8, Integer.TYPE, "richTotal");
    public static final Property<UserLevelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserLevelEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
    public static final Property<UserLevelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    static {
        // The array is assigned in a static block because it references every Property field, all
        // of which are built above.
        Property<UserLevelEntity> property = id;
        __ALL_PROPERTIES = new Property[]{property, unique, uid, timestamp, richCurrentValue, richLevel, richNextDiff, richCurrentLevelMax, richTotal, richLevelTitle, richImage, charmCurrentValue, charmLevel, charmNextDiff, charmCurrentLevelMax, charmTotal, charmLevelTitle, charmImage};
        __ID_PROPERTY = property;
    }

    @Internal
    public static final class UserLevelEntityIdGetter implements IdGetter<UserLevelEntity> {
        /**
         * Used through the cursor's getId, so the key comes straight from the entity's own id
         * field.
         */
        public long getId(UserLevelEntity userLevelEntity) {
            return userLevelEntity.getId();
        }
    }

    public Property<UserLevelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public CursorFactory<UserLevelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "UserLevelEntity";
    }

    public Class<UserLevelEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 11;
    }

    public String getEntityName() {
        return "UserLevelEntity";
    }

    public IdGetter<UserLevelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<UserLevelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
}
