// Stand-in for ObjectBox's BoxStore (its native library is not served for Arm): keeps every entity type's
// rows, ids and relation links in memory, reads entities back through their generated EntityInfo and
// tells observers which entity types a write changed.
package io.objectbox;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public class BoxStore implements Closeable {
    private static long nextCursorHandle = 1;

    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private final Map<Integer, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
    private final Map<Integer, Long> lastIds = new HashMap<>();
    private final Map<RelationInfo<?, ?>, Map<Long, TreeSet<Long>>> links = new HashMap<>();
    private final Map<Class<?>, List<Runnable>> observers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> converters = new HashMap<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
            tables.put(info.getEntityId(), new TreeMap<>());
            lastIds.put(info.getEntityId(), 0L);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        return (Box<T>) boxes.computeIfAbsent(entityClass, cls -> new Box<>(this, getEntityInfo(entityClass)));
    }

    @SuppressWarnings("unchecked")
    public <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity. Please add it and trigger generation again.");
        }
        return info;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only sets the flag that makes later reads and writes throw, unlike ObjectBox, whose close
     * also shuts its native database.
     */
    @Override
    public void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    // One write: runs the work under the store's lock, then tells the observers of each changed type.
    <R> R write(Function<Transaction, R> work) {
        Transaction tx = new Transaction(this);
        R result;
        synchronized (this) {
            checkOpen();
            result = work.apply(tx);
        }
        for (Class<?> changed : tx.changed) {
            List<Runnable> list = observers.get(changed);
            if (list != null) {
                for (Runnable observer : list) {
                    observer.run();
                }
            }
        }
        return result;
    }

    void addObserver(Class<?> entityClass, Runnable observer) {
        observers.computeIfAbsent(entityClass, cls -> new CopyOnWriteArrayList<>()).add(observer);
    }

    void removeObserver(Class<?> entityClass, Runnable observer) {
        List<Runnable> list = observers.get(entityClass);
        if (list != null) {
            list.remove(observer);
        }
    }

    <T> Cursor<T> createCursor(Transaction tx, Class<T> entityClass) {
        long handle;
        synchronized (BoxStore.class) {
            handle = nextCursorHandle++;
        }
        return getEntityInfo(entityClass).getCursorFactory().createCursor(tx, handle, this);
    }

    // Called by Cursor when a put completes: a key of 0 gets the next id, any other key writes that row.
    synchronized long writeRow(Transaction tx, EntityInfo<?> info, long key, Map<Integer, Object> row) {
        checkOpen();
        int entityId = info.getEntityId();
        long id = key;
        if (id == 0) {
            id = lastIds.get(entityId) + 1;
        }
        lastIds.put(entityId, Math.max(lastIds.get(entityId), id));
        row.put(info.getIdProperty().id, id);
        tables.get(entityId).put(id, row);
        tx.changed.add(info.getEntityClass());
        return id;
    }

    synchronized boolean removeRow(Transaction tx, EntityInfo<?> info, long id) {
        checkOpen();
        boolean removed = tables.get(info.getEntityId()).remove(id) != null;
        if (removed) {
            tx.changed.add(info.getEntityClass());
            for (Map.Entry<RelationInfo<?, ?>, Map<Long, TreeSet<Long>>> entry : links.entrySet()) {
                RelationInfo<?, ?> relation = entry.getKey();
                if (relation.sourceInfo.getEntityId() == info.getEntityId()) {
                    entry.getValue().remove(id);
                }
                if (relation.targetInfo.getEntityId() == info.getEntityId()) {
                    for (Set<Long> targets : entry.getValue().values()) {
                        targets.remove(id);
                    }
                }
            }
        }
        return removed;
    }

    synchronized <T> T get(EntityInfo<T> info, long id) {
        checkOpen();
        Map<Integer, Object> row = tables.get(info.getEntityId()).get(id);
        return row == null ? null : read(info, row);
    }

    synchronized List<Long> ids(EntityInfo<?> info, Predicate<Map<Integer, Object>> condition,
                                java.util.Comparator<Map<Integer, Object>> order) {
        checkOpen();
        List<Map<Integer, Object>> rows = new ArrayList<>();
        for (Map<Integer, Object> row : tables.get(info.getEntityId()).values()) {
            if (condition.test(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        List<Long> result = new ArrayList<>(rows.size());
        for (Map<Integer, Object> row : rows) {
            result.add((Long) row.get(info.getIdProperty().id));
        }
        return result;
    }

    public synchronized void internalModifyLinks(Transaction tx, RelationInfo<?, ?> relation, long sourceId,
                                  Collection<Long> addIds, Collection<Long> removeIds) {
        checkOpen();
        TreeSet<Long> targets = links.computeIfAbsent(relation, r -> new HashMap<>())
                .computeIfAbsent(sourceId, s -> new TreeSet<>());
        targets.removeAll(removeIds);
        targets.addAll(addIds);
        tx.changed.add(relation.sourceInfo.getEntityClass());
    }

    public synchronized <TARGET> List<TARGET> internalLinkedTargets(RelationInfo<?, TARGET> relation, long sourceId) {
        checkOpen();
        List<TARGET> result = new ArrayList<>();
        Map<Long, TreeSet<Long>> bySource = links.get(relation);
        if (bySource != null && bySource.containsKey(sourceId)) {
            for (long targetId : bySource.get(sourceId)) {
                TARGET target = get(relation.targetInfo, targetId);
                if (target != null) {
                    result.add(target);
                }
            }
        }
        return result;
    }

    /** The store an entity read from or put into a store carries in its __boxStore field, or null. */
    public static BoxStore attachedStore(Object entity) {
        Field field = findField(entity.getClass(), "__boxStore");
        try {
            return field == null ? null : (BoxStore) field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Builds an entity from a stored row, the way the native library fills generated entities.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T read(EntityInfo<T> info, Map<Integer, Object> row) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) {
                    continue;
                }
                if (property.isVirtual) {
                    ToOne<?> toOne = toOneFor(info, property, entity);
                    if (toOne != null) {
                        toOne.setTargetId(((Number) value).longValue());
                    }
                    continue;
                }
                if (property.converterClass != null) {
                    PropertyConverter converter = (PropertyConverter) converters.get(property.converterClass);
                    if (converter == null) {
                        converter = property.converterClass.getDeclaredConstructor().newInstance();
                        converters.put(property.converterClass, converter);
                    }
                    value = converter.convertToEntityProperty(value);
                } else {
                    value = coerce(value, property.type);
                }
                Field field = findField(entity.getClass(), property.name);
                if (field != null) {
                    field.set(entity, value);
                }
            }
            Field storeField = findField(entity.getClass(), "__boxStore");
            if (storeField != null) {
                storeField.set(entity, this);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName(), e);
        }
    }

    private static ToOne<?> toOneFor(EntityInfo<?> info, Property<?> property, Object entity)
            throws IllegalAccessException {
        for (Field field : info.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && RelationInfo.class.isAssignableFrom(field.getType())) {
                RelationInfo<Object, ?> relation = (RelationInfo<Object, ?>) field.get(null);
                if (relation.targetIdProperty == property && relation.toOneGetter != null) {
                    return relation.toOneGetter.getToOne(entity);
                }
            }
        }
        return null;
    }

    private static Object coerce(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == short.class || type == Short.class) return number.shortValue();
            if (type == byte.class || type == Byte.class) return number.byteValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == boolean.class || type == Boolean.class) return number.longValue() != 0;
        }
        return value;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
