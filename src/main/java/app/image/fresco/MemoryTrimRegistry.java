/*
 * Bridges Android memory callbacks to Fresco. Fresco registers its caches here as MemoryTrimmable
 * objects, and on a system low-memory signal every registered object is trimmed. The trim type
 * says whether the app's process is showing. Registration, removal and the trim loop all hold the
 * same lock, so the set never changes during iteration.
 */
package app.image.fresco;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.ingkee.base.utils.android.Processes;

import lib.base.common.core.utils.AppContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MemoryTrimRegistry implements com.facebook.common.memory.MemoryTrimmableRegistry, ComponentCallbacks2 {

    public final Object lock = new Object();
    /**
     * A HashSet, so a trimmable registered twice is stored once and trimmed once.
     */
    public final Set<com.facebook.common.memory.MemoryTrimmable> trimmables = new HashSet();

    @Override
    public void onLowMemory() {
        MemoryTrimType memoryTrimType;
        Context context = AppContext.getContext();
        // The foreground check decides which trim type Fresco receives.
        if (Processes.isProcessShowing(context, context.getPackageName())) {
            memoryTrimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            memoryTrimType = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        }
        synchronized (this.lock) {
            Iterator it = this.trimmables.iterator();
            while (it.hasNext()) {
                ((MemoryTrimmable) it.next()).trim(memoryTrimType);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // 60 is TRIM_MEMORY_MODERATE. That level and higher ones such as 80 (TRIM_MEMORY_COMPLETE)
        // trigger a full trim; lower levels such as 20 (TRIM_MEMORY_UI_HIDDEN) are ignored.
        if (level >= 60) {
            onLowMemory();
        }
    }

    @Override
    public void registerMemoryTrimmable(com.facebook.common.memory.MemoryTrimmable trimmable) {
        synchronized (this.lock) {
            this.trimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(com.facebook.common.memory.MemoryTrimmable trimmable) {
        synchronized (this.lock) {
            this.trimmables.remove(trimmable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
