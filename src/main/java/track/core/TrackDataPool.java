/*
 * Hands out TrackData from a pool built with capacity 100, creating a new one when acquire returns
 * nothing. It counts created versus reused objects.
 */
package track.core;

import com.quavatro.inke.base.track.TrackData;

import java.util.concurrent.atomic.AtomicInteger;

import common.util.pool.BoundedObjectPool;
import common.util.pool.ObjectPool;

public class TrackDataPool {
    public static final AtomicInteger reusedCount = new AtomicInteger(0);
    public static final AtomicInteger createdCount = new AtomicInteger(0);

    public static final ObjectPool<TrackData> pool = new BoundedObjectPool<>(100);

    public static void recycle(TrackData track) {
        if (track != null) {
            // Null is ignored; anything else is offered back to the pool for a later obtain.
            pool.release(track);
        }
    }

    public static TrackData obtain() {
        TrackData result = pool.acquire();
        if (result == null) {
            createdCount.incrementAndGet();
            result = new TrackData();
        } else {
            reusedCount.incrementAndGet();
        }

        return result;
    }
}
