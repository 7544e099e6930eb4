// Stand-in for ObjectBox's Cursor: the generated put code hands it an entity's values column by column,
// and it writes them as one row of the in-memory store.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.objectbox.relation.ToMany;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> row = new HashMap<>();
    private boolean closed;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        if (tx == null) {
            throw new IllegalArgumentException("Transaction is null");
        }
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        OPEN.put(cursor, this);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public Transaction getTx() {
        return tx;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            OPEN.remove(cursor);
        }
    }

    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return boxStoreForEntities.createCursor(tx, targetClass);
    }

    protected <TARGET> void checkApplyToManyToDb(List<TARGET> list, Class<TARGET> targetClass) {
        if (list instanceof ToMany) {
            ToMany<TARGET> toMany = (ToMany<TARGET>) list;
            if (toMany.internalCheckApplyToDbRequired()) {
                Cursor<TARGET> targetCursor = getRelationTargetCursor(targetClass);
                try {
                    toMany.internalApplyToDb(this, targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
    }

    /**
     * Values are buffered in a Java map until the complete flag arrives and then stored as one
     * row, unlike ObjectBox, where these collect calls go into native code.
     */
    private static long collect(long handle, long key, int flags, Object... idValuePairs) {
        Cursor<?> c = OPEN.get(handle);
        if (c == null) {
            throw new IllegalStateException("Cursor is closed");
        }
        if ((flags & PUT_FLAG_FIRST) != 0) {
            c.row = new HashMap<>();
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            if (propertyId != 0) {
                c.row.put(propertyId, idValuePairs[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        Map<Integer, Object> done = c.row;
        c.row = new HashMap<>();
        return c.boxStoreForEntities.writeRow(c.tx, c.entityInfo, key, done);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3,
                                        int idInt1, int valueInt1, int idInt2, int valueInt2,
                                        int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idStr4, valueStr4);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idLong4, valueLong4);
    }
}
