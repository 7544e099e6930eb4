/*
 * Supplies Fresco's bitmap memory cache limits, sized from the per-app memory class that
 * ActivityManager reports. The byte limit is recomputed on each get().
 */
package app.image.fresco;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import lib.base.common.core.utils.AppContext;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    public final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * 根据当前设备的内存等级决定图片内存缓存上限：4M、6M，或内存的1/5（最多20M）。
     */
    public final int computeMaxCacheBytes() {
        // The memory class is in MB. For example, 192 gives 201326592 bytes, which is at least 64
        // MB, so the result is min(20971520, 40265318) = 20971520.
        int poolSize = Math.min(this.activityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
        if (poolSize < 33554432) {
            return 4194304;
        }
        if (poolSize < 67108864) {
            return 6291456;
        }
        return Math.min(20971520, poolSize / 5);
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = computeMaxCacheBytes();
        if (AppContext.isDebug()) {
            String message = "maxCacheSize = " + maxCacheSize;
        }
        // At most 256 cached entries; the eviction queue size, eviction queue entries and
        // per-entry size are left at Integer.MAX_VALUE.
        return new MemoryCacheParams(maxCacheSize, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
